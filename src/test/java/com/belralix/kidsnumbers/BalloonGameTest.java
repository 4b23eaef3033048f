/*
 * Robolectric tests of the balloon game opened from the home screen's game button. Each test
 * launches MainActivity with storage write permission already granted, opens the game, and then
 * drives it through Host, whose click, wait and idle calls move the main looper on and whose
 * played list records the clips that were started. The target button shows a digit that indexes
 * the number clips, so a spoken-target check compares Host.last() with the clip at that digit. The
 * tests cover the timed renewal of the target, balloon spawning, popping and shaking, the time-up
 * dialog and its share picture, and the voice chosen by a language flag.
 */
package com.belralix.kidsnumbers;

import static com.belralix.kidsnumbers.Host.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belralix.kidsnumbers.fragment.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BalloonGameTest {
    /**
     * Each spawned balloon's background must be created from one of these seven drawables.
     */
    static final List<Integer> BALLOONS = Arrays.asList(R.drawable.ic_balloon1, R.drawable.ic_balloon2, R.drawable.ic_balloon3,
            R.drawable.ic_balloon4, R.drawable.ic_balloon5, R.drawable.ic_balloon6, R.drawable.ic_balloon7);
    /**
     * The number clips in digit order, so ENGLISH[d] is the clip expected when the target shows
     * digit d.
     */
    static final int[] ENGLISH = {R.raw.n_0, R.raw.n_1, R.raw.n_2, R.raw.n_3, R.raw.n_4, R.raw.n_5, R.raw.n_6, R.raw.n_7, R.raw.n_8, R.raw.n_9};

    MainActivity activity;
    RelativeLayout balloons;
    Button target;

    /**
     * Host.record runs before launch so that every MediaPlayer the screen creates is captured.
     * Granting write permission beforehand makes the game button open the game at once instead of
     * asking for permission.
     */
    @Before
    public void setUp() {
        Host.record();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = MainActivityTest.launch();
        click(activity.findViewById(R.id.btGame));
        balloons = activity.findViewById(R.id.llContent);
        target = activity.findViewById(R.id.btDapAn);
    }

    /**
     * Reads the digit on the target button. Any text that is not a number makes parseInt throw,
     * which fails the test.
     */
    int target() {
        return Integer.parseInt(target.getText().toString());
    }

    @Test
    public void targetIsShownSpokenAndRenewedEveryTwentySeconds() {
        // The target is spoken as soon as the game opens, and clicking it speaks it again.
        assertEquals(ENGLISH[target()], Host.last());
        click(target);
        assertEquals(ENGLISH[target()], Host.last());

        // Animations are cleared before the wait, so the non-empty check after it can only see an
        // animation started by the renewal. After 20000 ms exactly one more clip has played, and
        // it matches the new digit.
        int spoken = Host.played().size();
        shadowOf(target).clearAnimations();
        Host.wait(20000);
        assertEquals(spoken + 1, Host.played().size());
        assertEquals(ENGLISH[target()], Host.last());
        assertFalse(shadowOf(target).getAnimations().isEmpty());
    }

    @Test
    public void balloonsComeFromTwoStreamsAndRise() {
        // Two balloons are present on opening, a third appears by 2900 ms and a fourth by 3600 ms.
        assertEquals(2, balloons.getChildCount());
        Host.wait(2900);
        assertEquals(3, balloons.getChildCount());
        Host.wait(700);
        assertEquals(4, balloons.getChildCount());
        for (int i = 0; i < balloons.getChildCount(); i++) {
            Button balloon = (Button) balloons.getChildAt(i);
            assertTrue(BALLOONS.contains(shadowOf(balloon.getBackground()).getCreatedFromResId()));
            assertTrue(balloon.getText().toString().matches("[0-9]"));
            // Every balloon is aligned to the parent's bottom, so a negative translationY on the
            // first one means it has moved up.
            assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) balloon.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        }
        assertTrue(balloons.getChildAt(0).getTranslationY() < 0);
    }

    @Test
    public void rightBalloonPopsAndWrongOneShakes() {
        Button right = (Button) balloons.getChildAt(0);
        Button wrong = (Button) balloons.getChildAt(1);
        // The digits are overwritten so that the outcome does not depend on the random ones.
        // (target + 1) % 10 always differs from the target and wraps 9 to 0.
        right.setText("" + target());
        wrong.setText("" + (target() + 1) % 10);

        // A wrong balloon stays (the count is still 2), plays fun1, vibrates for 300 ms and starts
        // an animation.
        click(wrong);
        assertEquals(2, balloons.getChildCount());
        assertEquals(R.raw.fun1, Host.last());
        assertEquals(300, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertFalse(shadowOf(wrong).getAnimations().isEmpty());

        // The right balloon is removed, which leaves the wrong one as the only child.
        click(right);
        assertEquals(1, balloons.getChildCount());
        assertEquals(wrong, balloons.getChildAt(0));
        assertEquals(R.raw.pop_balloon, Host.last());

        // 200000 ms runs past the end of the round. The balloons are gone, timeup plays, and the
        // result dialog shows a score of 1 from the single pop.
        Host.wait(200000);
        assertEquals(0, balloons.getChildCount());
        assertEquals(R.raw.timeup, Host.last());
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result.isShowing());
        assertEquals("Score: 1", ((TextView) result.findViewById(R.id.tvScore)).getText().toString());
        assertEquals("Name: Kelly", ((TextView) result.findViewById(R.id.tvName)).getText().toString());

        // OK closes the dialog and returns to the home screen. One back press from there leaves
        // the activity running.
        click(result.findViewById(R.id.btOk));
        assertFalse(result.isShowing());
        assertTrue(MainActivityTest.screen(activity) instanceof HomeFragment);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void shareWritesTheResultPictureAndOffersIt() {
        // Share writes a non-empty png under kidspics and starts a chooser. The chooser wraps an
        // ACTION_SEND whose stream is the file provider's content URI for that file, with read
        // permission granted to the receiver.
        Host.wait(200000);
        Dialog result = ShadowDialog.getLatestDialog();
        click(result.findViewById(R.id.btShare));

        File picture = new File(Environment.getExternalStorageDirectory(), "kidspics/test.png");
        assertTrue(picture.length() > 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.parse("content://com.belralix.kidsnumbers.fileprovider/kidspics/test.png"), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void languageFlagSetsTheVoice() {
        // The language grid holds eight entries. Position 2 switches the number clips to the _f
        // set, so the next target click plays the matching clip from that table.
        click(activity.findViewById(R.id.btLanguage));
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.grid);
        assertEquals(8, grid.getAdapter().getCount());
        grid.performItemClick(null, 2, 2);
        // Lets the selection take effect on the main looper before the target is clicked.
        Host.idle();
        click(target);
        int[] french = {R.raw.n_0_f, R.raw.n_1_f, R.raw.n_2_f, R.raw.n_3_f, R.raw.n_4_f, R.raw.n_5_f, R.raw.n_6_f, R.raw.n_7_f, R.raw.n_8_f, R.raw.n_9_f};
        assertEquals(french[target()], Host.last());
        assertNotEquals(ENGLISH[target()], Host.last());
    }
}
