/*
 * Collects a US taxpayer's tax details (English name, address, postal code and social security
 * number) and passes them, with the profile object from the launching intent, to the document
 * step. onCreateView reads and checks the profile object and binds the fields. onActivityCreated
 * calls init to stamp today's date. goNextStep validates the fields and starts the document step.
 * There is no country picker: the tax country is fixed to "US". When the document step returns
 * RESULT_OK, onActivityResult passes it up and closes this screen.
 */
package com.sv.svl.l.business.exchange;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidbase.constant.OVERLAY;
import androidbase.localize.LocalizeDateTime;

import com.sv.svl.l.R;
import com.sv.svl.l.appbase.fragment.AppbaseFragment;
import com.sv.svl.l.appbase.fragmentholder.FragmentHolderActivity;
import com.sv.svl.l.appbase.view.AutoSetEdit;
import com.sv.svl.l.appbase.view.AutoSetText;

/**
 * @ClassName: ExchangeByPaypal_StepTax2_ForUsFragment
 */
public class ExchangeByPaypal_StepTax2_ForUsFragment extends AppbaseFragment {

  //key
  public static int REQUEST_CODE = 10060;

  //获取固定参数
  ExchangeByPaypalDT exchangeByPaypalDT;

  //获取填写结果
  private AutoSetEdit ebpstfuf_ase_name;
  private AutoSetEdit ebpstfuf_ase_address;
  private AutoSetEdit ebpstfuf_ase_zipcode;
  private AutoSetEdit ebpstfuf_ase_social_security_number;


  @SuppressLint("InflateParams")
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    //#####################################
    //获取固定参数
    exchangeByPaypalDT = (ExchangeByPaypalDT) appbaseActivity.getIntent()
        .getSerializableExtra(ExchangeByPaypalDT.class.getCanonicalName());
    // Rejects the screen if the intent lacks the profile object, its country code is not exactly
    // two characters, or min_ec is zero or less.
    if (
        null == exchangeByPaypalDT
            || null == exchangeByPaypalDT.getCountry_code() || 2 != exchangeByPaypalDT.getCountry_code().length()
            || 0 >= exchangeByPaypalDT.getMin_ec()
        )
    {
      // 1 equals Activity.RESULT_FIRST_USER, so the caller can tell this rejection apart from a
      // cancel (0) or a success (-1).
      appbaseActivity.setResult(1);
      appbaseActivity.finish();
    }

    //##################################### 布局
    rootView = inflater.inflate(R.layout.exchange_by_paypal_step_tax2_for_us_fragment, null);

