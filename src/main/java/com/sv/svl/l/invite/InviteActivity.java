/*
 * Runs an invite-code signup flow in three steps inside one container: the user enters an invite
 * code, then a mobile number with its country, then a six-character confirmation code. Each step
 * method (goInviteCode, goMobileNo, goMobileAuth) first calls closeAllItems to hide every child
 * panel, then shows its own panel, sets the title and attaches its click handlers. The header back
 * button and onBackPressed step backwards by checking which panel is currently visible. Each
 * server call uses a Netback whose handleMessage hides the loading indicator and clears
 * isRequesting, which onBackPressed reads to ignore back presses mid-request. The chosen country
 * fields and the invite-code text stay in place across steps and are read again by the later
 * requests; on result_code 10 the activity records the recommendation and finishes.
 */
package com.sv.svl.l.invite;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidbase.constant.COUNTRY;
import androidbase.localize.LocalizeNumber;
import androidbase.network.Netback;
import androidbase.network.Network;
import androidbase.telephone.Telephone;
import androidbase.text.Spannabler;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.activity.AppbaseActivity;
import com.sv.svl.l.appbase.api.Api;
import com.sv.svl.l.appbase.storage.SP;
import com.sv.svl.l.appbase.stringresource.SRMapper;
import com.sv.svl.l.appbase.view.AutoSetEdit;
import com.sv.svl.l.internationalphoneno.InternationalPhoneNoAdapter;
import com.sv.svl.l.internationalphoneno.InternationalPhoneNoDT;

import java.util.Locale;

public class InviteActivity extends AppbaseActivity {
	public static final int REQUEST_CODE = 935;

	/**
	 * Each remover is shown only while its input field holds text, and tapping it clears that
	 * field; the text watchers in onCreate toggle their visibility.
	 */
	private LinearLayout iiic_ll_inviteCode_remover;
	private LinearLayout iima_ll_mobileAuthNo_remover;

	private LinearLayout ia_ll_content_outer;

	/**
	 * Both stay null until setMobileCountry runs. goMobileNo reuses them when both are non-empty,
	 * and onClick_checkMobileNo and goMobileAuth read internationalPhoneNo to build the full
	 * number.
	 */
	private String countryCode;
	private String internationalPhoneNo;
	private AutoSetEdit iimn_ase_mobile_no;

	/**
	 * Looked up lazily on the first showCountrySelector call and cached after that.
	 */
	private LinearLayout internationalPhoneNoSelector;
	private RecyclerView ics_rv_country;

	private AutoSetEdit iima_et_mobileAuthNo;
	/**
	 * Set to true before each request and cleared in each Netback's handleMessage; onBackPressed
	 * returns early while it is true.
	 */
	private boolean isRequesting = false;
	private AutoSetEdit iiic_ase_inviteCode;
	/**
	 * Intent extra key that goInviteCode reads to prefill the invite-code field.
	 */
	public static String INVITE_CODE = "INVITE_CODE";

