/*
 * Lets the signed-in member pick a new tag id and send it to the server. A text watcher
 * lower-cases each edit and then checks it, showing a pass or fail message under the field. The
 * header's right button runs the same check and, if it passes, sends the id by HTTP PUT with the
 * member's Authorization header. Each response status is passed to a shared activity helper,
 * except two: a 2xx closes the activity with RESULT_OK, and a 403 shows a message under the field.
 */
package com.sv.svl.l.member;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidbase.network.Nandler;
import androidbase.network.Network;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sv.svl.l.R;
import com.sv.svl.l.appbase.api.Api;
import com.sv.svl.l.appbase.fragment.AppbaseFragment;
import com.sv.svl.l.appbase.stringresource.SRMapper;
import com.sv.svl.l.appbase.view.AutoSetEdit;
import com.sv.svl.l.appbase.view.AutoSetText;

import java.net.HttpURLConnection;
import java.util.regex.Pattern;

public class MemberChangeTagIdFragment extends AppbaseFragment
{
	private AutoSetEdit    mctf_ase_tagid;
	private AutoSetText    mctf_ast_desc;

	String email;

	public static final int REQUEST_CODE = 8833;

	public MemberChangeTagIdFragment()
	{
		super();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("InflateParams")
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.member_change_tagid_fragment, null);