    //##################################### 头部标题
    defineHeadDefault();
    initHeadDefaultValue(R.drawable.arrow_back_w, 0, 0);
    initHeadDefaultEvent(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The header back arrow only finishes the host activity; no result is set here.
        appbaseActivity.finish();
      }
    }, null);

    //##################################### 下一步
    rootView.findViewById(R.id.ebpscuf_ast_next).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        goNextStep();
      }
    });

    //#####################################
    ebpstfuf_ase_name = rootView.findViewById(R.id.ebpstfuf_ase_name);
    // These references are assigned only here, so goNextStep depends on onCreateView having run
    // before any tap on next.
    ebpstfuf_ase_address = rootView.findViewById(R.id.ebpstfuf_ase_address);
    ebpstfuf_ase_zipcode = rootView.findViewById(R.id.ebpstfuf_ase_zipcode);
    ebpstfuf_ase_social_security_number = rootView.findViewById(R.id.ebpstfuf_ase_social_security_number);

    return rootView;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // init needs rootView, which onCreateView has already inflated by the time onActivityCreated
    // runs.
    init();
  }



  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A RESULT_OK from the document step is passed up and this screen closes, so the whole chain
    // of holder activities unwinds on success.
    if (
        ExchangeByPaypal_StepTax3_DocuFragment.REQUEST_CODE == requestCode
            && Activity.RESULT_OK == resultCode)
    {
      appbaseActivity.setResult(Activity.RESULT_OK);
      appbaseActivity.finish();
    }
  }

  /**
   * Fills the date label with the current date in year-month-day form.
   */
  public void init() {
    AutoSetText ebpstfuf_ase_date = rootView.findViewById(R.id.ebpstfuf_ase_date);
    ebpstfuf_ase_date.setText(LocalizeDateTime.getNow(LocalizeDateTime.TYPE.YMD));
  }

  @Override
  public void onBackPressed() {
    // System back finishes the host activity just as the header arrow does.
    appbaseActivity.finish();
  }


  /**
   * @Description: 下一步
   */
  private void goNextStep() {

    //##################################### 非法检测
    String name = ebpstfuf_ase_name.getText().toString();
    String address = ebpstfuf_ase_address.getText().toString();
    String zipCode = ebpstfuf_ase_zipcode.getText().toString();
    String ssN = ebpstfuf_ase_social_security_number.getText().toString();

    // Fields are checked in the order name, address, postal code, number. Only the first empty
    // field gets overlay NO_801107, whose button hides the overlay and opens the keyboard on that
    // field.
    if (1 > name.length()) {
      appbaseActivity.showOverlay(rootView, OVERLAY.NO_801107, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          appbaseActivity.hideOverlayButtonOne(rootView);
          appbaseActivity.showKeyboard(ebpstfuf_ase_name);
        }
      });
    }
    else if (1 > address.length()) {
      appbaseActivity.showOverlay(rootView, OVERLAY.NO_801107, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          appbaseActivity.hideOverlayButtonOne(rootView);
          appbaseActivity.showKeyboard(ebpstfuf_ase_address);
        }
      });
    }
    else if (1 > zipCode.length()) {
      appbaseActivity.showOverlay(rootView, OVERLAY.NO_801107, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          appbaseActivity.hideOverlayButtonOne(rootView);
          appbaseActivity.showKeyboard(ebpstfuf_ase_zipcode);
        }
      });
    }
    else if (1 > ssN.length()) {
      appbaseActivity.showOverlay(rootView, OVERLAY.NO_801107, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          appbaseActivity.hideOverlayButtonOne(rootView);
          appbaseActivity.showKeyboard(ebpstfuf_ase_social_security_number);
        }
      });
    }
    else {

      // Profile values are copied unchanged and the typed name becomes user_name_en. The tax
      // country is hardcoded to "US" and is_us is 1, unlike the non-US screen, which uses the
      // picked code and 0.
      ExchangeByPaypalWithTaxDT exchangeByPaypalWithTaxDT = new ExchangeByPaypalWithTaxDT();
      exchangeByPaypalWithTaxDT
          .setEmail(exchangeByPaypalDT.getEmail())
          .setUser_name(exchangeByPaypalDT.getUser_name())
          .setUser_name_en(name)
          .setPaypal(exchangeByPaypalDT.getPaypal())
          .setCountry_no(exchangeByPaypalDT.getCountry_no())
          .setMobile_no(exchangeByPaypalDT.getMobile_no())
          .setCountry_code(exchangeByPaypalDT.getCountry_code())
          .setCountry_code_tax("US")
          .setVank_coin(exchangeByPaypalDT.getVank_coin())
          .setCurrency_code(exchangeByPaypalDT.getCurrency_code())
          .setIs_us(1)
          .setZip_code(zipCode)
          .setAddr_1(address)
          .setSsn(ssN)
          .setW_9_url(exchangeByPaypalDT.getW_9_url())
          .setW_8_ben_url(exchangeByPaypalDT.getW_8_ben_url());

      // The object is sent under its canonical class name. The document step's REQUEST_CODE is
      // what onActivityResult matches in order to close this screen on success.
      startActivityForResult(
          new Intent(appbaseActivity, FragmentHolderActivity.class)
              .putExtra(
                  FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT,
                  ExchangeByPaypal_StepTax3_DocuFragment.class.getCanonicalName()
              )
              .putExtra(
                  ExchangeByPaypalWithTaxDT.class.getCanonicalName(),
                  exchangeByPaypalWithTaxDT
              ),
          ExchangeByPaypal_StepTax3_DocuFragment.REQUEST_CODE
      );
    }
  }

}
