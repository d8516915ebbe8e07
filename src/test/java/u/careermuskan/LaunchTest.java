/*
 * Tests the launch path from MainActivity through the intro, phone verification, SMS
 * auto-verification and the hand-off to registration or home, all against the stub server.
 * launchEndsOn() opens MainActivity, checks its splash views and returns the class of the activity
 * it starts. Each test first sets the "register", "verified" or "person_phone" entries in
 * Device.person(), which selects the branch the launch takes. The verification tests request a
 * code, read it back from "codeverification", and match the SMS text in the stub server's log.
 * assertRestartScheduled() checks the shared end state of a finished verification or a reset: an
 * alarm that relaunches MainActivity, and the process recorded as killed.
 */
package u.careermuskan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.internal.telephony.GsmAlphabet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import u.sms.NewSmsInbox;
import u.splash.SecondSplash;

// jobs 1 to 4: launch, intro, phone verification, SMS auto-verification
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Before
	public void server() throws Exception {
		Device.startServer();
	}

	String launchEndsOn() throws Exception {
		MainActivity splash = (MainActivity) Device.open(MainActivity.class);
		assertTrue(splash.findViewById(R.id.ll) instanceof LinearLayout);
		assertTrue(splash.findViewById(R.id.springholderlayout) instanceof FrameLayout);
		assertTrue(splash.findViewById(R.id.splash_logo) instanceof ImageView);
		// The class name of the started intent's component names the screen the launch ends on.
		return Device.nextStarted().getComponent().getClassName();
	}

	@Test
	public void newUserEndsOnTheIntro() throws Exception {
		assertEquals(SecondSplash.class.getName(), launchEndsOn());
	}

	@Test
	public void registeredUserEndsOnHome() throws Exception {
		// A "register" flag alone is enough to send the launch straight to the home screen.
		Device.person().edit().putBoolean("register", true).commit();
		assertEquals(StartingActivity.class.getName(), launchEndsOn());
	}

	@Test
	public void verifiedNumberTheServerKnowsIsSavedAndGoesHome() throws Exception {
		// The number is put on the stub server first, so that the launch below finds it already
		// known and copies its profile into the preferences.
		Device.fetch("https://jobsportal.example/insertperson.php", "{\"name\":\"Ravi\",\"address\":\"1 Main Road\","
				+ "\"state\":\"Rajasthan\",\"city\":\"Jaipur\",\"mobile\":\"9100000001\",\"email\":\"ravi@mail.example\","
				+ "\"category\":\"Student\",\"tenth\":\"yes\",\"twelveth\":\"yes\",\"graduate\":\"no\",\"pg\":\"no\","
				+ "\"doctral\":\"no\",\"other\":\"ITI\"}");
		Device.person().edit().putBoolean("verified", true).putString("person_phone", "9100000001").commit();

		assertEquals(StartingActivity.class.getName(), launchEndsOn());
		SharedPreferences p = Device.person();
		assertTrue(p.getBoolean("register", false));
		assertEquals("Ravi", p.getString("person_name", ""));
		assertEquals("Jaipur", p.getString("person_city", ""));
		assertEquals("Student", p.getString("person_cat", ""));
		// The qualification string is built from the server profile. Here tenth and twelveth are
		// "yes" and become "10th " and "12th " lines, graduate, pg and doctral are "no" and are
		// left out, and other adds "ITI" with no trailing newline.
		assertEquals("10th \n12th \nITI", p.getString("person_qualification", ""));
	}

	@Test
	public void verifiedNumberTheServerDoesNotKnowGoesToRegistration() throws Exception {
		// This number was never inserted on the server, so the launch goes to Registration and
		// "register" stays false.
		Device.person().edit().putBoolean("verified", true).putString("person_phone", "9100000002").commit();
		assertEquals(Registration.class.getName(), launchEndsOn());
		assertFalse(Device.person().getBoolean("register", false));
	}

	@Test
	public void verifiedWithoutANumberStartsOverAndRestarts() throws Exception {
		Device.person().edit().putBoolean("verified", true).commit();
		Device.open(MainActivity.class);
		// The default of true means the condition holds only once "verified" is stored as false;
		// simply removing the key would not satisfy it.
		Device.until(() -> !Device.person().getBoolean("verified", true));
		assertRestartScheduled();
	}

	static void assertRestartScheduled() {
		Application app = RuntimeEnvironment.getApplication();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The next scheduled alarm's PendingIntent must carry an intent for MainActivity, and
		// ShadowProcess must record this process as killed.
		Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void introOpensPhoneVerification() throws Exception {
		Device.open(SecondSplash.class).findViewById(R.id.register).performClick();
		assertEquals(PhoneVerification.class.getName(), Device.nextStarted().getComponent().getClassName());
	}

	@Test
	public void phoneVerificationSendsTheCodeAndChecksIt() throws Exception {
		PhoneVerification screen = (PhoneVerification) Device.open(PhoneVerification.class);
		EditText phone = (EditText) screen.findViewById(R.id.phone);
		EditText code = (EditText) screen.findViewById(R.id.code);
		Button verify = (Button) screen.findViewById(R.id.verify_button);

		// Nine digits are one short of a mobile number, so the phone field gets an error.
		phone.setText("910000000");
		screen.findViewById(R.id.getcode).performClick();
		assertEquals("Invalid Mobile Phone No", phone.getError().toString());

		phone.setText("9100000003");
		screen.findViewById(R.id.getcode).performClick();
		// The code sent is read from the preferences. msg must end with "+" followed by that code.
		// In the gateway log, "+" shows as a space and the number has 91 in front, so 9100000003
		// is logged as "SMS to 919100000003: ".
		final int sent = Device.person().getInt("codeverification", 0);
		assertTrue(PhoneVerification.msg.endsWith("+" + sent));
		Device.until(() -> Device.serverLog().contains("SMS to 919100000003: " + PhoneVerification.msg.replace("+", " ")));

		// sent + 1 can never equal the sent code, so this value is always rejected and "verified"
		// stays false.
		code.setText(String.valueOf(sent + 1));
		verify.performClick();
		assertEquals("Invalid Code", code.getError().toString());
		assertFalse(Device.person().getBoolean("verified", false));

		code.setText(String.valueOf(sent));
		verify.performClick();
		assertTrue(Device.person().getBoolean("verified", false));
		assertEquals("9100000003", Device.person().getString("person_phone", ""));
		assertRestartScheduled();
	}

	@Test
	public void numberWithASpaceReachesTheGatewayWhole() throws Exception {
		PhoneVerification screen = (PhoneVerification) Device.open(PhoneVerification.class);
		((EditText) screen.findViewById(R.id.phone)).setText("91000 0007");
		screen.findViewById(R.id.getcode).performClick();
		// The number reaches the gateway as typed, space included, after the 91 prefix: "91000
		// 0007" is logged as "9191000 0007".
		Device.until(() -> Device.serverLog().contains("SMS to 9191000 0007: "));
	}

	@Test
	public void verifyTakesOnlyASentCodeAndItsNumberAfterARestart() throws Exception {
		// Clearing the static phoneNO stands for a restart. With no code stored, even "0" must be
		// refused.
		PhoneVerification.phoneNO = null;
		PhoneVerification screen = (PhoneVerification) Device.open(PhoneVerification.class);
		EditText code = (EditText) screen.findViewById(R.id.code);
		code.setText("0");
		screen.findViewById(R.id.verify_button).performClick();
		assertEquals("Invalid Code", code.getError().toString());
		assertFalse(Device.person().getBoolean("verified", false));

		// With the code and number present only in the preferences, verify must accept the code
		// and keep that number.
		Device.person().edit().putInt("codeverification", 345678).putString("person_phone", "9100000006").commit();
		code.setText("345678");
		screen.findViewById(R.id.verify_button).performClick();
		assertTrue(Device.person().getBoolean("verified", false));
		assertEquals("9100000006", Device.person().getString("person_phone", ""));
		assertRestartScheduled();
	}

	@Test
	public void phoneVerificationOfflineSaysSo() throws Exception {
		Device.offline();
		PhoneVerification screen = (PhoneVerification) Device.open(PhoneVerification.class);
		((EditText) screen.findViewById(R.id.phone)).setText("9100000004");
		screen.findViewById(R.id.getcode).performClick();
		// Offline, the alert must appear and no code may be stored, so "codeverification" keeps
		// its default of 0.
		assertEquals("Please check your internet connection",
				Device.alert());
		assertEquals(0, Device.person().getInt("codeverification", 0));
	}

	@Test
	public void smsHoldingTheSentTextVerifies() throws Exception {
		PhoneVerification screen = (PhoneVerification) Device.open(PhoneVerification.class);
		((EditText) screen.findViewById(R.id.phone)).setText("9100000005");
		screen.findViewById(R.id.getcode).performClick();

		// An SMS that does not hold the sent text must leave "verified" unset. Device.run(100)
		// gives the broadcast time to be handled.
		Intent other = sms("Your parcel is on its way");
		RuntimeEnvironment.getApplication().sendBroadcast(other);
		Device.run(100);
		assertFalse(Device.person().getBoolean("verified", false));

		Intent sent = sms(PhoneVerification.msg.replace("+", " "));
		// The first receiver registered for SMS_RECEIVED must be NewSmsInbox. The test then checks
		// that its handling sets "verified".
		assertEquals(NewSmsInbox.class, shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(sent).get(0).getClass());
		RuntimeEnvironment.getApplication().sendBroadcast(sent);
		Device.run(100);
		assertTrue(Device.person().getBoolean("verified", false));
	}

	/** An SMS_RECEIVED broadcast of one GSM SMS-DELIVER PDU holding that text. */
	static Intent sms(String text) throws Exception {
		// The fixed header bytes are followed by the text packed into GSM 7-bit form to make one
		// PDU. It is sent as a one-element Object array under "pdus", which is how SMS_RECEIVED
		// carries messages.
		byte[] head = { 0x00, 0x04, 0x0a, (byte) 0x81, (byte) 0x89, 0x67, 0x45, 0x23, 0x01, 0x00, 0x00,
				0x62, 0x21, 0x61, 0x21, 0x00, 0x00, 0x00 };
		byte[] body = GsmAlphabet.stringToGsm7BitPacked(text);
		byte[] pdu = new byte[head.length + body.length];
		System.arraycopy(head, 0, pdu, 0, head.length);
		System.arraycopy(body, 0, pdu, head.length, body.length);
		return new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { pdu });
	}
}
