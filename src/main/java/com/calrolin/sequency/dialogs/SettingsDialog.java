/*
 * Lets the player switch music, sounds and notes on tiles, each stored as a boolean in
 * SettingsManager. onCreateDialog finds the three checkboxes, applies the square font and makes
 * this fragment their click listener. It then ticks each box whose setting is true. onClick tells
 * the boxes apart by reference and writes the clicked box's checked state back to its setting.
 * Only the music box also calls AudioManager, so that change takes effect at once.
 */
package com.calrolin.sequency.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;

import com.calrolin.sequency.AudioManager;
import com.calrolin.sequency.FontManager;
import com.calrolin.sequency.R;
import com.calrolin.sequency.SettingsManager;

public class SettingsDialog extends DialogFragment implements OnClickListener {

	/**
	 * These are kept as fields because onClick identifies the clicked view by comparing it against
	 * them.
	 */
	private CheckBox musicCB;
	private CheckBox soundsCB;
	private CheckBox notesOnTilesCB;
	
	public static SettingsDialog newInstance() {
		SettingsDialog f = new SettingsDialog();
	
		return f;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater inflater = getActivity().getLayoutInflater();

		View rootView = inflater.inflate(R.layout.dialog_settings, null, false);

		musicCB = (CheckBox) rootView.findViewById(R.id.music_cb);
		musicCB.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
		musicCB.setOnClickListener(this);
		soundsCB = (CheckBox) rootView.findViewById(R.id.sounds_cb);
		soundsCB.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
		soundsCB.setOnClickListener(this);
		notesOnTilesCB = (CheckBox) rootView.findViewById(R.id.notes_on_tiles_cb);
		notesOnTilesCB.setTypeface(FontManager.getSquareFont(getActivity(), FontManager.TYPEFACE_REGULAR));
		notesOnTilesCB.setOnClickListener(this);
		
		// Set checkboxes if necessary
		if (SettingsManager.getBooleanProperty(SettingsManager.MUSIC)) {
			// Only true values are applied; a false setting leaves the box as the layout inflated
			// it.
			musicCB.setChecked(true);
		}
		if (SettingsManager.getBooleanProperty(SettingsManager.SOUNDS)) {
			soundsCB.setChecked(true);
		}
		if (SettingsManager.getBooleanProperty(SettingsManager.NOTES_ON_TILES)) {
			notesOnTilesCB.setChecked(true);
		}
		
		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(rootView);
		
		return dialog;
	}

	@Override
	public void onClick(View v) {
		// A CheckBox flips its state before calling its click listener, so isChecked already gives
		// the new value here.
		if (v == musicCB) {
			if (musicCB.isChecked()) {
				SettingsManager.setBooleanProperty(SettingsManager.MUSIC, true);
			} else {
				SettingsManager.setBooleanProperty(SettingsManager.MUSIC, false);
			}
			
			// Errors while toggling the music are ignored
			try {
				AudioManager.getInstance(getActivity()).toggleMusic();
			} catch (Exception e) {
				e.getMessage();
			}
		} else if (v == soundsCB) {
			// The sounds and notes settings are only stored; nothing else is told of the change
			// from this method.
			if (soundsCB.isChecked()) {
				SettingsManager.setBooleanProperty(SettingsManager.SOUNDS, true);
			} else {
				SettingsManager.setBooleanProperty(SettingsManager.SOUNDS, false);
			}
		} else if (v == notesOnTilesCB) {
			if (notesOnTilesCB.isChecked()) {
				SettingsManager.setBooleanProperty(SettingsManager.NOTES_ON_TILES, true);
			} else {
				SettingsManager.setBooleanProperty(SettingsManager.NOTES_ON_TILES, false);
			}
		}
	}
}
