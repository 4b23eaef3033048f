/*
 * Plays short sound effects and a background track with MediaPlayer. The correct and wrong effects
 * and the background player are created on first use and kept for replay. playFile builds a new
 * player on every call, and that player releases itself when it finishes. onDestroy releases each
 * player still held and must be the last call, since a released player cannot be started again.
 */
package com.belralix.kidsnumbers.sound;

import android.content.Context;
import android.media.MediaPlayer;

import com.belralix.kidsnumbers.R;

public class BeginSound {
    Context context;
    MediaPlayer mediaPlayerTrue;
    MediaPlayer mediaPlayerFalse;
    MediaPlayer mediaPlayerSmile;
    MediaPlayer mediaPlayerBaby;
    MediaPlayer mediaBack;

    public void playFile(int res) {
        // The field points only to the latest player; earlier ones still release themselves on
        // completion.
        mediaPlayerSmile = MediaPlayer.create(context, res);
        mediaPlayerSmile.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mediaPlayer.release();
            }
        });
        // Start the sound
        mediaPlayerSmile.start();
    }

    public void playBack() {
        if (mediaBack != null) {
            mediaBack.start();
        } else {
            mediaBack = MediaPlayer.create(context, R.raw.back);
            mediaBack.start();
        }

    }

    public boolean isPlayingBack() {
        if (mediaBack != null) {
            if (mediaBack.isPlaying()) {
                return true;
            } else {
                return false;
            }
        } else {
            // Creates the back player prepared but not started, so the next playBack starts this
            // one instead of making another.
            mediaBack = MediaPlayer.create(context, R.raw.back);
            return false;
        }
    }

    /**
     * Does nothing if the back player was never created. A stopped player cannot start again
     * without being prepared, so it is released and the next playBack makes a new one.
     */
    public void stopBack() {
        if (mediaBack != null) {
            mediaBack.stop();
            mediaBack.release();
            mediaBack = null;
        }
    }

    public BeginSound(Context context) {
        this.context = context;
    }

    public void playTrue() {
        if (mediaPlayerTrue != null) {
            // Starting a player that has finished replays it from the beginning; a call while it
            // is still playing does not restart it.
            mediaPlayerTrue.start();
        } else {
            mediaPlayerTrue = MediaPlayer.create(context, R.raw.dungrui);
            mediaPlayerTrue.start();
        }
    }

    public void playFalse() {
        if (mediaPlayerFalse != null) {
            mediaPlayerFalse.start();
        } else {
            mediaPlayerFalse = MediaPlayer.create(context, R.raw.sairui);
            mediaPlayerFalse.start();
        }
    }

    public void onDestroy() {
        if (mediaPlayerBaby != null)
            mediaPlayerBaby.release();
        if (mediaPlayerTrue != null)
            mediaPlayerTrue.release();
        if (mediaPlayerFalse != null)
            mediaPlayerFalse.release();
        if (mediaPlayerSmile != null) mediaPlayerSmile.release();
        if (mediaBack != null) mediaBack.release();


    }


}
