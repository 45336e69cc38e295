/*
 * Builds a guide screen of three collapsible sections, each a swipeable pager with a row of tabs
 * and a text view whose string follows the selected tab. onCreateView inflates the layout, wires
 * the header back arrow and, for each section, attaches an adapter, links pager swipes to the tab
 * row and calls init_viewPager_and_tabLayout. onActivityCreated then hooks the three arrow images
 * that show or hide their sections, so it relies on onCreateView having already filled the view
 * fields. Back, from the header or the system, finishes the hosting activity.
 */
package com.sv.svl.l.business.exchange;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidbase.unit.UnitConvertor;

import com.sv.svl.l.R;
import com.sv.svl.l.appbase.fragment.AppbaseFragment;
import com.sv.svl.l.appbase.stringresource.SRMapper;
import com.sv.svl.l.appbase.view.AutoSetText;

/**
 * 交換指南,主要顯示 1.註冊後使用流程 2.提領 3.線上購物
 */
public class ExchangeByPaypalFragment extends AppbaseFragment{

    /**
     * One tab row, pager and outer container per section; the three sections are wired the same
     * way and differ only in their adapter class and string id array.
     */
    private TabLayout tablayout_sign_up, tablayout_bank_accounts, tablayout_online_purchase;
    private ViewPager viewpager_sign_up, viewpager_bank_accounts, viewpager_online_purchase;
    int px;

