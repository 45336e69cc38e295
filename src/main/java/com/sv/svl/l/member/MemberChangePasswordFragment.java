/*
 * Changes the signed-in member's password through an Amazon Cognito user pool, or sends the user
 * to a find-password screen instead. The header's right control runs reqPasswordChange, which
 * checks the three fields and then calls changePasswordInBackground for the member's email, with
 * changePasswordCallback receiving the outcome. On success the callback writes the new password
 * into the Realm row flagged as signed in, refreshes the signed-member data held by
 * AppbaseActivity and AppbaseService, and shows an overlay whose button closes the activity. On
 * failure it maps the exception type to an overlay or a network error. The isRequesting flag,
 * shared by submit, both callback paths and onBackPressed, keeps the back key from closing the
 * screen while a change is in flight. The find-password path starts MemberFindPasswordActivity for
 * a result and, on RESULT_OK, shows the same success overlay.
 */
package com.sv.svl.l.member;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidbase.constant.OVERLAY;
import androidbase.log.LOG;

import com.amazonaws.AmazonClientException;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.amazonaws.services.cognitoidentityprovider.model.LimitExceededException;
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.activity.AppbaseActivity;
import com.sv.svl.l.appbase.amazon.cognito.CognitoHelper;
import com.sv.svl.l.appbase.fragment.AppbaseFragment;
import com.sv.svl.l.appbase.service.AppbaseService;
import com.sv.svl.l.appbase.view.AutoSetText;

import io.realm.Realm;

/**
 * @name 회원 비밀번호 변경
 * @description 회원의 비밀번호를 변경하는 Fragment
 * 비밀번호 변경이 가능하거나,
 * 비밀번호 찾기를 통해 변경하도록 기능을 제공
 *
 */


public class MemberChangePasswordFragment extends AppbaseFragment {

    /**
     * Current, new and repeated new password inputs, each paired with a cleaner layout below that
     * clears it.
     */
    private EditText mcpf_et_current_password, mcpf_et_new_password, mcpf_et_renew_password;
    private AutoSetText mcpf_ast_findPassword;
    private LinearLayout mcpf_ll_current_cleaner, mcpf_ll_new_cleaner, mcpf_ll_renew_cleaner;

    /**
     * Set to true on submit; cleared in onFailure or when the success overlay's button is pressed.
     */
    private boolean isRequesting = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so no parent layout params apply; the lint warning for that
        // is suppressed.
        rootView = inflater.inflate(R.layout.member_change_password_fragment,null);


