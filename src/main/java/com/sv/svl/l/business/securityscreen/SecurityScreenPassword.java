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

/**
 * Text password screen of the lock screen (twin of SecurityScreenPasswordWithoutAd). The password
 * is typed into one field and submitted with the keyboard's Done action.
 */
public class SecurityScreenPassword extends SecurityScreenParent {

  private String inputPassword = "";

  public SecurityScreenPassword(Context context) {
    super(context, R.layout.security_screen_password);
    onCreateView();
  }

  public void onCreateView() {

    // Runs before any of the listeners below are attached.
    onViewCreated();

    ((AutoSetEdit) rootView.findViewById(R.id.sspw_ase_password)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
          case EditorInfo.IME_ACTION_DONE:
            // The text is trimmed, so input made only of spaces counts as empty.
            inputPassword = ((AutoSetEdit) rootView.findViewById(R.id.sspw_ase_password)).getText().toString().trim();

            // Empty input is ignored: it is not checked and gets no wrong-password feedback.
            if (inputPassword.length() > 0) {
              if (onSecurityCheck(inputPassword)) {
                SecurityScreenPassword.this.onSuccess();
              }
            }

            // Returning true consumes Done. Every other action falls through to default handling.
            return true;
          default:
            return false;
        }
      }
    });

    ((AutoSetEdit) rootView.findViewById(R.id.sspw_ase_password)).setTransformationMethod(new CustomPasswordTransformationMethod());
    ((AutoSetEdit) rootView.findViewById(R.id.sspw_ase_password)).addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        // Every edit clears the error styling. The clear button shows only while text is present.
        clearInit(editable.toString().length());
      }
    });

    rootView.findViewById(R.id.sspw_ll_password_remover).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ((AutoSetEdit) rootView.findViewById(R.id.sspw_ase_password)).setText("");
      }
    });

  }

  @Override
  public void onViewCreated() {
    super.onViewCreated();
  }

  @Override
  protected void wrongSecurity() {

    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
      rootView.findViewById(R.id.sspw_rl_password).setBackground(getContext().getDrawable(R.drawable.border_security_password_wrong));
    } else {
      rootView.findViewById(R.id.sspw_rl_password).setBackgroundDrawable(getResources().getDrawable(R.drawable.border_security_password_wrong));
    }

    ((AutoSetEdit) rootView.findViewById(R.id.sspw_ase_password)).setTextColor(Color.parseColor("#d81212"));

    // The clear button is hidden while the error shows. clearInit shows it again if text remains.
    rootView.findViewById(R.id.sspw_ll_password_remover).setVisibility(View.INVISIBLE);

    ((AutoSetText) rootView.findViewById(R.id.tv_title)).setText(SRMapper.instance.getStringValue(getContext(), R.string.SULI0016));

    super.wrongSecurity();

    wrongAnimation(rootView.findViewById(R.id.sspw_rl_password));

  }

  @Override
  protected void wrongRunnable() {
    super.wrongRunnable();

    // Uses the length of the last submitted text, because the field itself is not emptied here.
    clearInit(inputPassword.length());
  }

  /**
   * Restores the normal border, white text and default title. The length decides whether the clear
   * button shows.
   */
  private void clearInit(int length) {
    // A NullPointerException in here is only logged, and any steps after it are skipped.
    try {

      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
        rootView.findViewById(R.id.sspw_rl_password).setBackground(getContext().getDrawable(R.drawable.border_security_password_normal));
      } else {
        rootView.findViewById(R.id.sspw_rl_password).setBackgroundDrawable(getResources().getDrawable(R.drawable.border_security_password_normal));
      }

      ((AutoSetEdit) rootView.findViewById(R.id.sspw_ase_password)).setTextColor(Color.parseColor("#ffffff"));

      ((AutoSetText) rootView.findViewById(R.id.tv_title)).setText(SRMapper.instance.getStringValue(getContext(), R.string.STAB0337));

      if (length > 0) {
        rootView.findViewById(R.id.sspw_ll_password_remover).setVisibility(View.VISIBLE);
      } else {
        rootView.findViewById(R.id.sspw_ll_password_remover).setVisibility(View.INVISIBLE);
      }

    } catch (NullPointerException e) {
      e.printStackTrace();
    }
  }

  @Override
  public boolean performClick() {
    super.performClick();
    return true;
  }
}
