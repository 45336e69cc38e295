/*
 * Runs a step-by-step sign-up screen. On start it asks a CDN endpoint for a country code based on
 * the device time zone. It then shows the terms, name, password and email panels one at a time in
 * a single scroll container, and each panel checks its input before moving forward. The `step`
 * field records which panel is showing, and the back button uses it to return one panel. An
 * accepted, confirmed email starts a chain of calls: an email-existence check, a request for a
 * temporary id, and a Cognito user-pool sign-up. On success the email and password go to the
 * sign-in activity for automatic sign-in. While a request is in flight, the shared `isRequesting`
 * flag blocks back navigation and repeat email submits.
 */
package com.sv.svl.l.member;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidbase.constant.OVERLAY;
import androidbase.log.LOG;
import androidbase.network.Nandler;
import androidbase.network.Netback;
import androidbase.network.Network;
import androidbase.text.Spannabler;
import androidbase.text.SpecialCharChecker;

import com.amazonaws.AmazonClientException;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserAttributes;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.activity.AppbaseActivity;
import com.sv.svl.l.appbase.amazon.cognito.CognitoHelper;
import com.sv.svl.l.appbase.api.Api;
import com.sv.svl.l.appbase.application.App;
import com.sv.svl.l.appbase.storage.SP;
import com.sv.svl.l.appbase.stringresource.SRMapper;
import com.sv.svl.l.appbase.stringresource.StringResourceRealm;
import com.sv.svl.l.appbase.view.AutoSetText;
import com.sv.svl.l.appcommon.common.Const;
import com.sv.svl.l.business.profit.ProfitableManager;
import com.sv.svl.l.intro.IntroSplashActivity;

import io.realm.Realm;

import java.util.Calendar;
import java.util.Locale;

public class MemberSignupActivity extends AppbaseActivity {
    /**
     * Scroll container for every panel; goTerms gives it a grey background, closeAllItems resets
     * it, and scrollToTop scrolls it after validation errors.
     */
    private NestedScrollView msa_sv;
    /**
     * Each direct child is one step panel; closeAllItems hides them all so the calling goX method
     * can make exactly one visible.
     */
    private LinearLayout msa_ll_content_outer;
    /**
     * Stays null until the country-code request succeeds and goTerms runs; onBackPressed treats
     * null as "no panel yet" and offers the cancel dialog.
     */
    private STEP step;
    /**
     * Line arrays taken from the "values_terms" and "values_personal" keys of the terms response;
     * once both are set, goTerms rebuilds the text from them without another request.
     */
    private JsonArray termsV1, termsV2;
    /**
     * Two-letter code from the time-zone lookup; req_cognitoSignup uses it when its length is
     * exactly 2 and otherwise derives a country from the stored locale.
     */
    private String countryCode;
    /**
     * Set before the terms fetch and the email check, and cleared by their non-success paths;
     * while true, back presses and repeat email submits are ignored.
     */
    private boolean isRequesting = false;

    /**
     * Static, so the terms response outlives this activity instance and a later sign-up screen in
     * the same process renders it without fetching again.
     */
    public static JsonObject termsAndPrivacy;

