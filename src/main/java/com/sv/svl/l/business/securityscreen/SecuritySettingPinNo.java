/*
 * Drives a two-pass, four-digit PIN entry screen. Digit keys fill four dot views one by one. The
 * first complete entry is kept in tmp_password, and the dots and title then reset for a
 * confirmation pass. A matching confirmation is handed to checkSecurityQuestion, while a mismatch
 * paints the dots red and shakes them. inputCount and inputPassword are the shared state, and
 * clearPassword is the single place that shrinks them.
 */
package com.sv.svl.l.business.securityscreen;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sv.svl.l.R;
import com.sv.svl.l.appbase.stringresource.SRMapper;
import com.sv.svl.l.appbase.view.AutoSetText;
import com.sv.svl.l.business.lockscreensetting.ConstLockScreen;

/**
 * 비밀번호 settingView
 */
public class SecuritySettingPinNo extends SecuritySettingParent {

    /**
     * 입력한 PIN NO 개수
     */
    private int inputCount = 0;

    /**
     * 입력한 PIN NO
     */
    private String inputPassword = "";

    /**
     * 비밀번호 입력 버튼들 리스너
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        // Handles both the back key and every digit key; the digit branch splits on is_first,
        // which selects the entry pass or the confirmation pass.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_pw_back:
                    clearPassword();
                    break;
                default: {
                    if (is_first) {
                        // Each digit tap raises inputCount, whitens the matching dot, and appends
                        // the key's trimmed label to inputPassword.
                        if (inputCount <= 4) {
                            inputCount++;
                            switch (inputCount) {
                                case 1:
                                    rootView.findViewById(R.id.v_pw_1).setBackgroundResource(R.drawable.oval_pin_no_white);
                                    break;
                                case 2:
                                    rootView.findViewById(R.id.v_pw_2).setBackgroundResource(R.drawable.oval_pin_no_white);
                                    break;
                                case 3:
                                    rootView.findViewById(R.id.v_pw_3).setBackgroundResource(R.drawable.oval_pin_no_white);
                                    break;
                                case 4:
                                    rootView.findViewById(R.id.v_pw_4).setBackgroundResource(R.drawable.oval_pin_no_white);
                                    break;
                            }

                            inputPassword += ((TextView) v).getText().toString().trim();

                            // The fourth digit ends the first pass. For example, typing 1,2,3,4
                            // stores "1234" in tmp_password, switches the title to the
                            // confirmation prompt and clears the dots back to zero.
                            if (inputCount == 4) {
                                is_first = false;
                                tmp_password = inputPassword;
                                ((AutoSetText)rootView.findViewById(R.id.tv_title)).setText(SRMapper.instance.getStringValue(getContext(), R.string.SVLB0048));

                                // Resetting the count here is what lets the confirmation pass
                                // start again from the first dot.
                                clearPasswordAll();
                            }
                        }
                    } else {
                        // With a strict < 4, taps after the fourth digit are ignored until the
                        // count is cleared, for example by wrongRunnable.
                        if (inputCount < 4) {
                            inputCount++;
                            switch (inputCount) {
                                case 1:
                                    rootView.findViewById(R.id.v_pw_1).setBackgroundResource(R.drawable.oval_pin_no_white);
                                    break;
                                case 2:
                                    rootView.findViewById(R.id.v_pw_2).setBackgroundResource(R.drawable.oval_pin_no_white);
                                    break;
                                case 3:
                                    rootView.findViewById(R.id.v_pw_3).setBackgroundResource(R.drawable.oval_pin_no_white);
                                    break;
                                case 4:
                                    rootView.findViewById(R.id.v_pw_4).setBackgroundResource(R.drawable.oval_pin_no_white);
                                    break;
                            }

                            inputPassword += ((TextView) v).getText().toString().trim();

                            if (inputCount == 4) {
                                // For example, after "1234" was stored, typing 1,2,3,5 gives
                                // "1235", which is not equal, so the error path runs.
                                if (tmp_password.equals(inputPassword)) {
                                    checkSecurityQuestion(tmp_password, ConstLockScreen.SECURITY_MODE.pin.NO);
                                } else {
                                    wrongSecurity();
                                }
                            }
                        }
                    }
                    break;
                }
            }
        }
    };

    /**
     * 재입력 clear 리스너
     */
    private final View.OnClickListener onClickListenerClear = new View.OnClickListener() {
        // Deletes only the most recent digit, the same as the back key.
        @Override
        public void onClick(View v) {
            clearPassword();
        }
    };

