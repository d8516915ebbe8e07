/*
 * Receives incoming SMS broadcasts and, while the "verified" flag in the "person" preferences is
 * unset, sets it once any message body contains PhoneVerification.msg.
 */
package u.sms;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;

import u.careermuskan.PhoneVerification;

@SuppressLint("SimpleDateFormat")
public class NewSmsInbox extends BroadcastReceiver {

	final SmsManager smsman = SmsManager.getDefault();
	SharedPreferences pref;
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		try {
			if (bundle != null) {
				Log.e("message","not null");
				Object[] pdusobj = (Object[]) bundle.get("pdus");			
				
				pref = context.getSharedPreferences("person", Context.MODE_PRIVATE);
				
				if(!pref.getBoolean("verified",false))
				{
					for (int i = 0; i < pdusobj.length; i++) {
						SmsMessage currentMsg = SmsMessage.createFromPdu((byte[]) pdusobj[i]);

						// Spaces are replaced by "+" before the containment check, so the body is
						// compared in that form.
						String msg = currentMsg.getDisplayMessageBody().replace(" ", "+");
						
						if(msg.contains(PhoneVerification.msg))
						{
							Log.e("message","verification");
							SharedPreferences.Editor ed = pref.edit();
							ed.putBoolean("verified",true);
							ed.commit();
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure, such as a missing "pdus" extra, is only logged and leaves the flag
			// unchanged.
			Log.e("SmsReceiver",e.toString());
		}
	}
}