		defineHeadDefault();
		initHeadDefaultValue(R.drawable.arrow_back_w, R.string.STAB0453, R.string.STAB0081);
		// The left header button closes the activity without saving; the right one checks the tag
		// id and submits it.
		initHeadDefaultEvent(
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						getActivity().finish();
					}
				},
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						onClick_checkTagId();
					}
				});

		email = appbaseActivity.getSignedMember().getEmail();
		
		return rootView;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		mctf_ase_tagid    = (AutoSetEdit)    rootView.findViewById(R.id.mctf_ase_tagid);
		mctf_ast_desc     = (AutoSetText)    rootView.findViewById(R.id.mctf_ast_desc);

		// Clearing the field goes through the watcher like any edit: "abc" becomes "", which
		// differs from beforeTagId, so it is set again and then checked, and length 0 shows the
		// fail message.
		rootView.findViewById(R.id.msin_et_tagid_remover).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((AutoSetEdit)rootView.findViewById(R.id.mctf_ase_tagid)).setText("");
			}
		});

		mctf_ase_tagid.addTextChangedListener(new TextWatcher() {
			// Holds the last lower-cased text the watcher wrote itself. When the next call sees
			// the same text, it knows the change came from its own setText and not from the user.
			private String beforeTagId = "";
			private String lowerCase;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Input is lower-cased first; setText re-triggers this watcher, which then validates the tag id.
				if (s.toString().equals(beforeTagId))
					checkTagId();
				else {
					lowerCase = s.toString().toLowerCase();
					beforeTagId = lowerCase;

					mctf_ase_tagid.setText(lowerCase);
					// Moves the caret to the end after the text is replaced, so typing goes on
					// where the user left off.
					mctf_ase_tagid.setSelection(lowerCase.length());
				}
			}
		});
	}

	@Override
	public void onBackPressed()
	{
		getActivity().finish();
	}
	
	private void checkTagId()
	{
		String update_tagid_str = mctf_ase_tagid.getText().toString();

		// A valid id has 5 to 32 characters, using only lowercase letters, digits and underscore.
		// For example, "ab_1" fails on length and "ab_12" passes. The length floor makes the
		// pattern's `*` accept only non-empty text here.
		if( ! (update_tagid_str.length() >= 5 && 32 >= update_tagid_str.length() && Pattern.matches("^[_a-z0-9]*$", update_tagid_str)) )
		{
			SRMapper.instance.set(mctf_ast_desc, R.string.STAB0325);
			mctf_ast_desc.setTextColor(Color.parseColor("#eb4436"));
		}
		else
		{
			SRMapper.instance.set(mctf_ast_desc, R.string.STAB0324);
			mctf_ast_desc.setTextColor(Color.parseColor("#109d58"));
		}
	}

	public void onClick_checkTagId()
	{
		String update_tagid_str = mctf_ase_tagid.getText().toString();
		
		// Uses the same rule as checkTagId; if one changes, the other must change with it, or the
		// live message and the submit result will disagree.
		if( ! (update_tagid_str.length() >= 5 && 32 >= update_tagid_str.length() && Pattern.matches("^[_a-z0-9]*$", update_tagid_str)) )
		{
			// Shows a one-button overlay; its listener, onClick, only hides the overlay, so the
			// user stays on the screen to edit.
			appbaseActivity.showOverlayButtonOne(rootView, R.string.STAB0325, R.string.SUIN0007, onClick);
		}
		else
		{
			showLoading(rootView);
			// The watcher has normally lower-cased the text already; lower-casing again makes sure
			// the request always carries a lowercase id.
			reqUpdate_NewTagId(mctf_ase_tagid.getText().toString().toLowerCase());
		}
	}
	
	/**
	 * Shared dismiss listener for the one-button overlay opened on a failed submit check.
	 */
	private View.OnClickListener onClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			appbaseActivity.hideOverlayButtonOne();
		}
	};

	@SuppressLint("HandlerLeak")
	private void reqUpdate_NewTagId(@NonNull final String tag_id)
	{
		appbaseActivity.hideKeyboard();

		JsonObject request = new JsonObject();
		request.addProperty("tag_id", tag_id);

		// Clears the check message before the request, so an old pass or fail message does not
		// stay up while the request runs.
		mctf_ast_desc.setText("");

		Network.request.byPut(
			new Nandler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					// Hides the loading view after the base handler has run, whatever the status.
					super.handleMessage(msg);
					
					hideLoading(rootView);
				}

				@Override
				public void res401(@NonNull final JsonObject jo, @NonNull final JsonArray ja)
				{
					// If signing in again succeeds, the first runnable sends the same tag_id
					// again. If it fails, the second runnable shows a network error.
					appbaseActivity.reSiginin_when401(
							new Runnable()
							{
								@Override
								public void run()
								{
									reqUpdate_NewTagId(tag_id);
								}
							}
						,
							new Runnable()
							{
								@Override
								public void run()
								{
									appbaseActivity.showNetworkError(rootView);
								}
							}
					);
				}

				@Override
				public void res406(@NonNull final JsonObject jo, @NonNull final JsonArray ja)
				{
					appbaseActivity.showServerResponse_when406(rootView, jo, ja);
				}

				@Override
				public void res499(@NonNull final JsonObject jo, @NonNull final JsonArray ja)
				{
					appbaseActivity.showForcedSignout_499Dialog();
				}

				@Override
				public void res400s(@NonNull JsonObject jo, @NonNull JsonArray ja)
				{
					// Only 403 shows a message under the field; other 4xx statuses change nothing
					// on this screen.
					if( HttpURLConnection.HTTP_FORBIDDEN == this.getStatusCode() )
					{
						SRMapper.instance.set(mctf_ast_desc, R.string.STAB0326);
						mctf_ast_desc.setTextColor(Color.parseColor("#eb4436"));
					}
				}
				
				@Override
				public void res503(@NonNull JsonObject jo, @NonNull JsonArray ja)
				{
					appbaseActivity.res503_serverUnderstructure(jo, ja);
				}

				@Override
				public void res505(@NonNull final JsonObject jo, @NonNull final JsonArray ja)
				{
					appbaseActivity.res505_forcedUpdate(jo, ja);
				}

				// 1xx and 3xx responses are ignored.
				@Override
				public void res100s(@NonNull JsonObject jo, @NonNull JsonArray ja)
				{
				}

				@Override
				public void res200s(@NonNull JsonObject jo, @NonNull JsonArray ja)
				{
					hideLoading(rootView);
					
					// Gives the calling activity RESULT_OK before closing, so the caller can tell
					// the tag id was saved.
					appbaseActivity.setResult(Activity.RESULT_OK);
					appbaseActivity.finish();
				}

				@Override
				public void res300s(@NonNull JsonObject jo, @NonNull JsonArray ja)
				{
				}

				@Override
				public void res500s(@NonNull JsonObject jo, @NonNull JsonArray ja)
				{
					// Any 5xx that is not handled by res503 or res505 shows the generic network
					// error.
					appbaseActivity.showNetworkError(rootView);
				}
			}
			,
			Api.getMainDomain()+"/user/setTagId"   ,
			new StringBuilder().append(request.toString())
		)
		.setHeader("Authorization", appbaseActivity.getAuthorization())
		.start();
	}
}
