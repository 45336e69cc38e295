/*
 * Shows a fixed licences screen whose whole content comes from its layout, with a header back
 * button.
 */
package com.sv.svl.l.business.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sv.svl.l.R;
import com.sv.svl.l.appbase.fragment.AppbaseFragment;

/**
 * Open source licences of the libraries the app uses; the text is in the layout.
 */
public class OpenSourceFragment extends AppbaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent; the framework attaches the returned view to the fragment's
        // container.
        rootView = inflater.inflate(R.layout.open_source_fragment, null);

        defineHeadDefault();
        initHeadDefaultValue(R.drawable.arrow_back_w, R.string.open_source_title, 0);
        initHeadDefaultEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Header back and system back both just finish the activity without setting a
                // result, so a caller waiting for one gets RESULT_CANCELED.
                appbaseActivity.finish();
            }
        }, null);

        return rootView;
    }

    @Override
    public void onBackPressed() {
        appbaseActivity.finish();
    }
}
