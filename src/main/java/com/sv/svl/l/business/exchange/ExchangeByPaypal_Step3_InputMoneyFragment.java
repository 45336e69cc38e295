/*
 * Lets the user choose how many coins to exchange through PayPal as step 3 of the flow, and passes
 * that choice on to step 4. The step's data object arrives as a serializable intent extra. If that
 * data is invalid, the activity ends with RESULT_FIRST_USER before any field is filled. The coin
 * balance and two conversion rates are kept as view tags, and calcValue or calcInit redraws every
 * amount from them whenever the input changes. goNextStep checks the amount against a dollar
 * minimum and asks for the phone-state permission where needed. It then starts step 4, and this
 * step finishes with RESULT_OK once step 4 does.
 */
package com.sv.svl.l.business.exchange;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidbase.constant.OVERLAY;
import androidbase.constant.PERMISSION;
import androidbase.localize.LocalizeNumber;
import androidbase.log.LOG;
import androidbase.text.Spannabler;

import com.sv.svl.l.R;
import com.sv.svl.l.appbase.fragment.AppbaseFragment;
import com.sv.svl.l.appbase.fragmentholder.FragmentHolderActivity;
import com.sv.svl.l.appbase.stringresource.SRMapper;
import com.sv.svl.l.appbase.view.AutoSetEdit;
import com.sv.svl.l.appbase.view.AutoSetText;

/**
 * 환전하기 > paypal
 * 
 * Step3. 환전할 금액 입력
 */
public class ExchangeByPaypal_Step3_InputMoneyFragment extends AppbaseFragment
{
    /**
     * Step data read from the activity intent; goNextStep writes the chosen coin count into it
     * before handing it to step 4.
     */
    private ExchangeByPaypalDT exchangeByPaypalDT;
    /**
     * Shows the balance left after the entered amount; its tag holds the full balance as a Long,
     * which calcValue and calcInit read back.
     */
    private AutoSetText ebpsimf_ast_user_ec_value;
    /**
     * Its tag holds the user-currency rate as a Double; its text shows the remaining balance
     * converted with that rate.
     */
    private AutoSetText ebpsimf_ast_user_currency_value;
    private AutoSetText ebpsimf_ast_user_currency_code;
    /**
     * Its tag holds the USD rate as a Double; its text shows the remaining balance converted with
     * that rate.
     */
    private AutoSetText ebpsimf_ast_usd_currency_value;
    private AutoSetText ebpsimf_ast_usd_currency_code;
    private AutoSetText ebpsimf_ast_exchange_input;
    /**
     * The only editable field; calcValue keeps its text as a plain whole number so goNextStep can
     * parse it with Long.parseLong.
     */
    private AutoSetEdit ebpsimf_ase_exchange_input;
    private AutoSetText ebpsimf_ast_user_exchange_value;
    private AutoSetText ebpsimf_ast_user_exchange_currency_code;
    /**
     * Its tag holds the USD value of the entry as a Double after calcValue, or an Integer 0 after
     * calcInit; goNextStep compares it with the minimum.
     */
    private AutoSetText ebpsimf_ast_usd_exchange_value;
    private AutoSetText ebpsimf_ast_usd_exchange_currency_code;

    
    /**
     * Request code for the phone-state permission request, matched in onRequestPermissionsResult.
     */
    public static int   REQUEST_CODE = 10020;

    
    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        exchangeByPaypalDT = (ExchangeByPaypalDT) appbaseActivity.getIntent().getSerializableExtra(ExchangeByPaypalDT.class.getCanonicalName());
        // A null object, a country code that is not two characters long, or a minimum coin amount
        // of zero or less ends the activity. The view is still inflated afterwards, so
        // onActivityCreated checks isFinishing before touching the data.
        if( exchangeByPaypalDT == null || exchangeByPaypalDT.getCountry_code() == null || 2 != exchangeByPaypalDT.getCountry_code().length() || 0 >= exchangeByPaypalDT.getMin_ec() )
        {
            appbaseActivity.setResult(Activity.RESULT_FIRST_USER);
            appbaseActivity.finish();
        }
        
        rootView = inflater.inflate(R.layout.exchange_by_paypal_step3_input_money_fragment, null);
        
