package com.sv.svl.l.appbase.fragmentholder;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sv.svl.l.R;
import com.sv.svl.l.appbase.fragment.AppbaseFragment;

public class FragmentHolderDummyFragment extends AppbaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout's own root layout params are not applied.
        return inflater.inflate(R.layout.appbase_fragment_holder_dummy_fragment,null);
    }

    @Override
    public void onBackPressed() {
        // The host activity hands back to this fragment, so the fragment closes it, which is only
        // valid while attached.
        getActivity().finish();
    }
}
