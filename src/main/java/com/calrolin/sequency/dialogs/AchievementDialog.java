/*
 * Shows one arena achievement in a dialog without a title bar. newInstance copies the title,
 * description, points and completion percent into the fragment's arguments bundle. onCreateDialog
 * reads them back into fields and writes them into the layout's text views in the square font.
 * Keeping the data in arguments rather than constructor fields lets the framework rebuild the
 * dialog with the same values after recreation.
 */
package com.calrolin.sequency.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.calrolin.bdarenaconnector.data.BDArenaAchievementData;
import com.calrolin.sequency.FontManager;
import com.calrolin.sequency.R;
import com.calrolin.views.SquareImageView;

public class AchievementDialog extends DialogFragment {

	private String title;
	private String description;
	private int points;
	private float percent;
	
	public static AchievementDialog newInstance(BDArenaAchievementData achievement) {
		AchievementDialog f = new AchievementDialog();
		
        Bundle args = new Bundle();
        args.putString("title", achievement.getAchievementTitle());
        args.putString("description", achievement.getAchievementDescription());
        args.putInt("points", achievement.getPoints());
        args.putFloat("percent", achievement.getPercentComplete());
        f.setArguments(args);
        
        return f;
    }
	
	/**
	 * The layout is inflated with no parent because the dialog window does not exist yet; the
	 * annotation silences the lint warning about a null root.
	 */
	@SuppressLint("InflateParams")
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater inflater = getActivity().getLayoutInflater();

		View rootView = inflater.inflate(R.layout.dialog_achievement, null, false);

		// Retrieve achievement data
        Bundle args = getArguments();
        // Without arguments the fields keep their defaults: null texts, 0 points and 0 percent.
        if (args != null) {
            title = args.getString("title");
            description = args.getString("description");
            points = args.getInt("points");
            percent = args.getFloat("percent");
        }
        
        // A percent of 100 or more swaps in the earned icon; below that the image stays as
        // inflated.
        if (percent >= 100) {
        	((SquareImageView)rootView.findViewById(R.id.achievement_img)).setImageResource(R.drawable.ic_achievement_earned);
        }
        
		TextView titleTV = (TextView) rootView.findViewById(R.id.achievement_title_tv);
		titleTV.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
		titleTV.setText(title);
		
		TextView descriptionTV = (TextView) rootView.findViewById(R.id.achievement_description_tv);
		descriptionTV.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
		descriptionTV.setText(description);
		
		TextView pointsTV = (TextView) rootView.findViewById(R.id.achievement_points_tv);
		pointsTV.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
		pointsTV.setText(getResources().getString(R.string.points) + ": " + String.valueOf(points));
		
		TextView percentTV = (TextView) rootView.findViewById(R.id.achievement_percent_tv);
		percentTV.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
		// String.valueOf on a float always writes a decimal part, so 50 percent reads as "50.0 %".
		percentTV.setText(getResources().getString(R.string.percent) + ": " + String.valueOf(percent) + " %");
		
		Dialog dialog = new Dialog(getActivity());
		// requestWindowFeature has to come before setContentView, which Android enforces with an
		// exception.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(rootView);
		
		return dialog;
    }
}
