/*
 * Single-instance check of whether the device has an active network that is connected or
 * connecting, with an optional toast when it has none.
 */
package androidbase.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidbase.log.LOG;

import com.sv.svl.l.appbase.toast.TOAST;

public enum NetworkConnectChecker {
	instance;
	
	public boolean isNetworkEnable(Context context, int errorMessage) {
		NetworkInfo activeNetwork = this.getNetworkInfo(context);
		
		if (null == activeNetwork || false == activeNetwork.isConnectedOrConnecting()) {
			if (0 < errorMessage) {
				TOAST.show(errorMessage);
			}
			return false;
		}
		
		return true;
	}
	
	private NetworkInfo getNetworkInfo(Context context) {
		NetworkInfo networkInfo = null;
		// Any exception, such as a null context, is logged and yields null, which reads as no
		// network.
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			networkInfo = connectivityManager.getActiveNetworkInfo();
		} catch (Exception e) {
			LOG.e(e);
		}
		return networkInfo;
	}
}
