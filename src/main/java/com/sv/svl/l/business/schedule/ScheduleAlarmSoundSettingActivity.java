/*
 * Lets the user pick one of the device's alarm ringtones, plays a short preview of it, and returns
 * the choice as the activity result. onCreate builds the header, fills a list with one row per
 * ringtone whose tag holds an AlarmSoundDT, then preselects the row whose URI matches the
 * AlarmSoundDT passed in, or else the "off" radio button. The selection lives in each tag's
 * isSound flag, which onClick_complete reads to build the result. Preview playback uses a static
 * MediaPlayer that a static Handler stops after 5 seconds, and that pausing, choosing "off" or
 * completing also stops.
 */
package com.sv.svl.l.business.schedule;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidbase.log.LOG;

import com.sv.svl.l.R;
import com.sv.svl.l.appbase.activity.LockbaseActivity;

public class ScheduleAlarmSoundSettingActivity extends LockbaseActivity
{
	private static MediaPlayer mediaPlayer;
	private final static int MAX_VOLUME = 100;
	
	
	private RadioButton soundOff;
	
	@Override
	public void onCreate(@Nullable final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		initLockLayout(R.layout.schedule_alarm_sound_setting_activity);
		
		paddingStatusAndNavigationBar(R.id.fl_main);
		defineHead();
		setHeadTitle(R.string.STAB0089);
		setHeadRightText(R.string.STAB0081);
		
		setHeadLeftImage(R.drawable.arrow_back_w);
		
		setHeadLeftEvent(new View.OnClickListener(){
			public void onClick(View view)
			{
				finish();
			}
		});
		
		setHeadRightEvent(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				onClick_complete();
			}
		});
		wrapperRootView.findViewById(R.id.sassa_rl_soundOff).setOnClickListener(onClick_soundOff);
		soundOff = (RadioButton)wrapperRootView.findViewById(R.id.select_alarm_sound_radio_button_sound_off);
		initAlarmSound();

		final AlarmSoundDT linkedAlarm = (AlarmSoundDT) getIntent().getSerializableExtra(AlarmSoundDT.class.getCanonicalName());
		boolean isSelect = false;
		// With no AlarmSoundDT passed in, the "off" option starts checked.
		if(linkedAlarm == null){
			soundOff.setChecked(true);
		}else{
			for(int i = 0; i < ((LinearLayout)wrapperRootView.findViewById(R.id.alarm_sound_list)).getChildCount(); i++){
				RelativeLayout anAlarmSoundView = (RelativeLayout)((LinearLayout)wrapperRootView.findViewById(R.id.alarm_sound_list)).getChildAt(i);
				AlarmSoundDT anAlarmSound = (AlarmSoundDT)anAlarmSoundView.getTag();
				
				// A row matches only when both URIs are non-null, the passed URI is non-empty and
				// the strings are equal; with no match, the screen falls back to "off".
				if(linkedAlarm.getSoundUri() != null && anAlarmSound.getSoundUri() != null) {
					if (linkedAlarm.getSoundUri().length() > 0 && linkedAlarm.getSoundUri().equals(anAlarmSound.getSoundUri())) {
						setSelectSound(anAlarmSoundView);
						isSelect = true;
						break;
					}
				}
			}
			if(isSelect == false) onClick_soundOff(null);
		}
	}
	
	/**
	 * Each cursor row becomes an AlarmSoundDT holding the ringtone's id and title from the cursor
	 * columns and its URI built from the row position.
	 */
	private void initAlarmSound()
	{
		final RingtoneManager ringtoneManager = new RingtoneManager(getApplicationContext());
		ringtoneManager.setType(RingtoneManager.TYPE_ALARM);
		final Cursor alarmSound = ringtoneManager.getCursor();
		
		while(alarmSound.moveToNext())
		{
			AlarmSoundDT linked = new AlarmSoundDT();
			linked.setSoundId(alarmSound.getString(RingtoneManager.ID_COLUMN_INDEX));
			linked.setSoundTitle(alarmSound.getString(RingtoneManager.TITLE_COLUMN_INDEX));
			linked.setSoundUri(ringtoneManager.getRingtoneUri(alarmSound.getPosition()).toString());
			((LinearLayout)wrapperRootView.findViewById(R.id.alarm_sound_list)).addView(getAlarmSoundView(linked));
		}
	}
	
	@SuppressLint("InflateParams")
	private RelativeLayout getAlarmSoundView(AlarmSoundDT linked)
	{
		RelativeLayout view = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.schedule_alarm_sound_setting_item, null);
		view.setTag(linked);
		((TextView)view.findViewById(R.id.alarm_sound_title)).setText(linked.getSoundTitle());
		// A tap selects the row and previews its sound; a URI that fails to parse or play is
		// logged.
		view.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view)
			{
				setSelectSound((RelativeLayout) view);
				
				try{
					Uri uri = Uri.parse(((AlarmSoundDT)view.getTag()).getSoundUri());
					sound_start(uri);
				}catch(Exception e) { LOG.e((e)); }
			}
		});
		
		return view;
	}

	/**
	 * Any earlier preview is stopped first, so only one player exists at a time; the volume is 1 -
	 * 0/log(100) = 1.0.
	 */
	private void sound_start(Uri uri)
	{
		sound_stop();
		
		final float volume = (float) (1 - (Math.log(1) / Math.log(MAX_VOLUME)));
		mediaPlayer = MediaPlayer.create(this, uri);
		mediaPlayer.setVolume(volume, volume);
		mediaPlayer.start();
		mediaPlayer.setLooping(false);
		
		// Stops the preview after 5000 ms.
		sound_stop(5000);
	}
	
	private static Handler soundStopHandler = new Handler();
	/**
	 * Removing the pending stop first keeps only the latest timer. For example, tapping a second
	 * row 3 s after the first gives the second preview its own full 5 s.
	 */
	private void sound_stop(int delayedTime)
	{
		soundStopHandler.removeCallbacks(soundStopRunnable);
		soundStopHandler.postDelayed(soundStopRunnable, (long)delayedTime);
	}
	
	private static Runnable soundStopRunnable = new Runnable(){
		@Override
		public void run()
		{
			sound_stop();
		}
	};
	
	private static void sound_stop()
	{
		try{
			// Stops a playing preview and releases any player, including one that already finished.
			if(mediaPlayer != null){
				if(mediaPlayer.isPlaying()) mediaPlayer.stop();
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}catch(final IllegalStateException e){
			LOG.e(e);
		}
	}
	
	/**
	 * Clears every row before checking this one, so at most one tag has isSound set to true.
	 */
	private void setSelectSound(RelativeLayout alarmSoundView)
	{
		this.uncheck_allAlarmSound();
		soundOff.setChecked(false);
		(((RadioButton)alarmSoundView.findViewById(R.id.alarm_sound_switch))).setChecked(true);
		((AlarmSoundDT)alarmSoundView.getTag()).setIsSound(true);
	}
	
	private void uncheck_allAlarmSound()
	{
		for(int i = 0; i < ((LinearLayout)wrapperRootView.findViewById(R.id.alarm_sound_list)).getChildCount(); i++)
		{
			RelativeLayout alarmSoundView = (RelativeLayout)((LinearLayout)wrapperRootView.findViewById(R.id.alarm_sound_list)).getChildAt(i);
			AlarmSoundDT alarmSound = (AlarmSoundDT)alarmSoundView.getTag();
			alarmSound.setIsSound(false);
			
			((RadioButton)alarmSoundView.findViewById(R.id.alarm_sound_switch)).setChecked(false);
		}
	}
	
	/**
	 * Returns the first row flagged isSound, or null when "off" is chosen.
	 */
	private AlarmSoundDT getSelected_alarmSoundDT()
	{
		for(int i = 0; i < ((LinearLayout)wrapperRootView.findViewById(R.id.alarm_sound_list)).getChildCount(); i++)
		{
			RelativeLayout alarmSoundView = (RelativeLayout)((LinearLayout)wrapperRootView.findViewById(R.id.alarm_sound_list)).getChildAt(i);
			AlarmSoundDT alarmSound = (AlarmSoundDT)alarmSoundView.getTag();
			
			if(alarmSound.isSound()) return alarmSound;
		}
		
		return null;
	}
	
	private View.OnClickListener onClick_soundOff = new View.OnClickListener(){
		@Override
		public void onClick(View View){
			ScheduleAlarmSoundSettingActivity.this.onClick_soundOff(View);
		}
	};
	/**
	 * Clearing every flag makes onClick_complete return a result with no AlarmSoundDT extra.
	 */
	public void onClick_soundOff(View view)
	{
		sound_stop();
		uncheck_allAlarmSound();
		soundOff.setChecked(true);
	}
	
	/**
	 * RESULT_OK is set in both cases; the AlarmSoundDT extra is present only when a row is
	 * selected, and its volume is set to 100.
	 */
	private void onClick_complete()
	{
		sound_stop();
		Intent intent = new Intent();
		AlarmSoundDT selected = getSelected_alarmSoundDT();
		
		if(selected != null)
		{
			selected.setSoundVolume(MAX_VOLUME);
			intent.putExtra(AlarmSoundDT.class.getCanonicalName(), selected);
		}
		ScheduleAlarmSoundSettingActivity.this.setResult(RESULT_OK, intent);
		ScheduleAlarmSoundSettingActivity.this.finish();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Stops the preview when the screen leaves the foreground, so it does not keep playing in
		// the background.
		this.sound_stop();
	}

	/**
	 * Finishes without calling setResult, so the caller gets Activity's default RESULT_CANCELED.
	 */
	@Override
	public void onLockBackPressed()
	{
		ScheduleAlarmSoundSettingActivity.this.finish();
	}
}
