/*
 * Asks the ConnectivityManager again on every call whether there is an active network and it is
 * connected. When there is no active network at all, the answer is false.
 */
package u.connection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

// tells whether the device is online
public class ConnectionDetector {

	Context context;

	public ConnectionDetector(Context context) {
		this.context = context;
	}

	public boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
