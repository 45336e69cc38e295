/*
 * Shows a summary of a PayPal exchange request and submits it to the server. onCreateView reads an
 * ExchangeByPaypalDT from the launching intent, validates it and binds the labels;
 * onActivityCreated then calls init, which fills them. The header's right button posts the data to
 * the server. The response's is_tax flag opens either the tax selection screen or the password
 * screen. When either child returns RESULT_OK, this screen sets RESULT_OK and finishes, so success
 * travels back up the chain of activities.
 */
package com.sv.svl.l.business.exchange;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import androidbase.localize.LocalizeDateTime;
import androidbase.localize.LocalizeNumber;
import androidbase.network.Nandler;
import androidbase.network.Network;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.api.Api;
import com.sv.svl.l.appbase.fragment.AppbaseFragment;
import com.sv.svl.l.appbase.fragmentholder.FragmentHolderActivity;
import com.sv.svl.l.appbase.view.AutoSetText;

/** Exchange Coin 환전 화면 */
public class ExchangeByPaypal_Step5_AllinfoFragment extends AppbaseFragment {

	/**
	 * Request code for starting this screen; it is a non-final static, so any assignment to it
	 * changes the value every caller reads.
	 */
	public static int REQUEST_CODE = 10040;
	/**
	 * Set in onCreateView and read by init. reqExchangeInfo later writes server fields into this
	 * same object before passing it on.
	 */
	private ExchangeByPaypalDT exchangeByPaypalDT;

