/*
 * Inflates the activity_main layout as this fragment's view and keeps the root in a field; it has
 * no listeners or state beyond that.
 */
package com.belralix.kidsnumbers.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.belralix.kidsnumbers.R;

public class BlankFragment extends Fragment {
    View rootView;
    public BlankFragment() {
        // Required empty public constructor
    }
    /**
     * Passing false leaves the view unattached, so the fragment manager adds it to container
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.activity_main,container,false);

        return rootView;
    }
}
