// Stand-in for the BD Arena service library (in-memory, no server): the sign-in console, a plain Dialog with a nickname field, Login and Logout.
package com.calrolin.bdarenaconnector.modules;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrolin.bdarenaconnector.BDArenaConnector;
import com.calrolin.bdarenaconnector.BDArenaUISettings;

public class BDArenaConsoleController {

	private static final BDArenaConsoleController instance = new BDArenaConsoleController();

	public static BDArenaConsoleController getInstance() {
		return instance;
	}

	public void initArenaConsole(Activity activity) {
		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		if (BDArenaUISettings.getBackgroundResource() != 0)
			root.setBackgroundResource(BDArenaUISettings.getBackgroundResource());
		if (BDArenaUISettings.getShowMeSection()) {
			TextView me = new TextView(activity);
			me.setText("Playing as " + BDArenaConnector.getInstance().getLocalPlayerData().getNickname());
			root.addView(style(activity, me, BDArenaUISettings.getBoldTypeface()));
		}
		EditText nickname = new EditText(activity);
		nickname.setHint("Nickname");
		root.addView(style(activity, nickname, BDArenaUISettings.getNormalTypeface()));
		Button login = new Button(activity);
		login.setText("Login");
		login.setOnClickListener(v -> {
			if (BDArenaConnector.getInstance().login(nickname.getText().toString().trim()))
				dialog.dismiss();
		});
		Button logout = new Button(activity);
		logout.setText("Logout");
		logout.setOnClickListener(v -> {
			if (BDArenaConnector.getInstance().logout())
				dialog.dismiss();
		});
		for (Button button : new Button[] { login, logout }) {
			if (BDArenaUISettings.getButtonColorResource() != 0)
				button.setBackgroundColor(activity.getColor(BDArenaUISettings.getButtonColorResource()));
			root.addView(style(activity, button, BDArenaUISettings.getBoldTypeface()));
		}
		dialog.setContentView(root);
		dialog.show();
	}

	private static TextView style(Activity activity, TextView view, Typeface typeface) {
		if (BDArenaUISettings.getBaseColorResource() != 0)
			view.setTextColor(activity.getColor(BDArenaUISettings.getBaseColorResource()));
		view.setTypeface(typeface);
		return view;
	}
}
