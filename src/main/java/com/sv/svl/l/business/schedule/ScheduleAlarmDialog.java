/*
 * Shows a translucent dialog listing the alarm descriptions carried by an Intent, and plays the
 * configured alarm sound and vibration until the dialog is dismissed. onCreate reads the Intent
 * extras into an AlarmSoundDT, inflates one row per description, starts the feedback, then
 * registers a call-state listener and a screen-on receiver that both silence it. dismiss undoes
 * all of this: it stops sound and vibration, then unregisters the listener and the receiver. The
 * MediaPlayer and Vibrator are static, so every instance of the dialog shares them.
 */
package com.sv.svl.l.business.schedule;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidbase.localize.LocalizeTime;
import androidbase.log.LOG;

import com.sv.svl.l.R;
import com.sv.svl.l.appbase.stringresource.SRMapper;
import com.sv.svl.l.appbase.view.AutoSetText;

import java.util.ArrayList;

public class ScheduleAlarmDialog extends Dialog
{
	/**
	 * Silences sound and vibration when the screen turns on; the dialog itself stays open.
	 */
	public class ScreenOnBroadCastReciever extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent){
			if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
				LOG.i("Check Screen went ON");
				vibrationOff();
				soundOff();
			}
		}
	}
	
	private String locale;
	private AlarmSoundDT alarmSoundDT = null;
	/**
	 * Static, so a dialog can cancel vibration started by an earlier instance.
	 */
	private static Vibrator vibrator;
	private final static int MAX_VOLUME = 100;
	/**
	 * Static and shared across dialogs; soundOff sets it to null so the next soundOn creates a
	 * fresh player.
	 */
	private static MediaPlayer mediaPlayer;
	private final Intent intent;
	private TelephonyManager telephonyManager;
	private PhoneStateListener phoneStateListener;
	private ScreenOnBroadCastReciever screenOnReceiver;
	
	ScheduleAlarmDialog(@NonNull final Context context, @NonNull final Intent intent, final String locale)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.alarmSoundDT = new AlarmSoundDT();
		this.intent = intent;
		this.locale = locale;
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.schedule_alarm_dialog);
		
		// Because the player and vibrator are static, this stops feedback left running by a
		// previous dialog before new settings are applied.
		vibrationOff();
		soundOff();
		
		// Without an Intent there is nothing to show, so the dialog closes at once.
		if(intent == null){
			dismiss();
		}else{
			final ArrayList<String> descList;
			try{
				alarmSoundDT.setTimeInMillis(intent.getLongExtra(ScheduleRegistService.ALARM_SOUND.date.name(), 0));
				alarmSoundDT.setIsVibration(intent.getBooleanExtra(ScheduleRegistService.ALARM_SOUND.isVibration.name(), false));
				alarmSoundDT.setIsSound(intent.getBooleanExtra(ScheduleRegistService.ALARM_SOUND.isSound.name(), false));
				alarmSoundDT.setSoundId(intent.getStringExtra(ScheduleRegistService.ALARM_SOUND.soundId.name()));
				alarmSoundDT.setSoundUri(intent.getStringExtra(ScheduleRegistService.ALARM_SOUND.soundUri.name()));
				alarmSoundDT.setSoundTitle(intent.getStringExtra(ScheduleRegistService.ALARM_SOUND.soundTitle.name()));
				alarmSoundDT.setSoundVolume(intent.getIntExtra(ScheduleRegistService.ALARM_SOUND.soundVolume.name(), 0));
				
				descList = intent.getStringArrayListExtra(ScheduleRegistService.ALARM.desc.name());
			}catch(final NullPointerException e){
				dismiss();
				return;
			}
			
			// An absent or empty description list closes the dialog without starting sound or
			// vibration.
			if(descList == null || descList.size() <= 0) dismiss();
			else {
				if(alarmSoundDT == null){
					dismiss();
					return;
				}
				
				final LinearLayout llAlarmList =(LinearLayout) this.findViewById(R.id.llAlarmList);
				final LinearLayout llAlarm_xBtn = (LinearLayout)this.findViewById(R.id.llAlarm_xBtn);
				final AutoSetText tvAlarm_offBtn = (AutoSetText)this.findViewById(R.id.tvAlarm_offBtn);
				
				llAlarm_xBtn.setOnClickListener(new View.OnClickListener(){
					public void onClick(View view)
					{
						dismiss();
					}
				});
				tvAlarm_offBtn.setOnClickListener(new View.OnClickListener(){
					public void onClick(View view)
					{
						dismiss();
					}
				});
				
				for(final String desc : descList)
				{
					LinearLayout anAlarm = getAnAlarmView(desc);
					
					if(anAlarm != null)
					{
						llAlarmList.addView(anAlarm);
					}
				}
				
				// Each flag independently turns its feedback on or off, so the sound can play
				// without vibration and the reverse.
				if(alarmSoundDT.isVibration()) 	this.vibrationOn();
				else 							this.vibrationOff();
				if(alarmSoundDT.isSound())		this.soundOn(alarmSoundDT);
				else							this.soundOff();
				
				final TelephonyManager mgr = ((TelephonyManager) this.getContext().getSystemService(Context.TELEPHONY_SERVICE));
				if(mgr != null)
				{
					// Stops feedback when a call rings or is answered; it is not restarted when
					// the call ends.
					phoneStateListener = new PhoneStateListener(){
						@Override
						public void onCallStateChanged(int state, String incomingNumber)
						{
							switch(state)
							{
								case TelephonyManager.CALL_STATE_OFFHOOK:
								case TelephonyManager.CALL_STATE_RINGING:
									vibrationOff();
									soundOff();
									break;
								default:
									break;
							}
						}
					};
					// Kept in a field so dismiss can unregister the listener with LISTEN_NONE.
					telephonyManager = mgr;
					mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
				}
				
				final IntentFilter screenStateFilter = new IntentFilter();
				screenStateFilter.addAction(Intent.ACTION_SCREEN_ON);
				final ScreenOnBroadCastReciever mScreenOnReceiver = new ScreenOnBroadCastReciever();
				// Registered on the dialog's context; dismiss must unregister it, and it clears
				// the field afterwards.
				getContext().registerReceiver(mScreenOnReceiver, screenStateFilter);
				screenOnReceiver = mScreenOnReceiver;
			}
		}
	}
	
	/**
	 * The time label shows the current time when the row is built, not a time read from the
	 * Intent, and it is set only when locale is non-null.
	 */
	@SuppressLint("InflateParams")
	private LinearLayout getAnAlarmView(String desc)
	{
		final LinearLayout view = (LinearLayout)LayoutInflater.from(this.getContext()).inflate(R.layout.item_popup_alarm, null);
		final TextView tvAlarmTime = (TextView)view.findViewById(R.id.tvAlarmTime);
		final TextView tvAlarmContent = (TextView)view.findViewById(R.id.tvAlarmContent);
		
		if(locale != null) tvAlarmTime.setText(LocalizeTime.getDateNow(LocalizeTime.DATE_FORMAT_TYPE.HOUR_MINUTE, locale));
		
		// An empty description shows a fixed string resource instead.
		if(desc != null && 1 <= desc.length())
			tvAlarmContent.setText(desc);
		else
			SRMapper.instance.set(tvAlarmContent, R.string.STAB0079);
		
		return view;
	}

	/**
	 * Each field is cleared after it is released, so a second call skips the unregister steps;
	 * exceptions from unregistering or from the base dismiss are logged, not thrown.
	 */
	@Override
	public void dismiss()
	{
		soundOff();
		vibrationOff();
		if(telephonyManager != null && phoneStateListener != null){
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
			telephonyManager = null;
			phoneStateListener = null;
		}
		if(screenOnReceiver != null){
			try{
				getContext().unregisterReceiver(screenOnReceiver);
			}catch(final Exception e){
				LOG.e(e);
			}
			screenOnReceiver = null;
		}
		try{
			super.dismiss();
		}catch(final Exception e){
			LOG.e(e);
		}
	}
	
	/**
	 * The volume works out to 1 - log(1)/log(100) = 1 - 0 = 1.0, which is full volume on both
	 * channels; the player loops until soundOff.
	 */
	private void soundOn(@NonNull final AlarmSoundDT alarmSoundDT)
	{
		float volume1 = (float) (1 - (Math.log(1) / Math.log(MAX_VOLUME)));
		float volume2 = (float) (1 - (Math.log(1) / Math.log(MAX_VOLUME)));

		if (mediaPlayer == null)
		{
			// The URI comes from getSoundUri, which falls back to the first alarm sound when no
			// stored URI matches.
			mediaPlayer = MediaPlayer.create(getContext(), getSoundUri(alarmSoundDT));
		}
		else
		{
			try{
				mediaPlayer.stop();
			}catch(final Exception e)	{ LOG.e(e); }
			try{
				mediaPlayer.release();
			}catch(final Exception e)	{ LOG.e(e); }
			try{
				mediaPlayer.reset();
			}catch(final Exception e)	{ LOG.e(e); }
		}

		try{ mediaPlayer.setVolume(volume1, volume2); }
		catch(final Exception e) { LOG.e(e); }
		try{ mediaPlayer.setLooping(true); }
		catch(final Exception e) { LOG.e(e); }
		try{ mediaPlayer.start(); }
		catch(final Exception e) { LOG.e(e); }
	}
	
	/**
	 * Stop, reset and release are each guarded separately, so a failure in one still lets the
	 * others run and the field is still cleared.
	 */
	private void soundOff()
	{
		if(mediaPlayer == null) return;
		try {
			mediaPlayer.stop();
		}catch (final Exception e)	{ LOG.e(e); }
		try{
			mediaPlayer.reset();
		}catch(final Exception e)	{ LOG.e(e); }
		try{
			mediaPlayer.release();
		}catch(final Exception e)	{ LOG.e(e); }
		mediaPlayer = null;
	}
	
	// Returns the alarm sound matching the stored URI, or the first alarm sound if none matches
	private Uri getSoundUri(@NonNull final AlarmSoundDT alarmSoundDT)
	{
		final RingtoneManager ringtoneManager = new RingtoneManager(getContext());
		ringtoneManager.setType(RingtoneManager.TYPE_ALARM);
		// Lists the device's alarm-type ringtones; if the list is empty, both URIs stay null and
		// null is returned.
		final Cursor alarmSound = ringtoneManager.getCursor();
		Uri notifyLinkedUri = null;
		Uri notifyUri = null;
		boolean isFirst = true;
		
		while(alarmSound.moveToNext())
		{
			Uri soundUri = ringtoneManager.getRingtoneUri(alarmSound.getPosition());
			
			if(isFirst)
			{
				isFirst = false;
				notifyUri = soundUri;
			}
			// Compares string forms, because AlarmSoundDT stores the URI as a String.
			if(soundUri.toString().equals(alarmSoundDT.getSoundUri())) notifyLinkedUri = soundUri;
			if(notifyLinkedUri != null) break;
		}
		// Closed whether or not a match was found.
		alarmSound.close();
		
		if(notifyLinkedUri != null)	return notifyLinkedUri;
		else						return notifyUri;
	}
	
	private void vibrationOn()
	{
		if(vibrator == null)
			vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

		// The first entry is a 0 ms delay, then 500 ms on and 500 ms off, repeating. A repeat
		// index of 1 loops from the first vibration, so it continues until vibrationOff cancels
		// it.
		final long[] pattern = new long[]{
				0, 500, 500, 500, 500
		};
		if(vibrator != null) 
			vibrator.vibrate(pattern, 1);
	}

	private void vibrationOff()
	{
		if(vibrator != null) vibrator.cancel();
	}
}
