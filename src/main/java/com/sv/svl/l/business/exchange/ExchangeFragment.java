/*
 * Lets the user pick how to exchange, by PayPal or by gift card, opening each flow in a
 * FragmentHolderActivity that hosts the named fragment class. onCreateView inflates the layout,
 * sets up the header and finds the two option views. onActivityCreated attaches their click
 * listeners, so it depends on those views already being found. When the PayPal flow comes back
 * with OK or CANCELED, that result is copied to the host activity, which then finishes, so
 * whatever opened this screen sees the PayPal outcome.
 */
package com.sv.svl.l.business.exchange;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sv.svl.l.R;
import com.sv.svl.l.appbase.fragment.AppbaseFragment;
import com.sv.svl.l.appbase.fragmentholder.FragmentHolderActivity;

public class ExchangeFragment extends AppbaseFragment {

    public static final int REQUEST_CODE = 10000;

    private TextView ef_tv_option_paypal;
    private TextView ef_tv_option_giftcard;

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied; the lint
        // warning for that is suppressed above.
        rootView = inflater.inflate(R.layout.exchange_fragment, null);

        defineHeadDefault();
        initHeadDefaultValue(R.drawable.arrow_back_w, R.string.STAA0155, 0);
        // The header's back arrow closes the host activity without setting any result; no listener
        // is given for the second header slot.
        initHeadDefaultEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appbaseActivity.finish();
            }
        }, null);

        ef_tv_option_paypal = (TextView) rootView.findViewById(R.id.ef_tv_option_paypal);
        ef_tv_option_giftcard = (TextView) rootView.findViewById(R.id.ef_tv_option_giftcard);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The PayPal option opens the first PayPal step with that step's own request code, which
        // is the only code onActivityResult reacts to.
        ef_tv_option_paypal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(
                        new Intent(getActivity(), FragmentHolderActivity.class).putExtra(
                                FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT,
                                ExchangeByPaypal_Step1_SelectCountryFragment.class.getCanonicalName()
                        ),
                        ExchangeByPaypal_Step1_SelectCountryFragment.REQUEST_CODE
                );
            }
        });

        ef_tv_option_giftcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This request code is never matched in onActivityResult. A result from
                // the gift card flow only reaches super, and this screen stays open.
                startActivityForResult(
                        new Intent(getActivity(), FragmentHolderActivity.class).putExtra(
                                FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT,
                                ExchangeByGiftcardFragment.class.getCanonicalName()
                        ),
                        ExchangeByGiftcardFragment.REQUEST_CODE
                );
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // OK and CANCELED from the PayPal flow are both passed on unchanged before finishing. Any
        // other result code, such as a custom one, leaves this screen open so the user can choose
        // again.
        if (ExchangeByPaypal_Step1_SelectCountryFragment.REQUEST_CODE == requestCode && Activity.RESULT_OK == resultCode) {
            appbaseActivity.setResult(Activity.RESULT_OK);
            appbaseActivity.finish();
        }
        else if (ExchangeByPaypal_Step1_SelectCountryFragment.REQUEST_CODE == requestCode && Activity.RESULT_CANCELED == resultCode) {
            appbaseActivity.setResult(Activity.RESULT_CANCELED);
            appbaseActivity.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the host activity directly, with no result set here.
        getActivity().finish();
    }

}
