/*
 * Runs a timed number game. A target digit from 0 to 9 is shown on a button and spoken in the
 * chosen language, while balloons carrying digits rise from the bottom of the screen. Tapping a
 * balloon that matches the target removes it and adds a point. Three CountDownTimers drive the
 * round: timer adds a balloon every 2.9 s and, when its 200 s run ends, stops everything and shows
 * the score; timer2 adds more balloons every 3.6 s; timeNext picks and speaks a new target every
 * 20 s. typeLanguage, set from a string resource at start or from the flag dialog, selects which
 * sound table playNumber reads.
 */
package com.belralix.kidsnumbers.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.belralix.kidsnumbers.MainActivity;
import com.belralix.kidsnumbers.R;
import com.belralix.kidsnumbers.adapter.ImageAdapter;
import com.belralix.kidsnumbers.dialog.BeginWin;
import com.belralix.kidsnumbers.sound.BeginSound;

import java.util.ArrayList;
import java.util.Random;

public class GameFragment extends Fragment {
    /**
     * One shared generator picks the target digit and each balloon's label, colour, start margin
     * and sideways drift.
     */
    private Random ran = new Random();
    View rootView;
    /**
     * btDapAn shows the current target and replays its sound when tapped; btLanguage opens the
     * flag picker.
     */
    private Button btDapAn,btLanguage;
    /**
     * Balloons are added here and all removed at once when the round ends.
     */
    private RelativeLayout llContent;
    private Vibrator vibrator;
    private CountDownTimer timer,timer2,timeNext;
    /**
     * Screen size in pixels, read in onCreateView; addBalloon uses width for margins and drift and
     * height for the rise distance.
     */
    int width,height;

    /**
     * Current target digit, always 0 to 9. Balloon click handlers read it at tap time, not when
     * the balloon was made, so a balloon showing an old target stops counting once timeNext picks
     * a new one.
     */
    private int dapAn = 0;
    /**
     * Count of correct taps, passed to BeginWin when timer finishes.
     */
    private int score = 0;
    /**
     * Index into the sound tables: 0 English, 1 Vietnamese, 2 French, 3 Spanish, 4 German, 5
     * Italian, 6 Portuguese, 7 Russian. It matches the flag order in showDialogLanguage, and any
     * value outside 0 to 7 falls back to English.
     */
    private int typeLanguage = 0;
    private BeginSound sound;
    private Animation animation;
    /**
     * Created only once the ads SDK reports it is initialised, so it stays null until then;
     * onDestroy checks for that.
     */
    private AdView admobView;
    /**
     * Each table has 13 slots: indices 0 to 9 are the digit clips, followed by three more clips.
     * This class only calls playNumber with values from nextInt(10), so only slots 0 to 9 are read
     * here.
     */
    private int[] numberViet = {
            R.raw.s_0,
            R.raw.s_1,
            R.raw.s_2,
            R.raw.s_3,
            R.raw.s_4,
            R.raw.s_5,
            R.raw.s_6,
            R.raw.s_7,
            R.raw.s_8,
            R.raw.s_9,
            R.raw.misscall_vn,
            R.raw.fun1,
            R.raw.ring_ban
    };
    /**
     * English table, used for typeLanguage 0 and for every unmatched value.
     */
    private int[] numberEnglish = {
            R.raw.n_0,
            R.raw.n_1,
            R.raw.n_2,
            R.raw.n_3,
            R.raw.n_4,
            R.raw.n_5,
            R.raw.n_6,
            R.raw.n_7,
            R.raw.n_8,
            R.raw.n_9,
            R.raw.misscall_en,
            R.raw.fun1,
            R.raw.ring_ban
    };
    /**
     * Read by playNumber when typeLanguage is 2.
     */
    private int[] numberFrance = {
            R.raw.n_0_f,
            R.raw.n_1_f,
            R.raw.n_2_f,
            R.raw.n_3_f,
            R.raw.n_4_f,
            R.raw.n_5_f,
            R.raw.n_6_f,
            R.raw.n_7_f,
            R.raw.n_8_f,
            R.raw.n_9_f,
            R.raw.misscall_en,
            R.raw.fun1,
            R.raw.ring_ban
    };
    /**
     * Read when typeLanguage is 4.
     */
    private int[] numberGerman = {
            R.raw.n_0_g,
            R.raw.n_1_g,
            R.raw.n_2_g,
            R.raw.n_3_g,
            R.raw.n_4_g,
            R.raw.n_5_g,
            R.raw.n_6_g,
            R.raw.n_7_g,
            R.raw.n_8_g,
            R.raw.n_9_g,
            R.raw.misscall_en,
            R.raw.fun1,
            R.raw.ring_ban

    };
    /**
     * Read when typeLanguage is 6.
     */
    private int[] numberPotugal = {
            R.raw.n_0_b,
            R.raw.n_1_b,
            R.raw.n_2_b,
            R.raw.n_3_b,
            R.raw.n_4_b,
            R.raw.n_5_b,
            R.raw.n_6_b,
            R.raw.n_7_b,
            R.raw.n_8_b,
            R.raw.n_9_b,
            R.raw.misscall_en,
            R.raw.fun1,
            R.raw.ring_ban

    };
    /**
     * Read when typeLanguage is 7.
     */
    private int[] numberRussia = {
            R.raw.n_0_n,
            R.raw.n_1_n,
            R.raw.n_2_n,
            R.raw.n_3_n,
            R.raw.n_4_n,
            R.raw.n_5_n,
            R.raw.n_6_n,
            R.raw.n_7_n,
            R.raw.n_8_n,
            R.raw.n_9_n,
            R.raw.misscall_en,
            R.raw.fun1,
            R.raw.ring_ban

    };

