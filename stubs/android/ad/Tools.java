// Stand-in for the ad SDK's helpers (the SDK can't be had here).
package android.ad;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import java.io.InputStream;
import java.net.URL;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

public class Tools {
	private static final Random random = new Random();

	/** A whole number from min to max, both included. */
	public static int getRandom(int min, int max) {
		return min + random.nextInt(max - min + 1);
	}

	public static boolean isWifiEnabled(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifi.isWifiEnabled();
	}

	public static String getAPP_ID(Context context) {
		return getMetaData(context, "APP_ID");
	}

	public static String getADS_ID(Context context) {
		return getMetaData(context, "APP_PID");
	}

	private static String getMetaData(Context context, String key) {
		try {
			Bundle data = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			return data == null || data.get(key) == null ? null : data.get(key).toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** GETs the URL and gives its body, or null when the request fails. */
	public static HttpEntity connectToURL(Context context, String url) {
		try (InputStream in = new URL(url).openConnection().getInputStream()) {
			return new ByteArrayEntity(in.readAllBytes());
		} catch (Exception e) {
			return null;
		}
	}
}
