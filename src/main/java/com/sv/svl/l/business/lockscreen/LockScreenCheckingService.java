/*
 * Runs as a started service whose Timer, 3 seconds after the first start command and then every
 * minute, checks whether LockScreenService is running. When it is not running, the timer appends a
 * timestamped line to logs.txt in the external Documents directory and starts LockScreenService
 * again. START_STICKY asks the system to recreate this service after it is killed, and onDestroy
 * cancels the timer.
 */
package com.sv.svl.l.business.lockscreen;

import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;

import androidbase.localize.LocalizeTime;
import androidbase.log.LOG;

import com.sv.svl.l.appbase.service.AppbaseService;
import com.sv.svl.l.appcommon.common.Utiles;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class LockScreenCheckingService extends AppbaseService
{

	/**
	 * Stays null until the first onStartCommand, which is the only place it is created.
	 */
	Timer jobScheduler;

	@Override
	public void onCreate()
	{
		super.onCreate();
		LOG.e( "LockScreenCheckService onCreate()" );
	}

	@Override
	public int onStartCommand( Intent intent, int flags, int startId )
	{
		LOG.e( "LockScreenCheckService onStartCommand()" );

		// A task is built on every start command, but only the first one is scheduled because of
		// the null check.
		TimerTask task = new ScheduledDebugLog();

		if( jobScheduler == null )
		{
			jobScheduler = new Timer();
			// Fixed-rate scheduling times each run from the first one, so runs delayed by a busy
			// thread are caught up back to back.
			jobScheduler.scheduleAtFixedRate( task, 3000, 1000 * 60 ); // 1분마다 실행
		}

		return START_STICKY;
	}

	@Override
	public void onLowMemory()
	{
		LOG.e( "onLowMemory ----- " );
		super.onLowMemory();
	}

	@Override
	public void onTrimMemory( int level )
	{
		LOG.e( "onTrimMemory [" + level + "] ----- " );
		super.onTrimMemory( level );
	}

	@Override
	public void onDestroy()
	{
		LOG.e( "onDestroy" );
		// Null when onStartCommand never ran; cancel discards all future runs of the task.
		if( jobScheduler != null ) jobScheduler.cancel();
		super.onDestroy();
	}

	@Override
	@Nullable
	public IBinder onBind( Intent intent )
	{
		// The service cannot be bound; it is used only through startService.
		return null;
	}

	/**
	 * LockScreenService 가 살아있는지 체크하고, 죽었으면 로그를 남기고 다시 실행하는 클래스(TimerTask - 1분마다)
	 */
	private class ScheduledDebugLog extends TimerTask
	{
		@Override
		public void run()
		{
			if( !Utiles.isLockScreenServiceRunningCheck( getApplicationContext() ) )
			{
				String filePath = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOCUMENTS;
				File file = new File( filePath );

				try
				{
					// Opens the file in append mode so earlier lines are kept. If the Documents
					// directory does not exist, the IOException is caught and the restart below
					// still happens.
					BufferedWriter buf = new BufferedWriter( new FileWriter( file + "/logs.txt", true ) );

					String str = "시간 : " + LocalizeTime.getDateNow( LocalizeTime.DATE_FORMAT_TYPE.HOUR_MINUTE_SECOND ) + " 락스크린" +
							" 만보기 서비스가 죽어서 다시 살렸습니다\n";
					LOG.e( "YMD : " + LocalizeTime.getDateNow( LocalizeTime.DATE_FORMAT_TYPE.HOUR_MINUTE_SECOND ) );

					buf.write( str );
					buf.flush();
					buf.close();
				} catch( IOException e )
				{
					e.printStackTrace();
					LOG.e( e );
				}

				Intent intent = new Intent( getApplicationContext(), LockScreenService.class );
				startService( intent );
			}
		}
	}
}