    private LinearLayout layout_sign_up, layout_bank_accounts, layout_online_purchase;
    /**
     * Arrow images that toggle their section; the icon points down while the section is collapsed
     * and up while it is expanded.
     */
    private ImageView buttonForSignUp, buttonForWithdrawal, buttonForOnlinePurchase;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.exchange_by_paypal_fragment, null);

        // The header is set up in three base-class calls in this order: define it, give it the
        // back-arrow drawable with the other two values at 0, then register a click that finishes
        // the activity, with the second listener passed as null.
        defineHeadDefault();
        initHeadDefaultValue(R.drawable.arrow_back_w, 0, 0);
        initHeadDefaultEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        }, null);

        px = UnitConvertor.DpToPx(5.5f, getContext());

        // sign up
        tablayout_sign_up = (TabLayout) rootView.findViewById(R.id.tablayout_sign_up);
        viewpager_sign_up = (ViewPager) rootView.findViewById(R.id.viewpager_sign_up);
        layout_sign_up = (LinearLayout) rootView.findViewById(R.id.layout_sign_up);
        // The adapter must be set on the pager before init_viewPager_and_tabLayout runs, because
        // that method reads getAdapter().getCount() to decide how many tabs to add.
        ExchangeAdapterForSignUp adapter_sign_up = new ExchangeAdapterForSignUp(viewpager_sign_up, getActivity());
        viewpager_sign_up.setAdapter(adapter_sign_up);
        // Forwards page swipes to the tab row so its indicator follows the pager; the other
        // direction, where a tab click moves the pager, is added inside
        // init_viewPager_and_tabLayout.
        viewpager_sign_up.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tablayout_sign_up));
        sign_up_text = (AutoSetText) rootView.findViewById(R.id.sign_up_text);
        // sign_up_text_ids has two entries that line up with page positions, so selecting page 1
        // shows its second string.
        init_viewPager_and_tabLayout(viewpager_sign_up, tablayout_sign_up, sign_up_text_ids, sign_up_text);

        // bank accounts
        tablayout_bank_accounts = (TabLayout) rootView.findViewById(R.id.tablayout_bank_accounts);
        viewpager_bank_accounts = (ViewPager) rootView.findViewById(R.id.viewpager_bank_accounts);
        layout_bank_accounts = (LinearLayout) rootView.findViewById(R.id.layout_bank_accounts);
        ExchangeAdapterForBankAccounts adapter_bank_accounts = new ExchangeAdapterForBankAccounts(viewpager_bank_accounts, getActivity());
        viewpager_bank_accounts.setAdapter(adapter_bank_accounts);
        viewpager_bank_accounts.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tablayout_bank_accounts));
        bank_accounts_text = (AutoSetText) rootView.findViewById(R.id.bank_accounts_text);
        // Same wiring as sign up, here with the ten-entry bank_accounts_ids array, one string per
        // page position.
        init_viewPager_and_tabLayout(viewpager_bank_accounts, tablayout_bank_accounts, bank_accounts_ids, bank_accounts_text);

        // online purchase
        tablayout_online_purchase = (TabLayout) rootView.findViewById(R.id.tablayout_online_purchase);
        viewpager_online_purchase = (ViewPager) rootView.findViewById(R.id.viewpager_online_purchase);
        layout_online_purchase = (LinearLayout) rootView.findViewById(R.id.layout_online_purchase);
        ExchangeAdapterForOnlinePurchase adapter_online_purchase = new ExchangeAdapterForOnlinePurchase(viewpager_online_purchase, getActivity());
        viewpager_online_purchase.setAdapter(adapter_online_purchase);
        viewpager_online_purchase.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tablayout_online_purchase));
        online_purchase_text = (AutoSetText) rootView.findViewById(R.id.online_purchase_text);
        init_viewPager_and_tabLayout(viewpager_online_purchase, tablayout_online_purchase, online_purchase_ids, online_purchase_text);

        // tri
        buttonForSignUp = (ImageView) rootView.findViewById(R.id.buttonForSignUp);
        buttonForWithdrawal = (ImageView) rootView.findViewById(R.id.buttonForWithdrawal);
        buttonForOnlinePurchase = (ImageView) rootView.findViewById(R.id.buttonForOnlinePurchase);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // sign up
        buttonForSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (layout_sign_up.getVisibility() == View.VISIBLE) {
                    layout_sign_up.setVisibility(View.GONE);
                    buttonForSignUp.setImageResource(R.drawable.triangle_down_gray);
                } else {
                    layout_sign_up.setVisibility(View.VISIBLE);
                    buttonForSignUp.setImageResource(R.drawable.triangle_up_gray);
                }
            }
        });

        // withdrawal
        buttonForWithdrawal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (layout_bank_accounts.getVisibility() == View.VISIBLE) {
                    layout_bank_accounts.setVisibility(View.GONE);
                    buttonForWithdrawal.setImageResource(R.drawable.triangle_down_gray);
                } else {
                    layout_bank_accounts.setVisibility(View.VISIBLE);
                    buttonForWithdrawal.setImageResource(R.drawable.triangle_up_gray);
                }
            }
        });

        // online purchase
        buttonForOnlinePurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (layout_online_purchase.getVisibility() == View.VISIBLE) {
                    layout_online_purchase.setVisibility(View.GONE);
                    buttonForOnlinePurchase.setImageResource(R.drawable.triangle_down_gray);
                } else {
                    layout_online_purchase.setVisibility(View.VISIBLE);
                    buttonForOnlinePurchase.setImageResource(R.drawable.triangle_up_gray);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        getActivity().finish();
    }


    /**
     * String ids shown under each pager, indexed by tab position: two for sign up, ten for bank
     * accounts and two for online purchase. They are field initializers, so they are ready before
     * onCreateView passes them on.
     */
    int[] sign_up_text_ids = new int[] { R.string.STAB0217, R.string.STAB0218 };
    AutoSetText sign_up_text;
    int[] bank_accounts_ids = new int[] { R.string.STAB0219,  R.string.STAB0220, R.string.STAB0221, R.string.STAB0222, R.string.STAB0223,
            R.string.STAB0224, R.string.STAB0225, R.string.STAB0226, R.string.STAB0227, R.string.STAB0228 };
    AutoSetText bank_accounts_text;
    int[] online_purchase_ids = new int[] { R.string.STAB0229, R.string.STAB0230 };
    AutoSetText online_purchase_text;

    /**
     * Adds one empty-titled tab per adapter page, gives each tab view a 5.5 dp right margin, then
     * listens for tab selection to move the pager and swap the section text. text_ids needs an
     * entry for every page position the adapter reports, because the selected position indexes it
     * directly.
     */
    public void init_viewPager_and_tabLayout(final ViewPager viewPager, final TabLayout tabLayout, final int[] text_ids, final TextView targetText){

        // 依 adapter 頁數建立分頁
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(""));
        }

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // Tab views are reached through the TabLayout's first child, the strip that holds
            // them, at the tab's own index; the cast to MarginLayoutParams is what allows a margin
            // to be set on them.
            View tab = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i);
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
            p.setMargins(0, 0, UnitConvertor.DpToPx(5.5f, getContext()), 0);
            tab.requestLayout();
        }

        // This listener is registered after the tabs exist, so selections made while addTab ran
        // are not delivered here. Later selections, from a click or from the pager listener,
        // update both the pager and the text: selecting tab 3 in bank accounts moves the pager to
        // page 3 and hands bank_accounts_ids[3] to SRMapper for that section's text view.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                SRMapper.instance.set(targetText, text_ids[tab.getPosition()]);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

}
