package cz.jalmevel.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

	private static final String TAG = "NetworkUtils";
	
	public static boolean checkConnection(Context context) {
        // Reports only whether some network is connected, not whether it actually reaches the
        // Internet.
        final ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null || !ni.isConnected()) {
            return false;
        }

        return true;

    }
	
	/**
	 * Returns whether device is online or not
	 * @param context activity
	 * @return true when device is with Internet access, false otherwise
	 */
	public static boolean isOnline(Context context) {
		return checkConnection(context);
	}
	
	/**
	 * Returns whether device is offline or not.
	 * @param context activity
	 * @return true when device is not online, false when device is online
	 */
	public static boolean isOffline(Context context) {
		return !isOnline(context);
	}
	
    /**
     * True only when mobile data is connected or connecting and Wi-Fi is neither. Other network
     * types are ignored.
     */
    public static boolean is3GOnly(Context context) {
        final ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        final NetworkInfo m3G = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        final boolean isWifiConnected = mWifi != null && mWifi
                .isConnectedOrConnecting();
        final boolean is3GConnected = m3G != null && m3G
                .isConnectedOrConnecting();

        return is3GConnected && !isWifiConnected;
    }
}
