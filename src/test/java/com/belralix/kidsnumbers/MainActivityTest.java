/*
 * Robolectric tests of the main activity and its home screen, plus helpers that other test classes
 * share. launch builds and settles MainActivity, screen reads the fragment in R.id.container,
 * assertInWindow lays the window out and checks that controls fit inside it, and
 * allowOnlyWebListings makes only the https store page resolve. Before each test, setUp calls
 * Host.record so that clip playback is captured. The tests cover the name prompt, recreation, the
 * storage request before the game, menu navigation with back, the speaker toggle, store and mail
 * links, and the two-press exit.
 */
package com.belralix.kidsnumbers;

import static com.belralix.kidsnumbers.Host.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.belralix.kidsnumbers.fragment.GameFragment;
import com.belralix.kidsnumbers.fragment.HomeFragment;
import com.belralix.kidsnumbers.fragment.OtherFragment;
import com.belralix.kidsnumbers.fragment.PianoFragment;
import com.belralix.kidsnumbers.fragment.TapDemFragment;
import com.belralix.kidsnumbers.fragment.TinhFragment;
import com.belralix.kidsnumbers.prefer.SharePrefer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        Host.record();
    }

    /**
     * setup() takes the activity through create, start and resume. The extra idle then runs work
     * posted on the main looper, so callers see a settled screen.
     */
    static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idle();
        return activity;
    }

    /**
     * R.id.container holds the current screen. When no fragment is there the result is null, and
     * instanceof checks on it fail.
     */
    static Fragment screen(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * " A " is rejected: the field then reads "Bean" and the prompt stays open. "  Tom " is
     * accepted and saved trimmed as "Tom" under the name key, which closes the prompt.
     */
    @Test
    public void startsOnHomeWithNamePrompt() {
        MainActivity activity = launch();
        assertTrue(screen(activity) instanceof HomeFragment);
        ImageView bird = activity.findViewById(R.id.imChim);
        assertTrue(((AnimationDrawable) bird.getDrawable()).isRunning());
        assertNotNull(activity.findViewById(R.id.btGame).getAnimation());

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        EditText name = prompt.findViewById(R.id.etName);
        name.setText(" A ");
        click(prompt.findViewById(R.id.ivOk));
        assertEquals("Bean", name.getText().toString());
        assertTrue(prompt.isShowing());

        name.setText("  Tom ");
        click(prompt.findViewById(R.id.ivOk));
        assertFalse(prompt.isShowing());
        assertEquals("Tom", new SharePrefer(activity).restoringPreferencesStr("name", "name", ""));
    }

    @Test
    public void recreationKeepsOneBaseScreen() {
        // After recreate, each activity must still hold exactly one fragment rather than a
        // restored one plus a new one.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        Host.idle();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        StudyActivity study = Robolectric.buildActivity(StudyActivity.class).setup().recreate().get();
        Host.idle();
        assertEquals(1, study.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void savedNameSkipsThePrompt() {
        // With a name already saved under the same preference file and key, launch shows no dialog
        // at all.
        new SharePrefer(RuntimeEnvironment.getApplication()).savingPreferences("name", "name", "Tom");
        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void studyStartsStudyActivityWithAPop() {
        MainActivity activity = launch();
        click(activity.findViewById(R.id.btStudy));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StudyActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(R.raw.pop_balloon, Host.last());
    }

    /**
     * Both answers run in one loop, each on a new activity. Without permission, the game button
     * requests code 9 and stays on the home screen. The result callback with either answer opens
     * GameFragment as a single back stack entry.
     */
    @Test
    public void gameAsksForStorageAndOpensOnGrantOrDeny() {
        int[] answers = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED};
        for (int answer : answers) {
            MainActivity activity = launch();
            click(activity.findViewById(R.id.btGame));
            assertEquals(9, shadowOf(activity).getLastRequestedPermission().requestCode);
            assertTrue(screen(activity) instanceof HomeFragment);

            activity.onRequestPermissionsResult(9, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{answer});
            Host.idle();
            assertTrue(screen(activity) instanceof GameFragment);
            assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        }
    }

    @Test
    public void gameOpensAtOnceWhenStorageIsHeld() {
        // When permission is already held, no request is made and the game opens directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = launch();
        click(activity.findViewById(R.id.btGame));
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(screen(activity) instanceof GameFragment);
    }

    @Test
    public void menuOpensEachScreenAndBackReturnsHome() {
        MainActivity activity = launch();
        int[] buttons = {R.id.btTapDem, R.id.btTinh, R.id.btPiano, R.id.btOther};
        Class<?>[] screens = {TapDemFragment.class, TinhFragment.class, PianoFragment.class, OtherFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            click(activity.findViewById(buttons[i]));
            assertEquals(screens[i], screen(activity).getClass());
            assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
            activity.onBackPressed();
            Host.idle();
            assertTrue(screen(activity) instanceof HomeFragment);
            assertFalse(activity.isFinishing());
        }
    }

    /** Lays the window out at its own size: each view must lie inside it with a size above zero. */
    static void assertInWindow(MainActivity activity, List<View> views) {
        // The decor view is measured exactly at its current size and laid out at the origin, so
        // child positions and sizes are current. A view passes only if its box is non-empty and
        // lies wholly within the window; for example, a view 20 px wide placed 10 px from the
        // right edge fails.
        View window = activity.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(window.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(window.getHeight(), View.MeasureSpec.EXACTLY));
        window.layout(0, 0, window.getWidth(), window.getHeight());
        for (View view : views) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            Rect box = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
            assertTrue(view + " at " + box, !box.isEmpty() && new Rect(0, 0, window.getWidth(), window.getHeight()).contains(box));
        }
    }

    /**
     * findViewById gives null for an id absent from the current screen. The list then holds a
     * null, and assertInWindow fails on it.
     */
    static List<View> views(MainActivity activity, int... ids) {
        List<View> views = new ArrayList<>();
        for (int id : ids) {
            views.add(activity.findViewById(id));
        }
        return views;
    }

    /**
     * Checks the home screen, the sum screen, the piano screen and a full counting screen,
     * returning home between them with back.
     */
    @Test
    public void screensShowTheirControlsInTheWindow() {
        MainActivity activity = launch();
        assertInWindow(activity, views(activity, R.id.btStudy, R.id.btGame, R.id.btTapDem, R.id.btTinh, R.id.btPiano,
                R.id.btLoa, R.id.btExit, R.id.btOther, R.id.btLike, R.id.btMail));

        click(activity.findViewById(R.id.btTinh));
        assertInWindow(activity, views(activity, R.id.btBackAdd, R.id.btNextAdd, R.id.spinner, R.id.txtScore,
                R.id.txtN1, R.id.txtDau, R.id.txtN2, R.id.btTrai, R.id.btGiua, R.id.btPhai));
        activity.onBackPressed();
        Host.idle();

        click(activity.findViewById(R.id.btPiano));
        List<View> piano = views(activity, PianoTest.KEYS);
        piano.addAll(views(activity, R.id.btChoose, R.id.btSong, R.id.btPlay, R.id.btCat, R.id.btChick, R.id.btDog,
                R.id.btCow, R.id.btGoat, R.id.btSheep, R.id.btPig, R.id.btHorse));
        assertInWindow(activity, piano);
        activity.onBackPressed();
        Host.idle();

        click(activity.findViewById(R.id.btTapDem));
        ViewGroup pictures = activity.findViewById(R.id.llContent);
        // Counting questions are random, so next is pressed until a question shows ten pictures,
        // the largest count allowed, for at most 500 presses. The assertEquals(10) below fails if
        // that limit is reached first.
        for (int question = 0; question < 500 && pictures.getChildCount() < 10; question++) {
            click(activity.findViewById(R.id.btNextCounting));
        }
        List<View> counting = views(activity, R.id.btBackCounting, R.id.btNextCounting, R.id.txtScore, R.id.btTrai, R.id.btGiua, R.id.btPhai);
        for (int i = 0; i < pictures.getChildCount(); i++) {
            counting.add(pictures.getChildAt(i));
        }
        assertEquals(10, pictures.getChildCount());
        assertInWindow(activity, counting);
    }

    /**
     * The first click starts the back clip and shows the play icon, the second ends it and shows
     * the mute icon, and the third starts it again. Host.stateOf reports the newest player for a
     * clip, so the last check sees the newly started one.
     */
    @Test
    public void speakerTogglesTheBackgroundClip() {
        MainActivity activity = launch();
        click(activity.findViewById(R.id.btLoa));
        assertEquals(ShadowMediaPlayer.State.STARTED, Host.stateOf(R.raw.back));
        assertEquals(R.drawable.ic_loa_phat, shadowOf(activity.findViewById(R.id.btLoa).getBackground()).getCreatedFromResId());

        click(activity.findViewById(R.id.btLoa));
        assertEquals(ShadowMediaPlayer.State.END, Host.stateOf(R.raw.back));
        assertEquals(R.drawable.ic_loa_mute, shadowOf(activity.findViewById(R.id.btLoa).getBackground()).getCreatedFromResId());

        click(activity.findViewById(R.id.btLoa));
        assertEquals(ShadowMediaPlayer.State.STARTED, Host.stateOf(R.raw.back));
    }

    @Test
    public void likeOpensOwnListingAndMailWritesToFeedback() {
        // Robolectric does not check by default that an activity resolves, so the market: link
        // starts. After allowOnlyWebListings, the market: start throws and the https fallback
        // starts instead. checkActivities(false) turns the check off again so the mail intent
        // starts.
        MainActivity activity = launch();
        click(activity.findViewById(R.id.btLike));
        assertEquals(Uri.parse("market://details?id=com.belralix.kidsnumbers"), shadowOf(activity).getNextStartedActivity().getData());

        allowOnlyWebListings("com.belralix.kidsnumbers");
        click(activity.findViewById(R.id.btLike));
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.belralix.kidsnumbers"),
                shadowOf(activity).getNextStartedActivity().getData());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        click(activity.findViewById(R.id.btMail));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:feedback@example.com"), mail.getData());
        assertEquals("Kids Numbers", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void otherRowsOpenTheirStorePages() {
        MainActivity activity = launch();
        click(activity.findViewById(R.id.btOther));
        int[] rows = {R.id.btKidsLearning, R.id.btBus, R.id.btBe, R.id.btIQ, R.id.btPineapplePen, R.id.btTiengAnhB1, R.id.btBao};
        String[] packages = {"kidslearning", "kidslearningenglish", "studywithkids", "iq", "apple", "tudientim", "tintuc24h"};
        for (int i = 0; i < rows.length; i++) {
            click(activity.findViewById(rows[i]));
            assertEquals(Uri.parse("market://details?id=com.example." + packages[i]), shadowOf(activity).getNextStartedActivity().getData());
        }
        allowOnlyWebListings("com.example.iq");
        click(activity.findViewById(R.id.btIQ));
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.example.iq"),
                shadowOf(activity).getNextStartedActivity().getData());
    }

    /**
     * The first exit press only shows a toast. After 2100 ms have passed, a back press shows a
     * second toast and still does not finish. An immediate further press then finishes the
     * activity.
     */
    @Test
    public void exitNeedsASecondPressWithinTwoSeconds() throws InterruptedException {
        MainActivity activity = launch();
        click(activity.findViewById(R.id.btExit));
        assertEquals("Back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // The app reads the wall clock, which Robolectric leaves running
        Thread.sleep(2100);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Only an https store page resolves: startActivity throws for the market: scheme. */
    static void allowOnlyWebListings(String packageName) {
        // With checkActivities(true), startActivity throws for any intent that nothing resolves. A
        // placeholder browser entry is registered only for the exact https page of the package, so
        // the market: URI stays unresolved.
        Application context = RuntimeEnvironment.getApplication();
        shadowOf(context).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)), browser);
    }
}
