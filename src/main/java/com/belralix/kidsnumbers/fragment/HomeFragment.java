/*
 * Main menu screen. Five animated image buttons either open StudyActivity or ask MainActivity to
 * load a named fragment ("game", "tapdem", "tinh", "piano"), each followed by click sound 9.
 * Smaller buttons open the "other" fragment, call BeginSupport for like and mail, toggle
 * background music, and trigger the activity's back handling. Menu buttons start a shared zoom
 * animation at creation. onPause and onResume stop and restart the zoom on four of them. The bird
 * image's drawable animation starts once, when the view is created.
 */
package com.belralix.kidsnumbers.fragment;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.belralix.kidsnumbers.MainActivity;
import com.belralix.kidsnumbers.R;
import com.belralix.kidsnumbers.StudyActivity;
import com.belralix.kidsnumbers.sound.BeginSound;
import com.belralix.kidsnumbers.support.BeginSupport;

public class HomeFragment extends Fragment {
    private Button btLike;
    private Button btMail;
    private Button btOther;
    private Button btExit;
    private Button btLoa;
    /**
     * Its drawable is cast to Animatable, so the layout must give it an animated drawable or
     * onCreateView throws ClassCastException.
     */
    ImageView imChim;
    ImageView btStudy,btGame,btTapDem,btTinh,btPiano;
    /**
     * One Animation instance is started on several views at once, so they share its timing.
     */
    Animation animation,animationZoom,animationMove;
    /**
     * Selects which button AnimTask animates: 1 study, 2 game, 3 tapdem, 4 tinh. Any other value
     * animates nothing.
     */
    private int positionRotate = 1;
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView =  inflater.inflate(R.layout.fragment_home,container,false);
        btStudy = (ImageView) rootView.findViewById(R.id.btStudy);
        btGame = (ImageView) rootView.findViewById(R.id.btGame);
        btTapDem = (ImageView) rootView.findViewById(R.id.btTapDem);
        btTinh = (ImageView) rootView.findViewById(R.id.btTinh);
        btPiano = (ImageView) rootView.findViewById(R.id.btPiano);
        imChim = (ImageView) rootView.findViewById(R.id.imChim);
        btLoa = (Button) rootView.findViewById(R.id.btLoa);
        btExit = (Button) rootView.findViewById(R.id.btExit);
        btOther = (Button) rootView.findViewById(R.id.btOther);
        btLike = (Button) rootView.findViewById(R.id.btLike);
        btMail = (Button) rootView.findViewById(R.id.btMail);
        btOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).loadFragment("other");
            }
        });
        btLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new BeginSupport is built on each tap for the like and mail actions.
                new BeginSupport(getActivity()).showLike();
            }
        });
        btMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new BeginSupport(getActivity()).createGmailIntent();
            }
        });
        animation = AnimationUtils.loadAnimation(getActivity(),R.anim.rotate_paralle);
        animationZoom = AnimationUtils.loadAnimation(getActivity(),R.anim.rotate_zoom);
        animationMove = AnimationUtils.loadAnimation(getActivity(),R.anim.rotate_around);
        btTapDem.startAnimation(animationZoom);
        btStudy.startAnimation(animationZoom);
        btTinh.startAnimation(animationZoom);
        btPiano.startAnimation(animationZoom);
        btGame.startAnimation(animationZoom);
        btStudy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Study opens a separate activity, unlike the other menu items, which swap
                // fragments through MainActivity.
                startActivity(new Intent(getActivity(),StudyActivity.class));
                ((MainActivity)getActivity()).playSound(9);
            }
        });
        btGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).loadFragment("game");
                ((MainActivity)getActivity()).playSound(9);
            }
        });
        btTapDem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).loadFragment("tapdem");
                ((MainActivity)getActivity()).playSound(9);
            }
        });
        btTinh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).loadFragment("tinh");
                ((MainActivity)getActivity()).playSound(9);
            }
        });
        btPiano.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).loadFragment("piano");
                ((MainActivity)getActivity()).playSound(9);
            }
        });
        // One player is shared by the speaker button's listener. Each tap checks isPlayingBack,
        // flips the music state and sets the icon to match the new state.
        final BeginSound sound = new BeginSound(getActivity());
        btLoa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sound.isPlayingBack()) {
                    sound.stopBack();
                    btLoa.setBackgroundResource(R.drawable.ic_loa_mute);
                } else {
                    sound.playBack();
                    btLoa.setBackgroundResource(R.drawable.ic_loa_phat);
                }
            }
        });
        btExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit goes through the activity's own back handling.
                getActivity().onBackPressed();
            }
        });
        imChim = (ImageView) rootView.findViewById(R.id.imChim);
        // Starts the bird's animated drawable once; it is not stopped in onPause.
        Animatable animatable = (Animatable) imChim.getDrawable();
        animatable.start();
        return rootView;
    }

    @Override
    public void onPause() {
        // Clears the zoom on the study, game, tapdem and tinh buttons while paused; onResume
        // restarts the same four.
        btStudy.clearAnimation();
        btGame.clearAnimation();
        btTapDem.clearAnimation();
        btTinh.clearAnimation();
        super.onPause();
    }

    @Override
    public void onResume() {
        btStudy.startAnimation(animationZoom);
        btGame.startAnimation(animationZoom);
        btTapDem.startAnimation(animationZoom);
        btTinh.startAnimation(animationZoom);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    // Zooms the selected button, waits, then starts its move animation
    private class AnimTask extends AsyncTask<Void, Void, Void> {
        /**
         * Runs on the main thread before the background step, so it can start the zoom on the
         * selected view.
         */
        @Override
        protected void onPreExecute() {
            if (positionRotate == 1) {
                btStudy.startAnimation(animationZoom);
            } else if (positionRotate == 2) {
                btGame.startAnimation(animationZoom);
            }else if (positionRotate == 3) {
                btTapDem.startAnimation(animationZoom);
            }else if (positionRotate == 4) {
                btTinh.startAnimation(animationZoom);
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... unused) {
            // Waits 4 s on a background thread, so the main thread keeps drawing during the pause.
            SystemClock.sleep(4000);
            return (null);
        }

        @Override
        protected void onPostExecute(Void unused) {
            // Back on the main thread, the move animation replaces the zoom on the same button
            // that positionRotate chose.
            if (positionRotate == 1) {
                btStudy.startAnimation(animationMove);
            } else if (positionRotate == 2) {
                btGame.startAnimation(animationMove);
            }else if (positionRotate == 3) {
                btTapDem.startAnimation(animationMove);
            }else if (positionRotate == 4) {
                btTinh.startAnimation(animationMove);
            }
            super.onPostExecute(unused);
        }
    }
}
