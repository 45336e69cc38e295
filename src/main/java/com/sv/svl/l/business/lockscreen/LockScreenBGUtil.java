/*
 * Copies a picked image into app-private storage as the lock-screen background and records in SP
 * whether that copy is usable. saveFile decodes the image, downsampling it by file size through
 * getResizeOption. It then rotates it by its EXIF orientation, writes it as JPEG under
 * lockScreenPath and stores 0 plus the path in SP; any exception stores 31 instead. isExist
 * returns false when SP holds anything but 0 or when the file is missing, and it writes 31 back in
 * the missing cases.
 */
package com.sv.svl.l.business.lockscreen;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import androidbase.log.LOG;

import com.sv.svl.l.appbase.storage.SP;

import java.io.File;
import java.io.FileOutputStream;

public class LockScreenBGUtil
{
	private static final String alias = "examplealias";
	public static final String lockScreenPath = "lockScreenBackground";

	/**
	 * Uri의 path에 위치한 파일로부터 Bitmap 객체를 생성하여 앱 내부 디렉토리에 JPEG format으로 저장한다.
	 * 
	 * @param path 파일이 존재하는 위치
	 * @param context
	 */
	public static void saveFile( String path, Context context )
	{
		try
		{
			ContextWrapper cw = new ContextWrapper( context );

			File file = new File( path );
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The sample size is based on the byte size on disk, not on pixel dimensions, so a
			// highly compressed large photo may still decode at full size.
			options.inSampleSize = getResizeOption( file.length() );

			Bitmap bitmap = BitmapFactory.decodeFile( path, options );

			ExifInterface exifInterface = new ExifInterface( path );
			int rotateAngle = exifOrientationToDegrees(
				exifInterface.getAttributeInt( ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL ) );

			bitmap = rotate( bitmap, rotateAngle );

			// openFileOutput writes into getFilesDir(), which is where isExist and getBgPath look.
			// MODE_PRIVATE replaces any previous background with the same name.
			FileOutputStream fos = cw.openFileOutput( lockScreenPath, Context.MODE_PRIVATE );
			bitmap.compress( Bitmap.CompressFormat.JPEG, 100, fos );
			fos.close();

			// 0 marks a saved custom background; isExist treats every other value as no custom
			// background.
			SP.instance.setLockscreenBG_no( context, 0 );
			SP.instance.setLockscreen_background( context, lockScreenPath );

		} catch( Exception e )
		{
			LOG.e( e );
			// Any failure in decoding, rotating or writing records 31, so isExist reports false
			// afterwards.
			SP.instance.setLockscreenBG_no( context, 31 );
		}
	}

	public static boolean isExist( Context context )
	{
		// 31 is the default when nothing is stored, so a fresh install also counts as having no
		// background.
		if( SP.instance.getLockscreenBG_no( context, 31 ) != 0 )
		{
			return false;
		}

		boolean exists = true;

		File path = context.getFilesDir();
		if( !path.exists() )
		{
			path.mkdirs();
			SP.instance.setLockscreenBG_no( context, 31 );
			exists = false;
		}

		try
		{
			File bgFile = new File( context.getFilesDir(), getBgPath( context ) );
			if( !bgFile.exists() )
			{
				SP.instance.setLockscreenBG_no( context, 31 );
				exists = false;
			}
		} catch( Exception e )
		{
			SP.instance.setLockscreenBG_no( context, 31 );
			LOG.e( e );
		}

		return exists;
	}

	private static int getResizeOption( long fileSize )
	{
		// The threshold is 3 MiB, which is 3,145,728 bytes. For example, a 10,000,000-byte file
		// halves to 5,000,000 (resize 2) and then to 2,500,000 (resize 4), and the method stops at
		// 4. A size of 0 up to 3 MiB returns 1.
		long fixedFileSize = ( 3 * 1024 * 1024 );

		int resize = 1;
		while( true )
		{
			if( fileSize > fixedFileSize )
			{
				fileSize /= 2;
				resize *= 2;
			} else
			{
				break;
			}
		}

		return resize;
	}

	private static Bitmap rotate( Bitmap bitmap, int degrees )
	{
		if( degrees != 0 && bitmap != null )
		{
			Matrix m = new Matrix();
			// Rotates around the centre. createBitmap sizes its output to the rotated bounds, so
			// 90 and 270 degrees swap width and height.
			m.setRotate( degrees, ( float ) bitmap.getWidth() / 2, ( float ) bitmap.getHeight() / 2 );
			try
			{
				Bitmap converted = Bitmap.createBitmap( bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true );
				// createBitmap can hand back the same object; recycling is done only for a
				// distinct copy, otherwise the returned bitmap itself would be recycled.
				if( bitmap != converted )
				{
					bitmap.recycle();
					bitmap = converted;
				}
			} catch( OutOfMemoryError ex )
			{
				// When memory runs out, the unrotated bitmap is returned and saved as is.
				LOG.e( ex );
			}
		}

		return bitmap;
	}

	private static int exifOrientationToDegrees( int orientation )
	{
		// Orientations other than the three plain rotations, including the flipped ones, map to 0
		// and are saved without rotation.
		if( orientation == ExifInterface.ORIENTATION_ROTATE_90 )
		{
			return 90;
		} else if( orientation == ExifInterface.ORIENTATION_ROTATE_180 )
		{
			return 180;
		} else if( orientation == ExifInterface.ORIENTATION_ROTATE_270 )
		{
			return 270;
		}

		return 0;
	}

	/**
	 * public static final String lockScreenPath = "lockScreenBackground"; 위 경로에 있음 여기에서 쓰는
	 * 경로로 불러오면 됨
	 */
	public static String getBgPath( Context context )
	{
		// Returns the same constant whatever the context. Callers resolve it against
		// getFilesDir().
		return lockScreenPath;
	}
}