    /**
     * Read when typeLanguage is 3.
     */
    private int[] numberSpain = {
            R.raw.n_0_s,
            R.raw.n_1_s,
            R.raw.n_2_s,
            R.raw.n_3_s,
            R.raw.n_4_s,
            R.raw.n_5_s,
            R.raw.n_6_s,
            R.raw.n_7_s,
            R.raw.n_8_s,
            R.raw.n_9_s,
            R.raw.misscall_en,
            R.raw.fun1,
            R.raw.ring_ban

    };
    /**
     * Read when typeLanguage is 5.
     */
    private int[] numberItaly = {
            R.raw.n_0_i,
            R.raw.n_1_i,
            R.raw.n_2_i,
            R.raw.n_3_i,
            R.raw.n_4_i,
            R.raw.n_5_i,
            R.raw.n_6_i,
            R.raw.n_7_i,
            R.raw.n_8_i,
            R.raw.n_9_i,
            R.raw.misscall_en,
            R.raw.fun1,
            R.raw.ring_ban

    };

    public GameFragment() {
        // Required empty public constructor
    }

    /**
     * The screen size must be read before runTimetoAdd and runTimetoAdd2 start. addBalloon calls
     * nextInt(width*2), which throws if width is still 0.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_game, container, false);
        sound = new BeginSound(getActivity());
        // The language comes from the m_language string resource. The values set here must line up
        // with playNumber's indices; for example, "tiengduc" sets 4, which reads numberGerman. A
        // string that matches none of them leaves the default 0, English.
        if (getString(R.string.m_language).equals("tiengviet")) {
            typeLanguage = 1;
        }else if (getString(R.string.m_language).equals("tiengphap")) {
            typeLanguage = 2;
        }else if (getString(R.string.m_language).equals("tiengduc")) {
            typeLanguage = 4;
        }else if (getString(R.string.m_language).equals("tiengtaybannha")) {
            typeLanguage = 3;
        }else if (getString(R.string.m_language).equals("tiengy")) {
            typeLanguage = 5;
        }else if (getString(R.string.m_language).equals("tiengbodaonha")) {
            typeLanguage = 6;
        }else if (getString(R.string.m_language).equals("tiengnga")) {
            typeLanguage = 7;
        }
        llContent = (RelativeLayout) rootView.findViewById(R.id.llContent);
        btDapAn = (Button) rootView.findViewById(R.id.btDapAn);
        btLanguage = (Button) rootView.findViewById(R.id.btLanguage);
        // First target, a digit 0 to 9, shown as the button text.
        dapAn = ran.nextInt(10);
        btDapAn.setText("" + dapAn);
        btDapAn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replays whatever dapAn holds at the moment of the tap.
                playNumber(dapAn);
            }
        });
        btLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogLanguage();
            }
        });
        // 11 sound when wrong answer
        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake_anim);
        vibrator = (Vibrator)
                getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // kt size
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Full display metrics in pixels, e.g. width 1080 and height 1920 on such a screen.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;


        Log.v("ok", "width=" + width + " và " + height);

        // balloon thứ nhất
        runTimetoAdd();
        // balloon thứ hai
        runTimetoAdd2();
        // Total 900000 ms with a 20000 ms interval allows up to 45 changes. timer's onFinish
        // cancels this one at 200 s, so a round sees about 10. Each tick may pick the same digit
        // again, since nextInt(10) is independent; it then speaks the digit, updates the button
        // and shakes it.
        timeNext = new CountDownTimer(900000, 20000) {
            @Override
            public void onTick(long millisUntilFinished) {
                dapAn = ran.nextInt(10);
                playNumber(dapAn);
                btDapAn.setText("" + dapAn);
                btDapAn.startAnimation(animation);
            }

            @Override
            public void onFinish() {
            }
        }.start();
        // ads google
        RelativeLayout adViewContainer = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);
        // The ads SDK initialises asynchronously. The banner is built in the callback, which may
        // arrive after the fragment has left its activity.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // The screen may be gone by the time the SDK reports back.
                if (getActivity() == null) {
                    return;
                }
                admobView = new AdView(getActivity());
                // Smart banner sizing lets the SDK fit the ad to the screen width; the request is
                // built and loaded right after the view is added to its container.
                admobView.setAdSize(AdSize.SMART_BANNER);
                admobView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                adViewContainer.addView(admobView);
                AdRequest adRequest = new AdRequest.Builder().build();
                admobView.loadAd(adRequest);
            }
        });
        Log.v("ok", "đã load game");
        return rootView;
    }

    /**
     * 200000 ms at 2900 ms intervals gives about 68 balloons from this timer. Its onFinish is the
     * only place the round ends.
     */
    private void runTimetoAdd() {
        timer = new CountDownTimer(200000, 2900) {
            @Override
            public void onTick(long millisUntilFinished) {
                addBalloon();
            }

            @Override
            public void onFinish() {
                // The timers are cancelled before the views are cleared, so no tick can add a
                // balloon after the screen is emptied.
                timeNext.cancel();
                timer2.cancel();
                timer.cancel();
                llContent.removeAllViews();
                ((MainActivity) getActivity()).playSound(12);
                new BeginWin(getActivity()).showWin(score);
            }
        }.start();
    }
    // thêm bóng thứ hai
    private void runTimetoAdd2() {
        // Runs for 600000 ms, longer than timer, so it ends only when timer's onFinish cancels it.
        // Together the two timers add roughly two balloons every 3 to 4 s.
        timer2 = new CountDownTimer(600000, 3600) {
            @Override
            public void onTick(long millisUntilFinished) {
                addBalloon();
            }
            @Override
            public void onFinish() {
            }
        }.start();
    }

