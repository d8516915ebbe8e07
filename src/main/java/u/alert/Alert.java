package u.alert;

import android.app.AlertDialog;
import android.content.Context;

// shows a message with an OK button
public class Alert {

	public Alert(Context context, String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("OK", null).show();
	}
}