	/**
	 * Looked up once in onCreateView so that init, which runs afterwards, can fill them.
	 */
	private AutoSetText ebpsaf_ast_user_currency_value, ebpsaf_ast_user_currency_code, ebpsaf_ast_usd_currency_value, ebpsaf_ast_usd_currency_code,
							ebpsaf_ast_user_ec_value, ebpsaf_ast_user_name, ebpsaf_ast_user_country_name, ebpsaf_ast_user_international_phone_no,
							ebpsaf_ast_user_email,ebpsaf_ast_user_paypal_account;

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {

		// The extra's key is the DT class's canonical name, the same key isTax_true uses to
		// forward the data to the next screen.
		exchangeByPaypalDT = (ExchangeByPaypalDT) appbaseActivity.getIntent().getSerializableExtra(ExchangeByPaypalDT.class.getCanonicalName());
		// Country code must be exactly two characters, and country number, user name, PayPal
		// account, mobile number and currency code must be non-empty. The email must match
		// Patterns.EMAIL_ADDRESS, and vank_coin must be positive and not below min_ec; for
		// example, min_ec 100 with vank_coin 50 is rejected.
		if(exchangeByPaypalDT==null
			|| null==exchangeByPaypalDT.getCountry_code()
			|| 2!=exchangeByPaypalDT.getCountry_code().length()
			|| null==exchangeByPaypalDT.getCountry_no()
			|| 1>exchangeByPaypalDT.getCountry_no().length()
			|| null==exchangeByPaypalDT.getUser_name()
			|| 1>exchangeByPaypalDT.getUser_name().length()
			|| null==exchangeByPaypalDT.getPaypal()
			|| 1>exchangeByPaypalDT.getPaypal().length()
			|| null==exchangeByPaypalDT.getMobile_no()
			|| 1>exchangeByPaypalDT.getMobile_no().length()
			|| null==exchangeByPaypalDT.getEmail()
			|| !Patterns.EMAIL_ADDRESS.matcher(exchangeByPaypalDT.getEmail()).matches()
			|| null==exchangeByPaypalDT.getCurrency_code()
			|| 1>exchangeByPaypalDT.getCurrency_code().length()
			|| 0>=exchangeByPaypalDT.getVank_coin()
			|| exchangeByPaypalDT.getMin_ec()>exchangeByPaypalDT.getVank_coin()
		){
			// RESULT_FIRST_USER tells the caller the input was invalid, which it can tell apart
			// from RESULT_OK and RESULT_CANCELED.
			appbaseActivity.setResult(Activity.RESULT_FIRST_USER);
			appbaseActivity.finish();
		}

        // ######################################
		// VIEW 정의
        // ######################################
		rootView = inflater.inflate(R.layout.exchange_by_paypal_step5_allinfo_fragment, null);
		// The right header button starts the server request, and the left one just closes the
		// screen.
		defineHeadDefault();
		initHeadDefaultValue(R.drawable.arrow_back_w, R.string.STAB0237, R.string.SUPR0004);
		initHeadDefaultEvent(
			new OnClickListener() {
				@Override
				public void onClick(View v) {
					appbaseActivity.finish(); }
			},
			new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Submitting only sends the request; moving to the next screen waits for the
					// server response.
					goNextStep();
				}
			} );

		ebpsaf_ast_user_currency_value = (AutoSetText) rootView.findViewById(R.id.ebpsaf_ast_user_currency_value);
		ebpsaf_ast_user_currency_code = (AutoSetText) rootView.findViewById(R.id.ebpsaf_ast_user_currency_code);
		ebpsaf_ast_usd_currency_value = (AutoSetText) rootView.findViewById(R.id.ebpsaf_ast_usd_currency_value);
		ebpsaf_ast_usd_currency_code = (AutoSetText) rootView.findViewById(R.id.ebpsaf_ast_usd_currency_code);
		ebpsaf_ast_user_ec_value = (AutoSetText) rootView.findViewById(R.id.ebpsaf_ast_user_ec_value);
		ebpsaf_ast_user_name = (AutoSetText) rootView.findViewById(R.id.ebpsaf_ast_user_name);
		ebpsaf_ast_user_country_name = (AutoSetText) rootView.findViewById(R.id.ebpsaf_ast_user_country_name);
		ebpsaf_ast_user_international_phone_no = (AutoSetText) rootView.findViewById(R.id.ebpsaf_ast_user_international_phone_no);
		ebpsaf_ast_user_email = (AutoSetText) rootView.findViewById(R.id.ebpsaf_ast_user_email);
		ebpsaf_ast_user_paypal_account = (AutoSetText) rootView.findViewById(R.id.ebpsaf_ast_user_paypal_account);

		return rootView;
	}// 실행순서 2

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// An activity finished for invalid data skips init, which reads fields of
		// exchangeByPaypalDT without null checks.
		if( appbaseActivity.isFinishing() ) {
			return;
		}
        // ######################################
		// 동작 정의
        // ######################################
		init();
	}// 실행순서 3

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Success from either child is passed upward as RESULT_OK, and this screen closes. Any
		// other result leaves it open so the user can submit again.
		if(ExchangeByPaypal_StepX_PasswordFragment.REQUEST_CODE == requestCode){
			if(Activity.RESULT_OK==resultCode){
				appbaseActivity.setResult(Activity.RESULT_OK);
				appbaseActivity.finish();
			}
		}else if(ExchangeByPaypal_StepTax1_SelectFragment.REQUEST_CODE == requestCode){
			if(Activity.RESULT_OK==resultCode){
				appbaseActivity.setResult(Activity.RESULT_OK);
				appbaseActivity.finish();
			}
		}
	}

	/**
	 * Both amounts are vank_coin times a per-coin price, divided by 1000*1000 and shown with two
	 * decimals; for example, 1500 × 2,000,000 / 1,000,000 gives 3000.00. The coin value is shown
	 * negated, so 1500 appears as -1500. The phone is "+" followed by the country number and the
	 * mobile number, e.g. "1" and "5550100" give "+15550100". The date label is looked up here
	 * rather than cached and shows today's date.
	 */
	private void init() {
		((AutoSetText) ebpsaf_ast_user_currency_value)
			.setText(LocalizeNumber.withFormat( ((double)(exchangeByPaypalDT.getVank_coin()*exchangeByPaypalDT.getCurrency_value_user_price_vc()))/(1000*1000), 2));
		((AutoSetText) ebpsaf_ast_user_currency_code)
			.setText(exchangeByPaypalDT.getCurrency_value_user_currency_code());
		((AutoSetText) ebpsaf_ast_usd_currency_value)
			.setText(LocalizeNumber.withFormat( ((double)(exchangeByPaypalDT.getVank_coin()*exchangeByPaypalDT.getCurrency_value_us_price_vc()))/(1000*1000), 2));
		((AutoSetText) ebpsaf_ast_usd_currency_code)
			.setText(exchangeByPaypalDT.getCurrency_value_us_currency_code());
		((AutoSetText) ebpsaf_ast_user_ec_value)
			.setText(LocalizeNumber.withFormat(exchangeByPaypalDT.getVank_coin()*-1L) );
		((AutoSetText) ebpsaf_ast_user_name)
			.setText(exchangeByPaypalDT.getUser_name());
		((AutoSetText) ebpsaf_ast_user_country_name)
			.setText(appbaseActivity.getCountryName(exchangeByPaypalDT.getCountry_code()) );
		((AutoSetText) ebpsaf_ast_user_international_phone_no)
			.setText("+".concat(exchangeByPaypalDT.getCountry_no()).concat(exchangeByPaypalDT.getMobile_no()) );
		((AutoSetText) ebpsaf_ast_user_email)
			.setText(exchangeByPaypalDT.getEmail() );
		((AutoSetText) ebpsaf_ast_user_paypal_account)
			.setText(exchangeByPaypalDT.getPaypal() );
		((AutoSetText) rootView.findViewById(R.id.ebpsaf_ast_date))
			.setText(LocalizeDateTime.getNow(LocalizeDateTime.TYPE.YMD) );

		// When the user's currency is the US one, the USD row would repeat the same amount, so it
		// is hidden.
		if(exchangeByPaypalDT.getCurrency_value_us_currency_code().equals(exchangeByPaypalDT.getCurrency_value_user_currency_code() )){
			rootView.findViewById(R.id.ebpsaf_ll_usd_currency).setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		// Finishing without setResult leaves the default RESULT_CANCELED for the caller.
		appbaseActivity.finish();
	}

	private void goNextStep() {
		reqExchangeInfo(exchangeByPaypalDT);
	}

	/**
	 * Shows loading, then POSTs the DT's fields as a JSON body with the user's Authorization
	 * header. The same _exchange object is captured so that a retry after a 401 resends identical
	 * data.
	 */
	private void reqExchangeInfo(final ExchangeByPaypalDT _exchange){
		showLoading(rootView);
		JsonObject req_param = new JsonObject();
		req_param.addProperty("email", _exchange.getEmail());
		req_param.addProperty("user_name", _exchange.getUser_name());
		req_param.addProperty("paypal", _exchange.getPaypal());
		req_param.addProperty("country_no", _exchange.getCountry_no());
		req_param.addProperty("country_code", _exchange.getCountry_code());
		req_param.addProperty("vank_coin", _exchange.getVank_coin());
		req_param.addProperty("mobile_no", _exchange.getMobile_no());
		req_param.addProperty("currency_code", _exchange.getCurrency_code());

		Network.request
			.byPost(new Nandler() {
						@Override
						public void handleMessage(Message msg) {
							// Responses that arrive after the activity is gone or finishing are
							// ignored so no UI is touched. Otherwise loading is hidden, and any
							// status other than exactly 200 also shows the generic network error.
							if(null!=appbaseActivity && !appbaseActivity.isFinishing()){
								super.handleMessage(msg);
								hideLoading(rootView);
								if(200!=getStatusCode()){
									appbaseActivity.showNetworkError(rootView);
								}
							}
						}
						@Override public void res100s(@NonNull JsonObject response, @NonNull JsonArray info_tracks) {}
						@Override public void res200s(@NonNull JsonObject response, @NonNull JsonArray info_tracks) {
							// The server's user_paypal_no, is_tax flag and form URLs are stored on
							// the DT, so the screens it is forwarded to receive them.
							_exchange.setUser_paypal_no(response.get("user_paypal_no").getAsInt());
							_exchange.setIs_tax(response.get("is_tax").getAsBoolean());
							_exchange.setW_9_url(response.get("w_9_url").getAsString());
							_exchange.setW_8_ben_url(response.get("w_8_ben_url").getAsString());

							// When is_tax is true, the tax selection screen gets the whole DT;
							// when false, the password step gets only user_paypal_no.
							if( _exchange.isIs_tax() ) 	isTax_true(_exchange);
							else					isTax_false(_exchange);
						}
						@Override public void res300s(@NonNull JsonObject response, @NonNull JsonArray info_tracks) {}
						@Override public void res400s(@NonNull JsonObject response, @NonNull JsonArray info_tracks) {}
						@Override public void res401(@NonNull JsonObject response, @NonNull JsonArray info_tracks) {
							// On 401 the user is signed in again; on success the same request is
							// repeated, and on failure a network error is shown.
							appbaseActivity.reSiginin_when401(
								new Runnable() {
									@Override
									public void run() {
										reqExchangeInfo(_exchange);
									}
								},
								new Runnable() {
									@Override
									public void run() {
										appbaseActivity.showNetworkError();
									}
								}
							);
						}
						// The 406, 499, 503 and 505 responses are handed to activity-wide
						// handlers, while the other status groups do nothing here.
						@Override public void res406(@NonNull JsonObject errmsg, @NonNull JsonArray info_tracks) {
							appbaseActivity.showServerResponse_when406(errmsg,info_tracks);
						}
						@Override public void res499(@NonNull JsonObject response, @NonNull JsonArray info_tracks) {
							appbaseActivity.showForcedSignout_499Dialog();
						}
						@Override public void res500s(@NonNull JsonObject response, @NonNull JsonArray info_tracks) {}
						@Override public void res503(@NonNull JsonObject response, @NonNull JsonArray info_tracks) {
							appbaseActivity.res503_serverUnderstructure(response,info_tracks);
						}
						@Override public void res505(@NonNull JsonObject response, @NonNull JsonArray info_tracks){
							appbaseActivity.res505_forcedUpdate(response,info_tracks);
						}
					},
					Api.getMainDomain() + "/exchange/userCashPaypalFirstRequest",
					new StringBuilder().append(req_param.toString())
			)
			.setHeader("Content-type", "application/json; charset=UTF-8")
			.setHeader("Authorization", appbaseActivity.getAuthorization())
			.start();
	}

	/**
	 * Only user_paypal_no is passed, under the "pk_value" key, and the result comes back to
	 * onActivityResult under the password screen's request code.
	 */
	private void isTax_false(ExchangeByPaypalDT _exdt) {
		startActivityForResult(new Intent().setClass(appbaseActivity, FragmentHolderActivity.class)
			.putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeByPaypal_StepX_PasswordFragment.class.getCanonicalName() )
			.putExtra("pk_value", _exdt.getUser_paypal_no()),
			ExchangeByPaypal_StepX_PasswordFragment.REQUEST_CODE);
	}

	/**
	 * The updated DT is forwarded under its canonical-name key, which the tax selection screen
	 * reads in onCreateView.
	 */
	private void isTax_true(ExchangeByPaypalDT _exdt) {
		startActivityForResult(new Intent().setClass(appbaseActivity, FragmentHolderActivity.class)
				.putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeByPaypal_StepTax1_SelectFragment.class.getCanonicalName() )
				.putExtra(ExchangeByPaypalDT.class.getCanonicalName(), _exdt),
			ExchangeByPaypal_StepTax1_SelectFragment.REQUEST_CODE);
	}
}
