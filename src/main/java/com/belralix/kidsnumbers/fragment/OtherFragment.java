/*
 * Shows a screen of tappable rows, each of which sends the user to the store page of one fixed
 * package name. onCreateView inflates the layout, looks up seven LinearLayout rows by id and gives
 * each row its own anonymous click listener. Every listener passes its package string to openLink,
 * so a new row needs a view id in the layout, a field, a findViewById lookup and one more listener
 * of the same shape.
 */
package com.belralix.kidsnumbers.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.belralix.kidsnumbers.R;

public class OtherFragment extends Fragment {

    /**
     * Holds the inflated layout that onCreateView returns to the fragment manager; in this class
     * it is only read inside onCreateView.
     */
    View rootView;
    private LinearLayout btKidsLearning;
    private LinearLayout btBus;
    private LinearLayout btKid;
    private LinearLayout btIQ;
    private LinearLayout btApple;
    private LinearLayout btTiengAnhB1;
    private LinearLayout btDocBao;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_other, container, false);
        // btDocBao is bound to the btBao row. The package string in each listener below is what
        // decides the target app.
        btKidsLearning = (LinearLayout) rootView.findViewById(R.id.btKidsLearning);
        btBus = (LinearLayout) rootView.findViewById(R.id.btBus);
        btKid = (LinearLayout) rootView.findViewById(R.id.btBe);
        btIQ = (LinearLayout) rootView.findViewById(R.id.btIQ);
        btApple = (LinearLayout) rootView.findViewById(R.id.btPineapplePen);
        btTiengAnhB1 = (LinearLayout) rootView.findViewById(R.id.btTiengAnhB1);
        btDocBao = (LinearLayout) rootView.findViewById(R.id.btBao);

        // Listeners are attached only after all seven lookups, and none of them is null-checked,
        // so an id missing from fragment_other makes findViewById return null and the matching
        // setOnClickListener call throw.
        btApple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink("com.example.apple");
            }
        });
        btDocBao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink("com.example.tintuc24h");
            }
        });
        btTiengAnhB1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink("com.example.tudientim");
            }
        });
        btKid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink("com.example.studywithkids");
            }
        });
        btBus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink("com.example.kidslearningenglish");
            }
        });
        btKidsLearning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink("com.example.kidslearning");
            }
        });
        btIQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink("com.example.iq");
            }
        });

        return rootView;
    }
    private void openLink(String packageName){
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageName)));
        } catch (Exception e){
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+packageName)));
        }
    }
}
