/*
 * Shows the pin, password or pattern unlock view inside the app, chosen by the security-mode
 * extra, over a blurred copy of the lock-screen background. The chosen view can call clearSecurity
 * to open the birth-date recovery screen. Any RESULT_OK coming back closes this screen too.
 * onDestroy hands cleanup to the chosen view.
 */
package com.sv.svl.l.business.securityscreen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.FileInputStream;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.activity.AppbaseActivity;
import com.sv.svl.l.appbase.storage.SP;
import com.sv.svl.l.business.lockscreen.LockScreenBGUtil;
import com.sv.svl.l.business.lockscreensetting.ConstLockScreen;

import jp.wasabeef.glide.transformations.SupportRSBlurTransformation;

public class SecurityScreenInnerActivity extends AppbaseActivity {
	private SecurityScreenParent securityScreenParent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.security_screen_inner_activity);
		// getExtras() is used without a null check, so this activity must be started with extras.
		// A missing mode falls back to pattern.
		int secuirtyCode = getIntent().getExtras().getInt(ConstLockScreen.REQUEST_PARAM_IS_SECURITY_MODE, ConstLockScreen.SECURITY_MODE.pattern.NO);
		getIntent().getExtras().getInt(ConstLockScreen.REQUEST_PARAM_IS_CHANGE_MODE, ConstLockScreen.SECURITY_MODE.none.NO);

		defineHead();
		setHeadLeftImage(R.drawable.arrow_back_w);
		setHeadLeftEvent(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The background is loaded from app-private storage at the path LockScreenBGUtil keeps.
		String path = LockScreenBGUtil.getBgPath(SecurityScreenInnerActivity.this);

		// try-with-resources closes the stream even when decoding or the Glide call throws.
		try (FileInputStream in = openFileInput(path)) {
			Bitmap b = BitmapFactory.decodeStream(in);

			// The thumbnail(0.3f) call shows a reduced-size version first. The error drawable
			// covers a failed load, for example when the decoded bitmap is null.
			Glide.with(SecurityScreenInnerActivity.this)
					.load(b)
					.apply(new RequestOptions().error(R.drawable.lock_back_main_31).transform(new SupportRSBlurTransformation(5, 10)))
					.thumbnail(0.3f)
					.into((ImageView) findViewById(R.id.iv_blur));
		} catch (OutOfMemoryError | Exception e) {
			// Any failure, including running out of memory, stores 31 as the background number and
			// falls back to the built-in lock_back_main_31 drawable, so later loads use that
			// drawable too.
			SP.instance.setLockscreenBG_no(SecurityScreenInnerActivity.this, 31);
			Glide.with(SecurityScreenInnerActivity.this)
					.load(R.drawable.lock_back_main_31)
					.apply(new RequestOptions().error(R.drawable.lock_back_main_31).transform(new SupportRSBlurTransformation(5, 10)))
					.thumbnail(0.3f)
					.into((ImageView) findViewById(R.id.iv_blur));
		}


		// PIN / Password / Pattern 별 동작 추가
		if(secuirtyCode == ConstLockScreen.SECURITY_MODE.pin.NO) {
			// Any mode other than pin or password goes to the pattern branch, including the
			// default used when the extra is missing.
			setHeadTitle(R.string.SVLB0034);
			securityScreenParent = new SecurityScreenPinNoWithoutAd(SecurityScreenInnerActivity.this);
		}
		else if(secuirtyCode == ConstLockScreen.SECURITY_MODE.password.NO) {
			setHeadTitle(R.string.SUPW0001);
			securityScreenParent = new SecurityScreenPasswordWithoutAd(SecurityScreenInnerActivity.this);
		}
		else {
			setHeadTitle(R.string.SVLB0033);
			securityScreenParent = new SecurityScreenPatternViewWithoutAd(SecurityScreenInnerActivity.this);
		}

		((RelativeLayout)findViewById(R.id.ssia_rl)).addView(securityScreenParent);
	}

	/********************************************************************************************************************
	 * 비밀번호 분실후 생년월일 입력 Activity 노출
	 ********************************************************************************************************************/
	public void clearSecurity() {
		// onActivityResult ignores the request code, so the code passed here has no effect on how
		// the result is handled.
		startActivityForResult(new Intent(SecurityScreenInnerActivity.this, SecurityQuestionInnerActivity.class), ConstLockScreen.SECURITY_MODE.swipe.NO);
	}

	@Override
	protected  void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// If the recovery screen is cancelled or the answer is wrong, this screen stays open.
		if(resultCode != RESULT_OK)
			return;

		// A successful recovery has already turned security off, so the unlock view is no longer
		// needed.
		finish();
	}

	@Override
	protected void onDestroy() {
		// Every branch in onCreate assigns securityScreenParent, so it is set here unless onCreate
		// threw before reaching that point.
		securityScreenParent.destroy();
		super.onDestroy();
	}
}
