/*
 * Opens the private preferences file once per instance and keeps the handle in prefs.
 */
package m1;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The bracelet's own preferences ("device_store"). ProfileActivity and BleService each open it;
 * nothing is read from or written to it yet.
 */
public class DeviceStore {

	private SharedPreferences prefs;

	public DeviceStore(Context context) {
		prefs = context.getSharedPreferences("device_store", Context.MODE_PRIVATE);
	}

}
