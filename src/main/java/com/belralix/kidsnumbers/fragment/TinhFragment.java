/*
 * Runs an addition or subtraction quiz whose mode is chosen by a spinner and stored in Type: 0 for
 * plus, 1 for minus. CauHoi and CauHoiSub draw two operands below LeverPlus and show them with the
 * sign. They put the true result and two neighbouring numbers on the three buttons, with
 * answerIndex picking where the true result goes. A tap passes the button text to checkDapAn,
 * which recomputes the result from num1 and num2 for the current Type. A match raises correctCount
 * and starts NextQuestionTask, which locks the buttons for 2300 ms and then asks another question
 * of the same Type; a banner ad is added after Mobile Ads initialisation.
 */
package com.belralix.kidsnumbers.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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

public class TinhFragment extends Fragment {
    /**
     * An exclusive bound for nextInt, so operands run from 0 to 10, and sums are kept at 10 or
     * less.
     */
    private int LeverPlus = 11;	
	private Button btBack, btNext, bt1, bt2, bt3;
	private TextView txtN1, txtN2, txtDau, tvScore;
	private int num1, num2;
	private AdView adView;
	View rootView;
	
	private Random ran = new Random();
	/**
	 * Type selects which generator and which check apply. answerIndex (0..2) is the button holding
	 * the true result, and correctCount is the value shown in tvScore.
	 */
	private int answerIndex, Type = 0, correctCount = 0, wrongCount = 0, numberQuestion = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_tinh, container, false);
		btBack = (Button) rootView.findViewById(R.id.btBackAdd);
		btNext = (Button) rootView.findViewById(R.id.btNextAdd);
		bt1 = (Button) rootView.findViewById(R.id.btTrai);
		bt2 = (Button) rootView.findViewById(R.id.btGiua);
		bt3 = (Button) rootView.findViewById(R.id.btPhai);
		txtDau = (TextView) rootView.findViewById(R.id.txtDau);
		txtN1 = (TextView) rootView.findViewById(R.id.txtN1);
		txtN2 = (TextView) rootView.findViewById(R.id.txtN2);
		tvScore = (TextView) rootView.findViewById(R.id.txtScore);
		
		
		btBack.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
                ((MainActivity)getActivity()).playSound(11);
				getActivity().onBackPressed();
			}
		});
		
		btNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                // Skips to a fresh question of the current mode without changing the score.
                if (Type == 0) {
                    CauHoi();
                } else {
                    CauHoiSub();
                }
			}
		});
		
		bt1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkDapAn(bt1.getText().toString());
			}
		});
		bt2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkDapAn(bt2.getText().toString());
			}
		});
		bt3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkDapAn(bt3.getText().toString());
			}
		});

		Spinner spinner = (Spinner) rootView.findViewById(R.id.spinner);
		// The item order fixes the positions used in onItemSelected: position 0 is addition and
		// position 1 is subtraction.
		String[] arrPhim = {getString(R.string.m_cong2), getString(R.string.m_tru)};

		ArrayAdapter<String> adapterPhim = new ArrayAdapter<String>(getActivity(), R.layout.item_spinner, R.id.txtItemSpinner, arrPhim);
		
        spinner.setAdapter(adapterPhim);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A Spinner reports its initial selection, position 0, once it is laid out, and
                // that is what asks the first addition question. Later choices switch the mode and
                // ask a new question at once.
                if (position == 0){
                    Type = 0;
                    CauHoi();
                }else if(position == 1){
                    Type = 1;
                    CauHoiSub();
                }
                ((MainActivity)getActivity()).playSound(11);
			}
		
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});

        RelativeLayout adViewContainer = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // The screen may be gone by the time the SDK reports back.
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

	

	public void checkDapAn(String dapAn){
        if (Type == 0) {
            // The expected answer is rebuilt from the stored operands; with num1 3 and num2 2 it
            // is "5".
            if (dapAn.equals("" + (num1 + num2))) {
                ((MainActivity) getActivity()).showWin("win");
                ((MainActivity) getActivity()).playSound(2);
                new NextQuestionTask().execute();
                correctCount++;
                tvScore.setText("" + correctCount);
            } else {
                ((MainActivity) getActivity()).showWin("thua");
                ((MainActivity) getActivity()).playSound(3);
                // A wrong tap keeps the same question and leaves the buttons enabled for another
                // try.
                wrongCount++;
            }
        } else {
            if (dapAn.equals("" + (num1 - num2))) {
                ((MainActivity) getActivity()).showWin("win");
                ((MainActivity) getActivity()).playSound(2);
                new NextQuestionTask().execute();
                correctCount++;
                tvScore.setText("" + correctCount);
            } else {
                ((MainActivity) getActivity()).showWin("thua");
                ((MainActivity) getActivity()).playSound(3);
                wrongCount++;
            }
		}
	}

    public void CauHoiSub() {
        ((MainActivity) getActivity()).playSound(10);
        numberQuestion++;
        txtDau.setText(" - ");
        // A zero first operand is drawn again through a recursive call. The inner call leaves
        // nonzero num1 and num2 in the fields, and this call then lays out the buttons from them.
        num1 = ran.nextInt(LeverPlus);
        if (num1 != 0) {
            // nextInt(num1) gives num2 in 0..num1-1, so the difference is 1..num1. For example,
            // num1 4 allows num2 0..3 and differences 1..4.
            num2 = ran.nextInt(num1);
        } else {
            CauHoiSub();
        }

        answerIndex = ran.nextInt(3);
        txtN1.setText("" + num1);
        txtN2.setText("" + num2);

        //Set đáp án
        if (answerIndex == 0) {
            bt1.setText("" + (num1 - num2));
            bt2.setText("" + (num1 - num2 + 1));
            bt3.setText("" + (num1 - num2 - 1));
        } else if (answerIndex == 1) {//đáp án đúng ở giữa
            bt2.setText("" + (num1 - num2));
            bt1.setText("" + (num1 - num2 + 1));
            bt3.setText("" + (num1 - num2 + 2));
        } else {//đáp án đúng ở phải
            bt3.setText("" + (num1 - num2));
            bt1.setText("" + (num1 - num2 - 1));
            bt2.setText("" + (num1 - num2 + 2));
        }
    }

    public void CauHoi() {
        ((MainActivity) getActivity()).playSound(10);
		numberQuestion++;
		txtDau.setText(" + ");
		num1 = ran.nextInt(LeverPlus);
		if (num1 != 0) {
			// nextInt(LeverPlus - num1) gives num2 in 0..10-num1, so the sum never exceeds 10. For
			// example, num1 7 allows num2 0..3.
			num2 = ran.nextInt(LeverPlus - num1);
		}else{
			CauHoi();
		}
		
		answerIndex = ran.nextInt(3);
		txtN1.setText("" + num1);
		txtN2.setText("" + num2);
		
		//Set đáp án
		if (answerIndex == 0) {//đáp án đúng ở trái
			bt1.setText("" + (num1 + num2));
			bt2.setText("" + (num1 + num2 + 1));
			bt3.setText("" + (num1 + num2 - 1));
		} else if (answerIndex == 1) {//đáp án đúng ở giữa
			bt2.setText("" + (num1 + num2));
			bt1.setText("" + (num1 + num2 + 1));
			bt3.setText("" + (num1 + num2 + 2));
		} else {//đáp án đúng ở phải
		    bt3.setText("" + (num1 + num2));
			bt1.setText("" + (num1 + num2 - 1));
			bt2.setText("" + (num1 + num2 + 2));
		}	
		
	}

	
	/**
	 * Locks all buttons, waits 2300 ms off the main thread, then unlocks them and asks a new
	 * question of the current Type, unless the player has left the screen meanwhile.
	 */
	private class NextQuestionTask extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected void onPreExecute() {
            btNext.setEnabled(false);
			bt1.setEnabled(false);
			bt2.setEnabled(false);  
			bt3.setEnabled(false);
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			SystemClock.sleep(2300);
			
			return null;
		}
		
		
		@Override
		protected void onPostExecute(Void result) {
			// Once the fragment is detached getActivity returns null, and the question methods
			// cast it to MainActivity, so the task stops here and the buttons stay disabled.
			if (getActivity() == null) {
				return;
			}
			btNext.setEnabled(true);
			bt1.setEnabled(true);
			bt2.setEnabled(true);  
			bt3.setEnabled(true);
            if (Type == 0) {
                CauHoi();
            } else {
                CauHoiSub();
            }
			super.onPostExecute(result);
		}
	}

	

	@Override
	public void onDestroy() {
		// Null if the SDK had not reported back before the screen was destroyed.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		
	}
}