        defineHeadDefault();
        initHeadDefaultValue(R.drawable.arrow_back_w, R.string.STAB0297, R.string.STAB0081);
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
                        reqPasswordChange();
                    }
                });

        // Looked up here so the watchers below and the listeners set in onActivityCreated can use
        // them.
        mcpf_et_current_password = (EditText) rootView.findViewById(R.id.mcpf_et_current_password);
        mcpf_et_new_password = (EditText) rootView.findViewById(R.id.mcpf_et_new_password);
        mcpf_et_renew_password = (EditText) rootView.findViewById(R.id.mcpf_et_renew_password);
        mcpf_ll_current_cleaner = (LinearLayout) rootView.findViewById(R.id.mcpf_ll_current_cleaner);
        mcpf_ll_new_cleaner = (LinearLayout) rootView.findViewById(R.id.mcpf_ll_new_cleaner);
        mcpf_ll_renew_cleaner = (LinearLayout) rootView.findViewById(R.id.mcpf_ll_renew_cleaner);
        mcpf_ast_findPassword = (AutoSetText) rootView.findViewById(R.id.mcpf_ast_findPassword);

        // Each of the three watchers does the same for its own field: after every edit it shows
        // the field's cleaner only while the field holds text.
        mcpf_et_current_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // E.g. deleting the last character leaves length 0 and hides the cleaner; typing
                // one character shows it again.
                if(0 < editable.toString().length())
                    mcpf_ll_current_cleaner.setVisibility(View.VISIBLE);
                else
                    mcpf_ll_current_cleaner.setVisibility(View.GONE);
            }
        });

        mcpf_et_new_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                if(0 < editable.toString().length())
                    mcpf_ll_new_cleaner.setVisibility(View.VISIBLE);
                else
                    mcpf_ll_new_cleaner.setVisibility(View.GONE);
            }
        });

        mcpf_et_renew_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                if(0 < editable.toString().length())
                    mcpf_ll_renew_cleaner.setVisibility(View.VISIBLE);
                else
                    mcpf_ll_renew_cleaner.setVisibility(View.GONE);
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Listeners are attached here, after onCreateView has assigned all the views.
        mcpf_ll_current_cleaner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mcpf_et_current_password.setText("");
            }
        });

        mcpf_ll_new_cleaner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mcpf_et_new_password.setText("");
            }
        });

        mcpf_ll_renew_cleaner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mcpf_et_renew_password.setText("");
            }
        });

        mcpf_ast_findPassword.setOnClickListener(onClick_findPassword);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only 7434 is handled, the same code onClick_findPassword passes; other request codes are
        // ignored.
        switch (requestCode) {
            case 7434:
                // Any result other than RESULT_OK leaves this screen unchanged.
                if(Activity.RESULT_OK == resultCode) {
                    appbaseActivity.showOverlay(rootView, OVERLAY.NO_801118, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            appbaseActivity.finish();
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while isRequesting is true, so the activity stays open until the Cognito
        // callback has run.
        if(isRequesting)
            return;

        getActivity().finish();
    }


    private View.OnClickListener onClick_findPassword = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(appbaseActivity, MemberFindPasswordActivity.class);
            // Calling the fragment's startActivityForResult sends the result to this fragment's
            // onActivityResult.
            startActivityForResult(intent, 7434);
        }
    };

    private void reqPasswordChange() {
        appbaseActivity.hideKeyboard();

        // The passwords are read untrimmed, so spaces count toward the length and are sent as
        // typed.
        final String oldPw = mcpf_et_current_password.getText().toString();
        final String newPw = mcpf_et_new_password.getText().toString();
        final String reNewPw = mcpf_et_renew_password.getText().toString();

        // Checks run in this order: any empty field, then any field shorter than 6, then new and
        // repeated new differing; only the first failure is shown.
        if( "".equals(oldPw) || "".equals(newPw) || "".equals(reNewPw) ) {
            appbaseActivity.showOverlay(rootView, OVERLAY.NO_801107, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appbaseActivity.hideOverlayButtonOne(rootView);
                }
            });
        }else {
            // Each field needs at least 6 characters, e.g. a 5-character current password fails
            // here even when the new pair matches.
            if( 6 > oldPw.length() || 6 > newPw.length() || 6 > reNewPw.length() ) {
                appbaseActivity.showOverlay(rootView, OVERLAY.NO_801109, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appbaseActivity.hideOverlayButtonOne(rootView);
                    }
                });
            }else {
                if(newPw.equals(reNewPw)) {

                    // Set before the background call so the back key is ignored from this point
                    // on.
                    isRequesting = true;
                    showLoading(rootView);
                    // The user pool is created on first use and kept on the activity for later
                    // calls.
                    if(null == appbaseActivity.cognitoUserPool)
                        appbaseActivity.cognitoUserPool = CognitoHelper.getCognitoUserPool(appbaseActivity);

                    // The Cognito user is chosen by the signed member's email; the old and new
                    // passwords are sent and the outcome arrives in changePasswordCallback.
                    appbaseActivity.cognitoUserPool
                            .getUser(appbaseActivity.getSignedMember().getEmail())
                            .changePasswordInBackground(oldPw, newPw, changePasswordCallback);

                }else {
                    appbaseActivity.showOverlay(rootView, OVERLAY.NO_801110, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            appbaseActivity.hideOverlayButtonOne(rootView);
                        }
                    });
                }
            }

        }
    }

    GenericHandler changePasswordCallback = new GenericHandler() {
        @Override
        public void onSuccess() {

            hideLoading(rootView);

            // The value stored in Realm is read from the new-password field when this callback
            // runs.
            String newPassword = mcpf_et_new_password.getText().toString();


            // Try-with-resources closes the Realm instance; the write happens inside one
            // transaction on the first row whose signin field is true.
            try (Realm realm = Realm.getDefaultInstance()) {
                realm.beginTransaction();
                MemberRealm member = realm
                        .where(MemberRealm.class)
                        .equalTo("signin", true)
                        .findFirst();
                member.setPassword(newPassword);
                realm.insertOrUpdate(member);
                realm.commitTransaction();
            }

            // Both refresh calls come after the commit, so a reload they do from Realm can see the
            // new password.
            AppbaseActivity.refreshSignedMember();
            AppbaseService.refreshSignedMember();
            appbaseActivity.showOverlay(rootView, OVERLAY.NO_801118, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isRequesting stays true while the success overlay is up, so back stays
                    // blocked until this button closes the activity.
                    isRequesting = false;
                    appbaseActivity.finish();
                }
            });
        }

        @Override
        public void onFailure(Exception exception) {
            LOG.e("changePasswordCallback onFailure : "+exception.toString());
            hideLoading(rootView);
            // Cleared so the user can press back or submit again after a failure.
            isRequesting = false;

            // The specific Cognito exceptions are tested before AmazonClientException, their
            // superclass in the AWS SDK; any exception of another type only hides loading and
            // logs.
            if(exception instanceof NotAuthorizedException) {
                appbaseActivity.showOverlay(rootView, OVERLAY.NO_801108, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appbaseActivity.hideOverlayButtonOne(rootView);
                    }
                });
            } else if(exception instanceof LimitExceededException) {
                appbaseActivity.showNetworkError();
            }
            else if(exception instanceof AmazonClientException) {
                appbaseActivity.showNetworkError();
            }
        }
    };
}
