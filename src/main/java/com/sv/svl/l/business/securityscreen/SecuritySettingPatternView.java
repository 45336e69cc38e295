/*
 * Pattern variant of the security view, using the shared two-step state. Each completed pattern is
 * turned into a comma-separated string of cell values. A first pattern with fewer than 4 cells is
 * rejected; a longer one is stored in tmp_password, and the prompt asks for it again. A second
 * pattern that matches goes to checkSecurityQuestion in pattern mode, and a mismatch triggers
 * wrong-entry feedback. onComplete returns true to the pattern view for an accepted step and false
 * for a rejected one.
 */
package com.sv.svl.l.business.securityscreen;

import android.content.Context;

import com.itsxtt.patternlock.PatternLockView;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.stringresource.SRMapper;
import com.sv.svl.l.appbase.view.AutoSetText;
import com.sv.svl.l.business.lockscreensetting.ConstLockScreen;

import java.util.ArrayList;

public class SecuritySettingPatternView extends SecuritySettingParent {

    public SecuritySettingPatternView(Context context) {
        super(context, R.layout.security_setting_pattern_view);
        // Attaches the pattern listener once the superclass constructor has inflated rootView.
        onCreateView();
    }

    // ------------------------------------------------------------------------
    // -- Native user interface
    // ------------------------------------------------------------------------

    @Override
    public void onViewCreated() {
        super.onViewCreated();

        ((PatternLockView) rootView.findViewById(R.id.sspv_pattern_view))
                .setOnPatternListener(new PatternLockView.OnPatternListener() {

            @Override
            public void onStarted() {
            }

            @Override
            public void onProgress(ArrayList<Integer> progressPattern) {
            }

            @Override
            public boolean onComplete(ArrayList<Integer> pattern) {
                String tmp_pattern = "";
                // The comma is added only before the second and later values: [0, 1, 2, 5] becomes
                // "0,1,2,5".
                for(int x=0; x<pattern.size(); x++) {
                    if (tmp_pattern.length() > 0)
                        tmp_pattern += ",";

                    tmp_pattern += String.valueOf(pattern.get(x));
                }

                if (is_first) {
                    // The length check counts cells, not string characters, and applies only to
                    // the first pattern.
                    if (4 <= pattern.size()) {
                        is_first = false;
                        tmp_password = tmp_pattern;
                        ((AutoSetText) rootView.findViewById(R.id.tv_title))
                                .setText(SRMapper.instance.getStringValue(getContext(), R.string.SVLB0045));
                        return true;
                    } else {
                        wrongSecurity();
                    }
                } else {
                    // The string compare needs the same cells in the same order: "0,1,2,5" does
                    // not match "5,2,1,0".
                    if (tmp_password.equals(tmp_pattern)) {
                        checkSecurityQuestion(tmp_password,
                                ConstLockScreen.SECURITY_MODE.pattern.NO);
                        return true;
                    } else {
                        wrongSecurity();
                    }
                }

                return false;
            }
        });
    }

    public void onCreateView() {
        onViewCreated();
    }

    // ------------------------------------------------------------------------

    @Override
    protected void onReset() {
        // Clears the stored pattern and shows the first-step prompt again after a cancelled
        // question screen.
        super.onReset();
        ((AutoSetText) rootView.findViewById(R.id.tv_title)).setText(SRMapper.instance.getStringValue(
                getContext(), R.string.SVLB0044));
    }

    @Override
    protected void wrongSecurity() {
        // super runs first to turn the title red, vibrate and schedule wrongRunnable; the title
        // text is then chosen by the current step, and the pattern view shakes.
        super.wrongSecurity();
        if (is_first) {
            ((AutoSetText) rootView.findViewById(R.id.tv_title))
                    .setText(SRMapper.instance.getStringValue(getContext(), R.string.SVLB0036));
        } else {
            ((AutoSetText) rootView.findViewById(R.id.tv_title))
                    .setText(SRMapper.instance.getStringValue(getContext(), R.string.SVLB0046));
        }
        wrongAnimation(rootView.findViewById(R.id.sspv_pattern_view));
    }

    @Override
    protected void wrongRunnable() {
        // After the one-second delay, the normal title colour and the prompt for the current step
        // are restored.
        super.wrongRunnable();
        if (is_first) {
            ((AutoSetText) rootView.findViewById(R.id.tv_title))
                    .setText(SRMapper.instance.getStringValue(getContext(), R.string.SVLB0044));
        } else {
            ((AutoSetText) rootView.findViewById(R.id.tv_title))
                    .setText(SRMapper.instance.getStringValue(getContext(), R.string.SVLB0045));
        }
    }

}
