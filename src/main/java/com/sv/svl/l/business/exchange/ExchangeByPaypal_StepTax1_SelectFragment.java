/*
 * Lets the user choose between US and non-US tax information. The DT comes from the intent that
 * the summary screen sends for taxable exchanges. Each of the two buttons opens its form screen
 * with the same DT. When a form returns RESULT_OK, this screen sets RESULT_OK and finishes, and
 * the summary screen passes that on in turn.
 */
package com.sv.svl.l.business.exchange;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.sv.svl.l.R;
import com.sv.svl.l.appbase.fragment.AppbaseFragment;
import com.sv.svl.l.appbase.fragmentholder.FragmentHolderActivity;

/**
 세금 정보 1 : 미국 / 미국 외 선택
 */

public class ExchangeByPaypal_StepTax1_SelectFragment extends AppbaseFragment {

	/**
	 * The summary screen compares results against this code to recognise what this screen returns.
	 */
	public static int REQUEST_CODE = 10050;

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {

		final ExchangeByPaypalDT	exchangeByPaypalDT = (ExchangeByPaypalDT)appbaseActivity.getIntent().getSerializableExtra(ExchangeByPaypalDT.class.getCanonicalName());
		// Only a two-character country code and a positive min_ec are checked here; the other
		// fields were checked by the summary screen.
		if(exchangeByPaypalDT==null
				|| null==exchangeByPaypalDT.getCountry_code()
				||2!=exchangeByPaypalDT.getCountry_code().length()
				|| 0>=exchangeByPaypalDT.getMin_ec()
			){

			// RESULT_FIRST_USER marks invalid input, and onActivityResult in the summary screen
			// ignores it, so the summary stays open.
			appbaseActivity.setResult(Activity.RESULT_FIRST_USER);
			appbaseActivity.finish();
		}

		// ######################################
		// VIEW 정의
		// ######################################
		rootView = inflater.inflate(R.layout.exchange_by_paypal_step_tax1_select_fragment, null);
		defineHeadDefault();
		initHeadDefaultValue(R.drawable.arrow_back_w, 0, 0);
		initHeadDefaultEvent(
			new OnClickListener() {
				@Override
				public void onClick(View v) {
					appbaseActivity.finish(); }
			},
			null
		);

		// ######################################
		// 동작 정의
		// ######################################
		rootView.findViewById(R.id.ebpsuf_ast_us).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The DT captured in onCreateView is forwarded unchanged under its canonical-name
				// key.
				startActivityForResult(new Intent(appbaseActivity, FragmentHolderActivity.class)
					.putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT,ExchangeByPaypal_StepTax2_ForUsFragment.class.getCanonicalName())
					.putExtra(ExchangeByPaypalDT.class.getCanonicalName(), exchangeByPaypalDT),
					ExchangeByPaypal_StepTax2_ForUsFragment.REQUEST_CODE);
			}
		});
		rootView.findViewById(R.id.ebpsuf_ast_not_us).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(appbaseActivity, FragmentHolderActivity.class)
					.putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT,ExchangeByPaypal_StepTax2_ForNotUsFragment.class.getCanonicalName())
					.putExtra(ExchangeByPaypalDT.class.getCanonicalName(), exchangeByPaypalDT),
					ExchangeByPaypal_StepTax2_ForNotUsFragment.REQUEST_CODE);
			}
		});

		return rootView;
	}// 실행순서 2


	@Override
	public void onBackPressed() {
		appbaseActivity.finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// RESULT_OK from either form closes this screen with RESULT_OK; other results keep it open
		// so the user can choose again.
		if(ExchangeByPaypal_StepTax2_ForUsFragment.REQUEST_CODE == requestCode){
			if(Activity.RESULT_OK==resultCode){
				appbaseActivity.setResult(Activity.RESULT_OK);
				appbaseActivity.finish();
			}
		}else if(ExchangeByPaypal_StepTax2_ForNotUsFragment.REQUEST_CODE == requestCode){
			if(Activity.RESULT_OK==resultCode){
				appbaseActivity.setResult(Activity.RESULT_OK);
				appbaseActivity.finish();
			}
		}
	}
}
