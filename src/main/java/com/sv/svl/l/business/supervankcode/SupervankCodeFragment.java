/*
 * Shows the signed-in member's user code on a screen where it can be copied and shared, or where
 * an invite-code entry screen can be opened. When the view is created, a locale-specific request
 * fills two static point amounts. setRecommendMessage formats those amounts into the help text.
 * check_isAlreadyRecommend uses them, together with a recommended flag read through SP, to show or
 * hide the invite button. Each resume, and each time the fragment becomes visible, refreshes that
 * text and button; when GetDefaultInfo.has_recommend_point is set, it also sends a PUT that clears
 * the flag and shows the awarded points in an overlay. Copying also builds and shortens a dynamic
 * link and then opens a share chooser.
 */
package com.sv.svl.l.business.supervankcode;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidbase.localize.LocalizeNumber;
import androidbase.log.LOG;
import androidbase.network.Netback;
import androidbase.network.Network;
import androidbase.text.Spannabler;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.api.Api;
import com.sv.svl.l.appbase.fragment.AppbaseFragment;
import com.sv.svl.l.appbase.storage.SP;
import com.sv.svl.l.appbase.stringresource.SRMapper;
import com.sv.svl.l.appbase.view.AutoSetText;
import com.sv.svl.l.invite.InviteActivity;
import com.sv.svl.l.member.GetDefaultInfo;

import java.util.Locale;

public class SupervankCodeFragment extends AppbaseFragment {

    /**
     * Parsed from "point_recommend" in getRecommendValue's response. Because the field is static,
     * it is shared by all instances and keeps its value for the whole process. It stays 0 until
     * the first successful response arrives.
     */
    public static long svla0030_value_1;
    /**
     * Parsed from "point_invited" in the same response. check_isAlreadyRecommend shows the invite
     * button only when both this field and svla0030_value_1 are non-negative.
     */
    public static long svla0030_value_2;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        // The view is inflated without a parent, so the root's layout attributes are not resolved
        // against the container; the SuppressLint annotation above silences the lint warning about
        // this.
        this.rootView = inflater.inflate(R.layout.supervank_code_fragment, null);

        // The loading indicator is hidden in getRecommendValue's handleMessage once a response
        // arrives, unless the activity is already finishing.
        this.appbaseActivity.showLoading();
        getRecommendValue();

