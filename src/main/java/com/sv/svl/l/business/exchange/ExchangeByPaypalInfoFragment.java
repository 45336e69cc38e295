/*
 * Shows one exchange application record. onCreateView takes an ExchangedByPaypalDT from the
 * hosting activity's intent, inflates the layout, sets the header and looks up the text views.
 * onActivityCreated then fills those views from the record through init. The record and the views
 * are shared fields, so init depends on onCreateView having run first. Both the header back arrow
 * and system back finish the activity.
 */
package com.sv.svl.l.business.exchange;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidbase.localize.LocalizeDateTime;
import androidbase.localize.LocalizeNumber;
import androidbase.log.LOG;

import com.sv.svl.l.R;
import com.sv.svl.l.appbase.fragment.AppbaseFragment;
import com.sv.svl.l.appbase.view.AutoSetText;

public class ExchangeByPaypalInfoFragment extends AppbaseFragment{

    @SuppressLint("InflateParams")
    @Override
    //申請紀錄.
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The extra is keyed by ExchangedByPaypalDT's canonical class name, so the code that
        // starts this screen must put the record under the same key.
        paypal = (ExchangedByPaypalDT) appbaseActivity.getIntent().getSerializableExtra(ExchangedByPaypalDT.class.getCanonicalName());

        LOG.d(paypal.toString());

        rootView = inflater.inflate(R.layout.exchange_by_paypal_info_fragment, null);

        defineHeadDefault();
        // The header gets the back arrow and the STAB0237 title string, and its click finishes the
        // activity.
        initHeadDefaultValue(R.drawable.arrow_back_w,  R.string.STAB0237, 0);
        initHeadDefaultEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appbaseActivity.finish();
            }
        }, null);

        ebpif_ast_user_currency_value = (AutoSetText) rootView.findViewById(R.id.ebpif_ast_user_currency_value);
        ebpif_ast_user_currency_code = (AutoSetText) rootView.findViewById(R.id.ebpif_ast_user_currency_code);
        ebpif_ast_usd_currency_value = (AutoSetText) rootView.findViewById(R.id.ebpif_ast_usd_currency_value);
        ebpif_ast_usd_currency_code = (AutoSetText) rootView.findViewById(R.id.ebpif_ast_usd_currency_code);
        ebpif_ast_user_ec_value = (AutoSetText) rootView.findViewById(R.id.ebpif_ast_user_ec_value);
        ebpif_ast_user_name = (AutoSetText) rootView.findViewById(R.id.ebpif_ast_user_name);
        ebpif_ast_user_country_name = (AutoSetText) rootView.findViewById(R.id.ebpif_ast_user_country_name);
        ebpif_ast_user_international_phone_no = (AutoSetText) rootView.findViewById(R.id.ebpif_ast_user_international_phone_no);
        ebpif_ast_user_email = (AutoSetText) rootView.findViewById(R.id.ebpif_ast_user_email);
        ebpif_ast_user_paypal_account = (AutoSetText) rootView.findViewById(R.id.ebpif_ast_user_paypal_account);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        init();
    }

    private ExchangedByPaypalDT paypal;

    private AutoSetText ebpif_ast_user_currency_value;
    private AutoSetText ebpif_ast_user_currency_code;
    private AutoSetText ebpif_ast_usd_currency_value;
    private AutoSetText ebpif_ast_usd_currency_code;
    private AutoSetText ebpif_ast_user_ec_value;
    private AutoSetText ebpif_ast_user_name;
    private AutoSetText ebpif_ast_user_country_name;
    private AutoSetText ebpif_ast_user_international_phone_no;
    private AutoSetText ebpif_ast_user_email;
    private AutoSetText ebpif_ast_user_paypal_account;
    private void init(){
        // Both amounts are shown with two decimals: the first pair holds the user's currency
        // amount and code, the second holds the USD amount with a fixed "USD" code.
        ebpif_ast_user_currency_value.setText(LocalizeNumber.withFormat(paypal.getCurrency_amount(), 2));
        ebpif_ast_user_currency_code.setText(paypal.getCurrency_code());
        ebpif_ast_usd_currency_value.setText(LocalizeNumber.withFormat(paypal.getAmount(), 2));
        ebpif_ast_usd_currency_code.setText("USD");
        // The coin value is negated before formatting, so a stored -500 is formatted as 500 and a
        // stored 500 as -500.
        ebpif_ast_user_ec_value.setText(LocalizeNumber.withFormat(paypal.getVank_coin() * -1L));
        ebpif_ast_user_name.setText(paypal.getUser_name());
        // The country name comes from the activity's lookup by country code, not directly from the
        // record.
        ebpif_ast_user_country_name.setText(appbaseActivity.getCountryName(paypal.getCountry_code()));
        // The phone number is "+" followed by the country number and then the mobile number with
        // no separator; for example, "1" and "5550100" give "+15550100".
        ebpif_ast_user_international_phone_no.setText("+".concat(paypal.getCountry_no()).concat(paypal.getMobile_no()));
        ebpif_ast_user_email.setText(paypal.getEmail());
        ebpif_ast_user_paypal_account.setText(paypal.getPaypal());

        AutoSetText ebpif_ast_date = (AutoSetText) rootView.findViewById(R.id.ebpif_ast_date);
        // The date shows the record's insert timestamp in year-month-day form.
        ebpif_ast_date.setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.YMD, paypal.getInsert_timestamp()));

        // When the currency code displayed above is "USD", the separate USD row is hidden.
        if ( "USD".equals(paypal.getCurrency_code()) ) {
            // Because the constant is on the left of equals, a null currency code gives false and
            // the USD row stays visible.
            rootView.findViewById(R.id.ebpif_ll_usd_currency)
                    .setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed(){
        appbaseActivity.finish();
    }
}
