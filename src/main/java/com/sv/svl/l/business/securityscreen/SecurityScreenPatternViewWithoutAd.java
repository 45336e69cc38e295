/*
 * Checks a pattern drawn on the PatternLockView of its own layout. onComplete turns the selected
 * cell numbers into a comma-separated string, gives it to onSecurityCheck and calls onSuccess on a
 * true result. wrongSecurity runs the parent's handling, sets a failure title and shakes the
 * pattern view, and wrongRunnable runs the parent's handling and then sets another title.
 */
package com.sv.svl.l.business.securityscreen;

import android.content.Context;

import com.itsxtt.patternlock.PatternLockView;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.stringresource.SRMapper;
import com.sv.svl.l.appbase.view.AutoSetText;

import java.util.ArrayList;

public class SecurityScreenPatternViewWithoutAd extends SecurityScreenParent {

  public SecurityScreenPatternViewWithoutAd(Context context) {
    super(context, R.layout.security_screen_pattern_view_without_ad);
    onCreateView();
  }

  public void onCreateView() {
    ((PatternLockView) rootView.findViewById(R.id.sspvwa_pattern_view)).setOnPatternListener(new PatternLockView.OnPatternListener() {
      @Override
      public void onStarted() {
        // 패턴락 입력 시작 시
      }

      @Override
      public void onProgress(ArrayList<Integer> pattern) {
      }

      @Override
      public boolean onComplete(ArrayList<Integer> pattern) {
        // 선택된 패턴 목록을 쉼표로 구분된 문자열로 변환
        String _sb = "";
        // Only entries after the first are preceded by a comma: [2, 5, 7] becomes "2,5,7", and an
        // empty pattern becomes an empty string.
        for (int i = 0; i < pattern.size(); i++) {
          if (_sb.length() > 0) _sb += ",";
          _sb += String.valueOf(pattern.get(i));
        }

        boolean result = onSecurityCheck(_sb);

        if (result) {
          SecurityScreenPatternViewWithoutAd.this.onSuccess();
        }

        // The same boolean that decided onSuccess is returned to the library listener.
        return result;
      }
    });

    onViewCreated();
  }

  @Override
  public void onViewCreated() {
    super.onViewCreated();
  }

  @Override
  protected void wrongSecurity() {
    // The parent's handling runs first, so the title set below is the one shown.
    super.wrongSecurity();

    ((AutoSetText) rootView.findViewById(R.id.tv_title)).setText(SRMapper.instance.getStringValue(getContext(), R.string.SVLB0046));

    wrongAnimation(rootView.findViewById(R.id.sspvwa_pattern_view));

  }

  @Override
  protected void wrongRunnable() {
    super.wrongRunnable();

    ((AutoSetText) rootView.findViewById(R.id.tv_title)).setText(SRMapper.instance.getStringValue(getContext(), R.string.SVLB0050));
  }

  @Override
  public boolean performClick() {
    // Returns true whatever the parent's performClick returns.
    super.performClick();
    return true;
  }
}
