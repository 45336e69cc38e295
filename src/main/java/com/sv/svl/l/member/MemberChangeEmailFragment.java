package com.sv.svl.l.member;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidbase.constant.OVERLAY;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.fragment.AppbaseFragment;
import com.sv.svl.l.appbase.view.AutoSetEdit;

/**
 * Screen for entering a new e-mail address. Done validates the input before calling reqEmail.
 */
public class MemberChangeEmailFragment
    extends AppbaseFragment
{
    public static final int REQUEST_CODE = 8823;
    private AutoSetEdit mcef_ast_email;

    private CognitoUser cognitoUser;
    private CognitoUserPool cognitoUserPool;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.member_change_email_fragment, null);
        defineHeadDefault();
        initHeadDefaultValue(R.drawable.arrow_back_w, R.string.STAB0334, R.string.SUPR0004);
        initHeadDefaultEvent(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClick_checkEmail();
                    }
                }
        );
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are bound here rather than in onCreateView, so mcef_ast_email is null until the
        // activity is created.
        mcef_ast_email = (AutoSetEdit) rootView.findViewById(R.id.mcef_ast_email);
        rootView.findViewById(R.id.mcef_ll_email_remover)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mcef_ast_email.setText("");
                    }
                });
    }

    @Override
    public void onBackPressed() {
        getActivity().finish();
    }


    /**
     * Empty input shows overlay NO_801107, and input failing Patterns.EMAIL_ADDRESS shows
     * NO_801103. Only input that passes both checks reaches reqEmail.
     */
    public void onClick_checkEmail() {
        String email = mcef_ast_email.getText().toString();
        if (0 >= email.length()) {
            appbaseActivity.showOverlay(OVERLAY.NO_801107, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appbaseActivity.hideOverlayButtonOne();
                }
            });
            return;
        }

        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            appbaseActivity.showOverlay(OVERLAY.NO_801103, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appbaseActivity.hideOverlayButtonOne();
                }
            });
            return;
        }

        reqEmail();
    }

    private void reqEmail() {
    }

}
