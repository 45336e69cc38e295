/*
 * Takes a four-digit PIN from ten number keys and a back key. Each digit press raises inputCount,
 * fills the matching dot white and appends the key's trimmed text to inputPassword. The fourth
 * digit triggers onSecurityCheck, then onSuccess on a true result. Back and cancel drop the last
 * digit through clearPassword, which greys its dot. wrongSecurity turns all dots red and shakes
 * the dot area, and wrongRunnable empties the entry with clearPasswordAll. Every one of these
 * paths shares inputCount and inputPassword, which must stay in step.
 */
package com.sv.svl.l.business.securityscreen;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sv.svl.l.R;
import com.sv.svl.l.appbase.stringresource.SRMapper;
import com.sv.svl.l.appbase.view.AutoSetText;

public class SecurityScreenPinNo extends SecurityScreenParent {

  /**
   * Digits entered, from 0 to 4. It also picks which dot is filled or greyed.
   */
  private int inputCount = 0;
  /**
   * Kept at inputCount characters, which relies on each digit key's text trimming to one
   * character.
   */
  private String inputPassword = "";

  public SecurityScreenPinNo(Context context) {
    super(context, R.layout.security_screen_pin_no);
    onCreateView();
  }

  public void onCreateView() {

    // One listener serves every key and tells the back key apart by view id.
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
        // Digits are taken while inputCount is 0 to 3, so it never passes 4. Further digit keys
        // are ignored.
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

        // Example: keys 1, 2, 3, 4 build "1234", which is checked only once inputCount reaches 4.
        inputPassword += ((TextView) view).getText().toString().trim();

        // A rejected PIN leaves inputCount at 4, so more digits are ignored until back, cancel or
        // wrongRunnable clears it.
        if (inputCount == 4) {
          if (onSecurityCheck(inputPassword)) {
            SecurityScreenPinNo.this.onSuccess();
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

    // Runs after the parent's handling and returns all dots and the count to the empty state.
    clearPasswordAll();
  }

  @Override
  public boolean performClick() {
    super.performClick();
    return true;
  }

  /**
   * The do-while runs at least once. From 4 it calls clearPassword four times, greying dots 4, 3,
   * 2 and 1.
   */
  private void clearPasswordAll() {
    do {
      clearPassword();
    } while (inputCount > 0);
  }

  @Override
  protected void onCancel() {
    // With digits entered, cancel acts like back and removes one digit. Only an empty entry
    // reaches the parent's cancel.
    if (inputCount == 0) {
      super.onCancel();
    } else {
      clearPassword();
    }
  }

  private void clearPassword() {
    if (inputCount >= 1) {
      inputCount--;
      // Example: "123" with count 3 becomes "12" with count 2, and case 2 greys the third dot.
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

    // Also resets the string when back is pressed with nothing entered.
    if (inputCount <= 0) {
      inputCount = 0;
      inputPassword = "";
    }
  }
}
