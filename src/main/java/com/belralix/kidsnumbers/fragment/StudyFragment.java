/*
 * Plays sound clips for ten digit buttons and a few extra buttons, shows the tapped digit in a
 * text view, and shows a banner ad. One language code, typeLanguage, picks which of eight parallel
 * sound tables playNumber reads. onCreateView sets that code from a string resource, and the flag
 * dialog from showDialogLanguage replaces it with the tapped grid position. Digit taps go through
 * onClick into playNumber, while the other buttons have their own listeners. The banner is built
 * only once the ads SDK reports back and is released in onDestroy, and the next button hands
 * navigation to the hosting StudyActivity.
 */
package com.belralix.kidsnumbers.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.belralix.kidsnumbers.R;
import com.belralix.kidsnumbers.StudyActivity;
import com.belralix.kidsnumbers.adapter.ImageAdapter;
import com.belralix.kidsnumbers.sound.BeginSound;

import java.util.ArrayList;

public class StudyFragment extends Fragment implements View.OnClickListener{
    private Button btSao,btThang,btcall,btNext,bt0,bt1,bt2,bt3,bt4,bt5,bt6,bt7,bt8,bt9, btSetting ;
    private TextView tvView;
    View rootView;
    private BeginSound sound;
    /**
     * Language code 0..7, used in the same order by playNumber and by the flag grid: 0 English
     * table, 1 numberViet, 2 numberFrance, 3 numberSpain, 4 numberGerman, 5 numberItaly, 6
     * numberPotugal, 7 numberRussia.
     */
    private int typeLanguage =  0;
    /**
     * All tables are parallel and indexed alike. Only this one has misscall_vn at index 10, the
     * others have misscall_en, and every table ends with fun1 and ring_ban.
     */
    private int[] numberViet = {R.raw.s_0, R.raw.s_1, R.raw.s_2, R.raw.s_3, R.raw.s_4, R.raw.s_5, R.raw.s_6, R.raw.s_7, R.raw.s_8, R.raw.s_9, R.raw.misscall_vn,R.raw.fun1,R.raw.ring_ban};
    private int[] numberEnglish = {R.raw.n_0, R.raw.n_1, R.raw.n_2, R.raw.n_3, R.raw.n_4, R.raw.n_5, R.raw.n_6, R.raw.n_7, R.raw.n_8, R.raw.n_9, R.raw.misscall_en,R.raw.fun1, R.raw.ring_ban};
    private int[] numberFrance = {R.raw.n_0_f, R.raw.n_1_f, R.raw.n_2_f, R.raw.n_3_f, R.raw.n_4_f, R.raw.n_5_f, R.raw.n_6_f, R.raw.n_7_f, R.raw.n_8_f, R.raw.n_9_f, R.raw.misscall_en,R.raw.fun1, R.raw.ring_ban};
    private int[] numberGerman = {R.raw.n_0_g, R.raw.n_1_g, R.raw.n_2_g, R.raw.n_3_g, R.raw.n_4_g, R.raw.n_5_g, R.raw.n_6_g, R.raw.n_7_g, R.raw.n_8_g, R.raw.n_9_g, R.raw.misscall_en,R.raw.fun1,R.raw.ring_ban};
    private int[] numberPotugal = {R.raw.n_0_b, R.raw.n_1_b, R.raw.n_2_b, R.raw.n_3_b, R.raw.n_4_b, R.raw.n_5_b, R.raw.n_6_b, R.raw.n_7_b, R.raw.n_8_b, R.raw.n_9_b, R.raw.misscall_en,R.raw.fun1,R.raw.ring_ban};
    private int[] numberRussia = {R.raw.n_0_n, R.raw.n_1_n, R.raw.n_2_n, R.raw.n_3_n, R.raw.n_4_n, R.raw.n_5_n, R.raw.n_6_n, R.raw.n_7_n, R.raw.n_8_n, R.raw.n_9_n, R.raw.misscall_en,R.raw.fun1,R.raw.ring_ban};

