/*
 * Runs a study flow with the first study screen at the base and a second study screen pushed over
 * it. Back pops the pushed screen first; with nothing on the stack it leaves through the normal
 * back handling.
 */
package com.belralix.kidsnumbers;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.belralix.kidsnumbers.fragment.Study2Fragment;
import com.belralix.kidsnumbers.fragment.StudyFragment;

public class StudyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study);
        getSupportActionBar().hide();
        // A re-created activity gets its screens back from its saved state.
        if (savedInstanceState == null) {
            loadFragment("study");
        }
    }

    /**
     * "study" adds the base screen without a back stack entry; "study2" replaces it and records
     * one, so back returns to the study screen. Other names do nothing.
     */
    public void loadFragment(String name) {
        if (name.equals("study")) {
            StudyFragment studyFragment = new StudyFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, studyFragment).commit();

        } else if (name.equals("study2")) {
            Study2Fragment study2Fragment = new Study2Fragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, study2Fragment).addToBackStack(null)
                    .commit();
        }

    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();
        if (count > 0) {
            Log.v("MainActivity", "popping backstack");
            fragmentManager.popBackStack();
        } else {
            Log.v("MainActivity", "nothing on backstack, calling super");
            super.onBackPressed();
        }
    }

}