        this.rootView.findViewById(R.id.ahd_ll_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SupervankCodeFragment.this.appbaseActivity.finish();
            }
        });

        this.rootView.findViewById(R.id.scf_ast_copy).setOnClickListener(scf_ast_copy_clickListener);
        this.rootView.findViewById(R.id.scf_ast_invite).setOnClickListener(scf_ast_invite_clickListener);


        ((AutoSetText)rootView.findViewById(R.id.scf_ast_supervank_code)).setText(this.appbaseActivity.getSignedMember().getUser_code());
        return this.rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        setRecommendMessage();
        check_isAlreadyRecommend();

        // req_invited_mining clears this flag before its request is sent. A repeated onResume, for
        // example one triggered from setUserVisibleHint, therefore does not send the reward
        // request twice.
        if (GetDefaultInfo.has_recommend_point)
            req_invited_mining();
    }

    private View.OnClickListener scf_ast_copy_clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Reads the code back from the view, so the copied and shared value is exactly what
            // onCreateView displayed.
            String scf_ast_supervank_code = ((AutoSetText)rootView.findViewById(R.id.scf_ast_supervank_code)).getText().toString();

            // 클립보드에 복사
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // getSystemService may return null; in that case the copy, the share and the snackbar
            // are all skipped.
            if (clipboard == null) return;

            ClipData clip = ClipData.newPlainText("text/plain", scf_ast_supervank_code);
            clipboard.setPrimaryClip(clip);

            // Link shortening runs asynchronously, so the snackbar appears at once, whether or not
            // the share chooser opens later.
            shareShortDynamicLink(scf_ast_supervank_code);
            snackbar(R.string.STAB0131);
        }
    };

    private View.OnClickListener scf_ast_invite_clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String invited_UserCodeLength_6_or_7 = SP.instance.getInvited_UserCodeLength_6_or_7(appbaseActivity);

            // A stored code of 6 or 7 characters, e.g. "ABC1234" (7), is passed on as the
            // InviteActivity.INVITE_CODE extra. Any other length, including an empty string, opens
            // the screen without an extra.
            if (6 <= invited_UserCodeLength_6_or_7.length() && invited_UserCodeLength_6_or_7.length() <= 7)
                startActivity(new Intent(appbaseActivity, SupervankCodeInviteActivity.class).putExtra(InviteActivity.INVITE_CODE, invited_UserCodeLength_6_or_7));
            else
                startActivity(new Intent(appbaseActivity, SupervankCodeInviteActivity.class));
        }
    };

    public void req_invited_mining() {
        showLoading(this.rootView);
        // Because the flag is cleared up front, a failed request is not repeated on the next
        // resume. The only retry is the re-sign-in path in res401, which calls this method again.
        GetDefaultInfo.has_recommend_point = false;

        Network.request.byPut(new Netback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Runs for every response before the status-specific handlers below, so the
                // loading indicator is hidden on every outcome.
                hideLoading(rootView);
                return super.handleMessage(msg);
            }

            @Override
            public void res200s(@NonNull JsonObject resultObject, @NonNull JsonArray headers) {
                // The "point" value is formatted with LocalizeNumber and substituted for the first
                // "_value_" in the SVLA0025 string further down.
                String message = LocalizeNumber.withFormat(resultObject.get("point").getAsLong());

                ((LinearLayout)(appbaseActivity.findViewById(R.id.aobo_tv_message)).getParent()).setGravity(Gravity.CENTER);
                appbaseActivity.showOverlayButtonOne(rootView, R.string.SVLA0025, R.string.SUIN0007, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((LinearLayout)(appbaseActivity.findViewById(R.id.aobo_tv_message)).getParent()).setGravity(Gravity.CENTER);
                        appbaseActivity.hideOverlayButtonOne(rootView);
                    }
                });
                // Set after showOverlayButtonOne so that the message view holds the text with the
                // point amount filled in.
                Spannabler.instance.set(rootView.findViewById(R.id.aobo_tv_message), SRMapper.instance.getStringValue(appbaseActivity, R.string.SVLA0025).replaceFirst("_value_", message));
            }

            @Override
            public void res401(@NonNull JsonObject resultObject, @NonNull JsonArray headers) {
                // Re-signs in and, on success, calls this method again, which shows loading and
                // sends the PUT once more. If re-signing in fails, a network error is shown
                // instead.
                appbaseActivity.reSiginin_when401(new Runnable() {
                    @Override
                    public void run() {
                        req_invited_mining();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        appbaseActivity.showNetworkError();
                    }
                });
            }

            @Override
            public void res406(@NonNull JsonObject resultObject, @NonNull JsonArray headers) {
                appbaseActivity.showServerResponse_when406(resultObject, headers);
            }

            @Override
            public void res499(@NonNull JsonObject resultObject, @NonNull JsonArray headers) {
                appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override
            public void res503(@NonNull JsonObject resultObject, @NonNull JsonArray headers) {
                appbaseActivity.res503_serverUnderstructure(resultObject, headers);
            }

            @Override
            public void res505(@NonNull JsonObject resultObject, @NonNull JsonArray headers) {
                appbaseActivity.res505_forcedUpdate(resultObject, headers);
            }

            // The remaining status ranges are ignored; only the loading indicator is hidden,
            // through handleMessage.
            @Override
            public void res100s(@NonNull JsonObject resultObject, @NonNull JsonArray headers) {}

            @Override
            public void res300s(@NonNull JsonObject resultObject, @NonNull JsonArray headers) {}

            @Override
            public void res400s(@NonNull JsonObject resultObject, @NonNull JsonArray headers) {}

            @Override
            public void res500s(@NonNull JsonObject resultObject, @NonNull JsonArray headers) {}
        }
        , Api.getMainDomain() + "/mine/putUserCashInvitedMine", null)
        .setHeader("Authorization", appbaseActivity.getAuthorization())
        .setHeader("Content-Language", appbaseActivity.getMemberLanguageCode())
        .start();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // When the fragment becomes visible while attached to an activity, the onResume logic is
        // rerun to refresh the text and button and to claim any pending reward.
        if (isVisibleToUser && this.getActivity()!=null)
            onResume();

        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onBackPressed() {
        this.getActivity().finish();
    }

    /**
     * Builds the long link locally, without a network call, with the code appended unchanged as
     * the invitedby query parameter.
     */
    private String buildDynamicLink(String supervank_code) {
        // Create a dynamic link through builder
        String path = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setDynamicLinkDomain("link.example")
                .setLink(Uri.parse("https://www.exampleapp.example/?invitedby=" + supervank_code))
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder().build())
                .setSocialMetaTagParameters(new DynamicLink.SocialMetaTagParameters.Builder().setTitle("ExampleApp").build())
                .setGoogleAnalyticsParameters(new DynamicLink.GoogleAnalyticsParameters.Builder().setSource("AndroidApp").build())
                .buildDynamicLink().getUri().toString();
        LOG.e("path [" + path + "]");
        return path;
    }

    public void shareShortDynamicLink(final String SuperVankCode) {
        // The short link is requested over the network. Passing the activity to
        // addOnCompleteListener ties the listener to that activity's lifecycle.
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLongLink(Uri.parse(buildDynamicLink(SuperVankCode)))
                .buildShortDynamicLink()
                .addOnCompleteListener(this.getActivity(), new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                        if (task.isSuccessful()) {
                            Uri shortLink = task.getResult().getShortLink();
                            LOG.d("short link : "+shortLink.toString());

                            Intent sharingIntent = new Intent();
                            // replace substitutes every "_value_" occurrence with the code,
                            // whereas req_invited_mining replaces only the first one.
                            String text = SRMapper.instance.getStringValue(getContext(), R.string.SVL00011).replace("_value_", SuperVankCode);;
                            // The shared text is the localized template followed by the two store
                            // lines, with the code appended to the Android line as its referrer
                            // value.
                            text = new StringBuffer().append(text)
                                .append("\n\nAndroid : https://play.google.com/store/apps/details?id=com.sv.svl.l&referrer=").append(SuperVankCode)
                                .append("\n\niOS : https://itunes.apple.com/app/idYOUR_APP_ID").toString();

                            sharingIntent.setAction(Intent.ACTION_SEND);
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
                            sharingIntent.setType("text/plain");
                            appbaseActivity.startActivity(Intent.createChooser(sharingIntent, ""));
                        }
                        else {
                            // A failed shortening is only logged; the user sees no message and no
                            // chooser opens.
                            LOG.d("error : dynamic link failed");
                        }
                    }
                });
    }

    /**
     * Returns early when no view exists yet. The invite button is VISIBLE only when not already
     * recommended and both amounts are non-negative. For example, 500 and 300 with no
     * recommendation gives VISIBLE; an earlier recommendation, or either amount below 0, gives
     * GONE.
     */
    public void check_isAlreadyRecommend() {
        if (rootView == null)
            return;

        final AutoSetText scf_ast_invite = (AutoSetText)rootView.findViewById(R.id.scf_ast_invite);

        setRecommendMessage();

        if (!SP.instance.isAlreadyRecommended(appbaseActivity) && (0 <= SupervankCodeFragment.svla0030_value_1 && 0 <= SupervankCodeFragment.svla0030_value_2)) {
            if (scf_ast_invite != null)
                scf_ast_invite.setVisibility(View.VISIBLE);
        }
        else {
            if (scf_ast_invite != null)
                scf_ast_invite.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces "_value1_" and "_value2_" in SVLA0030 with the formatted static amounts. Before the
     * first response, they are still 0.
     */
    private void setRecommendMessage() {
        if (rootView == null)
            return;

        String svla0030_value_1_format = LocalizeNumber.withFormat(SupervankCodeFragment.svla0030_value_1);
        String svla0030_value_2_format = LocalizeNumber.withFormat(SupervankCodeFragment.svla0030_value_2);
        String scf_ast_help_message = SRMapper.instance.getStringValue(appbaseActivity, R.string.SVLA0030).replace("_value1_", svla0030_value_1_format).replace("_value2_", svla0030_value_2_format);

        final AutoSetText scf_ast_help = (AutoSetText) rootView.findViewById(R.id.scf_ast_help_message);
        if (scf_ast_help != null)
            Spannabler.instance.set(scf_ast_help, scf_ast_help_message);
    }

    private void getRecommendValue() {
        // Locale.toString gives forms such as "en_US", which the request path turns into "en-US".
        // A locale with no country, such as "en", is used unchanged.
        String code = Locale.getDefault().toString();

        Network.request.byGet(new Netback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Returning before super.handleMessage means that neither the loading indicator
                // nor any of the result handlers below is processed once the activity is
                // finishing.
                if (appbaseActivity.isFinishing())
                    return false;

                hideLoading();
                return super.handleMessage(msg);
            }

            @Override
            public void res200s(@NonNull JsonObject resultObject, @NonNull JsonArray headers) {
                // Both amounts arrive as strings and go through Long.parseLong, so a non-numeric
                // value throws NumberFormatException here.
                SupervankCodeFragment.svla0030_value_1 = Long.parseLong(resultObject.get("point_recommend").getAsString());
                SupervankCodeFragment.svla0030_value_2 = Long.parseLong(resultObject.get("point_invited").getAsString());

                // Only the help text is refreshed here; the invite button's visibility waits for
                // the next check_isAlreadyRecommend call, on resume or when the fragment becomes
                // visible.
                setRecommendMessage();
            }

            @Override
            public void res406(@NonNull JsonObject resultObject, @NonNull JsonArray headers) {
                appbaseActivity.showServerResponse_when406(resultObject, headers);
            }

            @Override
            public void res499(@NonNull JsonObject resultObject, @NonNull JsonArray headers) {
                appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override
            public void res503(@NonNull JsonObject resultObject, @NonNull JsonArray headers) {
                appbaseActivity.res503_serverUnderstructure(resultObject, headers);
            }

            @Override
            public void res505(@NonNull JsonObject resultObject, @NonNull JsonArray headers) {
                appbaseActivity.res505_forcedUpdate(resultObject, headers);
            }

            @Override
            public void res100s(@NonNull JsonObject resultObject, @NonNull JsonArray headers) {}

            @Override
            public void res300s(@NonNull JsonObject resultObject, @NonNull JsonArray headers) {}

            @Override
            public void res400s(@NonNull JsonObject resultObject, @NonNull JsonArray headers) {}

            @Override
            public void res401(@NonNull JsonObject resultObject, @NonNull JsonArray headers) {}

            @Override
            public void res500s(@NonNull JsonObject resultObject, @NonNull JsonArray headers) {}
        }
        , Api.getCdnDomain() + "/3600/common/getJoinRecommendMentLite/" + code.replaceAll("_", "-"))
        .setHeader("Content-Language", appbaseActivity.getMemberLanguageCode().toLowerCase())
        .start();
    }
}
