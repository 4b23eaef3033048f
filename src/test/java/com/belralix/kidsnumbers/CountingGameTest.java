/*
 * Robolectric tests of the counting screen. In this screen llContent holds one ImageView per
 * counted item, and three buttons offer candidate counts. The label helper picks a button by
 * whether its text equals the current child count, so a test can answer right or wrong without
 * knowing the random question. The tests check question generation over many rounds, the reward
 * dialog and pause after a right answer, the unchanged question after a wrong one, and the back
 * button.
 */
package com.belralix.kidsnumbers;

import static com.belralix.kidsnumbers.Host.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belralix.kidsnumbers.fragment.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CountingGameTest {
    /**
     * The drawables a question may use. All images in one question must share one of them.
     */
    static final List<Integer> PICTURES = Arrays.asList(R.drawable.tao, R.drawable.bachtuoc, R.drawable.bap, R.drawable.bongda,
            R.drawable.buom, R.drawable.cap, R.drawable.casau, R.drawable.caydan, R.drawable.chuoi, R.drawable.dau,
            R.drawable.dongho, R.drawable.ga, R.drawable.ly, R.drawable.ngua);

    MainActivity activity;
    LinearLayout pictures;
    Button[] labels;

    @Before
    public void setUp() {
        Host.record();
        activity = MainActivityTest.launch();
        click(activity.findViewById(R.id.btTapDem));
        pictures = activity.findViewById(R.id.llContent);
        labels = new Button[]{activity.findViewById(R.id.btTrai), activity.findViewById(R.id.btGiua), activity.findViewById(R.id.btPhai)};
    }

    static String text(TextView view) {
        return view.getText().toString();
    }

    /**
     * Returns the first button whose text equals the picture count when right is true, or the
     * first one whose text differs when right is false. If no button qualifies it throws, so the
     * test fails instead of clicking null.
     */
    Button label(boolean right) {
        for (Button label : labels) {
            if (text(label).equals("" + pictures.getChildCount()) == right) {
                return label;
            }
        }
        throw new AssertionError("no such label");
    }

    @Test
    public void everyQuestionShowsOnePictureCountedAmongThreeLabels() {
        // Sixty rounds sample the random questions. In each round the count stays within 1..10,
        // every image uses the same drawable from PICTURES, the three labels are distinct and
        // include the right count, and pressing next plays exactly one clip, magic.
        for (int question = 0; question < 60; question++) {
            int count = pictures.getChildCount();
            assertTrue(count >= 1 && count <= 10);
            int picture = shadowOf(((ImageView) pictures.getChildAt(0)).getDrawable()).getCreatedFromResId();
            assertTrue(PICTURES.contains(picture));
            for (int i = 0; i < count; i++) {
                assertEquals(picture, shadowOf(((ImageView) pictures.getChildAt(i)).getDrawable()).getCreatedFromResId());
            }
            HashSet<String> shown = new HashSet<>(Arrays.asList(text(labels[0]), text(labels[1]), text(labels[2])));
            // A set of the three label texts has size 3 only when no text repeats.
            assertEquals(3, shown.size());
            assertTrue(shown.contains("" + count));
            int before = Host.played().size();
            click(activity.findViewById(R.id.btNextCounting));
            assertEquals(before + 1, Host.played().size());
            assertEquals(R.raw.magic, Host.last());
        }
    }

    @Test
    public void rightLabelScoresAndAsksAgainAfterAPause() {
        // A right answer shows the smile dialog, plays very_good and raises the score from 0 to 1.
        // It also disables every label and the next button during the pause.
        click(label(true));
        Dialog emoji = ShadowDialog.getLatestDialog();
        assertEquals("Very Good !", text(emoji.findViewById(R.id.tvGood)));
        assertEquals(R.drawable.smile, shadowOf(((ImageView) emoji.findViewById(R.id.imgEmoji)).getDrawable()).getCreatedFromResId());
        assertEquals(R.raw.very_good, Host.last());
        assertEquals("1", text(activity.findViewById(R.id.txtScore)));
        for (Button label : labels) {
            assertFalse(label.isEnabled());
        }
        assertFalse(activity.findViewById(R.id.btNextCounting).isEnabled());

        // After 2000 ms the dialog has closed. At 2300 ms the labels are enabled again and magic
        // has played for the new question.
        Host.wait(2000);
        assertFalse(emoji.isShowing());
        Host.wait(300);
        for (Button label : labels) {
            assertTrue(label.isEnabled());
        }
        assertEquals(R.raw.magic, Host.last());
    }

    @Test
    public void wrongLabelKeepsTheQuestion() {
        // The count and the left label are captured first, so the test can show that a wrong
        // answer keeps the same question.
        int count = pictures.getChildCount();
        String left = text(labels[0]);
        click(label(false));
        Dialog emoji = ShadowDialog.getLatestDialog();
        assertEquals("Try Again !", text(emoji.findViewById(R.id.tvGood)));
        assertEquals(R.drawable.cry, shadowOf(((ImageView) emoji.findViewById(R.id.imgEmoji)).getDrawable()).getCreatedFromResId());
        assertEquals(R.raw.fail1, Host.last());
        assertEquals(count, pictures.getChildCount());
        assertEquals(left, text(labels[0]));
        assertEquals("0", text(activity.findViewById(R.id.txtScore)));
        // Unlike a right answer, a wrong one leaves the labels enabled for another try.
        assertTrue(labels[0].isEnabled());
    }

    @Test
    public void backReturnsHome() {
        // The back button returns to the home screen, and one back press from there leaves the
        // activity running.
        click(activity.findViewById(R.id.btBackCounting));
        assertTrue(MainActivityTest.screen(activity) instanceof HomeFragment);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }
}
