/*
 * First step of a payout flow. It shows the signed-in member's country and lets the user change it
 * through a country picker screen. The header's next button fetches the user's cash and
 * exchange-rate data for that country's currency. The chosen two-letter code lives in the tag of
 * the country label, and both the picker call and the next-step check read it there. A 2xx
 * response is parsed into an ExchangeByPaypalDT and handed to the agree step, whose result
 * onActivityResult uses to finish this screen or reopen the picker.
 */
package com.sv.svl.l.business.exchange;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidbase.constant.COUNTRY;
import androidbase.log.LOG;
import androidbase.network.Nandler;
import androidbase.network.Network;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.api.Api;
import com.sv.svl.l.appbase.fragment.AppbaseFragment;
import com.sv.svl.l.appbase.fragmentholder.FragmentHolderActivity;
import com.sv.svl.l.appbase.view.AutoSetText;
import com.sv.svl.l.business.countryselector.CountryAllSelectFragment;
import com.sv.svl.l.member.MemberRealm;

public class ExchangeByPaypal_Step1_SelectCountryFragment extends AppbaseFragment {

	public static int REQUEST_CODE = 10010;

	/**
	 * Country label whose tag holds the selected two-letter country code. Only initCountry sets
	 * it, so the tag is the screen's whole selection state.
	 */
	private AutoSetText ebpsscf_ast_country_name;

	/**
	 * Non-null while a user-cash request is in flight, and reqUserInfo returns early while it is
	 * set. The handler clears it after dispatching a response, and the 401 and 406 callbacks clear
	 * it too.
	 */
	private Network.RequestThread requestThread;


	@Override
	@Nullable
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// Inflated without a parent, hence the InflateParams suppression.
		rootView = inflater.inflate(R.layout.exchange_by_paypal_step1_select_country_fragment, null);

