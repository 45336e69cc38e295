/*
 * Collects a non-US user's tax details (English name, tax country, address, postal code and social
 * security number) and passes them, with the profile object from the launching intent, to the
 * document step. onCreateView reads and checks the profile object, then binds the fields.
 * onActivityCreated calls init, which stamps today's date and wires the country picker. goNextStep
 * validates the input and starts the document step. onActivityResult handles two request codes: a
 * RESULT_OK from the document step closes this screen with RESULT_OK, and 23832 fills the country
 * field from the picker.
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
import com.sv.svl.l.business.countryselector.CountryAllSelectFragment;

/**
 * @ClassName: ExchangeByPaypal_StepTax2_ForNotUsFragment
 * @Description:
 *
 * ############ 对于非美国人,把税收信息也拿到 ############
 */
public class ExchangeByPaypal_StepTax2_ForNotUsFragment extends AppbaseFragment {

  //key
  public static int REQUEST_CODE = 10060;

  //获取固定参数
  ExchangeByPaypalDT exchangeByPaypalDT;

  //获取填写结果
  private AutoSetEdit ebpstfnuf_ase_name;
  /**
   * Shows the picked country's name as its text and keeps the two-letter code as its tag.
   * goNextStep reads only the tag, so a null tag means no country is chosen.
   */
  private AutoSetText ebpstfnuf_ast_country;
  private AutoSetEdit ebpstfnuf_ase_address;
  private AutoSetEdit ebpstfnuf_ase_zipcode;
  private AutoSetEdit ebpstfnuf_ase_social_security_number;


  @SuppressLint("InflateParams")
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    //#####################################
    //获取固定参数
    exchangeByPaypalDT = (ExchangeByPaypalDT) appbaseActivity.getIntent()
        .getSerializableExtra(ExchangeByPaypalDT.class.getCanonicalName());
    // The profile object is stored in the intent under the canonical name of ExchangeByPaypalDT.
    // The screen is rejected if that object is missing, its country code is not exactly two
    // characters, or min_ec is zero or less.
    if (
        null == exchangeByPaypalDT
            || null == exchangeByPaypalDT.getCountry_code() || 2 != exchangeByPaypalDT.getCountry_code().length()
            || 0 >= exchangeByPaypalDT.getMin_ec()
        )
    {
      // Result code 1 equals Activity.RESULT_FIRST_USER, so the caller can tell this rejection
      // apart from a cancel (0) or a success (-1).
      appbaseActivity.setResult(1);
      appbaseActivity.finish();
    }

