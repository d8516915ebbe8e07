/*
 * Intro screen for a new user with one register button. Tapping it starts PhoneVerification with a
 * fade and finishes this screen, so pressing Back in verification does not return here.
 */
package u.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import u.careermuskan.PhoneVerification;
import u.careermuskan.R;

// intro screen for a new user: register starts the phone verification
public class SecondSplash extends Activity {

	Button register;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.secondsplash);

		register = (Button) findViewById(R.id.register);
		register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), PhoneVerification.class);
				startActivity(i);
				// This must come right after startActivity to set that switch's animation.
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				finish();
			}
		});
	}
}
