/*
 * Hands the two sign-up guide pictures, first page first, to the shared one-picture-a-page pager
 * adapter.
 */
package com.sv.svl.l.business.exchange;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.sv.svl.l.R;

/**
 * PayPal guide, sign-up section: 2 pages (captions STAB0217-0218).
 */
public class ExchangeAdapterForSignUp extends ExchangeGuidePagerAdapter {

    public ExchangeAdapterForSignUp(ViewPager viewPager, Context context) {
        super(context, R.drawable.ebpf_sign_up_1, R.drawable.ebpf_sign_up_2);
    }
}