    //##################################### 布局
    rootView = inflater.inflate(R.layout.exchange_by_paypal_step_tax2_for_not_us_fragment, null);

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
    rootView.findViewById(R.id.ebpscnuf_ast_next).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        goNextStep();
      }
    });

    //#####################################
    ebpstfnuf_ase_name = rootView.findViewById(R.id.ebpstfnuf_ase_name);
    // These references are assigned only here, so init, goNextStep and onActivityResult all depend
    // on onCreateView having run first.
    ebpstfnuf_ast_country = rootView.findViewById(R.id.ebpstfnuf_ast_country);
    ebpstfnuf_ase_address = rootView.findViewById(R.id.ebpstfnuf_ase_address);
    ebpstfnuf_ase_zipcode = rootView.findViewById(R.id.ebpstfnuf_ase_zipcode);
    ebpstfnuf_ase_social_security_number = rootView.findViewById(R.id.ebpstfnuf_ase_social_security_number);

    return rootView;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // init runs at this point because onActivityCreated follows onCreateView, when rootView and
    // ebpstfnuf_ast_country already exist.
    init();
  }



  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A RESULT_OK from the document step means the rest of the flow succeeded. The success is
    // passed up and this screen closes too, unwinding the chain of holder activities.
    if (
        ExchangeByPaypal_StepTax3_DocuFragment.REQUEST_CODE == requestCode
            && Activity.RESULT_OK == resultCode)
    {
      appbaseActivity.setResult(Activity.RESULT_OK);
      appbaseActivity.finish();
    }
    //国家选择
    else if (
        23832 == requestCode
            && Activity.RESULT_OK == resultCode
        )
    {
      // Request code 23832 is the one used by both picker launches (from init and from
      // goNextStep). The picker returns its choice under "RESULT_PARAM_COUNTRY_CODE".
      String code = data.getStringExtra("RESULT_PARAM_COUNTRY_CODE");
      // A missing code, or one not two characters long, clears both the name and the tag. For
      // example, "DE" instead shows the name from getCountryName and stores "DE" in the tag for
      // goNextStep.
      if (
          null == code
              || 2 != code.length()
          )
      {
        ebpstfnuf_ast_country.setText("");
        ebpstfnuf_ast_country.setTag(null);
      }
      else {
        ebpstfnuf_ast_country.setText(
            appbaseActivity.getCountryName(code)
        );
        ebpstfnuf_ast_country.setTag(code);
      }
    }
  }

  /**
   * Fills the date label with the current date in year-month-day form. It also makes a tap on the
   * country field open the picker, preselecting the country code from the profile object.
   */
  public void init() {

    //设置日期
    AutoSetText ebpstfnuf_ast_date = rootView.findViewById(R.id.ebpstfnuf_ast_date);
    ebpstfnuf_ast_date.setText(LocalizeDateTime.getNow(LocalizeDateTime.TYPE.YMD));

    //选择国家
    ebpstfnuf_ast_country.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startActivityForResult(
            new Intent().setClass(appbaseActivity, FragmentHolderActivity.class)
                .putExtra(
                    FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT,
                    CountryAllSelectFragment.class.getCanonicalName()
                )
                .putExtra(
                    "REQUEST_PARAM_DFT_COUNTRY_CODE",
                    String.valueOf("" +exchangeByPaypalDT.getCountry_code())
                ),
            23832
        );
      }
    });
  }

  /**
   * System back behaves like the header arrow: it finishes the host activity without setting a
   * result here.
   */
  @Override
  public void onBackPressed() {
    appbaseActivity.finish();
  }


  /**
   * @Description: 下一步
   */
  private void goNextStep() {

    //##################################### 非法检测
    String name = ebpstfnuf_ase_name.getText().toString();
    String address = ebpstfnuf_ase_address.getText().toString();
    String zipCode = ebpstfnuf_ase_zipcode.getText().toString();
    String ssN = ebpstfnuf_ase_social_security_number.getText().toString();
    String countryCode = (String) ebpstfnuf_ast_country.getTag();

    // Fields are checked in the order name, address, postal code, number. The first empty field
    // shows overlay NO_801107, whose button hides the overlay and opens the keyboard on that
    // field. The else-if chain means at most one overlay appears per tap.
    if (1 > name.length()) {
      appbaseActivity.showOverlay(rootView, OVERLAY.NO_801107, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          appbaseActivity.hideOverlayButtonOne(rootView);
          appbaseActivity.showKeyboard(ebpstfnuf_ase_name);
        }
      });
    }
    else if (1 > address.length()) {
      appbaseActivity.showOverlay(rootView, OVERLAY.NO_801107, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          appbaseActivity.hideOverlayButtonOne(rootView);
          appbaseActivity.showKeyboard(ebpstfnuf_ase_address);
        }
      });
    }
    else if (1 > zipCode.length()) {
      appbaseActivity.showOverlay(rootView, OVERLAY.NO_801107, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          appbaseActivity.hideOverlayButtonOne(rootView);
          appbaseActivity.showKeyboard(ebpstfnuf_ase_zipcode);
        }
      });
    }
    else if (1 > ssN.length()) {
      appbaseActivity.showOverlay(rootView, OVERLAY.NO_801107, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          appbaseActivity.hideOverlayButtonOne(rootView);
          appbaseActivity.showKeyboard(ebpstfnuf_ase_social_security_number);
        }
      });
    }
    else {

      // With every text field filled, the flow continues only if the tag holds a two-letter code.
      // Otherwise the picker opens with no preselected country. Since the picker result only fills
      // the field, the user must tap next again to proceed.
      if (
          null != countryCode
          && 2 == countryCode.length()
          )
      {
        // Profile values are copied across unchanged. The typed name becomes user_name_en, the
        // picked code becomes country_code_tax, and is_us is 0, which sets this path apart from
        // the US screen.
        ExchangeByPaypalWithTaxDT exchangeByPaypalWithTaxDT = new ExchangeByPaypalWithTaxDT();
        exchangeByPaypalWithTaxDT
            .setEmail(exchangeByPaypalDT.getEmail())
            .setUser_name(exchangeByPaypalDT.getUser_name())
            .setUser_name_en(name)
            .setPaypal(exchangeByPaypalDT.getPaypal())
            .setCountry_no(exchangeByPaypalDT.getCountry_no())
            .setMobile_no(exchangeByPaypalDT.getMobile_no())
            .setCountry_code(exchangeByPaypalDT.getCountry_code())
            .setCountry_code_tax(countryCode)
            .setVank_coin(exchangeByPaypalDT.getVank_coin())
            .setCurrency_code(exchangeByPaypalDT.getCurrency_code())
            .setIs_us(0)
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
      else {
        //请选择国家
        startActivityForResult(
            new Intent().setClass(appbaseActivity, FragmentHolderActivity.class)
                .putExtra(
                    FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT,
                    CountryAllSelectFragment.class.getCanonicalName()
                ),
            23832
        );
      }

    }
  }

}