    /**
     * onCreateView runs right after the parent constructor, so the listeners are attached to
     * rootView as built for this layout.
     */
    public SecuritySettingPinNo(Context context) {
        super(context, R.layout.security_setting_pin_no);
        onCreateView();
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        // All ten digit keys share one listener, and the key's visible text becomes the digit.
        rootView.findViewById(R.id.tv_pw_0).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.tv_pw_1).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.tv_pw_2).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.tv_pw_3).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.tv_pw_4).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.tv_pw_5).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.tv_pw_6).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.tv_pw_7).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.tv_pw_8).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.tv_pw_9).setOnClickListener(onClickListener);

        // The back key shares the digit listener and is picked out by its id inside onClick.
        rootView.findViewById(R.id.ll_pw_back).setOnClickListener(onClickListener);
    }

    public void onCreateView() {
        onViewCreated();
    }

    /**
     * The do-while calls clearPassword at least once. At zero that call does nothing, so the loop
     * ends.
     */
    private void clearPasswordAll() {
        do {
            clearPassword();
        } while (inputCount > 0);
    }

    /**
     * 비밀번호 한자리씩 비우는 함수(현재 인덱스하나씩 감소)
     */
    private void clearPassword() {
        // Does nothing when the count is zero, so extra back taps are harmless.
        if (inputCount >= 1) {
            inputCount--;

            // substring by the new count relies on each key having added exactly one character.
            // For example, "123" with count 3 becomes "12" with count 2.
            inputPassword = inputPassword.substring(0, inputCount);
            // The switch uses the count after the decrement, so count 2 greys v_pw_3, the dot that
            // was just removed.
            switch (inputCount) {
                case 0:
                    rootView.findViewById(R.id.v_pw_1).setBackgroundResource(R.drawable.oval_pin_no_7c7c7c);
                    break;
                case 1:
                    rootView.findViewById(R.id.v_pw_2).setBackgroundResource(R.drawable.oval_pin_no_7c7c7c);
                    break;
                case 2:
                    rootView.findViewById(R.id.v_pw_3).setBackgroundResource(R.drawable.oval_pin_no_7c7c7c);
                    break;
                case 3:
                    rootView.findViewById(R.id.v_pw_4).setBackgroundResource(R.drawable.oval_pin_no_7c7c7c);
                    break;
            }
        }
    }

    @Override
    protected void wrongSecurity() {
        // Marks all four dots red at once, whatever the count was.
        rootView.findViewById(R.id.v_pw_1).setBackgroundResource(R.drawable.oval_pin_no_d81212);
        rootView.findViewById(R.id.v_pw_2).setBackgroundResource(R.drawable.oval_pin_no_d81212);
        rootView.findViewById(R.id.v_pw_3).setBackgroundResource(R.drawable.oval_pin_no_d81212);
        rootView.findViewById(R.id.v_pw_4).setBackgroundResource(R.drawable.oval_pin_no_d81212);
        ((AutoSetText)rootView.findViewById(R.id.tv_title)).setText(SRMapper.instance.getStringValue(getContext(), R.string.SVLB0049));

        // The parent handling runs after the red dots and error title are set and before the shake
        // animation starts on the dot area.
        super.wrongSecurity();
        wrongAnimation(rootView.findViewById(R.id.ll_pw_astar_area));
    }

    @Override
    protected void wrongRunnable() {
        super.wrongRunnable();

        // Only the confirmation pass restores its prompt and empties the dots here; in the first
        // pass the screen is left as it is.
        if (!is_first) {
            ((AutoSetText)rootView.findViewById(R.id.tv_title)).setText(SRMapper.instance.getStringValue(getContext(), R.string.SVLB0048));
            clearPasswordAll();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Clears the digits first, then sets the title back to the first-entry prompt.
        clearPasswordAll();
        ((AutoSetText)rootView.findViewById(R.id.tv_title)).setText(SRMapper.instance.getStringValue(getContext(), R.string.SVLB0047));
    }
}
