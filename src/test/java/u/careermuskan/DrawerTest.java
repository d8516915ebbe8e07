/*
 * Robolectric tests of the drawer around UserShare: which screen each row opens, the header with
 * the person's name and place, the validity alerts built from duration and trial, the new-post
 * badge, the action bar's menu button, and the backup copy of the installed APK. Each test starts
 * with the stub server running and a registered person in the "person" preferences. It waits on
 * the main looper through Device for started activities and alerts.
 */
package u.careermuskan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import u.adapters.NewListV;
import u.listitems.ListItemData;
import u.paymentpack.Transaction;
import u.profile.Profile;

// jobs 9, 23 and 24: the drawer around the screens, its backup and validity, the action bar
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

	@Before
	public void registered() throws Exception {
		Device.startServer();
		Device.person().edit().putBoolean("register", true).putString("person_phone", "9400000001")
				.putString("person_name", "Kiran").putString("person_city", "Jaipur")
				.putString("person_state", "Rajasthan").commit();
	}

	/**
	 * Every test finds the drawer by this id on the screen that hosts it.
	 */
	static ListView drawer(Activity screen) {
		return (ListView) screen.findViewById(R.id.drawer_list);
	}

	@Test
	public void drawerEntriesOpenTheirScreens() throws Exception {
		Activity screen = Device.open(UserShare.class);
		ListView list = drawer(screen);
		// Titles are read from the adapter's items, so no row has to be drawn to check them.
		assertEquals("Profile", ((ListItemData) list.getAdapter().getItem(6)).getTitle());
		assertEquals("Comments", ((ListItemData) list.getAdapter().getItem(7)).getTitle());
		// Row 0 is a header that shows person_name and "city, state" from the preferences.
		View header = list.getAdapter().getView(0, null, list);
		assertEquals("Kiran", ((TextView) header.findViewById(R.id.drawer_profile_name)).getText().toString());
		assertEquals("Jaipur, Rajasthan", ((TextView) header.findViewById(R.id.drawer_profile_city_state)).getText().toString());
		// Passing the header as convertView for row 1 checks that a plain row is not built by
		// reusing the header layout. The next line checks the opposite: the header is not built
		// from a plain row.
		View row = list.getAdapter().getView(1, header, list);
		assertEquals("Directory", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		assertNotNull(list.getAdapter().getView(0, row, list).findViewById(R.id.drawer_profile_name));

		// Array index equals drawer position. Positions 3 and 5 are null because they start no
		// activity here; the backup and validity tests below cover them.
		Class<?>[] opens = { Registration.class, DirectoryEntry.class, Transaction.class, null, Suggest.class, null,
				Profile.class, UserShare.class };
		for (int pos = 0; pos < opens.length; pos++) {
			if (opens[pos] != null) {
				list.performItemClick(null, pos, pos);
				// getNextStartedActivity takes the intent off the queue, so each click is matched
				// against the activity it alone started.
				assertEquals(opens[pos].getName(), Device.nextStarted().getComponent().getClassName());
			}
		}
	}

	@Test
	public void headerPhotosShareOneQueue() throws Exception {
		ListView list = drawer(Device.open(UserShare.class));
		// This counts every live thread. Three header builds may add at most five threads, which
		// is one Volley queue's dispatchers but not three, so the builds must share a single
		// queue.
		int before = Device.threads("");
		for (int i = 0; i < 3; i++) {
			list.getAdapter().getView(0, null, list);
		}
		assertTrue(Device.threads("") <= before + 5);
	}

	@Test
	public void validityTellsTheSubscriptionState() throws Exception {
		ListView list = drawer(Device.open(UserShare.class));
		// The preferences change after the screen is open, so the validity row has to read them
		// when it is clicked.
		Device.person().edit().putInt("duration", 30).putInt("trial", 3).commit();
		// Duration 30 beats trial 3. With duration 0 the trial days are shown, and with both at 0
		// the expired text is shown. Each text is compared exactly.
		list.performItemClick(null, 5, 5);
		assertEquals("30 days left of subscription.", Device.alert());
		Device.person().edit().putInt("duration", 0).commit();
		list.performItemClick(null, 5, 5);
		assertEquals("You Are Using Trail Version. 3 trial days left", Device.alert());
		Device.person().edit().putInt("trial", 0).commit();
		list.performItemClick(null, 5, 5);
		assertEquals("Your Subsription Expired.", Device.alert());
	}

	@Test
	public void badgeCountsNewPostsAndOpensThem() throws Exception {
		// The server count is 12 and the seen count is 9, so the badge must show 3.
		Device.person().edit().putInt("postserver", 12).putInt("postandroid", 9).commit();
		ActivityController<UserShare> controller = Robolectric.buildActivity(UserShare.class).setup();
		final Activity screen = controller.get();
		// The badge view exists only after the action bar menu is built, so the test waits for it
		// before looking it up.
		Device.until(() -> screen.findViewById(R.id.count) != null);
		TextView count = (TextView) screen.findViewById(R.id.count);
		// The looper runs a little longer so the count set after setup reaches the badge.
		Device.run(100);
		assertEquals(View.VISIBLE, count.getVisibility());
		assertEquals("3", count.getText().toString());

		((View) count.getParent()).performClick();
		Intent newPosts = Device.nextStarted();
		assertEquals(NewListV.class.getName(), newPosts.getComponent().getClassName());
		// Both counts must reach NewListV unchanged as int extras.
		assertEquals(9, newPosts.getIntExtra("postandroid", 0));
		assertEquals(12, newPosts.getIntExtra("postserver", 0));

		// Once postandroid reaches postserver, a pause and resume must hide the badge. INVISIBLE
		// is expected, not GONE.
		Device.person().edit().putInt("postandroid", 12).commit();
		controller.pause().resume();
		Device.run(100);
		assertEquals(View.INVISIBLE, count.getVisibility());
	}

	@Test
	public void menuButtonOpensTheMenuAndClosesThisScreen() throws Exception {
		Activity screen = Device.open(UserShare.class);
		shadowOf(screen).clickMenuItem(R.id.menu_button);
		assertEquals(MenuAct.class.getName(), Device.nextStarted().getComponent().getClassName());
		// Besides starting MenuAct, the menu button must also finish UserShare.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void backupCopiesTheApkOnceThenOnlyAlerts() throws Exception {
		Activity screen = Device.open(UserShare.class);
		drawer(screen).performItemClick(null, 3, 3);
		// Drawer row 3 copies the APK into "JobDesk BackUp" on external storage and shows the
		// copy's path in an alert.
		File copy = new File(Environment.getExternalStorageDirectory(), "JobDesk BackUp/JobDesk.apk");
		assertEquals("Backup file created here .\n" + copy, Device.alert());
		File apk = new File(screen.getPackageManager().getApplicationInfo(screen.getPackageName(), 0).publicSourceDir);
		// The copy must match the installed APK at publicSourceDir byte for byte.
		assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(copy.toPath()));

		// The second click must find the copy already there and only show an alert.
		drawer(screen).performItemClick(null, 3, 3);
		assertEquals("Backup file already exist here .\n" + copy, Device.alert());
	}

	@Test
	public void failedBackupLetsGoOfTheScreen() throws Exception {
		Activity screen = Device.open(UserShare.class);
		// A plain file with the folder's name blocks making the folder, so the copy fails. No
		// dialog may be left showing afterwards.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "JobDesk BackUp").createNewFile());
		drawer(screen).performItemClick(null, 3, 3);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
