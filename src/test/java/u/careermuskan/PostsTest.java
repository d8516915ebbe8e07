/*
 * Tests the menu grid (MenuAct), a category's post list (ListV), the new-posts list (NewListV) and
 * the Serv service, each for a registered Pune user with the stub server running. loadedMenu()
 * opens the menu and waits until six tiles are laid out. The other tests open a list with extras
 * and check its titles and the detail intent it starts. The service tests start Serv and watch the
 * "postandroid" and "postserver" entries in Device.person() to see when it has fetched.
 */
package u.careermuskan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import u.adapters.DirectoryListV;
import u.adapters.ListV;
import u.adapters.NewListV;
import u.servi.Serv;

// jobs 10 to 13: the menu grid, a category's posts, new posts and the new-post notification
@RunWith(RobolectricTestRunner.class)
public class PostsTest {

	@Before
	public void registered() throws Exception {
		Device.startServer();
		Device.person().edit().putBoolean("register", true).putString("person_phone", "9500000001")
				.putString("person_city", "Pune").putString("person_state", "Maharashtra").commit();
	}

	static GridView loadedMenu() throws Exception {
		final GridView grid = (GridView) Device.open(MenuAct.class).findViewById(R.id.gridView1);
		// Six tiles matches the six screens listed in opens in the first test.
		Device.until(() -> grid.getChildCount() == 6);
		return grid;
	}

	@Test
	public void menuShowsTheServersTilesAndEachOpensItsScreen() throws Exception {
		GridView grid = loadedMenu();
		// A dialog must also be showing over the menu once the tiles have loaded.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		List<Class<?>> opens = Arrays.asList(ListV.class, ListV.class, ListV.class, Magazine.class,
				DirectoryListV.class, Help.class);
		for (int pos = 0; pos < opens.size(); pos++) {
			View tile = grid.getChildAt(pos);
			grid.performItemClick(tile, pos, pos);
			Intent next = Device.nextStarted();
			assertEquals(opens.get(pos).getName(), next.getComponent().getClassName());
			// Only tiles whose intent carries "gridText" are checked for it, and that extra must
			// equal the tile's visible title.
			if (next.hasExtra("gridText")) {
				assertEquals(((TextView) tile.findViewById(R.id.title_news)).getText().toString(),
						next.getStringExtra("gridText"));
			}
		}
	}

	@Test
	public void menuShowsItsCachedTilesOffline() throws Exception {
		loadedMenu();
		// After one online load, a menu reopened offline must still hold six tiles and show the
		// no-connection alert.
		Device.offline();
		GridView grid = (GridView) Device.open(MenuAct.class).findViewById(R.id.gridView1);
		assertEquals(6, grid.getAdapter().getCount());
		assertTrue(Device.alerts().contains("Please check your internet connection"));
	}

	@Test
	public void categoryListsItsPostsAndATrialOpensOne() throws Exception {
		// Setting trial to 2 lets a tap open a post without a subscription.
		Device.person().edit().putInt("trial", 2).commit();
		ListV category = (ListV) Device.open(new Intent(RuntimeEnvironment.getApplication(), ListV.class)
				.putExtra("gridText", "Government Jobs"));
		ListView list = Device.loadedList(category, R.id.listv);
		assertEquals(Arrays.asList("Teachers for state schools", "Railway apprentice recruitment"), HomeTest.titles(list));

		// Position 1 is the railway post, so the detail intent must carry its title, the state
		// "All India" and id 3.
		list.performItemClick(null, 1, 1);
		Intent detail = Device.nextStarted();
		assertEquals(Detail.class.getName(), detail.getComponent().getClassName());
		assertEquals("Railway apprentice recruitment", detail.getStringExtra("postTitle"));
		assertEquals("All India", detail.getStringExtra("postState"));
		assertEquals(3, detail.getIntExtra("postId", 0));
	}

	@Test
	public void newPostsListsThoseAboveTheLastSeen() throws Exception {
		NewListV screen = (NewListV) Device.open(new Intent(RuntimeEnvironment.getApplication(), NewListV.class)
				.putExtra("postandroid", 6).putExtra("postserver", 8));
		ListView list = Device.loadedList(screen, R.id.listv);
		assertEquals(Arrays.asList("Bank customer service staff", "Nursing course admissions"), HomeTest.titles(list));
		assertEquals(8, Device.person().getInt("postandroid", 0));
	}

	@Test
	public void serviceNotifiesOfPostsAboveTheLastSeen() throws Exception {
		// Last seen is 5 and the server has 8, so the service must post notification 4444 with the
		// new-posts title.
		Device.person().edit().putInt("postandroid", 5).commit();
		Robolectric.buildService(Serv.class).create().startCommand(0, 1);
		Device.until(() -> Device.person().getInt("postserver", 0) == 8);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(nm).getNotification(4444);
		assertEquals("New Posts are available", shadowOf(shown).getContentTitle().toString());
	}

	@Test
	public void serviceStartedAgainKeepsOneTimerAndOneQueue() throws Exception {
		// Thread counts are taken first so the test can measure what the service adds, both
		// threads named "Timer-" and all threads.
		int timers = Device.threads("Timer-"), all = Device.threads("");
		ServiceController<Serv> service = Robolectric.buildService(Serv.class).create().startCommand(0, 1);
		Device.until(() -> Device.person().getInt("postserver", 0) == 8);
		// Removing "postserver" means only a fetch made by the second start can set it to 8 again.
		Device.person().edit().remove("postserver").commit();
		service.startCommand(0, 2);
		Device.until(() -> Device.person().getInt("postserver", 0) == 8);
		// Two starts must leave exactly one extra Timer thread, and no more than seven extra
		// threads in total.
		Device.until(() -> Device.threads("Timer-") == timers + 1);
		assertTrue(Device.threads("") <= all + 7);
	}
}