        defineHeadDefault();
        initHeadDefaultValue(R.drawable.arrow_back_w, R.string.STAB0231, R.string.SUPR0004);
        // The left header button closes the activity without a result; the right one runs the same
        // checks as a later step request.
        initHeadDefaultEvent
        ( new View.OnClickListener()
          {
              @Override
              public void onClick(View v)
              {
                  appbaseActivity.finish();
              }
          }
        , new View.OnClickListener()
          {
            @Override
            public void onClick(View v)
            {
                goNextStep();
            }
          }
        );

        ebpsimf_ast_user_ec_value          = (AutoSetText) rootView.findViewById(R.id.ebpsimf_ast_user_ec_value);
        ebpsimf_ast_user_currency_value    = (AutoSetText) rootView.findViewById(R.id.ebpsimf_ast_user_currency_value);
        ebpsimf_ast_user_currency_code     = (AutoSetText) rootView.findViewById(R.id.ebpsimf_ast_user_currency_code);
        ebpsimf_ast_usd_currency_value     = (AutoSetText) rootView.findViewById(R.id.ebpsimf_ast_usd_currency_value);
        ebpsimf_ast_usd_currency_code      = (AutoSetText) rootView.findViewById(R.id.ebpsimf_ast_usd_currency_code);
        ebpsimf_ast_exchange_input         = (AutoSetText) rootView.findViewById(R.id.ebpsimf_ast_exchange_input);
        ebpsimf_ase_exchange_input         = (AutoSetEdit) rootView.findViewById(R.id.ebpsimf_ase_exchange_input);
        // The watcher is attached before init sets the tags, so the calcInit call in
        // onActivityCreated already runs through it.
        ebpsimf_ase_exchange_input.addTextChangedListener(textWatcher);
        ebpsimf_ast_user_exchange_value    = (AutoSetText) rootView.findViewById(R.id.ebpsimf_ast_user_exchange_value);
        ebpsimf_ast_user_exchange_currency_code     = (AutoSetText) rootView.findViewById(R.id.ebpsimf_ast_user_exchange_currency_code);
        ebpsimf_ast_usd_exchange_value     = (AutoSetText) rootView.findViewById(R.id.ebpsimf_ast_usd_exchange_value);
        ebpsimf_ast_usd_exchange_currency_code      = (AutoSetText) rootView.findViewById(R.id.ebpsimf_ast_usd_exchange_currency_code);

        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        
        // Skips init when onCreateView rejected the data, because init reads the data object,
        // which may be null.
        if( appbaseActivity.isFinishing() )
        {
            return;
        }
        
