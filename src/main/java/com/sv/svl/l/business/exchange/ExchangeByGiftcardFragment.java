package com.sv.svl.l.business.exchange;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sv.svl.l.R;
import com.sv.svl.l.appbase.fragment.AppbaseFragment;

/**
 * Gift card option of ExchangeFragment. No gift card request exists on the server, so the screen
 * only tells the user so (text in the layout); back closes it.
 */
public class ExchangeByGiftcardFragment extends AppbaseFragment {

    public static final int REQUEST_CODE = 10100;

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.exchange_by_giftcard_fragment, null);

        defineHeadDefault();
        initHeadDefaultValue(R.drawable.arrow_back_w, R.string.ebgf_title, 0);
        initHeadDefaultEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
