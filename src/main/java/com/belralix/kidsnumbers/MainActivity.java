/*
 * Hosts the app's screens as fragments swapped in one container, and offers shared sound effects
 * and a short win or lose emoji dialog through public methods. On first creation it adds the home
 * screen. While no name is stored, it also asks the child for one in a dialog that cannot be
 * cancelled. loadFragment turns a screen name into a new fragment; every screen but home replaces
 * the container and goes on the back stack. The game screen first passes through a storage
 * permission request whose result comes back through onRequestPermissionsResult. Back pops that
 * stack, and once it is empty a second press within two seconds closes the activity.
 */
package com.belralix.kidsnumbers;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.belralix.kidsnumbers.dialog.DialogEmoji;
import com.belralix.kidsnumbers.fragment.GameFragment;
import com.belralix.kidsnumbers.fragment.HomeFragment;
import com.belralix.kidsnumbers.fragment.OtherFragment;
import com.belralix.kidsnumbers.fragment.PianoFragment;
import com.belralix.kidsnumbers.fragment.StudyFragment;
import com.belralix.kidsnumbers.fragment.TapDemFragment;
import com.belralix.kidsnumbers.fragment.TinhFragment;
import com.belralix.kidsnumbers.permission.AllowListener;
import com.belralix.kidsnumbers.permission.BeginRuntimePermission;
import com.belralix.kidsnumbers.permission.DeniedListener;
import com.belralix.kidsnumbers.permission.PermissionsUtil;
import com.belralix.kidsnumbers.prefer.SharePrefer;
import com.belralix.kidsnumbers.sound.BeginSound;

public class MainActivity extends AppCompatActivity {