    private void addBalloon() {
        // Sideways drift in the range from -width to width-1. With width 1080, x falls between
        // -1080 and 1079.
        final int x = ran.nextInt(width*2) - width;

        final Button txtBalloon = new Button(getActivity());
        // Two of three balloons get the target. The third gets a random digit that matches 1 time
        // in 10, so about 70 percent of balloons are poppable (2/3 + 1/3 × 1/10).
        if (ran.nextInt(3) > 0) {
            txtBalloon.setText("" + dapAn);
        } else {
            txtBalloon.setText("" + ran.nextInt(10));
        }
        // The dimens return pixels, cast down to ints for the size.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (int) getResources().getDimension(R.dimen.balloon_width),
                (int) getResources().getDimension(R.dimen.balloon_height)
        );
        // nextInt(7) yields 0 to 6, so one of the seven backgrounds is always set.
        int random = ran.nextInt(7);
        if (random == 0) {
            txtBalloon.setBackgroundResource(R.drawable.ic_balloon1);
        } else if (random == 1) {
            txtBalloon.setBackgroundResource(R.drawable.ic_balloon2);
        } else if (random == 2) {
            txtBalloon.setBackgroundResource(R.drawable.ic_balloon3);
        } else if (random == 3) {
            txtBalloon.setBackgroundResource(R.drawable.ic_balloon4);
        } else if (random == 4) {
            txtBalloon.setBackgroundResource(R.drawable.ic_balloon5);
        } else if (random == 5) {
            txtBalloon.setBackgroundResource(R.drawable.ic_balloon6);
        } else if (random == 6) {
            txtBalloon.setBackgroundResource(R.drawable.ic_balloon7);
        }

