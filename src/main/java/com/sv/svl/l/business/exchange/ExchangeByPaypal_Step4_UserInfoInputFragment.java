/*
 * Collects the user's name, email, phone number and a payment account address for an exchange,
 * checks them, and passes them to the next step. onCreateView reads the exchange data object from
 * the activity's intent and closes with RESULT_FIRST_USER if that object is unusable, then binds
 * the views. onActivityCreated prefills the name and email from the signed-in member, and the
 * phone fields from the SIM. The account address must be retyped in an overlay whose watcher marks
 * each character as matching or not; only an exact match copies the address into the confirm
 * label, which goNextStep later compares against the field. goNextStep fills the data object and
 * starts step 5 for a result, and a RESULT_OK from step 5 or the tax step closes this activity
 * with RESULT_OK as well.
 */
package com.sv.svl.l.business.exchange;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidbase.constant.COUNTRY;
import androidbase.constant.OVERLAY;
import androidbase.telephone.Telephone;
import androidbase.text.Spannabler;

import com.sv.svl.l.R;
import com.sv.svl.l.appbase.fragment.AppbaseFragment;
import com.sv.svl.l.appbase.fragmentholder.FragmentHolderActivity;
import com.sv.svl.l.appbase.stringresource.SRMapper;
import com.sv.svl.l.appbase.view.AutoSetEdit;
import com.sv.svl.l.appbase.view.AutoSetText;
import com.sv.svl.l.internationalphoneno.InternationalPhoneNoAdapter;
import com.sv.svl.l.internationalphoneno.InternationalPhoneNoDT;
import com.sv.svl.l.member.MemberRealm;

public class ExchangeByPaypal_Step4_UserInfoInputFragment extends AppbaseFragment {

    public static int REQUEST_CODE = 10020;
    /**
     * Exchange data object taken from the intent; goNextStep fills in the contact and account
     * fields on it and forwards it to step 5.
     */
    private ExchangeByPaypalDT exchangeByPaypalDT;

    /**
     * Country-code picker panel: shown by onClick_selectInternationalNo, and hidden by a tap on
     * its background, by a row choice or by back.
     */
    private LinearLayout ipns_ll;
    private RecyclerView ipns_rv;
    private AutoSetEdit ebpsuiif_ase_name, ebpsuiif_ase_email, ebpsuiif_ase_mobile, ebpsuiif_ase_paypay_account;
    private AutoSetText ebpsuiif_ast_international_phone_no, ebpsuiif_ast_paypal_confirm;
    /**
     * Retype overlay for the account address; onBackPressed checks its visibility to decide what
     * back closes.
     */
    private LinearLayout ebpsuiiaco_ll;
    private AutoSetText ebpsuiiaco_ast_paypal_confirm_wrong, ebpsuiiaco_ast_paypal_account;
    private AutoSetEdit ebpsuiiaco_ase_paypal_account;

