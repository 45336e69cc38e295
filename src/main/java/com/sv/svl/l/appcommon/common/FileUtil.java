/*
 * Works with files in the app's private files directory: it saves, deletes, checks and loads text
 * by name, and downloads an image from a base URL into a fixed subfolder. Constructing an instance
 * starts a background thread that runs that download with the constructor arguments, and the
 * fields exist only to carry those arguments to the thread. A shared copy helper streams bytes in
 * 4096-byte chunks for both loading and downloading.
 */
package com.sv.svl.l.appcommon.common;

import android.content.Context;

import androidbase.log.LOG;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * @file FileUtil.java
 */
public class FileUtil {
	
	private Context mContext;
	private String vFileName;
	private String vFileUrl;
	private String ua;
	
	public FileUtil(Context pContext, String pFileName, String pFileUrl, String pNoticeUA) {
		mContext = pContext;
		vFileName = pFileName;
		vFileUrl = pFileUrl;
		ua = pNoticeUA;
		
		// The constructor returns before the download finishes, and download errors are only
		// logged.
		new Thread() {
            @Override
            public void run() {
                saveImgFile(mContext, vFileName, vFileUrl, ua);
            }
        }.start();
	}
	
	public static void saveFile(Context pContext, String pFileName, String pData) {
		File sFileLogs = new File(pContext.getFilesDir(), pFileName);
		
        try {
        	// MODE_PRIVATE replaces any existing file of that name, and the text is written in the
        	// platform default charset.
        	FileOutputStream sFOut = pContext.openFileOutput(pFileName, Context.MODE_PRIVATE);
        	
        	sFOut.write(pData.getBytes());
        	sFOut.close();
        	
        } catch (Exception e) {
            LOG.e(e);
        }
	}
	
	public static void deleteFile(Context pContext, String pFileName) {
		try {
			final File sFileLog = new File(pContext.getFilesDir(), pFileName);
			if (sFileLog != null) {
				sFileLog.delete();
			}
		
        } catch (Exception e) {
            LOG.e(e);
        }
	}
	
	public static boolean isExistFile(Context pContext, String pFileName) {
		boolean sResult = false;
		try {
			final File sFileLog = new File(pContext.getFilesDir(), pFileName);
			// Any exception leaves the result false.
			sResult = sFileLog.exists();
			
        } catch (Exception e) {
            LOG.e(e);
        }
		
		return sResult;
	}

	public static String loadFile(Context pContext, String pFileName) {
		// Stays null if the file is missing or unreadable, because the exception is logged rather
		// than rethrown.
		String sData = null;
		final File sFileLog = new File(pContext.getFilesDir(), pFileName);
		try {
			InputStream sIn = new FileInputStream(sFileLog);
			ByteArrayOutputStream sOut = new ByteArrayOutputStream();
			try {
				copy(sIn, sOut);
			} finally {
				sIn.close();
			}
			// Decodes with the platform default charset, matching how saveFile encoded the text.
			sData = new String(sOut.toByteArray());
		} catch (Exception e) {
			LOG.e(e);
		}

		return sData;
	}
	
	public static void saveImgFile(Context pContext, String vFileName, String vFileUrl, String ua) { 
        try { 
        	String sPathFile = pContext.getFilesDir().getCanonicalPath() + "/supervank/AD/image";
        	// The remote path joins the base and the name with a slash, so base "b" and name
        	// "a.png" give "b/a.png".
        	URL url = new URL( vFileUrl + "/" + vFileName );
            URLConnection conn = url.openConnection();
            // Both timeouts are in milliseconds, and an expired timeout throws and is logged.
            conn.setConnectTimeout(4000);
            conn.setReadTimeout(3000);
            // With no UA given, the connection keeps its default User-Agent header.
            if (ua != null) {
            	conn.setRequestProperty("User-Agent", ua);
            }
            
            InputStream sIn = conn.getInputStream(); 
            BufferedInputStream sBis = new BufferedInputStream(sIn, 4096); 
            ByteArrayOutputStream by = new ByteArrayOutputStream(); 
            BufferedOutputStream bos = new BufferedOutputStream(by, 4096); 
            try {
            	copy(sBis, bos);
            } finally {
            	sBis.close();
            }
            // The flush moves the buffered tail into the byte array before the array is read.
            bos.flush();
            byte[] byteFile = by.toByteArray(); 
            
            File appDu = new File(sPathFile);
    		appDu.mkdirs();
            File sSaveFile = new File(appDu, vFileName);
            // An existing file is left as it is, so a download of a name already saved does not
            // replace the saved file.
            if( !sSaveFile.isFile() ) {
            	sSaveFile.createNewFile();
            	FileOutputStream sFOut = new FileOutputStream(sSaveFile.getAbsolutePath());
                sFOut.write(byteFile);
            	sFOut.close();
            }
            sBis.close(); 
            bos.close();
        } catch (Exception e) { 
            LOG.e(e);
        } 
    }
	
	private static void copy(InputStream in, OutputStream out) throws IOException { 
        // Reads until end of stream and writes only the n bytes that each read returned.
        byte[] b = new byte[4096]; 
        int n; 
        while ((n = in.read(b)) != -1) { 
            out.write(b, 0, n); 
        } 
    }
}
