/*
 * A two-step phone verification screen that links a stored invitation user code to the signed-in
 * account. The user picks a dialing country, types a mobile number, and a PUT to
 * /user/setRecommendUserCode sends the full international number; on success the screen switches
 * to a code-entry panel. There the 6-character confirmation code and the invited user code stored
 * in SP are sent by PUT to /user/verifyUserPhoneNumberWithRecommend. Both panels and the country
 * selector share the ia_ll_content_outer container, and closeAllItems hides every panel before one
 * is shown. The shared fields countryCode and internationalPhoneNo carry the chosen country from
 * the first step into the number built in both steps.
 */
package com.sv.svl.l.business.supervankcode;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidbase.constant.COUNTRY;
import androidbase.network.Nandler;
import androidbase.network.Network;
import androidbase.telephone.Telephone;
import androidbase.text.Spannabler;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.activity.AppbaseActivity;
import com.sv.svl.l.appbase.api.Api;
import com.sv.svl.l.appbase.storage.SP;
import com.sv.svl.l.appbase.stringresource.SRMapper;
import com.sv.svl.l.appbase.view.AutoSetEdit;
import com.sv.svl.l.internationalphoneno.InternationalPhoneNoAdapter;
import com.sv.svl.l.internationalphoneno.InternationalPhoneNoDT;

public class SupervankCodeActivity extends AppbaseActivity
{
    public static final int REQUEST_CODE = 935;


    private AutoSetEdit iimn_ase_mobile_no;
    private RecyclerView ics_rv_country;
    private LinearLayout internationalPhoneNoSelector;
    private AutoSetEdit iima_et_mobileAuthNo;

    /**
     * Set while a request is in flight so that onBackPressed ignores the back key; the success,
     * 400s and 500s handlers clear it again.
     */
    private boolean isRequesting = false;
    /**
     * Dialing prefix digits without a plus sign; the "+" is prepended when the full number is
     * built and when it is displayed.
     */
    private String internationalPhoneNo;
    /**
     * Country code passed to getCountryName to label the selected country.
     */
    private String countryCode;