	/**
	 * The listeners are kept in fields so the same instances can be attached again each time a
	 * step is shown; each one delegates to the matching public method.
	 */
	private View.OnClickListener onClick_checkInviteCode = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			InviteActivity.this.onClick_checkInviteCode(view);
		}
	};

	private View.OnClickListener onClick_country = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Rows without a tag are ignored. Otherwise the tag is read as InternationalPhoneNoDT,
			// its CODE and INTERNATIONAL_PHONE become the selected country, and the selector
			// overlay is closed.
			if (null == v || null == v.getTag()) return;

			InternationalPhoneNoDT dt = (InternationalPhoneNoDT) v.getTag();

			setMobileCountry(dt.CODE, dt.INTERNATIONAL_PHONE);

			findViewById(R.id.ics_ll).setVisibility(View.GONE);
		}
	};

	private View.OnClickListener onClick_checkMobileNo = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			InviteActivity.this.onClick_checkMobileNo(view);
		}
	};

	private View.OnClickListener onClick_reqNewCode = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			InviteActivity.this.onClick_reqNewCode(view);
		}
	};

	private View.OnClickListener onClick_reqCheck_mobileAuthNo = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			InviteActivity.this.onClick_reqCheck_mobileAuthNo(view);
		}
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_activity);

		defineHead();
		setHeadLeftImage(R.drawable.arrow_back_w);
		setHeadLeftEvent(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Moves back by one step based on the visible panel: from the invite step the
				// activity finishes, from the mobile step goInviteCode runs again (and requests
				// the description again), and from the auth step goMobileNo runs. If no panel is
				// visible, nothing happens.
				if (findViewById(R.id.iiic_ll).getVisibility() == View.VISIBLE) {
					finish();
				}
				else if (findViewById(R.id.iimn_ll).getVisibility() == View.VISIBLE) {
					goInviteCode();
				}
				else if (findViewById(R.id.iima_ll).getVisibility() == View.VISIBLE) {
					goMobileNo();
				}
			}
		});

		iiic_ll_inviteCode_remover = (LinearLayout) findViewById(R.id.iiic_ll_inviteCode_remover);
		// Hidden at start because the field is empty; the invite-code watcher shows it once text
		// appears.
		iiic_ll_inviteCode_remover.setVisibility(View.GONE);

		iima_ll_mobileAuthNo_remover = (LinearLayout) findViewById(R.id.iima_ll_mobileAuthNo_remover);
		iima_et_mobileAuthNo = (AutoSetEdit) findViewById(R.id.iima_et_mobileAuthNo);
		iima_et_mobileAuthNo.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Shows the clear button only while the auth field has at least one character.
				if (0 < editable.toString().length()) {
					iima_ll_mobileAuthNo_remover.setVisibility(View.VISIBLE);
				} else {
					iima_ll_mobileAuthNo_remover.setVisibility(View.GONE);
				}
			}
		});

		ia_ll_content_outer = (LinearLayout) findViewById(R.id.ia_ll_content_outer);

		// keep only digits and whitespace in the mobile number
		iimn_ase_mobile_no = (AutoSetEdit) findViewById(R.id.iimn_ase_mobile_no);
		iimn_ase_mobile_no.addTextChangedListener(new TextWatcher() {
			private final String match = "[^0-9\\s]";
			private String str;

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// The watcher detaches itself before setText, because setText would fire
				// afterTextChanged again and loop. Every character except digits and whitespace is
				// dropped, for example "010-12 34" becomes "01012 34", and the cursor is moved to
				// the end.
				iimn_ase_mobile_no.removeTextChangedListener(this);
				str = editable.toString().replaceAll(match, "");
				iimn_ase_mobile_no.setText(str);
				iimn_ase_mobile_no.setSelection(str.length());
				iimn_ase_mobile_no.addTextChangedListener(this);
			}
		});

		// upper-case the invite code and keep only letters, digits and whitespace
		iiic_ase_inviteCode = (AutoSetEdit) findViewById(R.id.iiic_ase_inviteCode);
		iiic_ase_inviteCode.addTextChangedListener(new TextWatcher() {
			private final String match = "[^0-9a-zA-Z\\s]";
			private String str;

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Same detach-and-reattach guard as the mobile watcher. Text is upper-cased first
				// and then filtered, so "ab-c1" becomes "ABC1". Afterwards the remover is toggled
				// from the filtered text.
				iiic_ase_inviteCode.removeTextChangedListener(this);
				str = editable.toString().toUpperCase();
				str = str.replaceAll(match, "");
				iiic_ase_inviteCode.setText(str);
				iiic_ase_inviteCode.setSelection(str.length());
				iiic_ase_inviteCode.addTextChangedListener(this);

				if (0 < iiic_ase_inviteCode.getText().toString().length()) {
					iiic_ll_inviteCode_remover.setVisibility(View.VISIBLE);
				} else {
					iiic_ll_inviteCode_remover.setVisibility(View.GONE);
				}
			}
		});

		{
			// Until the server text arrives, the placeholder markers are removed from the local
			// template so they never appear on screen; goInviteCode replaces this text when its
			// request succeeds.
			String desc = SRMapper.instance.getStringValue(this, R.string.SVLA0027);
			desc = desc.replace("_value1_", "");
			desc = desc.replace("_value2_", "");

			Spannabler.instance.set(findViewById(R.id.iiic_tv_desc), desc);
		}

		// goInviteCode also calls closeAllItems, so the first call here only hides the panels
		// early.
		closeAllItems();
		goInviteCode();
	}//onCreate()



	/**
	 * Also hides the header right button; only the invite step shows it again.
	 */
	private void closeAllItems(){
		setHeadRightBtnVisibility(View.GONE);

		for (int i = 0; i < ia_ll_content_outer.getChildCount(); i++) {
			ia_ll_content_outer.getChildAt(i).setVisibility(View.GONE);
		}
	}

	public void goInviteCode() {
		closeAllItems();

		// prefill the invite code passed with the intent
		String _inviteCode = getIntent().getStringExtra(INVITE_CODE);
		// A code is prefilled only when it has six or more characters and is not "@SUPER"; for
		// example "AB12" is left out. setText passes through the watcher, so the prefill is
		// upper-cased and filtered.
		if(null != _inviteCode && 6 <= _inviteCode.length()
				&& false == _inviteCode.equals("@SUPER")){
			iiic_ase_inviteCode.setText(_inviteCode);
		}

		findViewById(R.id.iiic_ll).setVisibility(View.VISIBLE);

		findViewById(R.id.iiic_ast_nextBtn).setOnClickListener(onClick_checkInviteCode);
		setHeadTitle(R.string.SUIN0001);


		setHeadRightBtnVisibility(View.VISIBLE);
		setHeadRightEvent(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The first listener only closes the two-button overlay, and the second listener
				// does nothing.
				showOverlayButtonTwo(R.string.SUIN0004, R.string.SUIN0005, R.string.SUIN0006, R.string.STAB0059,
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								hideOverlayButtonTwo();
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
							}
						});
			}
		});

		findViewById(R.id.iiic_ll_inviteCode_remover).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				iiic_ase_inviteCode.setText("");
			}
		});

		// Loads the localized description text. Back presses are blocked until the callback runs.
		isRequesting = true;
		{
			hideKeyboard();
			showLoading();
			// Uses the signed member's locale when there is one, otherwise the device default.
			// Underscores are turned into hyphens for the URL path, so "en_US" becomes "en-US".
			String locale = Locale.getDefault().toString();
			if (null != getSignedMember() && null != getSignedMember().getLocale()) {
				locale = getSignedMember().getLocale();
			}//if()

			Network.request.byGet(new Netback() {
				@Override
				public boolean handleMessage(Message msg) {
					// When the activity is finishing it returns false without calling super, so no
					// resNNN callback runs and the loading state is not reset.
					if (isFinishing()) {
						return false;
					}
					hideLoading();
					isRequesting = false;

					return super.handleMessage(msg);
				}

				@Override
				public void res100s(@NonNull JsonObject body, @NonNull JsonArray array) {
				}

				@Override
				public void res200s(@NonNull JsonObject body, @NonNull JsonArray array) {
					// The point values arrive as strings and are parsed with Double.valueOf, so
					// LocalizeNumber can format them for the member's locale before they replace
					// _value1_ and _value2_.
					String pointRecommend = body.get("point_recommend").getAsString();
					String pointInvited = body.get("point_invited").getAsString();
					String ment = body.get("ment").getAsString();


					ment = ment.replace("_value1_", LocalizeNumber.withFormat(getSignedMemberLocale(),
							Double.valueOf(pointRecommend)));
					ment = ment.replace("_value2_", LocalizeNumber.withFormat(getSignedMemberLocale(),
							Double.valueOf(pointInvited)));

					Spannabler.instance.set(findViewById(R.id.iiic_tv_desc), ment);

					// The keyboard opens on the invite field only after a successful load.
					showKeyboard(iiic_ase_inviteCode);
				}

				@Override
				public void res300s(@NonNull JsonObject body, @NonNull JsonArray array) {
				}

				@Override
				public void res400s(@NonNull JsonObject body, @NonNull JsonArray array) {
				}

				@Override
				public void res401(@NonNull JsonObject body, @NonNull JsonArray array) {}

				@Override
				public void res406(@NonNull JsonObject body, @NonNull JsonArray array) {
					showServerResponse_when406(body, array);
				}

				@Override
				public void res499(@NonNull JsonObject body, @NonNull JsonArray array) {
					// forced sign-out
					showForcedSignout_499Dialog();
				}

				@Override
				public void res500s(@NonNull JsonObject body, @NonNull JsonArray array) {
				}

				@Override
				public void res503(@NonNull JsonObject body, @NonNull JsonArray array) {
					res503_serverUnderstructure(body, array);
				}

				@Override
				public void res505(@NonNull JsonObject body, @NonNull JsonArray array) {
					res505_forcedUpdate(body, array);
				}

			}, Api.getCdnDomain()+"/3600/common/getJoinRecommendMentLite/"+locale.replaceAll("_", "-"))
					.setHeader("Content-Language", getMemberLanguageCode().toLowerCase())
					.start();
		}
	}//goInviteCode()

	/**
	 * @param v
	 */
	public void onClick_checkInviteCode(View v) {
		String inviteCode = iiic_ase_inviteCode.getText().toString();
		// An empty code shows the error and sends no request.
		if (inviteCode.length() <= 0) {
			SRMapper.instance.set(findViewById(R.id.iiic_tv_err), R.string.STAB0058);
			return;
		}

		// the member's own code cannot be used
		if (inviteCode.equals(getSignedMember().getUser_code())) {
			// If the code matches the member's own user code, the method returns without any
			// message or request.
			return;
		}

		((TextView) findViewById(R.id.iiic_tv_err)).setText("");
		isRequesting = true; // for KeyEvent.KEYCODE_BACK

		hideKeyboard(iiic_ase_inviteCode);
		showLoading();

		// Only a 2xx response moves on to the mobile step. A 403 shows the same error as empty
		// input, and other 4xx codes show nothing. The code is appended to the URL as typed.
		Network.request.byGet(new Netback() {
			@Override
			public boolean handleMessage(Message msg) {
				hideLoading();
				isRequesting = false; // for KeyEvent.KEYCODE_BACK
				return super.handleMessage(msg);
			}

			@Override
			public void res200s(@NonNull JsonObject body, @NonNull JsonArray array) {
				goMobileNo();
			}

			@Override
			public void res100s(@NonNull JsonObject body, @NonNull JsonArray array) {
			}

			@Override
			public void res300s(@NonNull JsonObject body, @NonNull JsonArray array) {
			}

			@Override
			public void res400s(@NonNull JsonObject body, @NonNull JsonArray array) {
				if (403 == getStatusCode()) {
					SRMapper.instance.set(findViewById(R.id.iiic_tv_err), R.string.STAB0058);
				}
			}

			@Override
			public void res401(@NonNull JsonObject body, @NonNull JsonArray array) {
			}

			@Override
			public void res406(@NonNull JsonObject body, @NonNull JsonArray array) {
				showServerResponse_when406(body, array);
			}

			@Override
			public void res499(@NonNull JsonObject body, @NonNull JsonArray array) {
				showForcedSignout_499Dialog();
			}

			@Override
			public void res500s(@NonNull JsonObject body, @NonNull JsonArray array) {
			}
			@Override
			public void res503(@NonNull JsonObject body, @NonNull JsonArray array) {
				res503_serverUnderstructure(body, array);
			}


			@Override
			public void res505(@NonNull JsonObject body, @NonNull JsonArray array) {
				res505_forcedUpdate(body, array);
			}
		}, Api.getSubDomain()+"/common/getExistUserCode/" + inviteCode).start();
	}//onClick_checkInviteCode()

	public void goMobileNo() {
		hideKeyboard();
		closeAllItems();
		// The invite-code text stays in its field while this panel is shown, and
		// reqSetRecommendUserCode reads it later.
		findViewById(R.id.iimn_ll).setVisibility(View.VISIBLE);
		setHeadTitle(R.string.SUMO0001);
		findViewById(R.id.iimn_ast_checkMobileNo).setOnClickListener(onClick_checkMobileNo);

		findViewById(R.id.iimn_ll_country_selector).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCountrySelector();
			}
		});

		// reuse the chosen country, otherwise derive it from the SIM
		if (null != countryCode && null != internationalPhoneNo
				&& false == "".equals(countryCode) && false == "".equals(internationalPhoneNo)) {
			setMobileCountry(countryCode, internationalPhoneNo);
		} else {
			String deviceCC = Telephone.instance.getSimCountryCode(InviteActivity.this);
			COUNTRY country = COUNTRY.COUNTRYCODE_COUNTRY_MAP.get(deviceCC);

			// The SIM country is used only when it is non-empty, is found in
			// COUNTRY.COUNTRYCODE_COUNTRY_MAP, and maps to a CODE of exactly two characters; any
			// other case opens the selector.
			if ("".equals(deviceCC) || null == country || "".equals(country.CODE) || false == (2 == country.CODE.length())) {
				showCountrySelector();
			} else {
				setMobileCountry(deviceCC, country.getFirstInternationalPhone());
			}
		}//if()

		findViewById(R.id.iimn_ll_mobile_no_remover).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iimn_ase_mobile_no.setText("");
			}
		});
	}//goMobileNo()

	/**
	 * @param countryCode
	 * @param internationalPhoneNo
	 */
	private void setMobileCountry(@NonNull String countryCode, @NonNull String internationalPhoneNo) {
		// Stores the selection for later steps and shows the country name in the mobile step.
		this.countryCode = countryCode;
		this.internationalPhoneNo = internationalPhoneNo;

		((TextView) findViewById(R.id.iimn_tv_country_name)).setText(getCountryName(countryCode));
	}//setMobileCountry()

	/**
	 * 국가 선택
	 */
	private void showCountrySelector() {
		hideKeyboard();

		// The overlay view, the RecyclerView, its adapter and its layout manager are each created
		// or looked up only once, so opening the selector again reuses them and only refreshes the
		// data.
		if (null == internationalPhoneNoSelector) {
			internationalPhoneNoSelector = (LinearLayout) findViewById(R.id.ics_ll);
		}//if()

		internationalPhoneNoSelector.setVisibility(View.VISIBLE);
		internationalPhoneNoSelector.setOnClickListener(dummyClick);

		if (null == ics_rv_country) {
			ics_rv_country = (RecyclerView) findViewById(R.id.ics_rv_country);
		}//if()

		if (null == ics_rv_country.getAdapter()) {
			ics_rv_country.setAdapter(new InternationalPhoneNoAdapter(this, onClick_country));
		}

		if (null == ics_rv_country.getLayoutManager()) {
			ics_rv_country.setLayoutManager(new LinearLayoutManager(this));
		}//if()

		ics_rv_country.getAdapter().notifyDataSetChanged();
	}//showCountrySelector()

	/**
	 * @return
	 */
	private String getValid_mobileNo() {
		// Normalizes the typed number: trims it, removes spaces, removes dots (writing the result
		// back to the field, which passes through the watcher), then removes one leading zero. For
		// example " 010 1234 5678" becomes "1012345678", while "00123" becomes "0123" because only
		// the first zero is removed.
		String mobileNo = iimn_ase_mobile_no.getText().toString().trim();
		mobileNo = mobileNo.replaceAll(" ", "");

		if (mobileNo.contains(".")) {
			mobileNo = mobileNo.replaceAll("\\.", "");
			iimn_ase_mobile_no.setText(mobileNo);
		}//if()

		// drop a leading zero
		if (mobileNo.startsWith("0")) {
			mobileNo = mobileNo.replaceFirst("0", "");
		}//if()

		return mobileNo;
	}//getValid_mobileNo()

	/**
	 * @param v
	 */
	public void onClick_checkMobileNo(View v) {
		hideKeyboard(iimn_ase_mobile_no);

		// With no country chosen, the loading state is reset here because onClick_reqNewCode may
		// have set it before calling this method. The error text is cleared and the country
		// selector opens.
		if (null == internationalPhoneNo || "".equals(internationalPhoneNo)) {
			hideLoading();
			isRequesting = false;

			SRMapper.instance.set(findViewById(R.id.iimn_tv_err), 0);

			showCountrySelector();
			return;
		}//if()

		String mobileNo = getValid_mobileNo();

		// An empty number shows an overlay whose button closes it and moves focus back to the
		// number field.
		if (null == mobileNo || 1 > mobileNo.length()) {
			hideLoading();
			hideKeyboard(iimn_ase_mobile_no);
			isRequesting = false;
			showOverlayButtonOne(R.string.SUMO0004, R.string.SUPR0007, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					hideOverlayButtonOne();
					showKeyboard(iimn_ase_mobile_no);
				}
			});
			return;
		}//if()

		isRequesting = true;
		showLoading();
		SRMapper.instance.set(findViewById(R.id.iimn_tv_err), 0);

		{
			// Joins "+", the calling code and the normalized number; for example "44" and
			// "7700900123" give "+447700900123".
			String completeMobileNo = "+" + internationalPhoneNo + mobileNo;

			reqUpdate_newMobileNo(completeMobileNo, internationalPhoneNo);
		}

	}//onClick_checkMobileNo()

	/**
	 * @param _phoneNumber
	 * @param _countryCodeNo
	 */
	private void reqUpdate_newMobileNo(@NonNull final String _phoneNumber, @NonNull final String _countryCodeNo) {
		// Sends the full number and the calling code in a PUT with the member's Authorization
		// header. A 2xx response moves on to the auth step, and a 4xx response shows the same
		// overlay as an empty number.
		JsonObject object = new JsonObject();
		object.addProperty("phone_number", _phoneNumber);
		object.addProperty("custom:user_info", _countryCodeNo);

		Network.request.byPut(new Netback() {
			@Override
			public boolean handleMessage(Message msg) {
				hideLoading();
				isRequesting = false;
				return super.handleMessage(msg);
			}

			@Override
			public void res100s(@NonNull JsonObject body, @NonNull JsonArray array) {
			}

			@Override
			public void res200s(@NonNull JsonObject body, @NonNull JsonArray array) {
				hideLoading();

				goMobileAuth();
				isRequesting = false;
			}

			@Override
			public void res300s(@NonNull JsonObject body, @NonNull JsonArray array) {
			}

			@Override
			public void res400s(@NonNull JsonObject body, @NonNull JsonArray array) {
				showOverlayButtonOne(R.string.SUMO0004, R.string.SUPR0007, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						hideOverlayButtonOne();
						showKeyboard(iimn_ase_mobile_no);
					}
				});

				hideLoading();
			}

			@Override
			public void res401(@NonNull JsonObject body, @NonNull JsonArray array) {
				// On 401, a retry runnable that sends the same number and code again is passed to
				// reSiginin_when401, together with a fallback runnable that shows a network error.
				reSiginin_when401(new Runnable() {
					@Override
					public void run() {
						reqUpdate_newMobileNo(_phoneNumber, _countryCodeNo);
					}//run()
				}, new Runnable() {
					@Override
					public void run() {
						showNetworkError();
					}
				});
			}

			@Override
			public void res406(@NonNull JsonObject body, @NonNull JsonArray array) {
				showServerResponse_when406(body, array);
			}

			@Override
			public void res499(@NonNull JsonObject body, @NonNull JsonArray array) {
				// forced sign-out
				showForcedSignout_499Dialog();
			}

			@Override
			public void res500s(@NonNull JsonObject body, @NonNull JsonArray array) {

			}

			@Override
			public void res503(@NonNull JsonObject body, @NonNull JsonArray array) {
				res503_serverUnderstructure(body, array);
			}

			@Override
			public void res505(@NonNull JsonObject body, @NonNull JsonArray array) {
				res505_forcedUpdate(body, array);
			}

		},  Api.getMainDomain()+"/user/setRecommendUserCode", new StringBuilder().append(object.toString()))
				.setHeader("Authorization", getAuthorization())
				.start();
	}//reqUpdate_newMobileNo()

	/**
	 * Called after each successful number submission, including through onClick_reqNewCode, so it
	 * runs again on resend.
	 */
	public void goMobileAuth() {
		closeAllItems();
		findViewById(R.id.iima_ll).setVisibility(View.VISIBLE);
		findViewById(R.id.iima_ast_reqNewCode).setOnClickListener(onClick_reqNewCode);
		findViewById(R.id.iima_ast_reqCheck_mobileAuthNo).setOnClickListener(onClick_reqCheck_mobileAuthNo);

		setHeadTitle(R.string.SUMO0007);
		String desc = SRMapper.instance.getStringValue(this, R.string.SUMO0009, "");
		// The number is rebuilt from the current field text through getValid_mobileNo, so it
		// matches what was sent; for example "+44 7700900123".
		String phoneNumber = "+" + internationalPhoneNo + " " + getValid_mobileNo();

		iima_et_mobileAuthNo.setText(""); // reset in case of request again
		Spannabler.instance.set(findViewById(R.id.sima_tv_desc), desc.replace("_value_", phoneNumber));

		findViewById(R.id.iima_ll_mobileAuthNo_remover).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iima_et_mobileAuthNo.setText("");
			}
		});
	}//goMobileAuth()

	/**
	 * @param v
	 */
	public void onClick_reqNewCode(View v) {
		// Sends the current number and country again through onClick_checkMobileNo. On success
		// goMobileAuth runs again and clears the entered code.
		showLoading();
		isRequesting = true;

		onClick_checkMobileNo(null);
	}

	/**
	 * @param v
	 */
	public void onClick_reqCheck_mobileAuthNo(View v) {
		// the auth number must have 6 characters
		String authNo = iima_et_mobileAuthNo.getText().toString();
		// Only exactly six characters are accepted; "12345" shows the error and sends no request.
		if (6 != authNo.length()) {
			SRMapper.instance.set(findViewById(R.id.iima_tv_err_desc), R.string.SUEM0011);
			return;
		}//if()

		((TextView) findViewById(R.id.iima_tv_err_desc)).setText("");

		isRequesting = true;
		hideKeyboard(iima_et_mobileAuthNo);
		showLoading();

		reqSetRecommendUserCode(authNo);
	}//onClick_reqCheck_mobileAuthNo()



	/**
	 * @param confirmationCode
	 */
	private void reqSetRecommendUserCode(final String confirmationCode) {
		// Pairs the invite code still held in the first step's field with the entered confirmation
		// code.
		JsonObject object = new JsonObject();
		object.addProperty("recommend_user_code", iiic_ase_inviteCode.getText().toString());
		object.addProperty("code", confirmationCode);

		Network.request.byPut(new Netback() {
			@Override
			public boolean handleMessage(Message msg) {
				hideLoading();
				isRequesting = false;
				return super.handleMessage(msg);
			}

			@Override
			public void res200s(@NonNull JsonObject body, @NonNull JsonArray array) {
				hideLoading();

				// Only result_code 10 stores the recommended flag and closes the activity. 91 and
				// 93 each show their own overlay, while 92 and any other value leave the screen
				// unchanged.
				int result_code = body.get("result_code").getAsInt();

				if(10 == result_code){
					SP.instance.setIsAlreadyRecommended(InviteActivity.this, true);
					finish();
					return;
				}//if()

				if(91 == result_code){
					showOverlayButtonOne(R.string.STAB0536, R.string.STAB0537, R.string.SUIN0007, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							hideOverlayButtonOne();
						}
					});
					return;
				}//if()

				if(92 == result_code){
					return;
				}//if()

				if(93 == result_code){
					showOverlayButtonOne(R.string.STAB0534, R.string.STAB0535, R.string.SUIN0007, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							hideOverlayButtonOne();
						}
					});
					return;
				}//if()
			}

			@Override
			public void res100s(@NonNull JsonObject body, @NonNull JsonArray array) {
			}

			@Override
			public void res300s(@NonNull JsonObject body, @NonNull JsonArray array) {
			}

			@Override
			public void res400s(@NonNull JsonObject body, @NonNull JsonArray array) {
				hideLoading();

				String message = null;
				int statusCode = getStatusCode();

				// Only a 403 whose error.message is "CodeMismatchException" gets an overlay. Other
				// 4xx responses just end the loading state.
				if (statusCode == 403) {
					message = body.get("error").getAsJsonObject().get("message").getAsString();

					// the entered auth number does not match
					if ("CodeMismatchException".equals(message)) {
						showOverlayButtonOne(R.string.SUEM0011, R.string.SUIN0007, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								hideOverlayButtonOne();
							}
						});
						return;
					}//if()
				}//if()
				hideLoading();

			}
			@Override
			public void res401(@NonNull JsonObject body, @NonNull JsonArray array) {
				// On 401, the same confirmation code is retried after re-sign-in, with a
				// network-error fallback.
				reSiginin_when401(new Runnable() {
					@Override
					public void run() {
						reqSetRecommendUserCode(confirmationCode);
					}//run()
				}, new Runnable() {
					@Override
					public void run() {
						showNetworkError();
					}
				});
			}

			@Override
			public void res406(@NonNull JsonObject body, @NonNull JsonArray array) {
				showServerResponse_when406(body, array);
			}

			@Override
			public void res499(@NonNull JsonObject body, @NonNull JsonArray array) {
				// forced sign-out
				showForcedSignout_499Dialog();
			}

			@Override
			public void res500s(@NonNull JsonObject body, @NonNull JsonArray array) {
				hideLoading();
			}

			@Override
			public void res503(@NonNull JsonObject body, @NonNull JsonArray array) {
				res503_serverUnderstructure(body, array);
			}

			@Override
			public void res505(@NonNull JsonObject body, @NonNull JsonArray array) {
				res505_forcedUpdate(body, array);
			}
		},  Api.getMainDomain()+"/user/verifyUserPhoneNumberWithRecommend", new StringBuilder().append(object.toString()))
				.setHeader("Authorization", getAuthorization())
				.start();
	}//reqSetRecommendUserCode()

	@Override
	public void onBackPressed() {
		// ignore back while a request is in progress
		if (isRequesting) {
			return;
		}//if()

		if (findViewById(R.id.ics_ll).getVisibility() == View.VISIBLE) {
			findViewById(R.id.ics_ll).setVisibility(View.GONE);
			return;
		}//if()

		ahd_ll_left_btn.performClick();
	}//onBackPressed()

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
