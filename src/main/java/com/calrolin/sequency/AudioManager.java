/*
 * Plays app audio from bundled assets as a singleton. One long-lived MediaPlayer plays the main
 * theme: toggleMusic starts or stops it, and onCompletion loops it by reopening the same asset.
 * Each sound effect or note gets its own short-lived player, so effects can overlap. That player
 * closes its descriptor and releases itself when playback ends. Settings are read through
 * SettingsManager's static getters, so SettingsManager.init must run before any play method.
 */
package com.calrolin.sequency;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;

import java.io.IOException;

public class AudioManager implements OnCompletionListener {

    // FIELDS
    private static AudioManager instance;
    /**
     * Kept from the first getInstance call; contexts passed on later calls are ignored.
     */
    private Context context;
    private MediaPlayer mediaPlayer;
    /**
     * Stays open while the theme plays and is closed on stop or on completion.
     */
    private AssetFileDescriptor currentStream;

    private String currentStreamTitle = "";
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private boolean backgroundPaused = false;

    // ========================================= //
    // AVAILABLE STREAMS

    private static final String THEME_MAIN = "sounds/main_theme.mp3";

    // ========================================= //
    // AVAILABLE SOUNDS

    public static final String SOUND_BUTTON_TAP = "sounds/button_tap.mp3";
    public static final String SOUND_MATCH_GETREADY = "sounds/match_getready.mp3";
    public static final String SOUND_MATCH_GO = "sounds/match_go.mp3";
    public static final String SOUND_MATCH_GAMEOVER = "sounds/match_gameover.mp3";
    public static final String SOUND_MATCH_TILE_CORRECT = "sounds/match_tile_correct.mp3";
    public static final String SOUND_MATCH_TILE_WRONG = "sounds/match_tile_wrong.mp3";
    public static final String SOUND_MATCH_PLAY = "sounds/match_play.mp3";
    public static final String SOUND_MATCH_PERFECT = "sounds/match_perfect.mp3";
    public static final String SOUND_MATCH_1UP = "sounds/match_1up.mp3";
    public static final String SOUND_KEYBOARD_IN = "sounds/keyboard_in.mp3";
    public static final String SOUND_KEYBOARD_ACTIVATED = "sounds/keyboard_activated.mp3";
    public static final String SOUND_SEQUENCER_IN = "sounds/sequencer_in.mp3";

    public static final String NOTE_BLUE = "sounds/note_blue.mp3";
    public static final String NOTE_GREEN = "sounds/note_green.mp3";
    public static final String NOTE_ORANGE = "sounds/note_orange.mp3";
    public static final String NOTE_PURPLE = "sounds/note_purple.mp3";

    // ========================================= //

    // CONSTRUCTOR
    private AudioManager(Context context) {
        this.context = context;
        this.mediaPlayer = new MediaPlayer();
    }

    // ========================================= //

    // METHODS
    public static AudioManager getInstance(Context context) {
        if(instance == null) {
            instance = new AudioManager(context);
        }
        return instance;
    }

    public void toggleMusic() throws IOException {
        // Stop then reset returns the player to the idle state, which setDataSource in startStream
        // requires before the next start.
        if(mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            currentStream.close();
        }
        else {
            // MUSIC defaults to true, so music starts unless it was turned off.
            if(SettingsManager.getBooleanProperty(SettingsManager.MUSIC)) {
                // Registering this class makes onCompletion restart the theme, which gives the
                // loop.
                mediaPlayer.setOnCompletionListener(this);
                currentStreamTitle = THEME_MAIN;
                startStream();
            }
        }
    }

    public void playSound(String soundName) {
        if(SettingsManager.getBooleanProperty(SettingsManager.SOUNDS)) {
            try {
                // A fresh descriptor and player per call let effects overlap without disturbing
                // the theme player.
                final AssetFileDescriptor soundStream = context.getAssets().openFd(soundName);
                final MediaPlayer soundsMediaPlayer = new MediaPlayer();
                // The offset and length select the asset's bytes inside the packaged file that the
                // descriptor points into.
                soundsMediaPlayer.setDataSource(soundStream.getFileDescriptor(), soundStream.getStartOffset(), soundStream.getLength());
                soundsMediaPlayer.prepare();
                soundsMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // If closing the descriptor fails, the catch still stops and releases the
                        // player.
                        try {
                            soundStream.close();
                            soundsMediaPlayer.release();
                        } catch (Exception e) {
                            soundsMediaPlayer.stop();
                            soundsMediaPlayer.release();
                        }
                    }
                });
                soundsMediaPlayer.start();
            }
            catch (Exception exception) {
                // Any failure is swallowed, so the sound is simply not played.
                exception.getMessage();
            }
        }
    }

    public void playNote(String soundName) {
        // Notes need both SOUNDS, which defaults to true, and NOTES_ON_TILES, which defaults to
        // false.
        if(SettingsManager.getBooleanProperty(SettingsManager.SOUNDS) && SettingsManager.getBooleanProperty(SettingsManager.NOTES_ON_TILES)) {
            try {
                final AssetFileDescriptor soundStream = context.getAssets().openFd(soundName);
                final MediaPlayer soundsMediaPlayer = new MediaPlayer();
                soundsMediaPlayer.setDataSource(soundStream.getFileDescriptor(), soundStream.getStartOffset(), soundStream.getLength());
                soundsMediaPlayer.prepare();
                soundsMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        try {
                            soundStream.close();
                            soundsMediaPlayer.release();
                        } catch (Exception e) {
                            soundsMediaPlayer.stop();
                            soundsMediaPlayer.release();
                        }
                    }
                });
                soundsMediaPlayer.start();
            }
            catch (Exception exception) {
                exception.getMessage();
            }
        }
    }

    // ========================================= //

    // PRIVATE METHODS
    private void startStream() throws IOException {
        // Precondition: the player is idle, either new or reset, and currentStreamTitle is set.
        currentStream = context.getAssets().openFd(currentStreamTitle);
        mediaPlayer.setDataSource(currentStream.getFileDescriptor(), currentStream.getStartOffset(), currentStream.getLength());
        mediaPlayer.prepare();
        mediaPlayer.start();
    }

    // ========================================= //

    // GETTERS AND SETTERS
    public MediaPlayer getMediaPlayer() {
        // Callers get the shared theme player itself, so their calls change this class's playback
        // state.
        return mediaPlayer;
    }
    public boolean isBackgroundPaused() {
        return backgroundPaused;
    }
    public void setBackgroundPaused(boolean backgroundPaused) {
        this.backgroundPaused = backgroundPaused;
    }

    // ========================================= //

    // LISTENERS
    @Override
    public void onCompletion(MediaPlayer mp) {
        // If reopening fails at any step, the theme stops and the player is left reset.
        try {
            currentStream.close();
            mediaPlayer.reset();
            startStream();
        } catch (Exception e) {
            mediaPlayer.stop();
            mediaPlayer.reset();
        }
    }

    // ========================================= //

}
