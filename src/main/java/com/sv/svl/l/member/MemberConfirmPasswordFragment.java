/*
 * Asks the signed-in member to re-enter their password before a guarded action goes on. The
 * header's right button compares the typed text, case-sensitively, with the password held on the
 * signed-in member, with no network call. On a mismatch, an overlay is shown and the screen stays
 * open. On a match, if the hosting intent asks for the SCHEDULE flow, the stored schedule
 * lock-screen password is replaced and the lock-screen password setting screen opens. In every
 * match case the activity then finishes.
 */
package com.sv.svl.l.member;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidbase.constant.OVERLAY;

import com.sv.svl.l.R;
import com.sv.svl.l.appbase.fragment.AppbaseFragment;
import com.sv.svl.l.appbase.fragmentholder.FragmentHolderActivity;
import com.sv.svl.l.appbase.storage.SP;
import com.sv.svl.l.business.schedule.ScheduleLockscreenPasswordSettingActivity;

public class MemberConfirmPasswordFragment extends AppbaseFragment
{
    /**
     * The caller sends one of these names as a string extra keyed by this class's canonical name;
     * only SCHEDULE is checked here, so any other value just finishes on a match.
     */
    public enum CONFIRM_PASSWORD_CALL_TYPE
    {
        WITHDRAWAL
    ,
        SCHEDULE
    }
    
	private EditText         mcpf_et_password;
    private LinearLayout     mcpf_ll_cleaner;

	public MemberConfirmPasswordFragment()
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
		rootView = inflater.inflate(R.layout.member_confirm_password_fragment, null);
		
		defineHeadDefault();
		
		initHeadDefaultValue(R.drawable.arrow_back_w, R.string.STAB0237, R.string.SUPR0004);
		initHeadDefaultEvent(
			new View.OnClickListener()
	        {
				@Override
				public void onClick(View v)
				{
					getActivity().finish();
				}
	        }
		,
			new View.OnClickListener()
	        {
				@Override
				public void onClick(View v)
				{
					reqPasswordConfirm(mcpf_et_password.getText().toString());
				}
	        }
		);

        // The views are bound here, so the right-button listener above can read mcpf_et_password
        // when it is clicked. mcpf_ll_cleaner needs them too, since it is wired in
        // onActivityCreated.
        mcpf_et_password = (EditText) rootView.findViewById(R.id.mcpf_et_password);
        mcpf_ll_cleaner  = (LinearLayout) rootView.findViewById(R.id.mcpf_ll_cleaner);
        
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
        
        mcpf_ll_cleaner.setOnClickListener(
            new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mcpf_et_password.setText("");
                }
            });
	}

	@Override
	public void onBackPressed()
	{
		getActivity().finish();
	}

	private void reqPasswordConfirm(String password)
	{
		appbaseActivity.hideKeyboard();
		
		if( ! appbaseActivity.getSignedMember().getPassword().equals(password) )
		{
			// The overlay's only button hides it, leaving the typed text in place for another try.
			appbaseActivity.showOverlay(rootView, OVERLAY.NO_801108,
				new View.OnClickListener()
                {
					@Override
					public void onClick(View v)
					{
						appbaseActivity.hideOverlayButtonOne();
					}
                }
			);
		}
		else
		{
		    // Compares the enum's name with the extra; if the extra is missing, getStringExtra
		    // gives null and equals returns false, so the SCHEDULE branch is skipped.
		    if( CONFIRM_PASSWORD_CALL_TYPE.SCHEDULE.name().equals( appbaseActivity.getIntent().getStringExtra(MemberConfirmPasswordFragment.class.getCanonicalName()) ) )
            {
                // Resets the saved schedule lock-screen password before the setting screen opens,
                // so a new one must be set there.
                SP.instance.setLockScreen_schedulePassowrd(appbaseActivity, "");
                
                // NO_HISTORY keeps the setting screen out of the back stack once the user leaves
                // it. CLEAR_TOP with SINGLE_TOP reuses an existing instance instead of stacking a
                // new one. The extras mark the launch as coming from this fragment and open it in
                // lock-screen mode.
                startActivity(new Intent(appbaseActivity, ScheduleLockscreenPasswordSettingActivity.class)
                              .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                              .putExtra(MemberConfirmPasswordFragment.class.getCanonicalName(), true)
                              .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT,  MemberConfirmPasswordFragment.class.getCanonicalName())
                              .putExtra(FragmentHolderActivity.REQUEST_PARAM_IS_LOCKSCREEN_MODE, true));
            }

			// Runs after every successful match, whether or not the schedule screen was started.
			appbaseActivity.finish();
		}
	}
}