        init();
        // Must follow init, because calcInit casts the tags that init stores.
        calcInit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Only a RESULT_OK from step 4 ends this step too and passes the result up; any other
        // result leaves the user here to change the amount.
        if(ExchangeByPaypal_Step4_UserInfoInputFragment.REQUEST_CODE == requestCode && Activity.RESULT_OK == resultCode)
        {
            appbaseActivity.setResult(Activity.RESULT_OK);
            appbaseActivity.finish();
        }
    }
    
    private void init()
    {
        ebpsimf_ast_user_ec_value.setTag(Long.valueOf(exchangeByPaypalDT.getMy_vank_coin()));
        ebpsimf_ast_user_ec_value.setText(LocalizeNumber.withFormat(exchangeByPaypalDT.getMy_vank_coin()));
        ebpsimf_ast_user_currency_value.setTag(Double.valueOf(exchangeByPaypalDT.getCurrency_value_user_price_vc()));
        ebpsimf_ast_usd_currency_value.setTag(Double.valueOf(exchangeByPaypalDT.getCurrency_value_us_price_vc()));
        ebpsimf_ast_user_currency_code.setText(exchangeByPaypalDT.getCurrency_value_user_currency_code());
        ebpsimf_ast_usd_currency_code.setText(exchangeByPaypalDT.getCurrency_value_us_currency_code());
        ebpsimf_ast_user_exchange_currency_code.setText(exchangeByPaypalDT.getCurrency_value_user_currency_code());
        ebpsimf_ast_usd_exchange_currency_code.setText(exchangeByPaypalDT.getCurrency_value_us_currency_code());
        
        // When both currency codes match, the user-currency rows would repeat the USD rows, so
        // they are hidden.
        if( exchangeByPaypalDT.getCurrency_value_us_currency_code().equals(exchangeByPaypalDT.getCurrency_value_user_currency_code()) )
        {
            rootView.findViewById(R.id.ebpsimf_ll_user_currency).setVisibility(View.GONE);
            rootView.findViewById(R.id.ebpsimf_rl_user_exchange).setVisibility(View.GONE);
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        private String beforeText;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            beforeText = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable editable) {
            // calcValue rewrites the field, which re-enters this watcher; when the new text equals
            // the text before that write, only the cursor moves, which ends the recursion. With a
            // balance of 5000, typing 9000 makes calcValue write 5000. The nested call sees 9000
            // change to 5000 and runs calcValue once more, and the third call returns.
            if(editable.toString().equals(beforeText))
            {
                ebpsimf_ase_exchange_input.setSelection(ebpsimf_ase_exchange_input.getText().length());
                return;
            }

            try 
            {
                calcValue();
            } 
            catch(Exception e) 
            {
                LOG.w(e);
                // Any other failure, such as a tag of an unexpected type, resets the screen to the
                // full balance.
                calcInit();
            }
        }
    };

    /**
     * Recomputes every shown amount from the entered coin count and the three tags.
     */
    private void calcValue()
    {
        double user_currency_vc = (double) ebpsimf_ast_user_currency_value.getTag();
        double usd_currency_vc  = (double) ebpsimf_ast_usd_currency_value.getTag();
        long   user_ec          = (long)   ebpsimf_ast_user_ec_value.getTag();
        long   input_exchange_ec;
        
        try
        {
            String tempInput_exchange_ec = ebpsimf_ase_exchange_input.getText().toString();
            // Parsed as a double so signs and decimals are accepted: -12.7 becomes 12, and the
            // field is then rewritten from that whole number. Empty or non-numeric text throws and
            // resets through calcInit.
            input_exchange_ec = (long) Math.abs(Double.parseDouble(tempInput_exchange_ec));
        }
        catch(Exception e)
        {
            LOG.w(e);
            calcInit();
            return;
        }

        // An entry above the balance is clamped to the whole balance.
        if( user_ec < input_exchange_ec )
        {
            input_exchange_ec = user_ec;
        }
        
        long user_rest_ec = user_ec - input_exchange_ec;
        ebpsimf_ast_user_ec_value.setText(LocalizeNumber.withFormat(user_rest_ec));
        // Rates apply per 1E06 coins: with 3,800 coins left and a USD rate of 850, 3800*850/1E06
        // gives 3.23.
        ebpsimf_ast_user_currency_value.setText(LocalizeNumber.withFormat(user_rest_ec*user_currency_vc/1E06, 2));
        ebpsimf_ast_usd_currency_value.setText(LocalizeNumber.withFormat(user_rest_ec*usd_currency_vc/1E06, 2));
        ebpsimf_ast_exchange_input.setText(LocalizeNumber.withFormat(input_exchange_ec));
        // This write re-enters the watcher, where an unchanged text stops further recalculation.
        ebpsimf_ase_exchange_input.setText(LocalizeNumber.withoutFormat(String.valueOf(input_exchange_ec)).toString());
        ebpsimf_ase_exchange_input.setSelection(ebpsimf_ase_exchange_input.getText().length());
        ebpsimf_ast_user_exchange_value.setText(LocalizeNumber.withFormat(input_exchange_ec*user_currency_vc/1E06, 2));
        double usd_exchange_value = input_exchange_ec*usd_currency_vc/1E06;
        ebpsimf_ast_usd_exchange_value.setText(LocalizeNumber.withFormat(usd_exchange_value, 2));
        // Stored for goNextStep, which checks it against the dollar minimum.
        ebpsimf_ast_usd_exchange_value.setTag(Double.valueOf(usd_exchange_value));
    }

    
    /**
     * Restores the full balance and its converted values, and empties the input.
     */
    private void calcInit()
    {
        double user_currency_vc = (double) ebpsimf_ast_user_currency_value.getTag();
        double usd_currency_vc  = (double) ebpsimf_ast_usd_currency_value.getTag();
        long   user_ec          = (long)   ebpsimf_ast_user_ec_value.getTag();
        
        
        ebpsimf_ast_user_ec_value.setText(LocalizeNumber.withFormat(user_ec));
        ebpsimf_ast_user_currency_value.setText(LocalizeNumber.withFormat(user_ec*user_currency_vc/1E06, 2));
        ebpsimf_ast_usd_currency_value.setText(LocalizeNumber.withFormat(user_ec*usd_currency_vc/1E06, 2));
        ebpsimf_ast_exchange_input.setText("");
        // If the field held text, this re-enters the watcher; calcValue then fails to parse the
        // empty text and calls calcInit again, whose second empty write matches and stops.
        ebpsimf_ase_exchange_input.setText("");
        ebpsimf_ase_exchange_input.setSelection(ebpsimf_ase_exchange_input.getText().length());
        ebpsimf_ast_user_exchange_value.setText(LocalizeNumber.withFormat(0));
        ebpsimf_ast_usd_exchange_value.setText(LocalizeNumber.withFormat(0));
        // An Integer rather than a Double: goNextStep's cast to double fails on it, the failure is
        // caught, and the value stays -1, below any minimum of zero or more.
        ebpsimf_ast_usd_exchange_value.setTag(Integer.valueOf(0));
    }
    
    
    @Override
    public void onBackPressed()
    {
        // Back closes the activity without setting a result here.
        appbaseActivity.finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Step 4 starts only when the first requested permission is granted; a denial leaves the
        // user on this screen.
        if( REQUEST_CODE == requestCode && 0 < grantResults.length && PackageManager.PERMISSION_GRANTED == grantResults[0] )
        {
            goNextStep();
        }
    }
    
    
    /**
     * Validates the entry, stores it in the step data and opens step 4, asking for the phone-state
     * permission first where required.
     */
    private void goNextStep()
    {
        long input_vank_coin = -1;
        try
        {
            // Works because calcValue leaves plain digits in the field; an empty field throws, and
            // the value stays -1.
            input_vank_coin = Long.parseLong(ebpsimf_ase_exchange_input.getText().toString());
        }
        catch( Exception e )
        {
            LOG.e(e);
        }
        
        // A zero or unparsable entry resets the screen instead of moving on.
        if( 0 >= input_vank_coin )
        {
            calcInit();
            return;
        }
        
        double min_dollor = exchangeByPaypalDT.getMin_dollor();
        double usd_exchange_value = -1;
        try{ usd_exchange_value = (double) ebpsimf_ast_usd_exchange_value.getTag(); }
        catch(Exception e) { LOG.i(e); }
        
        // Below the minimum, an overlay explains the limit; the message's _value_ placeholder is
        // replaced with the formatted minimum.
        if( usd_exchange_value < min_dollor )
        {
            appbaseActivity.hideKeyboard();
            appbaseActivity.showOverlay(rootView, OVERLAY.NO_801202, new View.OnClickListener()
                                                                      {
                                                                        @Override
                                                                        public void onClick(View v)
                                                                        {
                                                                            appbaseActivity.hideOverlayButtonOne(rootView);
                                                                        }
                                                                      }
                                       );
            String message = SRMapper.instance.getStringValue(appbaseActivity, R.string.STAB0236).replaceFirst("_value_", LocalizeNumber.withFormat(min_dollor));
            Spannabler.instance.set(rootView.findViewById(R.id.aobowt_tv_message), message);
            return;
        }
        
        
        // Set before either start path, so the extra passed to step 4 already carries the amount.
        exchangeByPaypalDT.setVank_coin(input_vank_coin);
        
        // From API 23 the phone-state permission is requested at run time; on older versions the
        // start goes ahead directly.
        if (Build.VERSION.SDK_INT >= 23) 
        {
            if (ActivityCompat.checkSelfPermission(appbaseActivity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) 
            {
                // Without the permission, it is requested under REQUEST_CODE, and
                // onRequestPermissionsResult goes on to Step 4 once it is granted.
                requestPermissions(new String[]{PERMISSION.READ_PHONE_STATE.name}, REQUEST_CODE);
            }
            else 
            {
                // FragmentHolderActivity hosts step 4, named by its canonical class name, and its
                // result comes back to onActivityResult.
                startActivityForResult( new Intent().setClass(appbaseActivity, FragmentHolderActivity.class)
                                                    .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeByPaypal_Step4_UserInfoInputFragment.class.getCanonicalName())
                                                    .putExtra(ExchangeByPaypalDT.class.getCanonicalName(), exchangeByPaypalDT)
                                      , ExchangeByPaypal_Step4_UserInfoInputFragment.REQUEST_CODE
                                      );
            }
        } 
        else 
        {
            startActivityForResult(new Intent().setClass(appbaseActivity, FragmentHolderActivity.class)
                                               .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeByPaypal_Step4_UserInfoInputFragment.class.getCanonicalName())
                                               .putExtra(ExchangeByPaypalDT.class.getCanonicalName(), exchangeByPaypalDT)
                                   , ExchangeByPaypal_Step4_UserInfoInputFragment.REQUEST_CODE
                                  );
        }
    }
}