    @Override
    @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
    @Nullable
    public View onCreateView(
            LayoutInflater inflater
            , @Nullable ViewGroup container
            , @Nullable Bundle savedInstanceState
    ) {

        // ---------------- Params ---------------
        exchangeByPaypalDT = (ExchangeByPaypalDT) appbaseActivity.getIntent().getSerializableExtra(ExchangeByPaypalDT.class.getCanonicalName());
        // Any of these ends the screen: a missing object, a country code that isn't exactly two
        // characters, a coin amount of zero or less, or a coin amount below getMin_ec. For
        // example, a minimum of 500 with 300 coins makes the last test true.
        if (
                null == exchangeByPaypalDT
                        || null == exchangeByPaypalDT.getCountry_code()
                        || 2 != exchangeByPaypalDT.getCountry_code().length()
                        || 0L >= exchangeByPaypalDT.getVank_coin()
                        || exchangeByPaypalDT.getMin_ec() > exchangeByPaypalDT.getVank_coin()
        ) {
            // RESULT_FIRST_USER gives the caller a code distinct from RESULT_CANCELED. finish()
            // doesn't return from this method, so the views below are still built.
            appbaseActivity.setResult(Activity.RESULT_FIRST_USER);
            appbaseActivity.finish();
        }

        // ---------------- View ---------------
        rootView = inflater.inflate(R.layout.exchange_by_paypal_step4_user_info_input_fragment, null);

        // The header has a back icon and two text resources; the left button closes the activity
        // and the right one runs goNextStep.
        defineHeadDefault();
        initHeadDefaultValue(
                R.drawable.arrow_back_w
                , R.string.STAB0200
                , R.string.SUPR0004
        );
        initHeadDefaultEvent(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appbaseActivity.finish();
                    }
                }
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goNextStep();
                    }
                }
        );

        // Opens ExchangeByPaypalFragment in FragmentHolderActivity with plain startActivity, so
        // onActivityResult never sees its result.
        rootView.findViewById(R.id.ebpsuiif_ll_paypal_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(
                        new Intent(
                                getActivity(), FragmentHolderActivity.class)
                                .putExtra(
                                        FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT
                                        , ExchangeByPaypalFragment.class.getCanonicalName())
                );
            }
        });

        // Tapping the confirm row validates the typed address before opening the retype overlay.
        rootView.findViewById(R.id.ebpsuiif_ll_paypal_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmOverlay();
            }
        });

        ipns_ll = (LinearLayout) rootView.findViewById(R.id.ipns_ll);
        ipns_rv = (RecyclerView) rootView.findViewById(R.id.ipns_rv);

        ebpsuiif_ase_name = (AutoSetEdit) rootView.findViewById(R.id.ebpsuiif_ase_name);
        ebpsuiif_ase_email = (AutoSetEdit) rootView.findViewById(R.id.ebpsuiif_ase_email);
        ebpsuiif_ast_international_phone_no = (AutoSetText) rootView.findViewById(R.id.ebpsuiif_ast_international_phone_no);
        // The country code is picked from a list rather than typed.
        ebpsuiif_ast_international_phone_no.setOnClickListener(onClick_selectInternationalNo);
        ebpsuiif_ase_mobile = (AutoSetEdit) rootView.findViewById(R.id.ebpsuiif_ase_mobile);
        ebpsuiif_ase_paypay_account = (AutoSetEdit) rootView.findViewById(R.id.ebpsuiif_ase_paypay_account);
        // Any edit to the address resets the confirm label, so a confirmation can't carry over to
        // a changed address.
        ebpsuiif_ase_paypay_account.addTextChangedListener(paypalAccount_watcher);
        ebpsuiif_ast_paypal_confirm = (AutoSetText) rootView.findViewById(R.id.ebpsuiif_ast_paypal_confirm);

        ebpsuiiaco_ast_paypal_confirm_wrong = (AutoSetText) rootView.findViewById(R.id.ebpsuiiaco_ast_paypal_confirm_wrong);
        ebpsuiiaco_ast_paypal_account = (AutoSetText) rootView.findViewById(R.id.ebpsuiiaco_ast_paypal_account);
        ebpsuiiaco_ase_paypal_account = (AutoSetEdit) rootView.findViewById(R.id.ebpsuiiaco_ase_paypal_account);
        ebpsuiiaco_ll = (LinearLayout) rootView.findViewById(R.id.ebpsuiiaco_ll);
        // Setting a click listener makes the overlay clickable, so taps on its background stop
        // there instead of reaching the form underneath.
        ebpsuiiaco_ll.setOnClickListener(appbaseActivity.dummyClick);
        ebpsuiiaco_ll.setOnTouchListener(appbaseActivity.dummyTouch);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a signed-in member there is no name or email to prefill, so the app is
        // restarted.
        final MemberRealm signedMember = appbaseActivity.getSignedMember();
        if (null == signedMember) {
            appbaseActivity.restartApp();
        } else {
            initName(signedMember.getUser_name());
            initEmail(signedMember.getEmail());
            initMobile();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A success from either step 5 or the tax selection step ends the whole flow, so this
        // activity passes RESULT_OK back and closes. Any other result leaves the form open.
        if (
                ExchangeByPaypal_Step5_AllinfoFragment.REQUEST_CODE == requestCode
                        && Activity.RESULT_OK == resultCode
        ) {
            appbaseActivity.setResult(Activity.RESULT_OK);
            appbaseActivity.finish();
        } else if (
                ExchangeByPaypal_StepTax1_SelectFragment.REQUEST_CODE == requestCode
                        && Activity.RESULT_OK == resultCode
        ) {
            appbaseActivity.setResult(Activity.RESULT_OK);
            appbaseActivity.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // From Android 6.0 on, READ_PHONE_STATE is a runtime permission. The check runs on every
        // resume, so revoking it while away closes the screen on return.
        if (
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && ActivityCompat.checkSelfPermission(appbaseActivity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
        ) {
            appbaseActivity.finish();
        }
    }

    private void initName(
            String user_name
    ) {
        ebpsuiif_ase_name.setText(user_name);
    }

    private void initEmail(
            String email
    ) {
        ebpsuiif_ase_email.setText(email);
    }

    /**
     * Prefills the country code and the number only when the SIM's country code maps to a COUNTRY;
     * otherwise both fields keep their layout contents.
     */
    private void initMobile() {
        final String iso2 = Telephone.instance.getSimCountryCode(appbaseActivity);
        final COUNTRY country = COUNTRY.COUNTRYCODE_COUNTRY_MAP.get(iso2);
        if (null != country) {
            setInternationalNo(country.getFirstInternationalPhone());
            setMobile(Telephone.instance.getNumber(appbaseActivity));
        }
    }

    /**
     * Null leaves the label unchanged. Otherwise a plus sign is prefixed, so "82" becomes "+82",
     * and goNextStep strips it again.
     */
    private void setInternationalNo(String international_no) {
        if (null == international_no) {
            return;
        }
        ebpsuiif_ast_international_phone_no.setText("+".concat(international_no));
    }

    private void setMobile(String mobile) {
        ebpsuiif_ase_mobile.setText(mobile);
    }

    /**
     * The picker is built lazily: the layout manager and adapter are created on the first open and
     * reused afterwards, and then the panel is shown.
     */
    private View.OnClickListener onClick_selectInternationalNo = new View.OnClickListener() {
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public void onClick(View v) {
            appbaseActivity.hideKeyboard();
            if (null == ipns_rv.getLayoutManager()) {
                ipns_rv.setLayoutManager(new LinearLayoutManager(appbaseActivity));
            }
            if (null == ipns_rv.getAdapter()) {
                ipns_rv.setAdapter(new InternationalPhoneNoAdapter(appbaseActivity, onClick_anInternationalPhoneNo));
            }
            ipns_ll.setOnTouchListener(appbaseActivity.dummyTouch);
            ipns_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ipns_ll.setVisibility(View.GONE);
                }
            });
            ipns_ll.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Each list row carries its InternationalPhoneNoDT as its tag. A row without a tag is ignored
     * and the panel stays open.
     */
    private View.OnClickListener onClick_anInternationalPhoneNo = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (
                    null == v
                            || null == v.getTag()
            ) {
                return;
            } else {
                final InternationalPhoneNoDT internationalPhoneNoDT = (InternationalPhoneNoDT) v.getTag();
                setInternationalNo(internationalPhoneNoDT.INTERNATIONAL_PHONE);
                ipns_ll.setVisibility(View.GONE);
                return;
            }
        }
    };

    /**
     * Back closes the innermost layer first: the retype overlay, then the country picker, and only
     * then the activity.
     */
    @Override
    public void onBackPressed() {
        if (View.VISIBLE == ebpsuiiaco_ll.getVisibility()) {
            closeConfirmOverlay();
        } else if (View.VISIBLE == ipns_ll.getVisibility()) {
            closeConfirmOverlay();
            ipns_ll.setVisibility(View.GONE);
        } else {
            appbaseActivity.finish();
        }
    }

    /**
     * Removing the confirm watcher pairs with its addition in showConfirmOverlay, so reopening the
     * overlay doesn't register it twice.
     */
    private void closeConfirmOverlay() {
        ebpsuiiaco_ll.setVisibility(View.GONE);
        ebpsuiiaco_ase_paypal_account.removeTextChangedListener(paypalAccount_confirmWatcher);
        appbaseActivity.hideKeyboard();
    }

    private void showConfirmOverlay() {

        final String paypal = ebpsuiif_ase_paypay_account.getText().toString().replaceAll(" ", "");
        ebpsuiif_ase_paypay_account.setText(paypal);

        // An empty address shows a dialog whose button reopens the keyboard on the address field;
        // the overlay isn't opened.
        if (1 > paypal.length()) {
            appbaseActivity.showOverlay(
                    rootView
                    , OVERLAY.NO_801107
                    , new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            appbaseActivity.hideOverlayButtonOne(rootView);
                            appbaseActivity.showKeyboard(ebpsuiif_ase_paypay_account);
                        }
                    }
            );
            return;
        }

        // An address that fails the Patterns.EMAIL_ADDRESS check shows an error dialog, and the
        // overlay stays closed.
        if (!Patterns.EMAIL_ADDRESS.matcher(paypal).matches()) {
            appbaseActivity.hideKeyboard(ebpsuiif_ase_paypay_account);
            appbaseActivity.showOverlayButtonOne(
                    rootView
                    , R.string.STAB0707
                    , R.string.SUIN0007
                    , new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            appbaseActivity.hideOverlayButtonOne(rootView);
                        }
                    }
            );
            return;
        }

        ebpsuiiaco_ll.setVisibility(View.VISIBLE);

        // The retype box starts empty with the mismatch hint hidden. Clearing it before the
        // watcher is added at the end keeps the clearing from being judged as input.
        ebpsuiiaco_ast_paypal_confirm_wrong.setVisibility(View.INVISIBLE);
        ebpsuiiaco_ase_paypal_account.setText("");
        appbaseActivity.showKeyboard(ebpsuiiaco_ase_paypal_account);

        rootView.findViewById(R.id.ebpsuiiaco_ast_paypal_confirm_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeConfirmOverlay();
            }
        });

        // The address is shown in one uniformly styled anchor; the confirm watcher reads this
        // label's text back as the target to match.
        String spanner = "<a style=color:#474747;text-decoration:underline;>";
        spanner = spanner.concat(paypal);
        spanner = spanner.concat("</a>");
        Spannabler.instance.set(ebpsuiiaco_ast_paypal_account, spanner);

        ebpsuiiaco_ase_paypal_account.addTextChangedListener(paypalAccount_confirmWatcher);

    }

    private void goNextStep() {

        String email, paypal, paypay_confirm, user_name, country_no, mobile;
        email = ebpsuiif_ase_email.getText().toString();
        user_name = ebpsuiif_ase_name.getText().toString();
        // Strips the plus sign that setInternationalNo added, so "+82" becomes "82".
        country_no = ebpsuiif_ast_international_phone_no.getText().toString().replaceAll("\\+", "");
        mobile = ebpsuiif_ase_mobile.getText().toString();
        paypal = ebpsuiif_ase_paypay_account.getText().toString().trim();
        // The confirm label holds the address only after the overlay saw an exact retype;
        // otherwise it holds the STAB0203 text. It is read before the setText below, which resets
        // the label through paypalAccount_watcher.
        paypay_confirm = ebpsuiif_ast_paypal_confirm.getText().toString().trim();

        final String paypal_no_space = paypal.replaceAll(" ", "");
        ebpsuiif_ase_paypay_account.setText(paypal_no_space);
        // This repeats the email check from showConfirmOverlay, because the header's next button
        // can be pressed without opening the overlay.
        if (!Patterns.EMAIL_ADDRESS.matcher(paypal_no_space).matches()) {
            SRMapper.instance.set(ebpsuiif_ast_paypal_confirm, R.string.STAB0203);
            ebpsuiif_ast_paypal_confirm.setTextColor(Color.parseColor("#989898"));
            appbaseActivity.hideKeyboard(ebpsuiif_ase_paypay_account);
            appbaseActivity.showOverlayButtonOne(
                    rootView
                    , R.string.STAB0707
                    , R.string.SUIN0007
                    , new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            appbaseActivity.hideOverlayButtonOne(rootView);
                        }
                    }
            );
            return;
        }
        // If the confirmation doesn't match the cleaned address, the label is reset and
        // paypay_confirm is emptied, so the check below rejects the form.
        if (!paypal_no_space.equals(paypay_confirm)) {
            SRMapper.instance.set(ebpsuiif_ast_paypal_confirm, R.string.STAB0203);
            ebpsuiif_ast_paypal_confirm.setTextColor(Color.parseColor("#989898"));
            paypay_confirm = "";
        }
        // Drops one leading zero from the local number, because the country code travels
        // separately: "01012345678" becomes "1012345678", while "0012" becomes "012".
        mobile = mobile.startsWith("0") ? mobile.replaceFirst("0", "") : mobile;

        // An empty field, an email that fails the pattern, or a missing confirmation all show the
        // same dialog, and nothing is forwarded.
        if (
                1 > user_name.length()
                        || 1 > email.length()
                        || !Patterns.EMAIL_ADDRESS.matcher(email).matches()
                        || 1 > country_no.length()
                        || 1 > mobile.length()
                        || 1 > paypal_no_space.length()
                        || 1 > paypay_confirm.length()
        ) {
            appbaseActivity.showOverlay(
                    rootView
                    , OVERLAY.NO_801107
                    , new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            appbaseActivity.hideOverlayButtonOne(rootView);
                        }
                    }
            );
            return;
        }


        // The country code is checked again because COUNTRY.valueOf below throws
        // IllegalArgumentException for a name with no matching constant.
        if (null == exchangeByPaypalDT
                || null == exchangeByPaypalDT.getCountry_code()
                || 2 != exchangeByPaypalDT.getCountry_code().length()) {
            appbaseActivity.finish();
            return;
        }

        // Each setter returns the data object, which allows the chain. The currency comes from the
        // COUNTRY constant named by the two-letter code.
        exchangeByPaypalDT
                .setEmail(email)
                .setUser_name(user_name)
                .setPaypal(paypal_no_space)
                .setCountry_no(country_no)
                .setMobile_no(mobile)
                .setCurrency_code(COUNTRY.valueOf(exchangeByPaypalDT.getCountry_code()).CURRENCY_CODE);

        // Started for a result so that onActivityResult can close this screen when step 5
        // succeeds.
        startActivityForResult(
                new Intent()
                        .setClass(appbaseActivity, FragmentHolderActivity.class)
                        .putExtra(
                                FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT
                                , ExchangeByPaypal_Step5_AllinfoFragment.class.getCanonicalName()
                        )
                        .putExtra(
                                ExchangeByPaypalDT.class.getCanonicalName()
                                , exchangeByPaypalDT
                        )
                , ExchangeByPaypal_Step5_AllinfoFragment.REQUEST_CODE
        );

    }

    /**
     * Runs on every change to the address field, including the setText calls in showConfirmOverlay
     * and goNextStep.
     */
    private TextWatcher paypalAccount_watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            SRMapper.instance.set(ebpsuiif_ast_paypal_confirm, R.string.STAB0203);
            ebpsuiif_ast_paypal_confirm.setTextColor(Color.parseColor("#989898"));
        }
    };

    /**
     * Added only while the retype overlay is open. It compares the retyped text with the shown
     * address and rebuilds the label on each edit.
     */
    private TextWatcher paypalAccount_confirmWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            final String input = s.toString();
            final String paypal = ebpsuiiaco_ast_paypal_account.getText().toString();

            boolean wrong = false;
            String spanner = "";
            for (int i = 0; i < paypal.length(); i++) {

                if (i < input.length()) {
                    if (input.charAt(i) == paypal.charAt(i)) {
                        spanner = spanner.concat("<a style=color:#2f94fb;text-decoration:underline;>");
                        spanner = spanner.concat(String.valueOf(paypal.charAt(i)));
                        spanner = spanner.concat("</a>");
                    } else {
                        wrong = true;
                        spanner = spanner.concat("<a style=color:#eb4436;text-decoration:underline;>");
                        spanner = spanner.concat(String.valueOf(paypal.charAt(i)));
                        spanner = spanner.concat("</a>");
                    }
                } else {
                    spanner = spanner.concat("<a style=color:#474747;text-decoration:underline;>");
                    spanner = spanner.concat(String.valueOf(paypal.charAt(i)));
                    spanner = spanner.concat("</a>");
                }
            }

            // The mismatch hint shows while any typed position differs, so a correct but
            // incomplete prefix keeps it hidden.
            if (wrong) {
                ebpsuiiaco_ast_paypal_confirm_wrong.setVisibility(View.VISIBLE);
            } else {
                ebpsuiiaco_ast_paypal_confirm_wrong.setVisibility(View.INVISIBLE);
            }

            Spannabler.instance.set(ebpsuiiaco_ast_paypal_account, spanner);

            // Only an exact, full match confirms. The address is copied into the form's confirm
            // label, which goNextStep compares against, and the overlay closes, which also
            // detaches this watcher.
            if (input.equals(paypal)) {
                ebpsuiif_ast_paypal_confirm.setText(paypal);
                ebpsuiif_ast_paypal_confirm.setTextColor(Color.parseColor("#242424"));
                closeConfirmOverlay();
            } else {
                ebpsuiif_ast_paypal_confirm.setTextColor(Color.parseColor("#989898"));
            }

        }
    };

}
