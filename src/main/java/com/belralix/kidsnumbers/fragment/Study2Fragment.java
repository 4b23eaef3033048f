/*
 * Plays spoken numbers from ten to twenty in one of eight languages, plus a few fixed sound clips,
 * and shows a banner ad. onCreateView turns the m_language string resource into a numeric language
 * code, sends the ten digit buttons and btThang to this fragment's onClick, and wires the other
 * buttons with their own listeners. onClick, and the btNext listener, pass an index to playNumber,
 * which picks one of eight parallel sound tables by typeLanguage and plays that entry.
 * showDialogLanguage lets the user change typeLanguage at runtime by tapping a flag. The banner is
 * built only after MobileAds initialisation reports back, and onDestroy releases it.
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
import com.belralix.kidsnumbers.adapter.ImageAdapter;
import com.belralix.kidsnumbers.sound.BeginSound;

import java.util.ArrayList;

public class Study2Fragment extends Fragment implements View.OnClickListener {

    private Button bt0;
    private Button bt1;
    private Button bt2;
    private Button bt3;
    private Button bt4;
    private Button bt5;
    private Button bt6;
    private Button bt7;
    private Button bt8;
    private Button bt9;
    private TextView tvView;
    private BeginSound sound;
    private Button btSao;
    private Button btThang;

    private Button btcall;
    private Button btNext;
    /**
     * Language code: 0 English, 1 Vietnamese, 2 French, 3 Spanish, 4 German, 5 Italian, 6
     * Portuguese, 7 Russian. The same order is used by the branches in playNumber and by the flag
     * list in showDialogLanguage, so all three must change together. It stays 0 when m_language
     * matches none of the strings in onCreateView.
     */
    private  int typeLanguage = 0;
    private Button btSetting;
    /**
     * Every table has the same 14-entry layout. Indices 0 to 9 are the clips for 10 through 19, 10
     * is a missed-call clip, 11 is fun1, 12 is ring_ban and 13 is the clip for 20. playNumber
     * indexes these without a bounds check, so only indices 0 to 13 are valid.
     */
    private int[] numberViet = {R.raw.s_10, R.raw.s_11, R.raw.s_12, R.raw.s_13, R.raw.s_14, R.raw.s_15,
            R.raw.s_16, R.raw.s_17, R.raw.s_18,
            R.raw.s_19, R.raw.misscall_vn, R.raw.fun1, R.raw.ring_ban, R.raw.s_20};
    private int[] numberEnglish = {R.raw.n_10, R.raw.n_11, R.raw.n_12, R.raw.n_13, R.raw.n_14, R.raw.n_15,
            R.raw.n_16, R.raw.n_17, R.raw.n_18,
            R.raw.n_19, R.raw.misscall_en, R.raw.fun1, R.raw.ring_ban, R.raw.n_20};
    /**
     * Apart from the Vietnamese table, every non-English table reuses misscall_en at index 10.
     */
    private int[] numberFrance = {R.raw.n_10_f,
            R.raw.n_11_f, R.raw.n_12_f, R.raw.n_13_f, R.raw.n_14_f, R.raw.n_15_f,
            R.raw.n_16_f, R.raw.n_17_f, R.raw.n_18_f, R.raw.n_19_f,
            R.raw.misscall_en, R.raw.fun1, R.raw.ring_ban, R.raw.n_20_f};
    private int[] numberGerman = {R.raw.n_10_g,
            R.raw.n_11_g, R.raw.n_12_g, R.raw.n_13_g, R.raw.n_14_g, R.raw.n_15_g,
            R.raw.n_16_g, R.raw.n_17_g, R.raw.n_18_g, R.raw.n_19_g,
            R.raw.misscall_en, R.raw.fun1, R.raw.ring_ban, R.raw.n_20_g};
    private int[] numberPotugal = {R.raw.n_10_b,
            R.raw.n_11_b, R.raw.n_12_b, R.raw.n_13_b, R.raw.n_14_b, R.raw.n_15_b,
            R.raw.n_16_b, R.raw.n_17_b, R.raw.n_18_b, R.raw.n_19_b,
            R.raw.misscall_en, R.raw.fun1, R.raw.ring_ban, R.raw.n_20_b};
    private int[] numberRussia = {R.raw.n_10_n,
            R.raw.n_11_n, R.raw.n_12_n, R.raw.n_13_n, R.raw.n_14_n, R.raw.n_15_n,
            R.raw.n_16_n, R.raw.n_17_n, R.raw.n_18_n, R.raw.n_19_n,
            R.raw.misscall_en, R.raw.fun1, R.raw.ring_ban, R.raw.n_20_n};
    private int[] numberSpain = {R.raw.n_10_s,
            R.raw.n_11_s, R.raw.n_12_s, R.raw.n_13_s, R.raw.n_14_s, R.raw.n_15_s,
            R.raw.n_16_s, R.raw.n_17_s, R.raw.n_18_s, R.raw.n_19_s,
            R.raw.misscall_en, R.raw.fun1, R.raw.ring_ban, R.raw.n_20_s};
    private int[] numberItaly = {R.raw.n_10_i,
            R.raw.n_11_i, R.raw.n_12_i, R.raw.n_13_i, R.raw.n_14_i, R.raw.n_15_i,
            R.raw.n_16_i, R.raw.n_17_i, R.raw.n_18_i, R.raw.n_19_i,
            R.raw.misscall_en, R.raw.fun1, R.raw.ring_ban, R.raw.n_20_i};


    View rootView;
    private AdView adView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_study2, container, false);
        // The comparisons are exact and case-sensitive. Spanish maps to 3 and German to 4, which
        // matches the flag order in the dialog rather than the order in which the tables are
        // declared.
        if (getString(R.string.m_language).equals("tiengviet"))
            typeLanguage = 1;
        else if (getString(R.string.m_language).equals("tiengphap"))
            typeLanguage = 2;
        else if (getString(R.string.m_language).equals("tiengduc"))
            typeLanguage = 4;
        else if (getString(R.string.m_language).equals("tiengtaybannha"))
            typeLanguage = 3;
        else if (getString(R.string.m_language).equals("tiengy"))
            typeLanguage = 5;
        else if (getString(R.string.m_language).equals("tiengbodaonha"))
            typeLanguage = 6;
        else if (getString(R.string.m_language).equals("tiengnga"))
            typeLanguage = 7;
        // This field instance is the one playNumber plays through.
        sound = new BeginSound(getActivity());
        bt0 = (Button) rootView.findViewById(R.id.bt0);
        bt1 = (Button) rootView.findViewById(R.id.bt1);
        bt2 = (Button) rootView.findViewById(R.id.bt2);
        bt3 = (Button) rootView.findViewById(R.id.bt3);
        bt4 = (Button) rootView.findViewById(R.id.bt4);
        bt5 = (Button) rootView.findViewById(R.id.bt5);
        bt6 = (Button) rootView.findViewById(R.id.bt6);
        bt7 = (Button) rootView.findViewById(R.id.bt7);
        bt8 = (Button) rootView.findViewById(R.id.bt8);
        bt9 = (Button) rootView.findViewById(R.id.bt9);
        tvView = (TextView) rootView.findViewById(R.id.tvView);
        btSao = (Button) rootView.findViewById(R.id.btSao);
        btThang = (Button) rootView.findViewById(R.id.btThang);
        btcall = (Button) rootView.findViewById(R.id.btCall);
        btNext = (Button) rootView.findViewById(R.id.btNext);
        btSetting = (Button) rootView.findViewById(R.id.btSetting);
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
        // This local shadows the field. The btSao and btcall listeners capture this second
        // BeginSound, so their clips play through a different instance from the one the digit
        // buttons use.
        final BeginSound sound = new BeginSound(getActivity());
        btSao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads no table. Only Vietnamese (code 1) gets misscall_vn; every other code
                // plays misscall_en, the same clip as index 10 of their tables.
                if (typeLanguage == 1)
                    sound.playFile(R.raw.misscall_vn);
                else
                    sound.playFile(R.raw.misscall_en);
            }
        });
        btcall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sound.playFile(R.raw.ring_ban);
            }
        });
        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 13 is the clip for 20. For example, with typeLanguage 4 this plays n_20_g
                // and shows "20".
                playNumber(13);
                tvView.setText("20");
            }
        });
        btSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogLanguage();
            }
        });
        final RelativeLayout adViewContainer = (RelativeLayout)rootView.findViewById(R.id.adViewContainer);
        // The callback runs later and asynchronously, so adView stays null until then; that is why
        // onDestroy checks it.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // The screen may be gone by the time the SDK reports back.
                if (getActivity() == null) {
                    return;
                }
                // The banner is created in code rather than in the layout, and it is added to the
                // container before loadAd is called.
                adView = new AdView(getActivity());
                adView.setAdSize(AdSize.SMART_BANNER);
                adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                adViewContainer.addView(adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        });

        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Digit button n plays index n and shows 10+n. For example, bt7 with Vietnamese selected
        // plays numberViet[7], which is s_17, and shows "17". btThang plays index 11 (fun1 in
        // every table) and leaves the text as it is. Any other id does nothing.
        switch (v.getId()) {
            case R.id.bt0:
                playNumber(0);
                tvView.setText("10");
                break;
            case R.id.bt1:
                playNumber(1);
                tvView.setText("11");
                break;
            case R.id.bt2:
                playNumber(2);
                tvView.setText("12");
                break;
            case R.id.bt3:
                playNumber(3);
                tvView.setText("13");
                break;
            case R.id.bt4:
                playNumber(4);
                tvView.setText("14");
                break;
            case R.id.bt5:
                playNumber(5);
                tvView.setText("15");
                break;
            case R.id.bt6:
                playNumber(6);
                tvView.setText("16");
                break;
            case R.id.bt7:
                playNumber(7);
                tvView.setText("17");
                break;
            case R.id.bt8:
                playNumber(8);
                tvView.setText("18");
                break;
            case R.id.bt9:
                playNumber(9);
                tvView.setText("19");
                break;
            case R.id.btThang:
                playNumber(11);
                break;
        }

    }

    private void playNumber(int index) {
        // The final else sends any code outside 0 to 7 to the English table.
        if (typeLanguage == 0)
            sound.playFile(numberEnglish[index]);
        else if (typeLanguage == 1)
            sound.playFile(numberViet[index]);
        else if (typeLanguage == 2)
            sound.playFile(numberFrance[index]);
        else if (typeLanguage == 3)
            sound.playFile(numberSpain[index]);
        else if (typeLanguage == 4)
            sound.playFile(numberGerman[index]);
        else if (typeLanguage == 5)
            sound.playFile(numberItaly[index]);
        else if (typeLanguage == 6)
            sound.playFile(numberPotugal[index]);
        else if (typeLanguage == 7)
            sound.playFile(numberRussia[index]);
        else sound.playFile(numberEnglish[index]);
    }

    /**
     * Builds a new dialog on each call. The eight flags are added in language-code order because
     * the tapped position is written directly into typeLanguage. Nothing here stores the choice,
     * and onCreateView overwrites it whenever m_language matches one of its strings.
     */
    public void showDialogLanguage() {
        ArrayList<Integer> image = new ArrayList<>();
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_language);
        GridView gridView = (GridView) dialog.findViewById(R.id.grid);
        image.add(R.drawable.f_united_kingdom);
        image.add(R.drawable.f_vietnam);
        image.add(R.drawable.f_france);
        image.add(R.drawable.f_spain);
        image.add(R.drawable.f_germany);
        image.add(R.drawable.f_italy);
        image.add(R.drawable.f_portugal);
        image.add(R.drawable.f_russia);


        ImageAdapter adapter = new ImageAdapter(getActivity(), R.layout.dialog_language, R.id.ima, image);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position becomes the language code. For example, tapping the fourth
                // flag (f_spain, position 3) sets 3, which playNumber maps to numberSpain.
                typeLanguage = position;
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
        // adView is null if the initialisation callback never ran or returned early because the
        // activity was gone. The banner is destroyed before super.onDestroy.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