    /**
     * Created in onCreate, so playSound must not be called before that.
     */
    private BeginSound sound;
    /**
     * Set only when the game screen is requested on API 23 or later; onRequestPermissionsResult
     * forwards to the request made last.
     */
    private BeginRuntimePermission permission;
    /**
     * Time of the last back press that showed the exit toast. Starting at 2000 makes the first
     * check in diaLogExit fail, since 4000 ms is far below the current epoch time, so the first
     * press at home only shows the toast.
     */
    private long back_pressed = 2000;
    /**
     * Made at field initialisation with this activity as context; it builds its dialog only on the
     * first showWin, after the activity is running.
     */
    DialogEmoji dialogEmoji = new DialogEmoji(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();
        sound = new BeginSound(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Home is added without a back stack entry, so it stays as the base screen. A back stack
        // count of zero means home is showing. A re-created activity gets it back from its saved
        // state.
        if (savedInstanceState == null) {
            loadFragment("home");
        }

        // Ask for the child's name until one has been saved
        String name = new SharePrefer(this).restoringPreferencesStr("name", "name", "unsetname");
        if (name.equals("unsetname")) {
            showDialogName();
        }
        // Keeps the display awake while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


    }

    /**
     * The name dialog has no title and cannot be cancelled, so the OK image is the only way to
     * close it.
     */
    private void showDialogName() {

        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_name);
        final EditText editText = (EditText) dialog.findViewById(R.id.etName);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.ivOk);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A name of zero or one character after trimming is refused and the field is
                // filled with "Bean", so a second tap on OK saves that.
                if (editText.getText().toString().trim().length() > 1) {
                    // Written to preference file "name" under key "name", the same pair read in
                    // onCreate and by BeginWin.
                    new SharePrefer(MainActivity.this).savingPreferences("name", "name", editText.getText().toString().trim());
                    dialog.dismiss();
                } else {
                    editText.setText("Bean");
                }
            }
        });

        dialog.show();
    }

    /**
     * Maps a status code from 1 to 12 to one raw sound, for example 2 to very_good and 3 to fail1,
     * and plays it through the shared BeginSound; any other code plays nothing.
     */
    public void playSound(int status) {

        if (status == 1) {
            sound.playFile(R.raw.but);
        } else if (status == 2) {
            sound.playFile(R.raw.very_good);
        } else if (status == 3) {
            sound.playFile(R.raw.fail1);
        } else if (status == 4) {
            sound.playFile(R.raw.back);
        } else if (status == 5) {
            sound.playFile(R.raw.new1);
        } else if (status == 6) {
            sound.playFile(R.raw.new2);
        } else if (status == 7) {
            sound.playFile(R.raw.new3);
        } else if (status == 8) {
            sound.playFile(R.raw.new4);
        } else if (status == 9) {
            sound.playFile(R.raw.pop_balloon);
        }else if (status == 10) {
            sound.playFile(R.raw.magic);
        } else if (status == 11) {
            sound.playFile(R.raw.fun1);
        } else if (status == 12) {
            sound.playFile(R.raw.timeup);
        }

    }

    /**
     * "win" shows the smiling face; any other string shows the crying one.
     */
    public void showWin(String state) {
        dialogEmoji.showWin(state);
    }

    /**
     * Each call builds a new fragment. Home is added without a back stack entry; every other known
     * name replaces the container and records an entry, so back returns to the previous screen. An
     * unknown name does nothing.
     */
    public void loadFragment(String name) {
        if (name.equals("home")) {
            HomeFragment homeFragment = new HomeFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, homeFragment).commit();
        } else if (name.equals("study")) {
            StudyFragment studyFragment = new StudyFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, studyFragment).addToBackStack(null)
                    .commit();
        } else if (name.equals("game")) {

            // From API 23 on, storage access is requested at runtime with the storage request code.
            // The game opens whether the permission is granted or denied.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The allow and deny listeners open the game screen in the same way, so the result
                // only decides which listener runs.
                permission = new BeginRuntimePermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, PermissionsUtil.PERMISSION_REQUEST_CODE_STORAGE, new AllowListener() {
                    @Override
                    public void onAllowListener(String permission) {
                        Log.v("ok", "1");
                        GameFragment gameFragment = new GameFragment();
                        getSupportFragmentManager().beginTransaction().replace(R.id.container, gameFragment).addToBackStack(null)
                                .commit();
                        Log.v("ok", "2");

                    }
                }, new DeniedListener() {
                    @Override
                    public void onDeniedListener(String permission) {
                        GameFragment gameFragment = new GameFragment();
                        getSupportFragmentManager().beginTransaction().replace(R.id.container, gameFragment).addToBackStack(null)
                                .commit();
                    }
                });
                // The answer arrives later through onRequestPermissionsResult, which uses the
                // field set just above.
                permission.startPermission();
            } else {
                GameFragment gameFragment = new GameFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.container, gameFragment).addToBackStack(null)
                        .commit();
            }


        } else if (name.equals("tapdem")) {
            TapDemFragment tapDemFragment = new TapDemFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, tapDemFragment).addToBackStack(null).commit();
        } else if (name.equals("tinh")) {
            TinhFragment tinhFragment = new TinhFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, tinhFragment).addToBackStack(null).commit();
        } else if (name.equals("other")) {
            OtherFragment otherFragment = new OtherFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, otherFragment).addToBackStack(null)
                    .commit();
        }else if (name.equals("piano")) {
            PianoFragment pianoFragment = new PianoFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, pianoFragment).addToBackStack(null).commit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // Hands the result to the object built in loadFragment for the game screen; any
                // exception, including when no such object exists yet, is printed and swallowed.
                permission.onRequestPermissionResult(requestCode, permissions, grantResults);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Back first unwinds screens opened through loadFragment; only at home, with an empty stack,
     * does it reach the two-press exit check.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();
        if (count > 0) {
            Log.v("MainActivity", "popping backstack");
            fragmentManager.popBackStack();
        } else {
            Log.v("MainActivity", "nothing on backstack, calling super");
            diaLogExit();
        }
    }

    /**
     * Example: a press at time T shows the toast and stores T. A press at T+1500 passes because
     * T+2000 > T+1500 and runs the normal back handling. A press at T+2500 shows the toast again
     * and stores the new time.
     */
    public void diaLogExit() {

        if (back_pressed + 2000 > System.currentTimeMillis())
            super.onBackPressed();
        else {
            Toast.makeText(getBaseContext(), "Back again to exit", Toast.LENGTH_SHORT).show();
            back_pressed = System.currentTimeMillis();
        }

    }

}
