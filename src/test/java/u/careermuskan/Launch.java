package u.careermuskan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start, not one of the tests: with the stub server, launches the app's launcher
 * activity in Robolectric, follows each activity that it starts and prints what each screen
 * shows, until nothing new starts.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		Device.startServer();
		Intent next = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		while (next != null) {
			Activity screen = Device.open(next);
			Device.run(6000);
			System.out.println("== " + screen.getClass().getName());
			for (String text : Device.texts(screen)) {
				System.out.println("   " + text.replace("\n", "\n   "));
			}
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
	}
}
