/*
 * Password variant of the security view, using two-step entry. In the first step the header's
 * right button appears only when the trimmed input has at least 6 characters; pressing it, or the
 * keyboard's Next or Done, stores the input in tmp_password and switches the screen to
 * confirmation. In the confirmation step the button appears only while the input equals
 * tmp_password, and a match goes to checkSecurityQuestion in password mode. A mismatch runs
 * wrongSecurity, which gives a red border and text plus a shake; wrongRunnable restores normal
 * styling after a delay. The hosting activity calls onReset when the question screen is cancelled.
 */
package com.sv.svl.l.business.securityscreen;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.sv.svl.l.R;
import com.sv.svl.l.appbase.stringresource.SRMapper;
import com.sv.svl.l.appbase.view.AutoSetEdit;
import com.sv.svl.l.appbase.view.AutoSetText;
import com.sv.svl.l.business.lockscreensetting.ConstLockScreen;

public class SecuritySettingPassword extends SecuritySettingParent {

    public SecuritySettingPassword(Context context) {
        super(context, R.layout.security_setting_password);
        // Wires the listeners once the superclass constructor has inflated rootView.
        onCreateView();
    }

    // ------------------------------------------------------------------------
    // -- Native user interface
    // ------------------------------------------------------------------------

    @Override
    public void onViewCreated() {
        super.onViewCreated();

        ((AutoSetEdit) rootView.findViewById(R.id.ssp_ase_password)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Next and Done both submit, but only when the trimmed text has at least 6
                // characters; shorter text still consumes the action. For example, after "abcdef"
                // is stored, typing "abc" and pressing Done does nothing, and no wrong-entry
                // feedback runs.
                switch(actionId) {
                    case EditorInfo.IME_ACTION_NEXT:
                    case EditorInfo.IME_ACTION_DONE:

                        String password = ((AutoSetEdit) rootView.findViewById(R.id.ssp_ase_password))
                                .getText().toString().trim();

                        if (password.length() >= 6) {
                            headerRightButtonClicked();
                        }

                        return true;

                    default:
                        break;
                }
                return false;
            }
        });

        ((AutoSetEdit) rootView.findViewById(R.id.ssp_ase_password))
                .setTransformationMethod(new CustomPasswordTransformationMethod());

        ((AutoSetEdit) rootView.findViewById(R.id.ssp_ase_password)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // The clear button follows the raw text, so spaces alone still show it.
                if(s.toString().length() > 0){
                    rootView.findViewById(R.id.ssp_ll_password_remover).setVisibility(View.VISIBLE);
                }else {
                    rootView.findViewById(R.id.ssp_ll_password_remover).setVisibility(View.INVISIBLE);
                }

                // First step: "abc12" keeps the button hidden, while "abc123" shows it, since the
                // length is counted after trimming.
                if (is_first) {
                    int minLength = 6;
                    String text = ((AutoSetEdit) rootView.findViewById(R.id.ssp_ase_password))
                            .getText().toString().trim();

                    if (minLength > text.length()) {
                        ((SecuritySettingInnerActivity) getContext()).changeHeadRightBtnVisibility(View.INVISIBLE);
                    } else {
                        ((SecuritySettingInnerActivity) getContext()).changeHeadRightBtnVisibility(View.VISIBLE);
                    }

                } else {

                    String text = ((AutoSetEdit) rootView.findViewById(R.id.ssp_ase_password))
                            .getText().toString().trim();
                    // Confirmation step: the button shows only on an exact match. A hidden button
                    // takes no clicks, so the mismatch branch of headerRightButtonClicked is
                    // reached through the keyboard action.
                    if(tmp_password.equals(text)){
                        ((SecuritySettingInnerActivity) getContext()).changeHeadRightBtnVisibility(View.VISIBLE);
                    } else {
                        ((SecuritySettingInnerActivity) getContext()).changeHeadRightBtnVisibility(View.INVISIBLE);
                    }

                }
            }
        });

        // password_remove image click
        rootView.findViewById(R.id.ssp_ll_password_remover).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AutoSetEdit) rootView.findViewById(R.id.ssp_ase_password)).setText("");
            }
        });
    }

    public void onCreateView() {
        onViewCreated();
    }

    // ------------------------------------------------------------------------

    public void headerRightButtonClicked() {
        // is_first is set false before the field is cleared, so the afterTextChanged that follows
        // runs the confirmation branch: empty text against the stored password hides the button.
        if (is_first) {
            is_first = false;
            tmp_password = ((AutoSetEdit) rootView.findViewById(R.id.ssp_ase_password))
                    .getText().toString().trim();
            ((SecuritySettingInnerActivity) getContext())
                    .changeHeadRightText(R.string.STAB0081);
            ((AutoSetText) rootView.findViewById(R.id.tv_title))
                    .setText(SRMapper.instance.getStringValue(getContext(), R.string.STAB0338));
            ((AutoSetEdit) rootView.findViewById(R.id.ssp_ase_password))
                    .setText("");
            ((AutoSetEdit) rootView.findViewById(R.id.ssp_ase_password))
                    .setImeOptions(EditorInfo.IME_ACTION_DONE);
        } else {
            String tmp = ((AutoSetEdit) rootView.findViewById(R.id.ssp_ase_password))
                    .getText().toString().trim();

            // A match passes the first entry on; the save flow may first detour through the
            // question screen.
            if (tmp_password.equals(tmp)) {
                checkSecurityQuestion(tmp_password, ConstLockScreen.SECURITY_MODE.password.NO);
            } else {
                wrongSecurity();
            }
        }
    }

    @Override
    protected void onReset() {
        // Restores the first-step header text, title, empty field and Next action; clearInit(0)
        // resets the border and colour and hides the clear button.
        super.onReset();

        ((SecuritySettingInnerActivity)getContext()).changeHeadRightText(R.string.SUPR0004);
        ((AutoSetText)rootView.findViewById(R.id.tv_title)).setText(
                SRMapper.instance.getStringValue(getContext(), R.string.STAB0346));
        ((AutoSetEdit) rootView.findViewById(R.id.ssp_ase_password)).setText("");
        ((AutoSetEdit) rootView.findViewById(R.id.ssp_ase_password)).setImeOptions(EditorInfo.IME_ACTION_NEXT);
        clearInit(0);
    }

    /**
     * Marks the entry field as wrong before super turns the title red, vibrates and schedules
     * wrongRunnable; then the field container shakes.
     */
    @Override
    protected void wrongSecurity() {
        ((AutoSetText) rootView.findViewById(R.id.tv_title))
                .setText(SRMapper.instance.getStringValue(getContext(), R.string.SULI0016));
        // Context.getDrawable exists from API 21, so older versions use the Resources lookup and
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rootView.findViewById(R.id.ssp_rl_password).setBackground(
                    getContext().getDrawable(R.drawable.border_security_password_wrong));
        } else {
            rootView.findViewById(R.id.ssp_rl_password).setBackgroundDrawable(
                    getResources().getDrawable(R.drawable.border_security_password_wrong));
        }
        ((AutoSetEdit) rootView.findViewById(R.id.ssp_ase_password)).setTextColor(Color.parseColor("#d81212"));
        rootView.findViewById(R.id.ssp_ll_password_remover).setVisibility(View.INVISIBLE);
        super.wrongSecurity();
        wrongAnimation(rootView.findViewById(R.id.ssp_rl_password));
    }

    /**
     * After the one-second delay, the confirmation step gets its normal styling and prompt back;
     * the clear button is shown again if text remains.
     */
    @Override
    protected void wrongRunnable() {
        super.wrongRunnable();
        if (!is_first) {
            clearInit(((AutoSetEdit) rootView.findViewById(R.id.ssp_ase_password))
                    .getText().toString().trim().length());
            ((AutoSetText) rootView.findViewById(R.id.tv_title))
                    .setText(SRMapper.instance.getStringValue(getContext(), R.string.STAB0338));
        }
    }

    /**
     * length only decides whether the clear button is shown; a NullPointerException from a missing
     * view is printed and skips the remaining steps.
     */
    private void clearInit(int length) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                rootView.findViewById(R.id.ssp_rl_password).setBackground(
                        getContext().getDrawable(R.drawable.border_security_password_normal));
            } else {
                rootView.findViewById(R.id.ssp_rl_password).setBackgroundDrawable(
                        getResources().getDrawable(R.drawable.border_security_password_normal));
            }
            ((AutoSetEdit) rootView.findViewById(R.id.ssp_ase_password)).setTextColor(Color.parseColor("#ffffff"));
            if(length > 0){
                rootView.findViewById(R.id.ssp_ll_password_remover).setVisibility(View.VISIBLE);
            }else {
                rootView.findViewById(R.id.ssp_ll_password_remover).setVisibility(View.INVISIBLE);
            }
        }catch (NullPointerException ne){
            ne.printStackTrace();
        }
    }

}
