/*
 * Tests the sums game that MainActivity's home screen opens with btTinh. setUp records sounds,
 * launches, opens the game and collects the three answer buttons. The helpers read the question
 * from txtN1, txtDau and txtN2, work out its answer, and find a button that shows it or one that
 * does not. The tests cover the spinner's switch between addition and subtraction, scoring and the
 * pause after a right answer, the retry after a wrong one, and going back home.
 */
package com.belralix.kidsnumbers;

import static com.belralix.kidsnumbers.Host.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.belralix.kidsnumbers.fragment.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class SumsGameTest {
    MainActivity activity;
    /**
     * Left, middle and right answer buttons; checkQuestions requires all three to differ, with one
     * showing the answer.
     */
    Button[] labels;

    @Before
    public void setUp() {
        Host.record();
        activity = MainActivityTest.launch();
        click(activity.findViewById(R.id.btTinh));
        labels = new Button[]{activity.findViewById(R.id.btTrai), activity.findViewById(R.id.btGiua), activity.findViewById(R.id.btPhai)};
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    int number(int id) {
        return Integer.parseInt(text(id));
    }

    int answer() {
        // Only " + ", spaces included, means addition; any other sign is taken as subtraction,
        // e.g. "7", " - ", "3" gives 4.
        return text(R.id.txtDau).equals(" + ") ? number(R.id.txtN1) + number(R.id.txtN2) : number(R.id.txtN1) - number(R.id.txtN2);
    }

    Button label(boolean right) {
        for (Button label : labels) {
            // With right true this returns the first label that equals the answer, and with right
            // false the first that does not; it throws if none matches.
            if (label.getText().toString().equals("" + answer()) == right) {
                return label;
            }
        }
        throw new AssertionError("no such label");
    }

    void choose(int kind) {
        Spinner spinner = activity.findViewById(R.id.spinner);
        // Index 0 is Addition and 1 is Subtraction, the adapter order checked in
        // spinnerChoosesAdditionOrSubtraction.
        spinner.setSelection(kind);
        Host.idle();
    }

    /** Checks the question on screen and skips to the next, many times over. */
    void checkQuestions(String sign) {
        // Sixty rounds sample many draws of the random questions.
        for (int question = 0; question < 60; question++) {
            assertEquals(sign, text(R.id.txtDau));
            int first = number(R.id.txtN1);
            int second = number(R.id.txtN2);
            assertTrue(first >= 1 && first <= 10 && second >= 0);
            // Sums stay at 10 or under (4 + 6 passes, 4 + 7 fails), and subtraction needs second <
            // first, so every difference is at least 1.
            assertTrue(sign.equals(" + ") ? first + second <= 10 : second < first);
            HashSet<String> shown = new HashSet<>();
            for (Button label : labels) {
                shown.add(label.getText().toString());
            }
            assertEquals(3, shown.size());
            assertTrue(shown.contains("" + answer()));
            // The count before the tap lets the test check that the tap played at least one new
            // sound.
            int before = Host.played().size();
            click(activity.findViewById(R.id.btNextAdd));
            // a draw of 0 is drawn again, with its own sound
            assertTrue(Host.played().size() > before);
            assertEquals(R.raw.magic, Host.last());
        }
    }

    @Test
    public void spinnerChoosesAdditionOrSubtraction() {
        Spinner spinner = activity.findViewById(R.id.spinner);
        assertEquals(Arrays.asList("Addition", "Subtraction"),
                Arrays.asList(spinner.getAdapter().getItem(0), spinner.getAdapter().getItem(1)));
        checkQuestions(" + ");
        choose(1);
        checkQuestions(" - ");
        choose(0);
        assertEquals(" + ", text(R.id.txtDau));
    }

    @Test
    public void rightAnswerScoresAndAsksTheSameKindAfterAPause() {
        // Subtraction is chosen first, so the " - " seen after the pause shows the game kept the
        // kind.
        choose(1);
        click(label(true));
        assertEquals("Very Good !", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvGood)).getText().toString());
        assertEquals(R.raw.very_good, Host.last());
        assertEquals("1", text(R.id.txtScore));
        // The labels stay disabled during the pause, so a second answer can't be given.
        for (Button label : labels) {
            assertFalse(label.isEnabled());
        }

        // Host.runBackground ends the pause: the labels are enabled again and a new question comes
        // with the magic sound.
        Host.runBackground();
        for (Button label : labels) {
            assertTrue(label.isEnabled());
        }
        assertEquals(" - ", text(R.id.txtDau));
        assertEquals(R.raw.magic, Host.last());
    }

    @Test
    public void wrongAnswerKeepsTheQuestion() {
        // The question is saved as one string so it can be compared after the wrong tap.
        String question = text(R.id.txtN1) + text(R.id.txtDau) + text(R.id.txtN2);
        click(label(false));
        assertEquals("Try Again !", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvGood)).getText().toString());
        assertEquals(R.raw.fail1, Host.last());
        assertEquals(question, text(R.id.txtN1) + text(R.id.txtDau) + text(R.id.txtN2));
        assertEquals("0", text(R.id.txtScore));
    }

    @Test
    public void backReturnsHome() {
        // The right answer starts the pause before the game is left.
        click(label(true));
        click(activity.findViewById(R.id.btBackAdd));
        assertTrue(MainActivityTest.screen(activity) instanceof HomeFragment);
        // the pause after the right answer ends when the game is gone
        Host.runBackground();
        assertTrue(MainActivityTest.screen(activity) instanceof HomeFragment);
    }
}
