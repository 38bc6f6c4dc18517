/*
 * Tests the settings and credits dialogs opened from the home screen. Settings checkboxes write to
 * SettingsManager at once, and the music box also starts or stops the background player; the
 * values show again when the dialog is reopened. The credits dialog shows names, opens the fan
 * page, and an achievement then appears on the achievements grid.
 */
package com.calrolin.sequency.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.calrolin.bdarenaconnector.data.BDArenaAchievementData;
import com.calrolin.sequency.AppTestBase;
import com.calrolin.sequency.AudioManager;
import com.calrolin.sequency.R;
import com.calrolin.sequency.SettingsManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class DialogsTest extends AppTestBase {

	private boolean musicPlaying() {
		// Reads the shared background player that AudioManager holds.
		return AudioManager.getInstance(main).getMediaPlayer().isPlaying();
	}

	@Test
	public void settingsAreSavedAndMusicFollows() {
		startApp(true);
		click(R.id.settings_btn);
		Dialog dialog = ShadowDialog.getLatestDialog();
		CheckBox music = dialog.findViewById(R.id.music_cb);
		CheckBox sounds = dialog.findViewById(R.id.sounds_cb);
		CheckBox notes = dialog.findViewById(R.id.notes_on_tiles_cb);
		// Defaults: music and sounds on, notes on tiles off.
		assertTrue(music.isChecked() && sounds.isChecked() && !notes.isChecked());
		// Each click toggles the stored setting, and for music the player too, while the dialog
		// stays open.
		music.performClick();
		assertFalse(SettingsManager.getBooleanProperty(SettingsManager.MUSIC));
		assertFalse(musicPlaying());
		music.performClick();
		assertTrue(SettingsManager.getBooleanProperty(SettingsManager.MUSIC));
		assertTrue(musicPlaying());
		sounds.performClick();
		notes.performClick();
		assertFalse(SettingsManager.getBooleanProperty(SettingsManager.SOUNDS));
		assertTrue(SettingsManager.getBooleanProperty(SettingsManager.NOTES_ON_TILES));
		dialog.dismiss();
		// The reopened dialog is a new one, so its boxes can only come from the stored settings.
		click(R.id.settings_btn);
		dialog = ShadowDialog.getLatestDialog();
		assertFalse(((CheckBox) dialog.findViewById(R.id.sounds_cb)).isChecked());
		assertTrue(((CheckBox) dialog.findViewById(R.id.notes_on_tiles_cb)).isChecked());
	}

	@Test
	public void creditsShowNamesOpenFanPageAndEarnAchievement() {
		startApp(true);
		click(R.id.credits_btn);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("VERSION 1.0", ((TextView) dialog.findViewById(R.id.app_version_tv)).getText().toString());
		assertEquals("Alex Sample\nJordan Example", ((TextView) dialog.findViewById(R.id.coding_tv)).getText().toString());
		// The like row fires an ACTION_VIEW intent for the fan page address.
		dialog.findViewById(R.id.fb_like_container).performClick();
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("https://fanpage.example/pages/app", page.getDataString());
		dialog.dismiss();
		click(R.id.achievements_btn);
		// After the credits flow the grid's first item is expected to be achievement 77.
		assertEquals("Achievement 77", ((BDArenaAchievementData) ((GridView) view(R.id.grid)).getAdapter().getItem(0)).getAchievementTitle());
	}
}
