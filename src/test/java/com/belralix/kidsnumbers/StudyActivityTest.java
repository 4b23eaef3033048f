/*
 * Drives StudyActivity under Robolectric by tapping its buttons, then checks the digit shown in
 * tvView and the raw sound id that Host.last() reports. launch builds a fresh activity for each
 * test, and setUp first calls Host.record. chooseFlag picks a voice from the flag dialog, and the
 * tests show that the chosen flag, the page and the device language decide which sound set each
 * key plays. The tests cover the first page (0 to 9), the second page (10 to 20), leaving with
 * back, and the starting voice for each device language.
 */
package com.belralix.kidsnumbers;

import static com.belralix.kidsnumbers.Host.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.GridView;
import android.widget.TextView;

import com.belralix.kidsnumbers.fragment.Study2Fragment;
import com.belralix.kidsnumbers.fragment.StudyFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StudyActivityTest {
    /**
     * A key's index is its digit on the first page and digit plus 10 on the second, and the sound
     * tables in the tests are indexed the same way.
     */
    static final int[] KEYS = {R.id.bt0, R.id.bt1, R.id.bt2, R.id.bt3, R.id.bt4, R.id.bt5, R.id.bt6, R.id.bt7, R.id.bt8, R.id.bt9};
    /**
     * This is the grid's expected order, and a position here is the one chooseFlag taps; the fives
     * table in eachFlagSetsItsVoice follows it too.
     */
    static final int[] FLAGS = {R.drawable.f_united_kingdom, R.drawable.f_vietnam, R.drawable.f_france, R.drawable.f_spain,
            R.drawable.f_germany, R.drawable.f_italy, R.drawable.f_portugal, R.drawable.f_russia};

    StudyActivity activity;

    @Before
    public void setUp() {
        // Runs before each test, so Host is set up before launch creates any activity.
        Host.record();
    }

    void launch() {
        // setup() takes the activity through create, start and resume, and Host.idle then runs
        // before the test's first tap.
        activity = Robolectric.buildActivity(StudyActivity.class).setup().get();
        Host.idle();
    }

    TextView view() {
        return activity.findViewById(R.id.tvView);
    }

    /** Opens the flag grid with btSetting, checks its flags and taps the one at position. */
    void chooseFlag(int position) {
        click(activity.findViewById(R.id.btSetting));
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.grid);
        assertEquals(FLAGS.length, grid.getAdapter().getCount());
        for (int i = 0; i < FLAGS.length; i++) {
            assertEquals(FLAGS[i], grid.getAdapter().getItem(i));
        }
        // Taps by position, with no item view and the position as the id; the dialog must be
        // closed once Host.idle has run.
        grid.performItemClick(null, position, position);
        Host.idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void keysShowAndSpeakTheDigits() {
        launch();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof StudyFragment);
        int[] english = {R.raw.n_0, R.raw.n_1, R.raw.n_2, R.raw.n_3, R.raw.n_4, R.raw.n_5, R.raw.n_6, R.raw.n_7, R.raw.n_8, R.raw.n_9};
        for (int i = 0; i < KEYS.length; i++) {
            click(activity.findViewById(KEYS[i]));
            assertEquals("" + i, view().getText().toString());
            assertEquals(english[i], Host.last());
        }
        // btThang only plays a sound, so the display still reads "9" from the last key tapped.
        click(activity.findViewById(R.id.btThang));
        assertEquals(R.raw.fun1, Host.last());
        assertEquals("9", view().getText().toString());
        click(activity.findViewById(R.id.btSao));
        assertEquals(R.raw.misscall_en, Host.last());
        click(activity.findViewById(R.id.btCall));
        assertEquals(R.raw.ring_ban, Host.last());
    }

    @Test
    public void eachFlagSetsItsVoice() {
        launch();
        // Voice sets follow FLAGS: position 1 uses the s_ sounds and the others use n_5 with a
        // language suffix; only position 1 switches the missed-call sound to misscall_vn.
        int[] fives = {R.raw.n_5, R.raw.s_5, R.raw.n_5_f, R.raw.n_5_s, R.raw.n_5_g, R.raw.n_5_i, R.raw.n_5_b, R.raw.n_5_n};
        for (int flag = 0; flag < FLAGS.length; flag++) {
            chooseFlag(flag);
            click(activity.findViewById(R.id.bt5));
            assertEquals(fives[flag], Host.last());
            click(activity.findViewById(R.id.btSao));
            assertEquals(flag == 1 ? R.raw.misscall_vn : R.raw.misscall_en, Host.last());
        }
    }

    @Test
    public void secondPageSpeaksTenToTwentyAndBackLeaves() {
        launch();
        // On the first page btNext opens Study2Fragment; on the second it shows 20 (see below).
        click(activity.findViewById(R.id.btNext));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Study2Fragment);
        int[] teens = {R.raw.n_10, R.raw.n_11, R.raw.n_12, R.raw.n_13, R.raw.n_14, R.raw.n_15, R.raw.n_16, R.raw.n_17, R.raw.n_18, R.raw.n_19};
        for (int i = 0; i < KEYS.length; i++) {
            click(activity.findViewById(KEYS[i]));
            assertEquals("" + (10 + i), view().getText().toString());
            assertEquals(teens[i], Host.last());
        }
        click(activity.findViewById(R.id.btNext));
        assertEquals("20", view().getText().toString());
        assertEquals(R.raw.n_20, Host.last());

        // A flag picked on the second page takes effect there at once, e.g. bt4 with flag 7 then
        // plays n_14_n.
        chooseFlag(7);
        click(activity.findViewById(R.id.bt4));
        assertEquals(R.raw.n_14_n, Host.last());
        click(activity.findViewById(R.id.btNext));
        assertEquals(R.raw.n_20_n, Host.last());

        // The first back returns to StudyFragment without finishing; only the second back finishes
        // the activity.
        activity.onBackPressed();
        Host.idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof StudyFragment);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startingVoiceFollowsTheDeviceLanguage() {
        String[] languages = {"vi", "fr", "de", "es", "it", "pt", "ru", "ja"};
        int[] sevens = {R.raw.s_7, R.raw.n_7_f, R.raw.n_7_g, R.raw.n_7_s, R.raw.n_7_i, R.raw.n_7_b, R.raw.n_7_n, R.raw.n_7};
        int[] twenties = {R.raw.s_20, R.raw.n_20_f, R.raw.n_20_g, R.raw.n_20_s, R.raw.n_20_i, R.raw.n_20_b, R.raw.n_20_n, R.raw.n_20};
        // For each language the activity is relaunched after setQualifiers. Its index picks from
        // sevens and twenties, and "ja" expects the plain English sounds. The assertion message is
        // the language code, so a failure names the locale.
        for (int i = 0; i < languages.length; i++) {
            RuntimeEnvironment.setQualifiers(languages[i]);
            launch();
            click(activity.findViewById(R.id.bt7));
            assertEquals(languages[i], sevens[i], Host.last());
            // The first btNext opens the second page and the second shows 20.
            click(activity.findViewById(R.id.btNext));
            click(activity.findViewById(R.id.btNext));
            assertEquals(languages[i], twenties[i], Host.last());
        }
    }
}