    /**
     * The agree/disagree rows are bound to these listener fields on every goTerms call, so
     * re-entering the step reattaches the same instances.
     */
    private View.OnClickListener onClick_policyterms_agree = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onClick_policyterms_agree(v);
        }
    };

    private View.OnClickListener onClick_policyterms_disagree = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onClick_policyterms_disagree(v);
        }
    };

    private View.OnClickListener onClick_privacyterms_agree = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onClick_privacyterms_agree(v);
        }
    };

    private View.OnClickListener onClick_privacyterms_disagree = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onClick_privacyterms_disagree(v);
        }
    };

    private View.OnClickListener onClick_check_privacyAndPolicyTerms = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onClick_check_privacyAndPolicyTerms(v);
        }
    };

    private View.OnClickListener onClick_checkName = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onClick_checkName(v);
        }
    };

    private View.OnClickListener onClick_checkPassword = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onClick_checkPassword(v);
        }
    };

    /**
     * The email button opens the confirmation dialog via onClick_checkEmailConfirm; the server
     * check in onClick_checkEmail runs only from that dialog's second button.
     */
    private View.OnClickListener onClick_checkEmail = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onClick_checkEmailConfirm();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_signup_activity);
        // Keeps the soft keyboard hidden when the screen opens and resizes the window, rather than
        // panning it, when the keyboard appears later.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        defineHead();
        setHeadLeftImage(R.drawable.arrow_back_w);
        // The header back arrow asks for confirmation through onClick_signupCancel instead of
        // finishing straight away.
        setHeadLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick_signupCancel();
            }
        });
        msa_sv = findViewById(R.id.msa_sv);
        msa_ll_content_outer = findViewById(R.id.msa_ll_content_outer);
        // Nothing is shown yet; the first panel appears only when this lookup's success callback
        // calls goTerms.
        reqCountryCode();
    }

    /**
     * Declaration order and index give the back-navigation order; instance(-1) is the receiver
     * needed to call findStep, and it is also what stepping back from TERMS (index 0) resolves to.
     */
    private enum STEP {
        instance(-1),
        TERMS(0),
        NAME(1),
        PASSWORD(2),
        EMAIL_ADDRESS(3);

        final int index;

        STEP(int _index) {
            index = _index;
        }

        /**
         * Linear scan over all constants by index, falling back to TERMS when none matches.
         * Example: from PASSWORD (2), findStep(1) returns NAME; from TERMS (0), findStep(-1)
         * returns instance, whose negative index makes onBackPressed show the cancel dialog.
         */
        private STEP findStep(int targetIndex) {
            for (STEP _step : MemberSignupActivity.STEP.values()) {
                if (_step.index == targetIndex) {
                    return _step;
                }
            }
            return TERMS;
        }
    }

    private void onClick_signupCancel() {
        hideKeyboard();
        // The first listener just hides the dialog and leaves the user where they were; the second
        // finishes the activity, discarding everything entered.
        showOverlayButtonTwo(R.string.SUCC0001, R.string.SUCC0002, R.string.SUIN0006, R.string.SUIN0007, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideOverlayButtonTwo();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden even when the press is then ignored.
        hideKeyboard();
        // Back does nothing while a request marked by isRequesting is pending.
        if (isRequesting) {
            return;
        }
        // A null step means the country code has not arrived, so there is no panel to step back
        // from.
        if (step == null) {
            onClick_signupCancel();
        } else if (findViewById(R.id.aobtwt_ll).getVisibility() == View.VISIBLE) {
        } else {
            // Reached only when the two-button overlay (aobtwt_ll) is not visible; a visible
            // overlay makes back a no-op. Example: on EMAIL_ADDRESS (3) this resolves to PASSWORD
            // (2).
            STEP migration = STEP.instance.findStep(step.index - 1);
            // A negative index means the current step was TERMS, so leaving the flow needs
            // confirmation.
            if (migration.index < 0) {
                onClick_signupCancel();
            } else if (STEP.TERMS == migration) {
                // Returning to TERMS re-enters goTerms, which keeps the terms views already built
                // instead of adding them again.
                goTerms();
            } else if (STEP.NAME == migration) {
                goName();
            } else if (STEP.PASSWORD == migration) {
                goPassword();
            } else if (STEP.EMAIL_ADDRESS == migration) {
                goEmailAddress();
            }
        }
    }

    /**
     * Resets the shared screen state before a panel is shown: background, the header's right
     * button and its listener, and every child panel's visibility. This keeps panels from stacking
     * and stops a stale header handler from firing on the wrong step.
     */
    private void closeAllItems() {
        msa_sv.setBackgroundColor(Color.parseColor("#FFFFFF"));
        ahd_tv_right_btn.setVisibility(View.GONE);
        ahd_tv_right_btn.setOnClickListener(null);
        for (int i = 0; i < msa_ll_content_outer.getChildCount(); i++) {
            msa_ll_content_outer.getChildAt(i).setVisibility(View.GONE);
        }
    }

    /**
     * Marks the policy terms as agreed. It swaps the check drawables on the first child of both
     * rows and stores the choice as a Boolean tag on the agree row. The view argument is unused,
     * so callers pass null to set the state from code.
     */
    public void onClick_policyterms_agree(View v) {
        ((LinearLayout) findViewById(R.id.msip_ll_policyterms_agree)).getChildAt(0).setBackgroundResource(R.drawable.rectangle_check_on);
        ((LinearLayout) findViewById(R.id.msip_ll_policyterms_disagree)).getChildAt(0).setBackgroundResource(R.drawable.rectangle_check_off);
        findViewById(R.id.msip_ll_policyterms_agree).setTag(Boolean.valueOf(true));
    }

    /**
     * Marks the policy terms as not agreed and stores false in the agree row's tag.
     */
    public void onClick_policyterms_disagree(View v) {
        ((LinearLayout) findViewById(R.id.msip_ll_policyterms_agree)).getChildAt(0).setBackgroundResource(R.drawable.rectangle_check_off);
        ((LinearLayout) findViewById(R.id.msip_ll_policyterms_disagree)).getChildAt(0).setBackgroundResource(R.drawable.rectangle_check_on);
        findViewById(R.id.msip_ll_policyterms_agree).setTag(Boolean.valueOf(false));
        // A null view means a call from code, which only updates the checkboxes; a real tap also
        // shows overlay NO_801206.
        if (v == null) {
        } else {
            // The overlay's button re-agrees both policy and privacy terms before closing, so
            // dismissing it restores the agreed state.
            showOverlay(OVERLAY.NO_801206, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClick_policyterms_agree(null);
                    onClick_privacyterms_agree(null);
                    hideOverlayButtonOne();
                }
            });
        }
    }

    /**
     * Same pattern as onClick_policyterms_agree, applied to the privacy rows and tag.
     */
    public void onClick_privacyterms_agree(View v) {
        ((LinearLayout) findViewById(R.id.msip_ll_privacyterms_agree)).getChildAt(0).setBackgroundResource(R.drawable.rectangle_check_on);
        ((LinearLayout) findViewById(R.id.msip_ll_privacyterms_disagree)).getChildAt(0).setBackgroundResource(R.drawable.rectangle_check_off);
        findViewById(R.id.msip_ll_privacyterms_agree).setTag(Boolean.valueOf(true));
    }

    /**
     * Unlike the policy variant, this shows its overlay whatever the view argument is.
     */
    public void onClick_privacyterms_disagree(View v) {
        ((LinearLayout) findViewById(R.id.msip_ll_privacyterms_agree)).getChildAt(0).setBackgroundResource(R.drawable.rectangle_check_off);
        ((LinearLayout) findViewById(R.id.msip_ll_privacyterms_disagree)).getChildAt(0).setBackgroundResource(R.drawable.rectangle_check_on);
        findViewById(R.id.msip_ll_privacyterms_agree).setTag(Boolean.valueOf(false));
        // As with the policy overlay, the button sets both agreements back to agreed before
        // hiding.
        showOverlay(OVERLAY.NO_801207, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick_policyterms_agree(null);
                onClick_privacyterms_agree(null);
                hideOverlayButtonOne();
            }
        });
    }

    /**
     * Turns the device time-zone id into a URL path segment: lower-cased, with slashes and spaces
     * replaced by underscores. Example: "America/New_York" becomes "america_new_york".
     */
    private void reqCountryCode() {
        String timezone = Calendar.getInstance().getTimeZone().getID().toLowerCase(Locale.ROOT);
        timezone = timezone.replaceAll("/", "_");
        timezone = timezone.replaceAll(" ", "_");

        Netback netback = new Netback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                // The loading indicator is hidden before the status-specific callbacks run through
                // super.
                hideLoading();
                return super.handleMessage(msg);
            }

            @Override
            public void res100s(@NonNull JsonObject resObj, @NonNull JsonArray res) {
                showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }

            @Override
            public void res200s(@NonNull JsonObject resObj, @NonNull JsonArray res) {
                // goTerms runs only on this success path, so the first panel appears only after a
                // country code is stored.
                countryCode = resObj.get("country_code").getAsString();
                goTerms();
            }

            @Override
            public void res300s(@NonNull JsonObject resObj, @NonNull JsonArray res) {

            }

            @Override
            public void res400s(@NonNull JsonObject resObj, @NonNull JsonArray res) { res100s(resObj, res); }

            @Override
            public void res401(@NonNull JsonObject resObj, @NonNull JsonArray res) {
                res100s(resObj, res);
            }

            @Override
            public void res406(@NonNull JsonObject resObj, @NonNull JsonArray res) {
                res100s(resObj, res);
            }

            @Override
            public void res499(@NonNull JsonObject resObj, @NonNull JsonArray res) {
                showForcedSignout_499Dialog();
            }

            @Override
            public void res503(@NonNull JsonObject resobj, @NonNull JsonArray res) {
                res503_serverUnderstructure(resobj, res);
            }

            @Override
            public void res505(@NonNull JsonObject resobj, @NonNull JsonArray res) {
                res505_forcedUpdate(resobj, res);
            }

            @Override
            public void res500s(@NonNull JsonObject resObj, @NonNull JsonArray res) {
                res100s(resObj, res);
            }
        };

        // GET request to the CDN domain with the normalized time-zone segment as the last path
        // part.
        Network.request.byGet(netback, Api.getCdnDomain() + "/3600/common/getCountryCodeByTimezone/" + timezone).start();
    }

    /**
     * Shows the terms panel and makes sure its text is present, in one of three ways. If this
     * instance already has both arrays, it builds views only into empty containers. If the static
     * cache is set, it renders from that. Otherwise it fetches the terms for the locale stored in
     * Realm. With no stored locale it restarts at the splash activity.
     */
    public void goTerms() {
        step = STEP.TERMS;
        closeAllItems();
        findViewById(R.id.msip_ll).setVisibility(View.VISIBLE);

        findViewById(R.id.msip_ll_policyterms_agree).setOnClickListener(onClick_policyterms_agree);
        findViewById(R.id.msip_ll_policyterms_disagree).setOnClickListener(onClick_policyterms_disagree);
        findViewById(R.id.msip_ll_privacyterms_agree).setOnClickListener(onClick_privacyterms_agree);
        findViewById(R.id.msip_ll_privacyterms_disagree).setOnClickListener(onClick_privacyterms_disagree);
        findViewById(R.id.msip_ast_check_privacyAndPolicyTerms).setOnClickListener(onClick_check_privacyAndPolicyTerms);

        msa_sv.setBackgroundColor(Color.parseColor("#F0F0F0"));
        SRMapper.instance.set(ahd_tv_title, R.string.SUPR0001);

        // Both arrays are set only after resTermsAndPrivacy has run in this instance; the
        // child-count checks stop a return through back from adding duplicate lines.
        if (termsV1 != null && termsV2 != null) {
            LinearLayout ll_v1 = findViewById(R.id.msip_ll_v1_outer);
            LinearLayout ll_v2 = findViewById(R.id.msip_ll_v2_outer);

            if (0 < ll_v1.getChildCount()) {
            } else {
                makeView_termsAndPrivacy(termsV1, ll_v1);
            }
            if (0 < ll_v2.getChildCount()) {
            } else {
                makeView_termsAndPrivacy(termsV2, ll_v2);
            }
        } else {
            // copyFromRealm detaches the record, so its locale can still be read after
            // try-with-resources closes the Realm instance.
            StringResourceRealm realm = null;
            try (Realm r = Realm.getDefaultInstance()) {
                StringResourceRealm tmp = r.where(StringResourceRealm.class).findFirst();
                if (null != tmp) {
                    realm = r.copyFromRealm(tmp);
                }
            } catch (Exception e) {
                LOG.e(e);
            }
            // With no stored string-resource record or no locale in it, there is nothing to
            // request terms for, so the app goes back to the splash screen.
            if (null != realm && null != realm.getLocale()) {
                if (null != termsAndPrivacy) {
                    resTermsAndPrivacy(termsAndPrivacy);
                } else {
                    // The stored locale uses underscores and the path uses hyphens; for example
                    // "en_US" becomes "en-US".
                    String requestURI = Api.getCdnDomain() + "/3600/common/getTerm/" + realm.getLocale().replaceAll("_", "-");
                    // Blocks back navigation until handleMessage clears the flag.
                    isRequesting = true;
                    showLoading();
                    Netback netback = new Netback() {
                        @Override
                        public boolean handleMessage(@NonNull Message msg) {
                            // After super, loading is hidden and the flag cleared whatever the
                            // status; returning false reports the message as not consumed.
                            super.handleMessage(msg);
                            hideLoading();
                            isRequesting = false;

                            // Any status other than 200 also shows a network-error dialog whose
                            // button hides it and calls goTerms again, which repeats the fetch.
                            if (200 == this.getStatusCode()) { // 성공;
                            } else { // 실패;
                                showNetworkError(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        hideOverlayButtonOne();
                                        goTerms();
                                    }
                                });
                            }
                            return false;
                        }

                        @Override
                        public void res100s(@NonNull JsonObject resObj, @NonNull JsonArray res) {

                        }

                        @Override
                        public void res200s(@NonNull JsonObject resObj, @NonNull JsonArray res) {
                            // The response is cached statically before rendering, so later goTerms
                            // calls and later instances skip the request.
                            termsAndPrivacy = resObj;
                            resTermsAndPrivacy(termsAndPrivacy);
                        }

                        @Override
                        public void res300s(@NonNull JsonObject resObj, @NonNull JsonArray res) {
                        }

                        @Override
                        public void res400s(@NonNull JsonObject resObj, @NonNull JsonArray res) {
                        }

                        @Override
                        public void res401(@NonNull JsonObject resObj, @NonNull JsonArray res) {

                        }

                        @Override
                        public void res406(@NonNull JsonObject resObj, @NonNull JsonArray res) {
                            showServerResponse_when406(resObj, res);
                        }

                        @Override
                        public void res499(@NonNull JsonObject resObj, @NonNull JsonArray res) {
                            showForcedSignout_499Dialog();
                        }

                        @Override
                        public void res503(@NonNull JsonObject resobj, @NonNull JsonArray res) {
                            res503_serverUnderstructure(resobj, res);
                        }

                        @Override
                        public void res505(@NonNull JsonObject resobj, @NonNull JsonArray res) {
                            res505_forcedUpdate(resobj, res);
                        }

                        @Override
                        public void res500s(@NonNull JsonObject resObj, @NonNull JsonArray res) {

                        }
                    };

                    Network.request.byGet(netback, requestURI).start();
                }
            } else {
                startActivity(new Intent(this, IntroSplashActivity.class));
                finish();
            }
        }
    }

    /**
     * Clears both containers and replaces the cached arrays from "values_terms" and
     * "values_personal". It then rebuilds the lines and marks both agreements as agreed by
     * default. Clearing first keeps a repeated call from appending a second copy.
     */
    public void resTermsAndPrivacy(@NonNull JsonObject resObj) {
        LinearLayout ll_v1 = findViewById(R.id.msip_ll_v1_outer);
        LinearLayout ll_v2 = findViewById(R.id.msip_ll_v2_outer);
        ll_v1.removeAllViewsInLayout();
        ll_v2.removeAllViewsInLayout();

        termsV1 = resObj.get("values_terms").getAsJsonArray();
        termsV2 = resObj.get("values_personal").getAsJsonArray();
        makeView_termsAndPrivacy(termsV1, ll_v1);
        makeView_termsAndPrivacy(termsV2, ll_v2);
        onClick_policyterms_agree(null);
        onClick_privacyterms_agree(null);
    }

    /**
     * Adds one AutoSetText per array element to the parent, full width and wrapping its height,
     * with fixed colour and size. Each element is read with getAsString, so it must be a
     * string-convertible JSON value. An empty array adds nothing.
     */
    private void makeView_termsAndPrivacy(JsonArray items, LinearLayout parent) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        for (int i = 0; i < items.size(); i++) {
            AutoSetText asTxt = new AutoSetText(this);
            asTxt.setLayoutParams(layoutParams);
            asTxt.setTextColor(Color.parseColor("#242424"));
            asTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.5f);
            // getTextSize returns pixels converted from the 12.5sp set just above, so the size has
            // to be applied before the spannable is built.
            asTxt.setText(Spannabler.instance.getSpannable(items.get(i).getAsString(), asTxt.getTextSize(), asTxt));
            parent.addView(asTxt);
        }
    }

    /**
     * Proceeding sets both agreements to agreed and moves to NAME without reading the stored tags.
     */
    public void onClick_check_privacyAndPolicyTerms(View v) {
        onClick_policyterms_agree(null);
        onClick_privacyterms_agree(null);
        goName();
    }

    /**
     * Shows the name panel, wires its check button, focuses the name field with the keyboard, and
     * makes the remover control clear the field.
     */
    public void goName() {
        step = STEP.NAME;
        closeAllItems();
        findViewById(R.id.msin_ll).setVisibility(View.VISIBLE);
        findViewById(R.id.msin_ast_checkName).setOnClickListener(onClick_checkName);

        SRMapper.instance.set(ahd_tv_title, R.string.SUNM0008);
        showKeyboard(R.id.msin_et_name);
        findViewById(R.id.msin_et_name_remover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EditText) findViewById(R.id.msin_et_name)).setText("");
            }
        });
    }

    /**
     * Trims the name and writes it back into the field, so later steps read the trimmed value.
     * Rules are checked in order: empty, shorter than 3, contains a digit, contains a special
     * character once spaces are removed. Example: " Al " becomes "Al" with length 2 and gets
     * SUNM0006; "Mary Ann" passes because inner spaces are stripped before the special-character
     * check.
     */
    public void onClick_checkName(View v) {
        String newName = ((EditText) findViewById(R.id.msin_et_name)).getText().toString().trim();
        ((EditText) findViewById(R.id.msin_et_name)).setText(newName);
        // The length is checked after trimming, so a whitespace-only entry counts as empty.
        if (newName.length() <= 0) {
            SRMapper.instance.set(findViewById(R.id.msin_tv_err_desc), R.string.SUNM0003);
            scrollToTop();
        } else if (newName.length() < 3) {
            SRMapper.instance.set(findViewById(R.id.msin_tv_err_desc), R.string.SUNM0006);
            scrollToTop();
        } else if (newName.matches(".*[0-9].*")) {
            SRMapper.instance.set(findViewById(R.id.msin_tv_err_desc), R.string.SUNM0005);
            scrollToTop();
        } else if (SpecialCharChecker.has(newName.replaceAll(" ", ""))) {
            SRMapper.instance.set(findViewById(R.id.msin_tv_err_desc), R.string.SUNM0005);
            scrollToTop();
        } else {
            ((TextView) findViewById(R.id.msin_tv_err_desc)).setText("");
            // The error text is cleared above and the keyboard hidden before moving to the
            // password panel.
            hideKeyboard(findViewById(R.id.msin_et_name));
            goPassword();
        }
    }

    /**
     * Shows the password panel the same way goName shows the name panel, using the View overload
     * of showKeyboard.
     */
    public void goPassword() {
        step = STEP.PASSWORD;
        closeAllItems();
        findViewById(R.id.msipw_ll).setVisibility(View.VISIBLE);
        findViewById(R.id.msipw_ast_checkPassword).setOnClickListener(onClick_checkPassword);

        SRMapper.instance.set(ahd_tv_title, R.string.SUPW0001);
        showKeyboard(findViewById(R.id.msipw_et_password));

        findViewById(R.id.msipw_ll_password_remover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EditText) findViewById(R.id.msipw_et_password)).setText("");
            }
        });
    }

    /**
     * The password is not trimmed and only its length is checked: empty gets SUPW0003 and fewer
     * than 6 characters gets SUPW0004. For example "abc12" (5) is rejected and "abc123" passes.
     */
    public void onClick_checkPassword(View v) {
        String pw = ((EditText) findViewById(R.id.msipw_et_password)).getText().toString();
        if (pw.length() <= 0) {
            SRMapper.instance.set(findViewById(R.id.msipw_tv_err), R.string.SUPW0003);
            scrollToTop();
        } else if (pw.length() < 6) {
            SRMapper.instance.set(findViewById(R.id.msipw_tv_err), R.string.SUPW0004);
            scrollToTop();
        } else {
            ((TextView) findViewById(R.id.msipw_tv_err)).setText("");
            goEmailAddress();
        }
    }

    /**
     * Shows the email panel; unlike the name and password steps, it only requests focus and does
     * not call showKeyboard.
     */
    public void goEmailAddress() {
        step = STEP.EMAIL_ADDRESS;
        closeAllItems();
        findViewById(R.id.msiea_ll).setVisibility(View.VISIBLE);
        findViewById(R.id.msiea_ast_checkEmail).setOnClickListener(onClick_checkEmail);

        SRMapper.instance.set(ahd_tv_title, R.string.SUEM0001);
        findViewById(R.id.msiea_et_email).requestFocus();
        findViewById(R.id.msiea_ll_email_remover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EditText) findViewById(R.id.msiea_et_email)).setText("");
            }
        });
    }

    /**
     * Runs the same local checks as onClick_checkEmail, then asks the user to confirm the address
     * in a two-button dialog. The first button only closes the dialog; the second closes it and
     * starts the server check.
     */
    public void onClick_checkEmailConfirm() {
        String email = ((EditText) findViewById(R.id.msiea_et_email)).getText().toString();
        if (email.length() <= 0) {
            SRMapper.instance.set(findViewById(R.id.msiea_tv_err), R.string.SUEM0003);
            scrollToTop();
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            SRMapper.instance.set(findViewById(R.id.msiea_tv_err), R.string.SUEM0004);
            scrollToTop();
        } else {
            ((TextView) findViewById(R.id.msiea_tv_err)).setText("");
            hideKeyboard();
            showOverlayButtonTwo(R.string.SUEM0015, R.string.SUEM0016, R.string.STAB0487, R.string.STAB0486, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideOverlayButtonTwo();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideOverlayButtonTwo();
                            onClick_checkEmail(null);
                        }
                    });
            // Runs after showOverlayButtonTwo so the text with "_value_" replaced by the typed
            // email becomes the message the user reads.
            String message = SRMapper.instance.getStringValue(this, R.string.SUEM0016).replaceAll("_value_", email);
            Spannabler.instance.set(findViewById(R.id.aobtwt_tv_message), message);
        }
    }

    /**
     * Checks the email format again, then asks the main API whether the address is already
     * registered. A 200 response moves on to reqTempUserId, and a 403 shows SUEM0005 under the
     * field. Other failures show a network error, and every non-200 status clears the loading
     * state and isRequesting.
     */
    @SuppressLint("HandlerLeak")
    public void onClick_checkEmail(View v) {
        // Ignores repeat taps while this check or the chain it starts is pending.
        if (isRequesting) return;
        final String email = ((EditText) findViewById(R.id.msiea_et_email)).getText().toString();
        if (email.length() <= 0) {
            SRMapper.instance.set(findViewById(R.id.msiea_tv_err), R.string.SUEM0003);
            scrollToTop();
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            SRMapper.instance.set(findViewById(R.id.msiea_tv_err), R.string.SUEM0004);
            scrollToTop();
        } else {
            ((TextView) findViewById(R.id.msiea_tv_err)).setText("");
            hideKeyboard(findViewById(R.id.msiea_et_email));
            Nandler nandler = new Nandler() {
                @Override
                public void res100s(@NonNull JsonObject resObj, @NonNull JsonArray res) {
                    hideLoading();
                    showNetworkError();
                }

                @Override
                public void res200s(@NonNull JsonObject resObj, @NonNull JsonArray res) {
                    // Loading and isRequesting stay on here, because the chain continues into
                    // reqTempUserId and the Cognito sign-up.
                    reqTempUserId();
                }

                @Override
                public void res300s(@NonNull JsonObject resObj, @NonNull JsonArray res) {
                }

                @Override
                public void res400s(@NonNull JsonObject resObj, @NonNull JsonArray res) {
                    hideLoading();
                    // A 403 is reported under the email field instead of in a dialog;
                    // handleMessage still clears the flag so the user can edit and retry.
                    if (403 == this.getStatusCode()) {
                        SRMapper.instance.set(findViewById(R.id.msiea_tv_err), R.string.SUEM0005);
                    } else {
                        hideLoading();
                        showNetworkError();
                    }
                }

                @Override
                public void res401(@NonNull JsonObject resObj, @NonNull JsonArray res) {

                }

                @Override
                public void res406(@NonNull JsonObject resObj, @NonNull JsonArray res) {
                    showServerResponse_when406(resObj, res);
                }

                @Override
                public void res499(@NonNull JsonObject resObj, @NonNull JsonArray res) {
                    showForcedSignout_499Dialog();
                }

                @Override
                public void res503(@NonNull JsonObject resobj, @NonNull JsonArray res) {
                    res503_serverUnderstructure(resobj, res);
                }

                @Override
                public void res505(@NonNull JsonObject resobj, @NonNull JsonArray res) {
                    res505_forcedUpdate(resobj, res);
                }

                @Override
                public void res500s(@NonNull JsonObject resObj, @NonNull JsonArray res) {
                    hideLoading();
                }

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Non-200 statuses end the request here: loading is hidden and isRequesting is
                    // cleared.
                    if (200 == this.getStatusCode()) { // 성공;
                    } else { // 실패;
                        hideLoading();
                        isRequesting = false;
                    }
                }
            };
            // The flag is raised and loading shown before the request starts, so a second tap is
            // rejected at once.
            isRequesting = true;
            showLoading();
            Network.request.byGet(nandler, Api.getMainDomain() + "/common/getExistEmail/" + email).start();
        }
    }

    /**
     * Sends a PUT with no body; on 200 the response's valid_code and tag_id are passed to
     * req_cognitoSignup. Any other status hides loading, clears isRequesting and shows a network
     * error from handleMessage.
     */
    @SuppressLint("HandlerLeak")
    public void reqTempUserId() {
        Nandler nandler = new Nandler() {
            @Override
            public void res100s(@NonNull JsonObject resObj, @NonNull JsonArray res) {

            }

            @Override
            public void res200s(@NonNull JsonObject resObj, @NonNull JsonArray res) {
                // valid_code becomes the Cognito username, and tag_id (lower-cased) becomes the
                // custom:tag_id attribute.
                String valid_code = resObj.get("valid_code").getAsString();
                String tag_id = resObj.get("tag_id").getAsString();
                req_cognitoSignup(valid_code, tag_id);
            }

            @Override
            public void res300s(@NonNull JsonObject resObj, @NonNull JsonArray res) {

            }

            @Override
            public void res400s(@NonNull JsonObject resObj, @NonNull JsonArray res) {

            }

            @Override
            public void res401(@NonNull JsonObject resObj, @NonNull JsonArray res) {

            }

            @Override
            public void res406(@NonNull JsonObject resObj, @NonNull JsonArray res) {
                showServerResponse_when406(resObj, res);
            }

            @Override
            public void res499(@NonNull JsonObject resObj, @NonNull JsonArray res) {
                showForcedSignout_499Dialog();
            }

            @Override
            public void res503(@NonNull JsonObject resobj, @NonNull JsonArray res) {
                res503_serverUnderstructure(resobj, res);
            }

            @Override
            public void res505(@NonNull JsonObject resobj, @NonNull JsonArray res) {
                res505_forcedUpdate(resobj, res);
            }

            @Override
            public void res500s(@NonNull JsonObject resObj, @NonNull JsonArray res) {

            }

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // This generic non-200 path runs in addition to the status-specific handlers
                // above, so a 406 or 505 also clears the flag.
                if (200 == this.getStatusCode()) {
                } else {
                    hideLoading();
                    isRequesting = false;
                    showNetworkError();
                }
            }
        };

        Network.request.byPut(nandler, Api.getMainDomain() + "/common/checkValidSignUpWithTagId", null).start();
    }

    /**
     * Builds the Cognito attributes and starts the user-pool sign-up. The name, email and password
     * are read from their EditTexts; those panels are only set to GONE, so their values are still
     * there. The email is lower-cased with Locale.ROOT. If no locale is stored, the app restarts
     * and no sign-up is sent.
     */
    private void req_cognitoSignup(@NonNull String valid_code, @NonNull String tag_id) {
        hideKeyboard();
        showLoading();
        String signUp_Name = ((EditText) findViewById(R.id.msin_et_name)).getText().toString();
        String signUp_UserId = tag_id.toLowerCase();
        // Gender is fixed here, like family_name and birthdate below; none of them is collected on
        // any panel.
        Const.GENDER signUp_Gender = Const.GENDER.male;
        String signUp_Email = ((EditText) findViewById(R.id.msiea_et_email)).getText().toString().toLowerCase(Locale.ROOT);
        String signUp_Password = ((EditText) findViewById(R.id.msipw_et_password)).getText().toString();
        String signUp_Locale;
        // The locale is read while the Realm instance is open, because the record is a managed
        // object tied to that instance.
        try (Realm r = Realm.getDefaultInstance()) {
            StringResourceRealm realm = r.where(StringResourceRealm.class).findFirst();
            if (null == realm) {
                restartApp();
                return;
            } else {
                signUp_Locale = realm.getLocale();
            }
        }
        if (null == signUp_Locale) {
            restartApp();
            return;
        }
        String invitedCode = SP.instance.getInvited_UserCodeLength_6_or_7(this);
        String signUp_Zoneinfo = Calendar.getInstance().getTimeZone().getID();

        CognitoUserAttributes userAttributes = new CognitoUserAttributes();
        userAttributes.addAttribute("family_name", "N");
        userAttributes.addAttribute("given_name", signUp_Name);
        userAttributes.addAttribute("custom:tag_id", signUp_UserId);
        userAttributes.addAttribute("gender", signUp_Gender.name());
        userAttributes.addAttribute("email", signUp_Email);
        userAttributes.addAttribute("locale", signUp_Locale);
        userAttributes.addAttribute("zoneinfo", signUp_Zoneinfo);
        userAttributes.addAttribute("birthdate", "1900-01-01");
        // Stores the app version code at sign-up time as a string.
        userAttributes.addAttribute("custom:version_no", "" + App.getInstance().getAppVersionCode()); // 가입 시점의 버전.
        userAttributes.addAttribute("custom:user_info", "{}");
        userAttributes.addAttribute("custom:user_type", "1");
        // 초대된 유저 코드 자리수에 따라 분류됨.
        if (0 < invitedCode.length()) {
            userAttributes.addAttribute("custom:user_case", invitedCode);
        } else {
            userAttributes.addAttribute("custom:user_case", "{}");
        }
        userAttributes.addAttribute("custom:is_lock", "0"); // default.
        userAttributes.addAttribute("custom:extra_attributes", "{\"po\":1,\"no\":1,\"to\":1,\"pm\":{\"pm1\":2,\"pm2\":{\"US\":1}},\"pp\":1,\"pe\":1}"); // default.
        // The looked-up country code is used only when it has exactly 2 characters. Otherwise the
        // code comes from the part of the locale after the first separator, upper-cased. Example:
        // "ko-KR" becomes "ko_KR", splits into ["ko","KR"], and gives "KR".
        if (null != countryCode && 2 == countryCode.length()) {
            userAttributes.addAttribute("custom:user_country_code", countryCode);
        } else {
            userAttributes.addAttribute("custom:user_country_code", signUp_Locale.replaceAll("-", "_").split("_")[1].toUpperCase());
        }

        for (String key : userAttributes.getAttributes().keySet()) {
            String val = userAttributes.getAttributes().get(key);
            LOG.e("key : " + key + ", val : " + val);
        }

        // valid_code is saved to preferences before the sign-up call, so it is stored whatever the
        // outcome.
        SP.instance.setSignupPage_userId(this, valid_code);
        // cognitoUserPool comes from AppbaseActivity and is created lazily here if the base class
        // has not set it.
        if (null == cognitoUserPool) {
            cognitoUserPool = CognitoHelper.getCognitoUserPool(this);
        }

        // Arguments are username, password, user attributes, no validation data, and signUpHandler
        // as the callback for the result.
        cognitoUserPool.signUpInBackground(valid_code, signUp_Password, userAttributes, null, signUpHandler);
    }

    /**
     * On success it clears ProfitableManager, logs a registration event once, and moves on to
     * automatic sign-in. The preference flag limits the event to the first successful sign-up
     * stored in preferences. isRequesting is not reset on success because goSignin finishes the
     * activity.
     */
    private SignUpHandler signUpHandler = new SignUpHandler() {
        @Override
        public void onSuccess(CognitoUser user, boolean _signUpConfirmationState, CognitoUserCodeDeliveryDetails _cognitoUserCodeDeliveryDetails) {
            LOG.d("signUpHandler _user : " + user.toString() + " \r\n " +
                    "_signUpConfirmationState : " + _signUpConfirmationState + " \r\n " +
                    "_cognitoUserCodeDeliveryDetails : " + _cognitoUserCodeDeliveryDetails.toString());
            ProfitableManager.clear();
            if (!SP.instance.isSuccess_signup_forFacebook(MemberSignupActivity.this)) {
                // The flag is set before logging, so an exception from the logger does not make a
                // later sign-up log the event again.
                SP.instance.setSuccess_signup_forFacebook(MemberSignupActivity.this, true);
                try {
                    MemberSignupActivity.this.logCompletedRegistrationEvent("SampleApp");
                } catch (Exception e) {
                    LOG.d(e);
                }
            }
            goSignin();
        }

        // Clears the request flag and loading so the user can resubmit the email. A dialog appears
        // only for AmazonClientException; other exception types are only logged.
        @Override
        public void onFailure(Exception e) {
            LOG.e("SignUpHandler onFailure", e);
            isRequesting = false;
            hideLoading();
            if (e instanceof AmazonClientException) {
                showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideOverlayButtonOne();
                    }
                });
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // When the msieat_ll panel is visible on resume, any one-button overlay is hidden and the
        // keyboard is reopened on its auth field.
        if (findViewById(R.id.msieat_ll).getVisibility() == View.VISIBLE) {
            hideOverlayButtonOne();
            showKeyboard(R.id.msieat_ase_auth);
        } else {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /* Facebook sdk */

    public void logCompletedRegistrationEvent(String registrationMethod) {
        // Sends the Facebook App Events "completed registration" event with the given registration
        // method as its parameter.
        Bundle parameters = new Bundle();
        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        Log.e("FACEBOOK", "JOIN");
        parameters.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, registrationMethod);
        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, parameters);
    }

    /**
     * Opens MemberSigninActivity with auto-sign-in extras carrying the email and password, then
     * finishes this screen. FLAG_ACTIVITY_CLEAR_TOP reuses an existing sign-in activity in the
     * task and removes anything stacked above it.
     */
    private void goSignin() { // 자동로그인.
        // keep pool.
        if (null == cognitoUserPool) {
            // The pool is created here if missing, matching the lazy creation in
            // req_cognitoSignup.
            cognitoUserPool = CognitoHelper.getCognitoUserPool(this);
        }

        // This is the raw field text; it is not the lower-cased form sent as the email attribute.
        String email = ((EditText) findViewById(R.id.msiea_et_email)).getText().toString();
        String password = ((EditText) findViewById(R.id.msipw_et_password)).getText().toString();
        startActivity(
                new Intent(this, MemberSigninActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("REQUEST_PARAM_REQ_AUTO_SIGNIN", true)
                        .putExtra("REQUEST_PARAM_REQ_AUTO_SIGNIN_EMAIL", email)
                        .putExtra("REQUEST_PARAM_REQ_AUTO_SIGNIN_PW", password)
                        .putExtra("REQUEST_PARAM_REQ_AUTO_SIGNIN_IS_FIRST", true));
        // Placed right after startActivity so the fade animation applies to this transition.
        overridePendingTransition(R.anim.activity_fade_out, R.anim.activity_hold);
        finish();
    }

    /**
     * Called after each validation error: a zero-velocity fling is issued first, then the view
     * scrolls smoothly back to the top.
     */
    private void scrollToTop() {
        msa_sv.fling(0);
        msa_sv.smoothScrollTo(0, 0);
    }
}
