/*
 * Supplies the ten bank-account guide pictures to the shared pager, which shows one picture per
 * page.
 */
package com.sv.svl.l.business.exchange;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.sv.svl.l.R;

/**
 * PayPal guide, withdrawal to bank accounts section: 10 pages (captions STAB0219-0228).
 */
public class ExchangeAdapterForBankAccounts extends ExchangeGuidePagerAdapter {

    public ExchangeAdapterForBankAccounts(ViewPager viewPager, Context context) {
        // Argument order is page order: the base adapter shows pictures[position], so
        // ebpf_bank_accounts_10 is the last page.
        super(context, R.drawable.ebpf_bank_accounts_1, R.drawable.ebpf_bank_accounts_2,
                R.drawable.ebpf_bank_accounts_3, R.drawable.ebpf_bank_accounts_4,
                R.drawable.ebpf_bank_accounts_5, R.drawable.ebpf_bank_accounts_6,
                R.drawable.ebpf_bank_accounts_7, R.drawable.ebpf_bank_accounts_8,
                R.drawable.ebpf_bank_accounts_9, R.drawable.ebpf_bank_accounts_10);
    }
}