    private int[] numberSpain = {R.raw.n_0_s, R.raw.n_1_s, R.raw.n_2_s, R.raw.n_3_s, R.raw.n_4_s, R.raw.n_5_s, R.raw.n_6_s, R.raw.n_7_s, R.raw.n_8_s, R.raw.n_9_s, R.raw.misscall_en,R.raw.fun1,R.raw.ring_ban};
    private int[] numberItaly = {R.raw.n_0_i, R.raw.n_1_i, R.raw.n_2_i, R.raw.n_3_i, R.raw.n_4_i, R.raw.n_5_i, R.raw.n_6_i, R.raw.n_7_i, R.raw.n_8_i, R.raw.n_9_i, R.raw.misscall_en,R.raw.fun1,R.raw.ring_ban};

    private AdView adView;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // Inflate the layout for this fragment

        rootView = inflater.inflate(R.layout.fragment_study, container, false);
        // This field instance serves playNumber, so it plays every digit sound and the btThang
        // sound.
        sound = new BeginSound(getActivity());
        // The codes follow the table order in playNumber, not the order of these checks, so the
        // third name yields 4 and the fourth yields 3. A string matching none of the names leaves
        // typeLanguage as it was, which is 0 on first creation.
        if (getString(R.string.m_language).equals("tiengviet")) {
            typeLanguage = 1;
        } else if (getString(R.string.m_language).equals("tiengphap")) {
            typeLanguage = 2;
        } else if (getString(R.string.m_language).equals("tiengduc")) {
            typeLanguage = 4;
        } else if (getString(R.string.m_language).equals("tiengtaybannha")) {
            typeLanguage = 3;
        } else if (getString(R.string.m_language).equals("tiengy")) {
            typeLanguage = 5;
        }else if (getString(R.string.m_language).equals("tiengbodaonha")) {
            typeLanguage = 6;
        }else if (getString(R.string.m_language).equals("tiengnga")) {
            typeLanguage = 7;
        }
        // Each button found here is dereferenced just below, so the layout must hold every one of
        // these ids, or setOnClickListener throws NullPointerException.
        bt0 = rootView.findViewById(R.id.bt0);
        bt1 = rootView.findViewById(R.id.bt1);
        bt2 = rootView.findViewById(R.id.bt2);
        bt3 = rootView.findViewById(R.id.bt3);
        bt4 = rootView.findViewById(R.id.bt4);
        bt5 = rootView.findViewById(R.id.bt5);
        bt6 = rootView.findViewById(R.id.bt6);
        bt7 = rootView.findViewById(R.id.bt7);
        bt8 = rootView.findViewById(R.id.bt8);
        bt9 = rootView.findViewById(R.id.bt9);
        tvView = rootView.findViewById(R.id.tvView);
        btSao = rootView.findViewById(R.id.btSao);
        btThang = rootView.findViewById(R.id.btThang);
        btcall = rootView.findViewById(R.id.btCall);
        btNext = rootView.findViewById(R.id.btNext);
        btSetting= rootView.findViewById(R.id.btSetting);
        // Only the digit buttons and btThang route through onClick; the other four buttons get
        // their own listeners below.
        bt0.setOnClickListener(this);
        bt1.setOnClickListener(this);
        bt2.setOnClickListener(this);
        bt3.setOnClickListener(this);
        bt4.setOnClickListener(this);
        bt5.setOnClickListener(this);
        bt6.setOnClickListener(this);
        bt7.setOnClickListener(this);
        bt8.setOnClickListener(this);
        bt9.setOnClickListener(this);
        btThang.setOnClickListener(this);
        // This local instance shadows the field and is a second BeginSound. The btSao and btcall
        // listeners capture it, while playNumber keeps using the field.
        final BeginSound sound =  new BeginSound(getActivity());
        btSao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // typeLanguage is read at click time, so a language picked in the dialog takes
                // effect here too. Code 1 gets misscall_vn, and every other code gets the shared
                // misscall_en clip.
                if (typeLanguage == 1) {
                    sound.playFile(R.raw.misscall_vn);
                }else  sound.playFile(R.raw.misscall_en);
            }
        });
        btcall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sound.playFile(R.raw.ring_ban);
            }
        });
        // The host activity is cast to StudyActivity, so hosting this fragment in any other
        // activity makes this click throw ClassCastException.
        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 ((StudyActivity) getActivity()).loadFragment("study2");
            }
        });
        btSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogLanguage();
            }
        });

        // The container is looked up here, as a final local, so that the completion callback can
        // capture it even though it may run later.
        final RelativeLayout adViewContainer = rootView.findViewById(R.id.adViewContainer);
        // The banner is built only after the SDK reports initialization complete, and kept in adView
        // so that onDestroy can destroy it.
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

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id. Each digit button plays its own index and writes
        // the same digit into tvView, so bt7 plays index 7 and shows "7".
        switch (view.getId()) {
            case R.id.bt0: {
                playNumber(0);
                tvView.setText("0");
                break;
            }
            case R.id.bt1: {
                playNumber(1);
                tvView.setText("1");
                break;
            }
            case R.id.bt2: {
                playNumber(2);
                tvView.setText("2");
                break;
            }
            case R.id.bt3: {
                playNumber(3);
                tvView.setText("3");
                break;
            }
            case R.id.bt4: {
                playNumber(4);
                tvView.setText("4");
                break;
            }
            case R.id.bt5: {
                playNumber(5);
                tvView.setText("5");
                break;
            }
            case R.id.bt6: {
                playNumber(6);
                tvView.setText("6");
                break;
            }
            case R.id.bt7: {
                playNumber(7);
                tvView.setText("7");
                break;
            }
            case R.id.bt8: {
                playNumber(8);
                tvView.setText("8");
                break;
            }
            case R.id.bt9: {
                playNumber(9);
                tvView.setText("9");
                break;
            }
            // btThang plays index 11, the shared fun1 clip, and leaves tvView unchanged. Ids
            // without a case do nothing.
            case R.id.btThang:
                playNumber(11);
                break;
            default:
                break;
        }
    }

    /**
     * Plays entry index from the sound table of the current language. index must be 0..12: 0-9 are
     * the digits, 10 the missed-call clip, 11 fun1 and 12 ring_ban. Any code outside 0..7 falls
     * back to English.
     */
    private void playNumber(int index) {
        // Example: after tapping the fifth flag (position 4), typeLanguage is 4, so playNumber(7)
        // plays numberGerman[7], which is n_7_g. An index above 12 throws
        // ArrayIndexOutOfBoundsException in every branch.
        if (typeLanguage == 0) {
            sound.playFile(numberEnglish[index]);
        } else if (typeLanguage == 1) {
            sound.playFile(numberViet[index]);
        } else if (typeLanguage == 2) {
            sound.playFile(numberFrance[index]);
        }else if (typeLanguage == 3) {
            sound.playFile(numberSpain[index]);
        }else if (typeLanguage == 4) {
            sound.playFile(numberGerman[index]);
        }else if (typeLanguage == 5) {
            sound.playFile(numberItaly[index]);
        }else if (typeLanguage == 6) {
            sound.playFile(numberPotugal[index]);
        }else if (typeLanguage == 7) {
            sound.playFile(numberRussia[index]);
        }else  sound.playFile(numberEnglish[index]);
    }
    /**
     * Opens a title-less dialog with a grid of eight flag images. The tapped position is stored as
     * the code unchanged, so the order of this list must stay in step with the branches in
     * playNumber.
     */
    public void showDialogLanguage() {
        ArrayList<Integer> arrayList = new ArrayList<>();
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_language);
        GridView gridView = dialog.findViewById(R.id.grid);
        arrayList.add(R.drawable.f_united_kingdom);
        arrayList.add(R.drawable.f_vietnam);
        arrayList.add(R.drawable.f_france);
        arrayList.add(R.drawable.f_spain);
        arrayList.add(R.drawable.f_germany);
        arrayList.add(R.drawable.f_italy);
        arrayList.add(R.drawable.f_portugal);
        arrayList.add(R.drawable.f_russia);
        ImageAdapter adapter = new ImageAdapter(getActivity(), R.layout.dialog_language, R.id.ima, arrayList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i runs 0..7 across the eight flags; for example, tapping the third flag sets 2,
                // and numberFrance is used from the next tap on. The choice lives only in this
                // field.
                typeLanguage = i;
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }
    @Override
    public void onDestroy() {
        // adView stays null when the SDK callback never ran or returned early, so the check avoids
        // a NullPointerException. The banner is destroyed before the base class tears down.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
