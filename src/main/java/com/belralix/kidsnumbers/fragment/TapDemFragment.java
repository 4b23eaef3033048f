/*
 * Runs a counting game. cauHoi fills llContent with dapAn copies of one of fourteen pictures, then
 * showDapAn writes the true count and two nearby numbers on the three answer buttons in a random
 * order. A tap sends the button text to checkDapAn, which scores a match and calls nextQuestion;
 * that locks all buttons for 2300 ms on a CountDownTimer and then calls cauHoi again. onDestroy
 * sets isDestroy, and the timer and task callbacks check it before touching views. A banner ad is
 * added once the Mobile Ads SDK finishes initialising, and pausing the screen backs out of it.
 */
package com.belralix.kidsnumbers.fragment;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.belralix.kidsnumbers.MainActivity;
import com.belralix.kidsnumbers.R;

import java.util.Random;

public class TapDemFragment extends Fragment {
	private Button btDapAn1, btDapAn2, btDapAn3, btBack, btNext;
    private TextView txtScore;
    /**
     * The correct count for the current question, which is also how many pictures cauHoi adds; it
     * always lies in 1..10.
     */
    private int dapAn = 0;
    private int score = 0;
    private Random ran = new Random();
    private int currentQuestion = 1;
    private LinearLayout llContent;
    /**
     * Picture kind for the current question, 0..13, mapped one to one onto the drawables in cauHoi
     * and CauHoiTask.
     */
    private int loaiQua = 0;
	private AdView adView;
    View rootView;
    /**
     * Drawn in cauHoi and read only by CauHoiTask to choose its sound: 0 or 2 plays sound 11, 1 or
     * 3 plays sound 6.
     */
    int soundType = 0;
    /**
     * Set in onDestroy so that callbacks arriving after the delay leave the views alone.
     */
    private boolean isDestroy = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_tapdem, container, false);
		btBack = (Button) rootView.findViewById(R.id.btBackCounting);
		btNext = (Button) rootView.findViewById(R.id.btNextCounting);
		btDapAn1 = (Button) rootView.findViewById(R.id.btTrai);
		btDapAn2 = (Button) rootView.findViewById(R.id.btGiua);
		btDapAn3 = (Button) rootView.findViewById(R.id.btPhai);
		llContent = (LinearLayout) rootView.findViewById(R.id.llContent);
        txtScore = (TextView) rootView.findViewById(R.id.txtScore);
		
		btBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                ((MainActivity)getActivity()).playSound(7);
				getActivity().onBackPressed();
			}
		});
		
		btNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cauHoi();
			}
		});
		
		btDapAn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The correct count is turned into text so it can be compared with the button
				// label; for example, dapAn 4 gives "4".
				checkDapAn(btDapAn1.getText().toString(), "" + dapAn);
			}
		});
		
		btDapAn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkDapAn(btDapAn2.getText().toString(), "" + dapAn);
			}
		});
		
		btDapAn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkDapAn(btDapAn3.getText().toString(), "" + dapAn);
			}
		});
		
		// The first question is built before the ad setup, so the buttons carry numbers as soon as
		// the view is returned.
		cauHoi();

        RelativeLayout adViewContainer = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // The banner is built only after SDK initialisation reports back, and is then
                // placed in the layout's container. The screen may be gone by then.
                if (getActivity() == null) {
                    return;
                }
                adView = new AdView(getActivity());
                adView.setAdSize(AdSize.SMART_BANNER);
                adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

                adViewContainer.addView(adView);

                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        });
		
		
		return rootView;
	}
	
	public void cauHoi(){
        ((MainActivity)getActivity()).playSound(10);
		Random random = new Random();
		// nextInt(14) gives 0..13, one value for each picture branch below, so every question
		// draws a picture.
		loaiQua = random.nextInt(14);
		// Clears the pictures from the previous question before adding the new ones.
		llContent.removeAllViews();
		dapAn = getRandom();
		
		soundType = random.nextInt(4);
		
		// Adds exactly dapAn pictures, for example 7 pictures when getRandom returns 7.
		for (int u = 1; u <= dapAn; u++) {
            if (!isDestroy) {
                final ImageView im = new ImageView(getActivity());
                if (loaiQua == 0) im.setImageResource(R.drawable.tao);
                else if (loaiQua == 1) im.setImageResource(R.drawable.bachtuoc);
                else if (loaiQua == 2) im.setImageResource(R.drawable.bap);
                else if (loaiQua == 3) im.setImageResource(R.drawable.bongda);
                else if (loaiQua == 4) im.setImageResource(R.drawable.buom);
                else if (loaiQua == 5) im.setImageResource(R.drawable.cap);
                else if (loaiQua == 6) im.setImageResource(R.drawable.casau);
                else if (loaiQua == 7) im.setImageResource(R.drawable.caydan);
                else if (loaiQua == 8) im.setImageResource(R.drawable.chuoi);
                else if (loaiQua == 9) im.setImageResource(R.drawable.dau);
                else if (loaiQua == 10) im.setImageResource(R.drawable.dongho);
                else if (loaiQua == 11) im.setImageResource(R.drawable.ga);
                else if (loaiQua == 12) im.setImageResource(R.drawable.ly);
                else if (loaiQua == 13) im.setImageResource(R.drawable.ngua);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.item_size),
                        (int) getResources().getDimension(R.dimen.item_size));
                // Only a left margin is set, which spaces each picture from the one before it in
                // the row.
                params.setMargins((int) getResources().getDimension(R.dimen.item_1dp), 0, 0, 0);
                im.setLayoutParams(params);
                // Tapping a picture paints its background white, letting the child mark the items
                // already counted.
                im.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        im.setBackgroundColor(Color.WHITE);
                        ((MainActivity) getActivity()).playSound(11);
                    }
                });
                llContent.addView(im);
            } else {
                Log.v("ok", "đã destroy");
            }
		}
		
		// Runs after dapAn is set, because the three labels are derived from it.
		showDapAn();
	}
	
	/**
	 * nextInt(11) yields 0..10, and a zero is replaced by 6, so the result is 1..10 and 6 comes up
	 * twice as often as the others (2 in 11).
	 */
	public int getRandom(){
		dapAn = ran.nextInt(11);
		
		if (dapAn == 0) {
			dapAn = 6;
		}
		
		return dapAn ;
	}
	
	/**
	 * The position of the correct number follows soRandom. With dapAn 4 the labels read
	 * left/middle/right as 4/3/5 for 0, 6/4/5 for 1, and 2/5/4 for 2.
	 */
	public void showDapAn(){
		int soRandom = ran.nextInt(3);
		if (soRandom == 0) {//đáp án đúng ở trái
			btDapAn1.setText("" + dapAn);
			btDapAn3.setText ("" + (dapAn+1));
			btDapAn2.setText("" + (dapAn-1));
		} else if (soRandom == 1) {//đáp án đúng ở giữa
			btDapAn1.setText("" + (dapAn + 2));
			btDapAn3.setText ("" + (dapAn + 1));
			btDapAn2.setText("" + dapAn);
		} else{
			// For counts above 3 the left distractor is dapAn-2, which is at least 2. Otherwise it
			// becomes dapAn+3; with dapAn 2 the labels read 5/3/2.
			if (dapAn > 3) {//đáp án đúng ở phải
				btDapAn1.setText("" + (dapAn - 2));
				btDapAn3.setText ("" + dapAn);
				btDapAn2.setText("" + (dapAn +1));
			} else {//đáp án đúng ở phải
				btDapAn1.setText("" + (dapAn + 3));
				btDapAn3.setText ("" + dapAn);
				btDapAn2.setText("" + (dapAn+1));
			}
		}
	}

	/**
	 * Compares the texts exactly. A wrong tap changes neither score nor question and leaves the
	 * buttons enabled, so the child can try again.
	 */
	public void checkDapAn(String sDapAn, String sKetQua){
		if (sDapAn.equals(sKetQua)) {
           ((MainActivity)getActivity()).showWin("win");
           score++;
           ((MainActivity)getActivity()).playSound(2);
           txtScore.setText("" + score);
           // Called after the score is shown; the new question only appears after the delay in
           // nextQuestion.
           nextQuestion();
		} else {
           ((MainActivity)getActivity()).showWin("thua"); 
           ((MainActivity)getActivity()).playSound(3);
		}
	}


	@Override
	public void onPause() {
        // Leaving for the background also leaves the game; a screen already being removed, as on
        // Back, asks nothing more.
        if (!isRemoving()) {
            getActivity().onBackPressed();
        }

		super.onPause();
	}

	@Override
	public void onDestroy() {
        // Set before super.onDestroy so that any later timer or task callback sees it.
        isDestroy = true;
        Log.v("ok", "destroy rui");
        // Still null if the SDK never reported back before the screen was destroyed.
        if (adView != null) {
            adView.destroy();
        }

		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

    /**
     * An AsyncTask form of the nextQuestion delay. It disables the buttons on the main thread,
     * sleeps 2300 ms off it, then re-enables them and asks again unless isDestroy is set.
     */
    private class NextQuestionTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            btNext.setEnabled(false);
            btDapAn1.setEnabled(false);
            btDapAn2.setEnabled(false);
            btDapAn3.setEnabled(false);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Blocks only the background worker thread, so the UI keeps drawing while the buttons
            // stay locked.
            SystemClock.sleep(2300);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (!isDestroy) {
                btNext.setEnabled(true);
                btDapAn1.setEnabled(true);
                btDapAn2.setEnabled(true);
                btDapAn3.setEnabled(true);

                cauHoi();
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Disables all four buttons first, so taps cannot score twice or skip ahead while the win
     * feedback plays.
     */
    public void nextQuestion() {
        try {
            btNext.setEnabled(false);
            btDapAn1.setEnabled(false);
            btDapAn2.setEnabled(false);
            btDapAn3.setEnabled(false);

            // The total delay is 2300 ms; the 1000 ms tick interval matters nothing, because
            // onTick is empty.
            new CountDownTimer(2300, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // onFinish runs on the main thread and may come after the fragment is
                    // destroyed, so the views are touched only while isDestroy is false.
                    if (!isDestroy) {
                        btNext.setEnabled(true);
                        btDapAn1.setEnabled(true);
                        btDapAn2.setEnabled(true);
                        btDapAn3.setEnabled(true);

                        cauHoi();
                    }
                }
            }.start();
        } catch (Exception e ) {
            // If the timer cannot be started, the next question is asked at once, so the game is
            // not left with disabled buttons.
            cauHoi();
            e.printStackTrace();
        }

    }

    /**
     * Waits 900 ms off the main thread and plays the sound chosen by soundType, then on the main
     * thread appends one more picture of the current loaiQua to llContent. Its tap plays sound 1
     * instead of 11.
     */
    public class CauHoiTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            SystemClock.sleep(900);

            // The sound is requested from the worker thread, and only while the fragment has not
            // been destroyed.
            if (!isDestroy) {
                if (soundType == 0)
                    ((MainActivity) getActivity()).playSound(11);
                else if (soundType == 1)
                    ((MainActivity) getActivity()).playSound(6);
                else if (soundType == 2)
                    ((MainActivity) getActivity()).playSound(11);
                else if (soundType == 3)
                    ((MainActivity) getActivity()).playSound(6);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (!isDestroy) {
                // This builds the picture the same way as cauHoi, but it adds just one, after
                // whatever llContent already holds.
                final ImageView im = new ImageView(getActivity());
                if (loaiQua == 0) im.setImageResource(R.drawable.tao);
                else if (loaiQua == 1) im.setImageResource(R.drawable.bachtuoc);
                else if (loaiQua == 2) im.setImageResource(R.drawable.bap);
                else if (loaiQua == 3) im.setImageResource(R.drawable.bongda);
                else if (loaiQua == 4) im.setImageResource(R.drawable.buom);
                else if (loaiQua == 5) im.setImageResource(R.drawable.cap);
                else if (loaiQua == 6) im.setImageResource(R.drawable.casau);
                else if (loaiQua == 7) im.setImageResource(R.drawable.caydan);
                else if (loaiQua == 8) im.setImageResource(R.drawable.chuoi);
                else if (loaiQua == 9) im.setImageResource(R.drawable.dau);
                else if (loaiQua == 10) im.setImageResource(R.drawable.dongho);
                else if (loaiQua == 11) im.setImageResource(R.drawable.ga);
                else if (loaiQua == 12) im.setImageResource(R.drawable.ly);
                else if (loaiQua == 13) im.setImageResource(R.drawable.ngua);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.item_size),
                        (int) getResources().getDimension(R.dimen.item_size));
                params.setMargins((int) getResources().getDimension(R.dimen.item_1dp), 0, 0, 0);
                im.setLayoutParams(params);
                im.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        im.setBackgroundColor(Color.WHITE);
                        ((MainActivity) getActivity()).playSound(1);
                    }
                });
                llContent.addView(im);
            }
            super.onPostExecute(result);
        }
    }

}
