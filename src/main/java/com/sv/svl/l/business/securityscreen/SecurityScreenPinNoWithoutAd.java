/*
 * Reads a four-digit PIN from number keys tv_pw_0 to tv_pw_9 plus a back key. A digit press counts
 * up inputCount, whitens one dot and appends the key's trimmed text. When four digits are in,
 * onSecurityCheck decides and onSuccess follows a true result. clearPassword removes the newest
 * digit and greys its dot, and it is reached from back, cancel and clearPasswordAll. After a wrong
 * PIN, wrongSecurity reddens the dots and shakes them, and wrongRunnable empties the entry.
 * inputCount and inputPassword are shared by all of these and must change together.
 */
package com.sv.svl.l.business.securityscreen;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sv.svl.l.R;
import com.sv.svl.l.appbase.stringresource.SRMapper;
import com.sv.svl.l.appbase.view.AutoSetText;

public class SecurityScreenPinNoWithoutAd extends SecurityScreenParent {

  /**
   * Count of entered digits, always between 0 and 4, used to choose the dot to fill or grey.
   */
  private int inputCount = 0;
  /**
   * Its length equals inputCount as long as each key's text trims to a single character.
   */
  private String inputPassword = "";

  public SecurityScreenPinNoWithoutAd(Context context) {
    super(context, R.layout.security_screen_pin_no_without_ad);
    onCreateView();
  }

  public void onCreateView() {

    // All keys share one listener, and the back key is recognised by its id.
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
    rootView.findViewById(R.id.ll_pw_back).setOnClickListener(onClickListener);

    onViewCreated();
  }

  private final View.OnClickListener onClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {

      if (view.getId() == R.id.ll_pw_back) {
        clearPassword();
      } else if (4 > inputCount) {
        // 숫자 버튼 입력
        inputCount++;
        // Digits are accepted while inputCount is 0 to 3, so it never passes 4. Further digit
        // keys are ignored.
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

        // Example: pressing 9, 0, 1, 5 gives "9015", checked on the fourth press.
        inputPassword += ((TextView) view).getText().toString().trim();

        // If the check fails, inputCount stays at 4 and digit keys do nothing until the entry is
        // cleared.
        if (inputCount == 4) {
          if (onSecurityCheck(inputPassword)) {
            SecurityScreenPinNoWithoutAd.this.onSuccess();
          }
        }
      }
    }
  };

  @Override
  public void onViewCreated() {

    super.onViewCreated();
  }

  @Override
  protected void wrongSecurity() {
    super.wrongSecurity();

    rootView.findViewById(R.id.v_pw_1).setBackgroundResource(R.drawable.oval_pin_no_d81212);
    rootView.findViewById(R.id.v_pw_2).setBackgroundResource(R.drawable.oval_pin_no_d81212);
    rootView.findViewById(R.id.v_pw_3).setBackgroundResource(R.drawable.oval_pin_no_d81212);
    rootView.findViewById(R.id.v_pw_4).setBackgroundResource(R.drawable.oval_pin_no_d81212);

    ((AutoSetText) rootView.findViewById(R.id.tv_title)).setText(SRMapper.instance.getStringValue(getContext(), R.string.SVLB0049));

    wrongAnimation(rootView.findViewById(R.id.ll_pw_astar_area));
  }

  @Override
  protected void wrongRunnable() {
    super.wrongRunnable();

    ((AutoSetText) rootView.findViewById(R.id.tv_title)).setText(SRMapper.instance.getStringValue(getContext(), R.string.SVLB0051));

    // Follows the parent's handling and brings the count back to 0 with every dot grey.
    clearPasswordAll();
  }

  @Override
  public boolean performClick() {
    super.performClick();
    return true;
  }

  /**
   * Always calls clearPassword at least once. With 4 digits it loops four times, greying dots 4
   * down to 1.
   */
  private void clearPasswordAll() {
    do {
      clearPassword();
    } while (inputCount > 0);
  }

  @Override
  protected void onCancel() {
    // Cancel deletes one digit while any are entered, and only an empty entry passes cancel to the
    // parent.
    if (inputCount == 0) {
      super.onCancel();
    } else {
      clearPassword();
    }
  }

  private void clearPassword() {
    if (inputCount >= 1) {
      inputCount--;
      // Example: count 2 with "90" becomes count 1 with "9", and case 1 greys the second dot.
      inputPassword = inputPassword.substring(0, inputCount);

      // Greys the dot of the removed digit.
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

    // Covers back pressed on an empty entry, leaving the count at 0 and the string empty.
    if (inputCount <= 0) {
      inputCount = 0;
      inputPassword = "";
    }
  }
}
