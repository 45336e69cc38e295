/*
 * Supplies the two online-purchase guide pictures, first page first, to the shared
 * one-picture-a-page pager adapter.
 */
package com.sv.svl.l.business.exchange;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.sv.svl.l.R;

/**
 * PayPal guide, online purchase section: 2 pages (captions STAB0229-0230).
 */
public class ExchangeAdapterForOnlinePurchase extends ExchangeGuidePagerAdapter {

    public ExchangeAdapterForOnlinePurchase(ViewPager viewPager, Context context) {
        super(context, R.drawable.ebpf_online_purchase_1, R.drawable.ebpf_online_purchase_2);
    }
}
