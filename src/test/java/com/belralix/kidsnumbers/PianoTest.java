/*
 * Robolectric tests of the piano screen, reached by launching the activity and clicking the piano
 * button. Keys are pressed by dispatching raw touch events: ACTION_DOWN alone sounds a note, while
 * a full tap also releases the key and runs the queued background work. Instruments and songs are
 * chosen through grid dialogs with pick. Song playback and the hint shown after a release run as
 * AsyncTasks held in Host.background, so the tests drain them step by step with runNext and idle.
 * The tests cover notes per instrument, animal clips, guided songs, lyric resets, automatic play
 * and the more-apps links.
 */
package com.belralix.kidsnumbers;

import static com.belralix.kidsnumbers.Host.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PianoTest {
    /**
     * Key ids in scale order. Index k pairs with column k of each instrument's note row.
     */
    static final int[] KEYS = {R.id.btDo, R.id.btRe, R.id.btMi, R.id.btFa, R.id.btSol, R.id.btLa, R.id.btTi, R.id.btDo2};

    MainActivity activity;

    @Before
    public void setUp() {
        Host.record();
        activity = MainActivityTest.launch();
        click(activity.findViewById(R.id.btPiano));
    }

    /**
     * Sends only ACTION_DOWN at (1,1) inside the key. That is enough to sound the note, but the
     * key is never released.
     */
    void touch(int key) {
        long now = SystemClock.uptimeMillis();
        activity.findViewById(key).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Host.idle();
    }

    /** Opens a picker grid with the button, checks its icons and taps the one at position. */
    Dialog pick(int button, int position, Integer... icons) {
        click(activity.findViewById(button));
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.gridView);
        for (int i = 0; i < icons.length; i++) {
            assertEquals(icons[i], grid.getAdapter().getItem(i));
        }
        assertEquals(icons.length, grid.getAdapter().getCount());
        grid.performItemClick(null, position, position);
        Host.idle();
        return dialog;
    }

    /**
     * Positions 0 to 3 follow the icon order given here, and position 0 is the default.
     */
    void pickInstrument(int position) {
        pick(R.id.btChoose, position, R.drawable.ic_piano2, R.drawable.ic_sao, R.drawable.ic_guitar, R.drawable.ic_xylophone);
    }

    /**
     * Position 7, the last icon, closes this dialog and opens the more-apps dialog.
     */
    Dialog pickSong(int position) {
        return pick(R.id.btSong, position, R.drawable.ic_freeplay, R.drawable.ic_alphabet, R.drawable.ic_birthdaycake,
                R.drawable.ic_bell, R.drawable.ic_famer, R.drawable.ic_sheep, R.drawable.ic_sleeping, R.drawable.ic_more_apps);
    }

    /**
     * The text is trimmed so that padding around a lyric does not affect comparisons.
     */
    String lyric() {
        return ((TextView) activity.findViewById(R.id.tvLoi)).getText().toString().trim();
    }

    @Test
    public void keysSoundTheirNoteInEachInstrument() {
        // One row of clips per instrument, in picker order. Row 0 is the default, so the loop
        // picks only from instrument 1 onward.
        int[][] notes = {
                {R.raw.c1, R.raw.d1, R.raw.e1, R.raw.f1, R.raw.g1, R.raw.a1, R.raw.b1, R.raw.c2},
                {R.raw.sao_do, R.raw.sao_re, R.raw.sao_mi, R.raw.sao_fa, R.raw.sao_son, R.raw.sao_la, R.raw.sao_si, R.raw.sao_do2},
                {R.raw.guitar_c, R.raw.guitar_d, R.raw.guitar_e, R.raw.guitar_f, R.raw.guitar_g, R.raw.guitar_a, R.raw.guitar_b, R.raw.guitar_c2},
                {R.raw.xylophone_c, R.raw.xylophone_d, R.raw.xylophone_e, R.raw.xylophone_f, R.raw.xylophone_g, R.raw.xylophone_a,
                        R.raw.xylophone_b, R.raw.xylophone_c2}};
        for (int instrument = 0; instrument < notes.length; instrument++) {
            if (instrument > 0) {
                pickInstrument(instrument);
            }
            for (int key = 0; key < KEYS.length; key++) {
                View speaker = activity.findViewById(R.id.imLoa1);
                View speaker2 = activity.findViewById(R.id.imLoa2);
                // Animations are cleared before each touch, so the non-empty checks prove that
                // this touch animated both speaker images.
                shadowOf(speaker).clearAnimations();
                shadowOf(speaker2).clearAnimations();
                touch(KEYS[key]);
                assertEquals(notes[instrument][key], Host.last());
                assertFalse(shadowOf(speaker).getAnimations().isEmpty());
                assertFalse(shadowOf(speaker2).getAnimations().isEmpty());
            }
        }
    }

    @Test
    public void animalsPlayOneOfTheirClips() {
        int[] animals = {R.id.btCat, R.id.btChick, R.id.btDog, R.id.btCow, R.id.btGoat, R.id.btSheep, R.id.btPig, R.id.btHorse};
        List<List<Integer>> clips = Arrays.asList(
                Arrays.asList(R.raw.cat1, R.raw.cat2, R.raw.cat3, R.raw.cat4),
                Arrays.asList(R.raw.chicken1, R.raw.chicken2, R.raw.chicken3),
                Arrays.asList(R.raw.dog1, R.raw.dog2, R.raw.dog3, R.raw.dog4),
                Arrays.asList(R.raw.cow1, R.raw.cow2),
                Arrays.asList(R.raw.goat1, R.raw.goat2),
                Arrays.asList(R.raw.sheep1),
                Arrays.asList(R.raw.pig1, R.raw.pig2, R.raw.pig3),
                Arrays.asList(R.raw.horse1, R.raw.horse2, R.raw.horse3));
        for (int animal = 0; animal < animals.length; animal++) {
            HashSet<Integer> heard = new HashSet<>();
            // Sixty taps per animal, each of which must start exactly one clip. The set heard must
            // equal the listed clips exactly, which relies on 60 taps being enough to reach every
            // clip.
            for (int tap = 0; tap < 60; tap++) {
                int before = Host.played().size();
                click(activity.findViewById(animals[animal]));
                assertEquals(before + 1, Host.played().size());
                heard.add(Host.last());
            }
            assertEquals(new HashSet<>(clips.get(animal)), heard);
        }
    }

    /** Taps the key as a finger does: down, up, and the hint shown again after the release. */
    void tap(int key) {
        // The release is followed by runBackground, because the hint marking the next key runs as
        // a queued AsyncTask.
        touch(key);
        long now = SystemClock.uptimeMillis();
        activity.findViewById(key).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        Host.idle();
        Host.runBackground();
    }

    @Test
    public void songMarksEachNextNoteThroughAllItsLines() {
        // Follows the song by tapping whichever single key is marked, and records each change of
        // lyric. The loop stops at five lines or after 200 taps.
        pickSong(3);
        List<String> lines = new ArrayList<>(Arrays.asList(lyric()));
        for (int tap = 0; tap < 200 && lines.size() < 5; tap++) {
            List<Integer> marked = new ArrayList<>();
            for (int key : KEYS) {
                if (activity.findViewById(key).isPressed()) {
                    marked.add(key);
                }
            }
            // Exactly one key must be marked as the next note at every step.
            assertEquals("one key marked after " + lines, 1, marked.size());
            tap(marked.get(0));
            // A line is recorded only when the lyric changes. A repeated line therefore still
            // appears again each time a different line has come between.
            if (!lines.get(lines.size() - 1).equals(lyric())) {
                lines.add(lyric());
            }
        }
        String jingle = "Jingle bells, jingle bells, jingle all the way";
        assertEquals(Arrays.asList(jingle, "Oh! what fun it is to ride, in a one-horse open sleigh", jingle,
                "Oh! what fun it is to ride in a one horse open sleigh", jingle), lines);
    }

    @Test
    public void aNewSongStartsItsLyricsFromTheTop() {
        // Touches alone, with no release or background run, still leave the first line of song 6
        // shown.
        pickSong(6);
        for (int key : new int[]{R.id.btDo, R.id.btRe, R.id.btMi, R.id.btDo, R.id.btDo, R.id.btRe, R.id.btMi, R.id.btDo}) {
            touch(key);
        }
        assertEquals("Brother John, Brother John", lyric());

        // Picking song 2 shows its first line. Touching the first line's six notes, as in the play
        // test, leaves that line shown, and Do keeps its pressed state.
        pickSong(2);
        assertEquals("Happy birthday to you.", lyric());
        for (int key : new int[]{R.id.btDo, R.id.btDo, R.id.btRe, R.id.btDo, R.id.btFa, R.id.btMi}) {
            touch(key);
        }
        assertEquals("Happy birthday to you.", lyric());
        assertTrue(activity.findViewById(R.id.btDo).isPressed());
    }

    @Test
    public void playSingsTheWholeSongWithItsLines() {
        // Play queues the song as background steps. Each runNext plus idle advances it, while
        // distinct consecutive lyrics are collected. before is taken after the click, so only the
        // 25 song notes are compared.
        pickSong(2);
        click(activity.findViewById(R.id.btPlay));
        int before = Host.played().size();
        List<String> lines = new ArrayList<>();
        while (Host.background.runNext()) {
            Host.idle();
            if (lines.isEmpty() || !lines.get(lines.size() - 1).equals(lyric())) {
                lines.add(lyric());
            }
        }
        assertEquals(Arrays.asList(
                R.raw.c1, R.raw.c1, R.raw.d1, R.raw.c1, R.raw.f1, R.raw.e1,
                R.raw.c1, R.raw.c1, R.raw.d1, R.raw.c1, R.raw.g1, R.raw.f1,
                R.raw.c1, R.raw.c1, R.raw.c2, R.raw.a1, R.raw.f1, R.raw.e1, R.raw.g1,
                R.raw.a1, R.raw.a1, R.raw.a1, R.raw.f1, R.raw.g1, R.raw.f1), Host.played().subList(before, Host.played().size()));
        assertEquals(Arrays.asList("Happy birthday to you.", "Happy birthday, Happy birthday.", "Happy birthday to you."), lines);
    }

    @Test
    public void moreAppsRowsOpenTheirStorePages() {
        // Choosing the last song entry closes the song dialog and shows the more-apps dialog. Each
        // row in it opens the market page for its package, and the apple row falls back to the
        // https page.
        Dialog songs = pickSong(7);
        assertFalse(songs.isShowing());
        Dialog apps = ShadowDialog.getLatestDialog();
        assertTrue(apps.isShowing());
        int[] rows = {R.id.btIQ, R.id.btStudyWithKids, R.id.btApple, R.id.btKidsLearningEnglish, R.id.btKidsLearning, R.id.btKidsNumbers};
        String[] packages = {"iq", "studywithkids", "apple", "kidslearningenglish", "kidslearning", "kidsnumbers"};
        for (int i = 0; i < rows.length; i++) {
            click(apps.findViewById(rows[i]));
            assertEquals(Uri.parse("market://details?id=com.example." + packages[i]), shadowOf(activity).getNextStartedActivity().getData());
        }
        MainActivityTest.allowOnlyWebListings("com.example.apple");
        click(apps.findViewById(R.id.btApple));
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.example.apple"),
                shadowOf(activity).getNextStartedActivity().getData());
    }
}
