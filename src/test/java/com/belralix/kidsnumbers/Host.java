package com.belralix.kidsnumbers;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.view.View;

import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Test host set-up: Robolectric's MediaPlayer opens a clip only when media is registered for it,
 * so every clip gets some here, and the clips that were started are listed. AsyncTasks wait in
 * {@link #background} until a test runs them.
 */
final class Host {
    private static final List<ShadowMediaPlayer> players = new ArrayList<>();
    static PausedExecutorService background;

    static void record() {
        players.clear();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        // Animators end at once: the frames of running ones would move the clock on in every idle
        ValueAnimator.setDurationScale(0);
    }

    /** The clips started so far, oldest first. */
    static List<Integer> played() {
        List<Integer> clips = new ArrayList<>();
        for (ShadowMediaPlayer player : players) {
            if (player.getState() != ShadowMediaPlayer.State.PREPARED) {
                clips.add(player.getSourceResId());
            }
        }
        return clips;
    }

    static int last() {
        List<Integer> clips = played();
        return clips.isEmpty() ? 0 : clips.get(clips.size() - 1);
    }

    static ShadowMediaPlayer.State stateOf(int clip) {
        ShadowMediaPlayer found = null;
        for (ShadowMediaPlayer player : players) {
            if (player.getSourceResId() == clip) {
                found = player;
            }
        }
        return found == null ? null : found.getState();
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    static void wait(int millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the queued AsyncTasks one by one, each with its result on the main thread. */
    static void runBackground() {
        while (background.runNext()) {
            idle();
        }
    }
}