        txtBalloon.setTextColor(Color.WHITE);
        // getDimension already returns pixels, so the size is applied as COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        txtBalloon.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.balloon_text_Size));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The balloon starts at the bottom with a left margin from 120 to width/2+119 pixels. With
        // width 1080, that is 120 to 659.
        params.setMargins(ran.nextInt(width/2) + 120, 0, 0, 0);
        txtBalloon.setLayoutParams(params);


        txtBalloon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A match removes the balloon, plays sound 9 and scores. A miss leaves the balloon
                // in place, plays sound 11, vibrates for 300 ms and shakes it.
                if (txtBalloon.getText().toString().equals("" + dapAn)) {
                    llContent.removeView(txtBalloon);
                    ((MainActivity) getActivity()).playSound(9);
                    score++;
                } else {
                    ((MainActivity) getActivity()).playSound(11);
                    vibrator.vibrate(300);
                    txtBalloon.startAnimation(animation);
                }
            }
        });


        // The view is added before the animation starts, so the animators act on an attached view.
        llContent.addView(txtBalloon);

        // The balloon rises by one full screen height while drifting by x. Both movements run for
        // 8 s, speeding up as they go. It stays a child of llContent until the round-end clear.
        ObjectAnimator anim = ObjectAnimator.ofFloat(txtBalloon, "translationY", -height);
        anim.setInterpolator(new AccelerateInterpolator());

        ObjectAnimator anim2 = ObjectAnimator.ofFloat(txtBalloon, "translationX", x);
        anim2.setInterpolator(new AccelerateInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.playTogether(anim2,anim);
        animatorSet.setDuration(8000);
        animatorSet.start();
    }

    /**
     * number indexes the chosen table directly, so it must be 0 to 12. The value of typeLanguage
     * at the moment of the call decides the voice.
     */
    private void playNumber(int number) {
        if (typeLanguage == 0) {
            sound.playFile(numberEnglish[number]);
        } else if (typeLanguage == 1) {
            sound.playFile(numberViet[number]);
        }else if (typeLanguage == 2) {
            sound.playFile(numberFrance[number]);
        }else if (typeLanguage == 3) {
            sound.playFile(numberSpain[number]);
        }else if (typeLanguage == 4) {
            sound.playFile(numberGerman[number]);
        }else if (typeLanguage == 5) {
            sound.playFile(numberItaly[number]);
        }else if (typeLanguage == 6) {
            sound.playFile(numberPotugal[number]);
        }else if (typeLanguage == 7) {
            sound.playFile(numberRussia[number]);
        } else {
            sound.playFile(numberEnglish[number]);
        }
    }

    /**
     * A new dialog and adapter are built on each call. The flags are added in the same order as
     * the typeLanguage indices, so a flag's grid position is the language code.
     */
    public void showDialogLanguage() {
        ArrayList<Integer> list = new ArrayList<Integer>();
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_language);
        final GridView grid = (GridView) dialog.findViewById(R.id.grid);
        list.add(R.drawable.f_united_kingdom);
        list.add(R.drawable.f_vietnam);
        list.add(R.drawable.f_france);
        list.add(R.drawable.f_spain);
        list.add(R.drawable.f_germany);
        list.add(R.drawable.f_italy);
        list.add(R.drawable.f_portugal);
        list.add(R.drawable.f_russia);
        final ImageAdapter adapter = new ImageAdapter(getActivity(), R.layout.dialog_language, R.id.ima, list);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The choice takes effect on the next spoken number; nothing is replayed now.
                typeLanguage = position;
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Each timer is null-checked before cancelling.
        if (timer != null) {
            timer.cancel();
        }

        if (timer2 != null) {
            timer2.cancel();
        }
        if(timeNext!=null){
            timeNext.cancel();
        }
        // admobView may be null if the ads SDK never called back.
        if (admobView != null) {
            admobView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pausing stops all three timers and then asks the activity to go back, so the round is
        // left rather than continued. When the screen is already being removed, as on Back, it
        // asks nothing more.
        if (timer != null) {
            timer.cancel();
        }
        if (timer2 != null) {
            timer2.cancel();
        }
        if(timeNext!=null){
            timeNext.cancel();
        }
        if (!isRemoving()) {
            getActivity().onBackPressed();
        }
        super.onPause();
    }
}