    /**
     * Parent of the step panels, whose children closeAllItems hides one by one.
     */
    private LinearLayout ia_ll_content_outer;
    /**
     * Clear button for the confirmation code field, visible only while that field holds text.
     */
    private LinearLayout iima_ll_mobileAuthNo_remover;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.supervank_code_activity);

        defineHead();
        setHeadLeftImage(R.drawable.arrow_back_w);
        setHeadLeftEvent(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });


        this.iima_ll_mobileAuthNo_remover = findViewById(R.id.iima_ll_mobileAuthNo_remover);
        this.iima_et_mobileAuthNo = findViewById(R.id.iima_et_mobileAuthNo);
        // Shows the clear button as soon as one character is typed and hides it again when the
        // field becomes empty.
        this.iima_et_mobileAuthNo.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }


            @Override
            public void afterTextChanged(Editable s)
            {
                if (s.toString().length() > 0)
                {
                    SupervankCodeActivity.this.iima_ll_mobileAuthNo_remover.setVisibility(View.VISIBLE);
                }
                else
                {
                    SupervankCodeActivity.this.iima_ll_mobileAuthNo_remover.setVisibility(View.GONE);
                }
            }
        });


        this.ia_ll_content_outer = findViewById(R.id.ia_ll_content_outer);
        this.iimn_ase_mobile_no = findViewById(R.id.iimn_ase_mobile_no);
        this.iimn_ase_mobile_no.addTextChangedListener(new TextWatcher()
        {
            // Matches any character that is neither a digit nor whitespace, so the number field
            // keeps only digits and spaces.
            private final String match = "[^0-9\\s]";
            private String filtered;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Detach while rewriting the text so this watcher is not re-triggered
                iimn_ase_mobile_no.removeTextChangedListener(this);

                // Example: typing "010-12a34" leaves "01012 34" reduced to "0101234"-style digits
                // and spaces, with every other character removed.
                filtered = s.toString().replaceAll(match, "");
                iimn_ase_mobile_no.setText(filtered);
                // The caret always moves to the end after a rewrite, even if the edit was made in
                // the middle of the text.
                iimn_ase_mobile_no.setSelection(filtered.length());

                iimn_ase_mobile_no.addTextChangedListener(this);
            }

        });


        // Starts on the mobile number step; goMobileNo also decides which country is preselected.
        this.closeAllItems();
        this.goMobileNo();
    }


    /**
     * Hides the header's right button and every child of the content container, so callers can
     * then show exactly one panel.
     */
    private void closeAllItems()
    {
        this.setHeadRightBtnVisibility(View.GONE);

        for (int ii = 0; ii < this.ia_ll_content_outer.getChildCount(); ii++)
        {
            this.ia_ll_content_outer.getChildAt(ii).setVisibility(View.GONE);
        }
    }


    /**
     * Shows the number panel and wires its buttons; it can run again after the user has already
     * chosen a country, in which case that choice is kept.
     */
    public void goMobileNo()
    {
        this.hideKeyboard();
        this.closeAllItems();

        this.findViewById(R.id.iimn_ll).setVisibility(View.VISIBLE);
        this.setHeadTitle(R.string.SUMO0001);

        this.findViewById(R.id.iimn_ast_checkMobileNo).setOnClickListener(onClick_checkMobileNo);
        this.findViewById(R.id.iimn_ll_country_selector).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showCountrySelector();
            }
        });


        // A country chosen earlier on this screen takes priority over the SIM country, so both
        // fields must be non-empty here.
        if (this.countryCode != null && this.internationalPhoneNo != null
                && !"".equals(this.countryCode) && !"".equals(this.internationalPhoneNo))
        {
            this.setMobileCountry(this.countryCode, this.internationalPhoneNo);
        }
        else
        {
            // Falls back to the SIM's country, looked up in the COUNTRY map; it is used only if
            // the lookup succeeds and the entry's CODE is exactly two characters long.
            final String currConuntry_countryCode = Telephone.instance.getSimCountryCode(this);
            final COUNTRY country = COUNTRY.COUNTRYCODE_COUNTRY_MAP.get(currConuntry_countryCode);

            if (!"".equals(currConuntry_countryCode) && country != null && !"".equals(country.CODE)
                    && 2 == country.CODE.length())
            {
                // The prefix comes from the country's getFirstInternationalPhone; if no usable SIM
                // country exists, the user must pick one in the selector.
                this.setMobileCountry(currConuntry_countryCode, country.getFirstInternationalPhone());
            }
            else
            {
                this.showCountrySelector();
            }
        }


        this.findViewById(R.id.iimn_ll_mobile_no_remover).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                iimn_ase_mobile_no.setText("");
            }
        });
    }


    /**
     * The only place that writes both shared country fields, so the label and the stored prefix
     * never disagree.
     */
    private void setMobileCountry(@NonNull final String countryCode, @NonNull final String internationalPhoneNo)
    {
        this.countryCode = countryCode;
        this.internationalPhoneNo = internationalPhoneNo;

        ((TextView) this.findViewById(R.id.iimn_tv_country_name)).setText(this.getCountryName(countryCode));
    }


    /**
     * Each adapter row carries an InternationalPhoneNoDT as its tag; clicks on a view without a
     * tag do nothing, and a valid pick stores the country and closes the selector.
     */
    private View.OnClickListener onClick_country = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (v == null || v.getTag() == null)
            {
                return;
            }


            final InternationalPhoneNoDT dt = (InternationalPhoneNoDT) v.getTag();
            setMobileCountry(dt.CODE, dt.INTERNATIONAL_PHONE);
            findViewById(R.id.ics_ll).setVisibility(View.GONE);
        }
    };


    /**
     * Views, adapter and layout manager are looked up or created only on the first call and reused
     * afterwards; each call refreshes the list with notifyDataSetChanged.
     */
    private void showCountrySelector()
    {
        this.hideKeyboard();

        if (this.internationalPhoneNoSelector == null)
        {
            this.internationalPhoneNoSelector = this.findViewById(R.id.ics_ll);
        }

        this.internationalPhoneNoSelector.setVisibility(View.VISIBLE);
        // Assigns the base class's dummyClick listener to the selector overlay.
        this.internationalPhoneNoSelector.setOnClickListener(this.dummyClick);

        if (this.ics_rv_country == null)
        {
            this.ics_rv_country = this.findViewById(R.id.ics_rv_country);
        }


        if (this.ics_rv_country.getAdapter() == null)
        {
            this.ics_rv_country.setAdapter(new InternationalPhoneNoAdapter(this, this.onClick_country));
        }
        if (this.ics_rv_country.getLayoutManager() == null)
        {
            this.ics_rv_country.setLayoutManager(new LinearLayoutManager(this));
        }
        this.ics_rv_country.getAdapter().notifyDataSetChanged();
    }


    /**
     * Delegates to the public method so the same check can also be started without a view, as the
     * resend button does.
     */
    private View.OnClickListener onClick_checkMobileNo = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            onClick_checkMobileNo(v);
        }
    };


    /**
     * Normalises the typed number. Example: " 010 1234 5678" is trimmed and stripped of spaces to
     * "01012345678", then one leading zero is dropped, giving "1012345678".
     */
    private String getValid_mobileNo()
    {
        String mobileNo = SupervankCodeActivity.this.iimn_ase_mobile_no.getText().toString().trim();
        mobileNo = mobileNo.replaceAll(" ", "");

        if (mobileNo.contains("."))
        {
            mobileNo = mobileNo.replaceAll("\\.", "");
            // Only when dots were present is the cleaned text written back into the field, which
            // also re-runs the filtering watcher.
            SupervankCodeActivity.this.iimn_ase_mobile_no.setText(mobileNo);
        }


        // Drop the leading trunk prefix, the country code is sent separately
        if (mobileNo.startsWith("0"))
        {
            // Only the first zero is removed, so "0010" becomes "010".
            mobileNo = mobileNo.replaceFirst("0", "");
        }

        return mobileNo;
    }


    /**
     * Validates the number step before sending it. With no prefix chosen it opens the selector;
     * with an empty number it shows an overlay that reopens the keyboard. Otherwise it sends "+" +
     * prefix + number, e.g. prefix "82" and "1012345678" give "+821012345678".
     */
    public void onClick_checkMobileNo(View v)
    {
        this.hideKeyboard(SupervankCodeActivity.this.iimn_ase_mobile_no);

        if (this.internationalPhoneNo == null || "".equals(this.internationalPhoneNo))
        {
            // Loading and the busy flag are reset here because onClick_reqNewCode sets both before
            // calling this method.
            this.hideLoading();
            this.isRequesting = false;

            SRMapper.instance.set(findViewById(R.id.iimn_tv_err), 0);
            this.showCountrySelector();
            return;
        }


        String mobileNo = this.getValid_mobileNo();


        if (mobileNo == null || mobileNo.length() <= 0)
        {
            this.hideLoading();
            this.hideKeyboard(SupervankCodeActivity.this.iimn_ase_mobile_no);
            this.isRequesting = false;

            // The overlay's button closes it and puts focus back on the number field so the user
            // can type right away.
            this.showOverlayButtonOne(R.string.SUMO0004, R.string.SUPR0007, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    hideOverlayButtonOne();
                    showKeyboard(SupervankCodeActivity.this.iimn_ase_mobile_no);
                }
            });

            return;
        }


        this.isRequesting = true;
        this.showLoading();
        SRMapper.instance.set(findViewById(R.id.iimn_tv_err), 0);

        this.reqUpdate_newMobileNo("+" + this.internationalPhoneNo + mobileNo, this.internationalPhoneNo);
    }


    /**
     * Sends the full phone number as "phone_number" and the bare prefix as "custom:user_info",
     * with the Authorization header from the base class.
     */
    private void reqUpdate_newMobileNo(@NonNull final String _phoneNumber
                                     , @NonNull final String _countryCodeNo)
    {
        JsonObject param = new JsonObject();
        param.addProperty("phone_number", _phoneNumber);
        param.addProperty("custom:user_info", _countryCodeNo);

        Network.request.byPut(new Nandler()
        {
            @Override
            public void res100s(@NonNull JsonObject resJobj, @NonNull JsonArray resJarr)
            {

            }

            @Override
            public void res200s(@NonNull JsonObject resJobj, @NonNull JsonArray resJarr)
            {
                SupervankCodeActivity.this.hideLoading();
                // Moves to the code-entry step before the busy flag is cleared.
                SupervankCodeActivity.this.goMobileAuth();
                SupervankCodeActivity.this.isRequesting = false;
            }

            @Override
            public void res300s(@NonNull JsonObject resJobj, @NonNull JsonArray resJarr)
            {
            }

            @Override
            public void res400s(@NonNull JsonObject resJobj, @NonNull JsonArray resJarr)
            {
                this.getStatusCode();

                SupervankCodeActivity.this.hideLoading();
                SupervankCodeActivity.this.isRequesting = false;
            }

            @Override
            public void res401(@NonNull JsonObject resJobj, @NonNull JsonArray resJarr)
            {
                // After re-sign-in, the first runnable repeats this request with the same
                // arguments; the second shows a network error.
                SupervankCodeActivity.this.reSiginin_when401(
                    new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            reqUpdate_newMobileNo(_phoneNumber, _countryCodeNo);
                        }
                    }
                  , new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            SupervankCodeActivity.this.showNetworkError();
                        }
                    });
            }

            @Override
            public void res406(@NonNull JsonObject resJobj, @NonNull JsonArray resJarr)
            {
                // Responses 406, 499, 503 and 505 are handed to the base-class handlers.
                SupervankCodeActivity.this.showServerResponse_when406(resJobj, resJarr);
            }

            @Override
            public void res499(@NonNull JsonObject resJobj, @NonNull JsonArray resJarr)
            {
                SupervankCodeActivity.this.showForcedSignout_499Dialog();
            }

            @Override
            public void res500s(@NonNull JsonObject resJobj, @NonNull JsonArray resJarr)
            {
                SupervankCodeActivity.this.hideLoading();
                SupervankCodeActivity.this.isRequesting = false;
            }

            @Override
            public void res503(@NonNull JsonObject resJobj, @NonNull JsonArray resJarr)
            {
                SupervankCodeActivity.this.res503_serverUnderstructure(resJobj, resJarr);
            }

            @Override
            public void res505(@NonNull JsonObject resJobj, @NonNull JsonArray resJarr)
            {
                SupervankCodeActivity.this.res505_forcedUpdate(resJobj, resJarr);
            }

        }, Api.getMainDomain() + "/user/setRecommendUserCode", new StringBuilder().append(param.toString()))
        .setHeader("Authorization", this.getAuthorization())
        .start();
    }


    /**
     * Shows the code-entry panel and rewires its buttons on every call, including a resend. The
     * number field still holds the typed text while hidden, so getValid_mobileNo can read it again
     * for the description.
     */
    public void goMobileAuth()
    {
        this.closeAllItems();

        this.findViewById(R.id.iima_ll).setVisibility(View.VISIBLE);
        this.findViewById(R.id.iima_ast_reqNewCode).setOnClickListener(this.onClick_reqNewCode);
        this.findViewById(R.id.iima_ast_reqCheck_mobileAuthNo).setOnClickListener(this.onClick_reqCheck_mobileAuthNo);


        this.setHeadTitle(R.string.SUMO0007);

        final String sima_tv_desc = SRMapper.instance.getStringValue(SupervankCodeActivity.this
                                                                   , R.string.SUMO0009
                                                                   , "");

        // Fills the "_value_" placeholder in the description, e.g. "+82 1012345678", with a space
        // between prefix and number.
        final String _value_ = "+" + this.internationalPhoneNo + " " + this.getValid_mobileNo();

        // Clears any previously typed code, so a resend always starts with an empty field.
        this.iima_et_mobileAuthNo.setText("");
        Spannabler.instance.set(findViewById(R.id.sima_tv_desc), sima_tv_desc.replace("_value_", _value_));


        this.findViewById(R.id.iima_ll_mobileAuthNo_remover).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SupervankCodeActivity.this.iima_et_mobileAuthNo.setText("");
            }
        });
    }


    /**
     * Field wrappers route button clicks to the public handler methods below.
     */
    private View.OnClickListener onClick_reqNewCode = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            onClick_reqNewCode(v);
        }
    };


    private View.OnClickListener onClick_reqCheck_mobileAuthNo = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            onClick_reqCheck_mobileAuthNo(v);
        }
    };


    /**
     * Resending a code repeats the whole number step; on success goMobileAuth runs again and the
     * panel is reset.
     */
    public void onClick_reqNewCode(View v)
    {
        this.showLoading();

        this.isRequesting = true;
        this.onClick_checkMobileNo(null);
    }


    /**
     * Accepts exactly 6 characters; any other length shows the SUEM0011 message under the field
     * and sends nothing.
     */
    public void onClick_reqCheck_mobileAuthNo(View v)
    {
        final String confirmationCode = SupervankCodeActivity.this.iima_et_mobileAuthNo.getText().toString();


        final int codeLength = 6;
        if (codeLength != confirmationCode.length())
        {
            SRMapper.instance.set(findViewById(R.id.iima_tv_err_desc), R.string.SUEM0011);
            return;
        }
        else
        {
            ((TextView) this.findViewById(R.id.iima_tv_err_desc)).setText("");
        }


        this.isRequesting = true;
        this.hideKeyboard(SupervankCodeActivity.this.iima_et_mobileAuthNo);
        this.showLoading();
        this.reqSetRecommendUserCode(confirmationCode);
    }


    /**
     * Pairs the stored invited user code with the typed confirmation code in a PUT body of
     * "recommend_user_code" and "code".
     */
    private void reqSetRecommendUserCode(final String confirmationCode)
    {
        final String recommend_userCode = SP.instance.getInvited_UserCodeLength_6_or_7(this);

        JsonObject paramJobj = new JsonObject();
        paramJobj.addProperty("recommend_user_code", recommend_userCode);
        paramJobj.addProperty("code", confirmationCode);


        Network.request.byPut(new Nandler()
        {
            @Override
            public void res100s(@NonNull JsonObject resJobj, @NonNull JsonArray resJarr)
            {

            }

            @Override
            public void res200s(@NonNull JsonObject resJobj, @NonNull JsonArray resJarr)
            {
                // The stored invited code is cleared on every 2xx response, before result_code is
                // examined.
                SP.instance.setInvited_UserCodeLength_6_or_7(SupervankCodeActivity.this, "");
                SupervankCodeActivity.this.hideLoading();
                SupervankCodeActivity.this.isRequesting = false;


                // result_code 10 closes the screen, 91 and 93 each show their own overlay, and any
                // other value leaves the code panel as it is.
                int result_code = resJobj.get("result_code").getAsInt();

                if (10 == result_code)
                {
                    SupervankCodeActivity.this.finish();
                }
                else if (91 == result_code)
                {
                    showOverlayButtonOne(R.string.STAB0536, R.string.STAB0537, R.string.SUIN0007
                                       , new View.OnClickListener()
                                         {
                                             @Override
                                             public void onClick(View v)
                                             {
                                                 hideOverlayButtonOne();
                                             }
                                         });
                }
                else if (93 == result_code)
                {
                    showOverlayButtonOne(R.string.STAB0534, R.string.STAB0535, R.string.SUIN0007
                            , new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    hideOverlayButtonOne();
                                }
                            });
                }
            }

            @Override
            public void res300s(@NonNull JsonObject resJobj, @NonNull JsonArray resJarr)
            {
            }

            @Override
            public void res400s(@NonNull JsonObject resJobj, @NonNull JsonArray resJarr)
            {
                SupervankCodeActivity.this.hideLoading();
                SupervankCodeActivity.this.isRequesting = false;

                // Only a 403 whose error.message is "CodeMismatchException" gets the wrong-code
                // overlay; any other 4xx just ends loading.
                if (403 == this.getStatusCode())
                {
                    final String __type = resJobj.get("error").getAsJsonObject().get("message").getAsString();
                    if ("CodeMismatchException".equals(__type))
                    {
                        SupervankCodeActivity.this.showOverlayButtonOne(R.string.SUEM0011, R.string.SUIN0007
                                                                       , new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                hideOverlayButtonOne();
                            }
                        });

                        return;
                    }
                }

                SupervankCodeActivity.this.hideLoading();
            }

            @Override
            public void res500s(@NonNull JsonObject resJobj, @NonNull JsonArray resJarr)
            {
                SupervankCodeActivity.this.hideLoading();
                SupervankCodeActivity.this.isRequesting = false;
            }

            @Override
            public void res401(@NonNull JsonObject resJobj, @NonNull JsonArray resJarr)
            {
                // After re-sign-in, the first runnable repeats this request with the same
                // confirmation code; the second shows a network error.
                SupervankCodeActivity.this.reSiginin_when401(
                    new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            reqSetRecommendUserCode(confirmationCode);
                        }
                    }
                  , new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            SupervankCodeActivity.this.showNetworkError();
                        }
                    });
            }

            @Override
            public void res406(@NonNull JsonObject resJobj, @NonNull JsonArray resJarr)
            {
                SupervankCodeActivity.this.showServerResponse_when406(resJobj, resJarr);
            }

            @Override
            public void res499(@NonNull JsonObject resJobj, @NonNull JsonArray resJarr)
            {
                SupervankCodeActivity.this.showForcedSignout_499Dialog();
            }

            @Override
            public void res503(@NonNull JsonObject resJobj, @NonNull JsonArray resJarr)
            {
                SupervankCodeActivity.this.res503_serverUnderstructure(resJobj, resJarr);
            }

            @Override
            public void res505(@NonNull JsonObject resJobj, @NonNull JsonArray resJarr)
            {
                SupervankCodeActivity.this.res505_forcedUpdate(resJobj, resJarr);
            }

        }, Api.getMainDomain() + "/user/verifyUserPhoneNumberWithRecommend", new StringBuilder().append(paramJobj.toString()))
                .setHeader("Authorization", this.getAuthorization())
                .start();
    }


    /**
     * Back is ignored while a request runs, closes the country selector if it is open, and
     * otherwise clicks the header's left button, which finishes the activity.
     */
    @Override
    public void onBackPressed()
    {
        if (this.isRequesting)
        {
            return;
        }

        if (this.findViewById(R.id.ics_ll).getVisibility() == View.VISIBLE)
        {
            this.findViewById(R.id.ics_ll).setVisibility(View.GONE);
        }
        else
        {
            this.ahd_ll_left_btn.performClick();
        }
    }

}