		defineHeadDefault();
		// The left header button closes the activity and the right one runs onClick_nextStep.
		initHeadDefaultValue(R.drawable.arrow_back_w, R.string.STAB0197, R.string.SUPR0004);
		initHeadDefaultEvent(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appbaseActivity.finish();
			}
		}, onClick_nextStep);

		ebpsscf_ast_country_name = (AutoSetText) rootView.findViewById(R.id.ebpsscf_ast_country_name);

		rootView.findViewById(R.id.ebpsscf_ll_country).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goCountrySelect();
			}
		});

		return rootView;
	}

	/**
	 * Opens the country picker inside a FragmentHolderActivity and passes the current tag as the
	 * default code. With no tag set, the string concatenation sends the text "null". The result
	 * comes back to onActivityResult under request code 23832.
	 */
	private void goCountrySelect() {

		startActivityForResult((new Intent())
				.setClass(appbaseActivity, FragmentHolderActivity.class)
				.putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT,
						CountryAllSelectFragment.class.getCanonicalName())
				.putExtra("REQUEST_PARAM_DFT_COUNTRY_CODE",
						ebpsscf_ast_country_name.getTag() + ""),
				23832);
	}


	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Without a signed-in member there is no default country, so the screen closes instead of
		// showing an empty selection.
		MemberRealm signedMember = appbaseActivity.getSignedMember();
		if (null == signedMember) {
			appbaseActivity.finish();
			return;
		}

		// Seeds the selection with the member's own country before the user picks one.
		initCountry(signedMember.getCountryCode());
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For a picker result, only a non-null code of exactly two characters replaces the
        // selection. For example, "KR" is accepted, while "" or "KOR" keeps the previous choice.
        if (23832 == requestCode
				&& Activity.RESULT_OK == resultCode) {

			String countryCode = data.getStringExtra("RESULT_PARAM_COUNTRY_CODE");
			if (null == countryCode || 2 != countryCode.length()) {
				return;
			}

			initCountry(countryCode);

		} else if (ExchangeByPaypal_Step4_UserInfoInputFragment.REQUEST_CODE == requestCode
				&& 1 == resultCode) {

			// A result of 1 under the user-info step's request code sends the user back to the
			// picker.
			goCountrySelect();

		} else if (ExchangeByPaypal_Step2_AgreeFragment.REQUEST_CODE == requestCode
				&& Activity.RESULT_OK == resultCode) {

			// When the agree step finishes with OK, OK is passed to whoever started this activity
			// and the screen closes, so the whole flow unwinds.
			appbaseActivity.setResult(Activity.RESULT_OK);
			appbaseActivity.finish();

		} else if (ExchangeByPaypal_Step2_AgreeFragment.REQUEST_CODE == requestCode
				&& 0 == resultCode) {

			// A result of 0 (RESULT_CANCELED) from the agree step is passed up the same way.
			appbaseActivity.setResult(0);
			appbaseActivity.finish();

		}
	}

	/**
	 * The tag is what later steps read; the text is the localized country name and is only for
	 * display.
	 */
	private void initCountry(String _countryCode) {
		ebpsscf_ast_country_name.setTag(_countryCode);
		ebpsscf_ast_country_name.setText(appbaseActivity.getCountryName(_countryCode));
	}

	private View.OnClickListener onClick_nextStep = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			String countryCode = null;
			// The cast sits inside try, so a tag that is not a String is logged and treated like
			// no selection.
			try {
				countryCode = (String) ebpsscf_ast_country_name.getTag();
			} catch (Exception e) {
				LOG.e(e);
			}

			// Without a valid two-letter code the picker opens instead of the request.
			if (null == countryCode || 2 != countryCode.length() ) {
				goCountrySelect();
				return;
			}

			reqUserInfo(countryCode);
		}
	};

	/**
	 * Back closes the activity without setting a result.
	 */
	@Override
	public void onBackPressed() {

		appbaseActivity.finish();
	}

	private void reqUserInfo(final String _countryCode) {

		// Shown before the in-flight check and hidden again in handleMessage once a response is
		// handled.
		showLoading(rootView);

		if (null != requestThread) {
			return;
		}
		// The URL ends with the currency code looked up through COUNTRY.valueOf on the two-letter
		// code. Enum valueOf throws for a code that is not a constant of that enum.
		requestThread = Network.request.byGet(new Nandler(){

			@Override
			public void handleMessage(Message msg) {
				// Responses that arrive after the activity began finishing are dropped before
				// dispatch, so no UI is touched and requestThread stays set.
				if(null == appbaseActivity || appbaseActivity.isFinishing()) {
					return;
				}

				super.handleMessage(msg);

				hideLoading(rootView);

				requestThread = null;
			}

			@Override
			public void res100s(@NonNull JsonObject response, @NonNull JsonArray payload_list) {
				appbaseActivity.showNetworkError(rootView);
			}

			@Override
			public void res200s(@NonNull final JsonObject response, @NonNull JsonArray payload_list) {

				// Only a 2xx response goes on to parsing and the agree step.
				resUserInfo(_countryCode, response);
			}

			@Override
			public void res300s(@NonNull JsonObject response, @NonNull JsonArray payload_list) {

			}

			@Override
			public void res400s(@NonNull JsonObject response, @NonNull JsonArray payload_list) {
				appbaseActivity.showNetworkError(rootView);
			}

			@Override
			public void res401(@NonNull JsonObject response, @NonNull JsonArray payload_list) {
				// Cleared before re-sign-in so the retry Runnable can start a new request for the
				// same country. If re-sign-in fails, a generic network error is shown instead.
				requestThread = null;

				appbaseActivity.reSiginin_when401(new Runnable() {
					@Override
					public void run() {
						reqUserInfo(_countryCode);
					}
				}, new Runnable() {
					@Override
					public void run() {

						appbaseActivity.showNetworkError();
					}
				});
			}

			@Override
			public void res406(@NonNull JsonObject response, @NonNull JsonArray payload_list) {
				// Cleared here too, so the user can start another request after seeing the
				// server's message.
				requestThread = null;
				appbaseActivity.showServerResponse_when406(response, payload_list);
			}

			@Override
			public void res499(@NonNull JsonObject response, @NonNull JsonArray payload_list) {
				appbaseActivity.showForcedSignout_499Dialog();
			}

			@Override
			public void res500s(@NonNull JsonObject response, @NonNull JsonArray payload_list) {
				appbaseActivity.showNetworkError(rootView);
			}

			@Override
			public void res503(@NonNull JsonObject response, @NonNull JsonArray payload_list) {
				appbaseActivity.res503_serverUnderstructure(response, payload_list);
			}

			@Override
			public void res505(@NonNull JsonObject response, @NonNull JsonArray payload_list) {
				appbaseActivity.res505_forcedUpdate(response, payload_list);
			}

		}, Api.getSubDomain() + "/exchange/getUserCash/" + COUNTRY.valueOf(_countryCode).CURRENCY_CODE);

		// Headers must be set before start() sends the request with the member's authorization.
		requestThread.setHeader("Content-type", "application/json; charset=UTF-8");
		requestThread.setHeader("Authorization", appbaseActivity.getAuthorization());
		requestThread.start();
	}

	/**
	 * Reads currency_values as a pair. Index 0 is a base rate (named us) that must be complete.
	 * Index 1 is the user's rate, which falls back to index 0 when incomplete. The method then
	 * copies the account fields into ExchangeByPaypalDT and starts the agree step with it.
	 */
	private void resUserInfo(String _countryCode, JsonObject response) {

		JsonArray _currency_values = response.get("currency_values").getAsJsonArray();

		// The -1 and null values mark fields that failed to parse. An exception part way through
		// the try leaves every later field at its marker.
		double currency_values_us_price_vc = -1;
		String currency_values_us_currency_code = null;
		long currency_values_us_currency_day = -1;
		String currency_values_us_currency_symbol = null;
		try {
			currency_values_us_price_vc = _currency_values.get(0).getAsJsonObject().get("price_vc").getAsDouble();
			currency_values_us_currency_code = _currency_values.get(0).getAsJsonObject().get("currency_code").getAsString();
			currency_values_us_currency_day = _currency_values.get(0).getAsJsonObject().get("currency_day").getAsLong();
			currency_values_us_currency_symbol = _currency_values.get(0).getAsJsonObject().get("currency_symbol").getAsString();
		} catch (Exception e) {
			LOG.w(e);
		}

		// If the base entry is missing or has a non-positive price or day, the method returns
		// silently, with no next screen and no error shown.
		if (( 0 >= currency_values_us_price_vc ) || (null == currency_values_us_currency_code) || ( 0 >= currency_values_us_currency_day ) || (null == currency_values_us_currency_symbol)) { // value 확인
			return;
		}

		double currency_values_user_price_vc = -1;
		String currency_values_user_currency_code = null;
		long currency_values_user_currency_day = -1;
		String currency_values_user_currency_symbol = null;
		try {
			currency_values_user_price_vc = _currency_values.get(1).getAsJsonObject().get("price_vc").getAsDouble();
			currency_values_user_currency_code = _currency_values.get(1).getAsJsonObject().get("currency_code").getAsString();
			currency_values_user_currency_day = _currency_values.get(1).getAsJsonObject().get("currency_day").getAsLong();
			currency_values_user_currency_symbol = _currency_values.get(1).getAsJsonObject().get("currency_symbol").getAsString();
		} catch (Exception e) {
			LOG.w(e);
		}

		// The fallback is all-or-nothing. For example, a user entry with price_vc 0 but a valid
		// currency_code still has all four fields replaced by the base entry's values, so code and
		// price never mix between entries.
		if ((0 >= currency_values_user_price_vc) || (null == currency_values_user_currency_code) || (0 >= currency_values_user_currency_day) || (null == currency_values_user_currency_symbol)) {
			currency_values_user_price_vc = currency_values_us_price_vc;
			currency_values_user_currency_code = currency_values_us_currency_code;
			currency_values_user_currency_day = currency_values_us_currency_day;
			currency_values_user_currency_symbol = currency_values_us_currency_symbol;
		}




		// Unlike currency_values, these fields are read without a try, so a missing key makes get
		// return null and the getAs call throws.
		ExchangeByPaypalDT exchangeByPaypalDT = (new ExchangeByPaypalDT())

					.setCountry_code(_countryCode)

					.setMy_vank_coin(response.get("my_vank_coin").getAsLong())

					.setMin_ec(response.get("min_ec").getAsLong())
					.setMin_dollor(response.get("min_dollor").getAsDouble())
					.setIs_tax(response.get("is_tax").getAsBoolean())

					.setW_9_url(response.get("9_url").getAsString())
					.setW_8_ben_url(response.get("8_url").getAsString())
					.setRefund_policy_url(response.get("refund_policy_url").getAsString())

					.setMy_vank_coin(response.get("my_vank_coin").getAsLong())

					.setCurrency_value_us_price_vc(currency_values_us_price_vc)
					.setCurrency_value_us_currency_code(currency_values_us_currency_code)
					.setCurrency_value_us_currency_day(currency_values_us_currency_day)
					.setCurrency_value_us_currency_symbol(currency_values_us_currency_symbol)

					.setCurrency_value_user_price_vc(currency_values_user_price_vc)
					.setCurrency_value_user_currency_code(currency_values_user_currency_code)
					.setCurrency_value_user_currency_day(currency_values_user_currency_day)
					.setCurrency_value_user_currency_symbol(currency_values_user_currency_symbol);

		LOG.e(exchangeByPaypalDT.toString());

		// The DT travels as a Serializable extra keyed by its canonical class name, the same key
		// Step2 reads back. The result returns under the agree step's REQUEST_CODE.
		startActivityForResult((new Intent())
					.setClass(appbaseActivity, FragmentHolderActivity.class)
					.putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT,
							ExchangeByPaypal_Step2_AgreeFragment.class.getCanonicalName())
					.putExtra(ExchangeByPaypalDT.class.getCanonicalName(),
							exchangeByPaypalDT),
				ExchangeByPaypal_Step2_AgreeFragment.REQUEST_CODE);
	}
}
