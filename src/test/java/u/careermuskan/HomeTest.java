/*
 * Robolectric tests of the home screen (StartingActivity) and the post detail screen (Detail),
 * each run against the stub server that registered() starts. registered() stores a registered user
 * with a Pune phone, city and state in Device.person(), so the screens open as they would for a
 * known user. titles() and views() read back list titles and server view counts, so the tests can
 * compare what a screen shows with what the server returns for the same query.
 */
package u.careermuskan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import u.adapters.Li;

// jobs 7 and 8: the home screen and a post's detail
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void registered() throws Exception {
		Device.startServer();
		// The city stored here has to match the city=Pune query used below to count the posts the
		// home list should hold.
		Device.person().edit().putBoolean("register", true).putString("person_phone", "9200000001")
				.putString("person_city", "Pune").putString("person_state", "Maharashtra").commit();
	}

	/**
	 * Reads getTitle() of every adapter item in adapter order; each item is cast to Li, so an
	 * adapter holding any other type fails the test with a ClassCastException.
	 */
	static List<String> titles(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(((Li) list.getAdapter().getItem(i)).getTitle());
		}
		return out;
	}

	@Test
	public void homeListsTheCitysPostsAndSearchesThem() throws Exception {
		StartingActivity home = (StartingActivity) Device.open(StartingActivity.class);
		final ListView list = Device.loadedList(home, R.id.searchListStartingActivity);
		final List<String> latest = titles(list);
		// The list must hold exactly as many rows as latest.php returns for Pune, and the Jaipur
		// court post used in the detail test must not be among them.
		assertEquals(new JSONArray(Device.fetch("http://portal.example/latest.php?city=Pune")).length(), latest.size());
		assertTrue(latest.contains("Software trainees in Pune"));
		assertTrue(latest.contains("Railway apprentice recruitment"));
		assertFalse(latest.contains("Clerk posts in the district court"));

		SearchView search = (SearchView) home.findViewById(R.id.searchViewStarting);
		// Passing true submits the query; the list is then expected to narrow to the single post
		// that matches "nursing".
		search.setQuery("nursing", true);
		Device.until(() -> titles(list).size() == 1);
		assertEquals("Nursing course admissions", titles(list).get(0));

		// Clearing the query without submitting and then iconifying the view must bring back the
		// first list unchanged, with the same titles in the same order.
		search.setQuery("", false);
		search.setIconified(true);
		assertEquals(latest, titles(list));

		// With the server unreachable, a freshly opened home screen must still show exactly the
		// titles it loaded online.
		Device.offline();
		assertEquals(latest, titles(Device.loadedList(Device.open(StartingActivity.class), R.id.searchListStartingActivity)));
	}

	@Test
	public void tapWithoutSubscriptionShowsTheSavedMessage() throws Exception {
		StartingActivity home = (StartingActivity) Device.open(StartingActivity.class);
		ListView list = Device.loadedList(home, R.id.searchListStartingActivity);
		// The test treats the arrival of "help" in the preferences as the point at which the other
		// settings below are checked.
		Device.until(() -> Device.person().contains("help"));
		SharedPreferences p = Device.person();
		// The defaults of -1 tell a missing key apart from a stored zero, and the default of 0 for
		// "banneraddtime" tells it apart from the expected 4.
		assertEquals(0, p.getInt("duration", -1));
		assertEquals(0, p.getInt("trial", -1));
		assertEquals(4, p.getInt("banneraddtime", 0));
		assertTrue(p.getString("help", "").startsWith("Pick a category"));

		// With duration and trial both 0, a tap on the first row must show the saved "msg" text in
		// an alert and must not start any activity.
		list.performItemClick(null, 0, 0);
		assertEquals(p.getString("msg", null), Device.alert());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void homeShowsTheBannerAd() throws Exception {
		final ViewFlipper banner = (ViewFlipper) Device.open(StartingActivity.class)
				.findViewById(R.id.viewFlipperadsstartingactivity);
		Device.until(() -> banner.getChildCount() == 1);
		assertTrue(banner.isFlipping());
	}

	/**
	 * Scans every post returned for old=0 and returns the "view" count of the one whose id
	 * matches; if no post matches, it throws an AssertionError so the test fails with that
	 * message.
	 */
	static int views(int id) throws Exception {
		JSONArray posts = new JSONArray(Device.fetch("http://portal.example/returnnewpost.php?old=0"));
		for (int i = 0; i < posts.length(); i++) {
			if (posts.getJSONObject(i).getInt("id") == id) {
				return posts.getJSONObject(i).getInt("view");
			}
		}
		throw new AssertionError("no post " + id);
	}

	@Test
	public void detailShowsThePostAndCountsAView() throws Exception {
		// The server's count is read before the screen opens, so the check further down can
		// require exactly one new view.
		final int before = views(1);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Detail.class)
				.putExtra("postCat", "Government Jobs").putExtra("postTitle", "Clerk posts in the district court")
				.putExtra("postMsg", "120 clerk posts. Details at https://jobs.example/court")
				.putExtra("postDate", "2026-12-01").putExtra("postCity", "Jaipur").putExtra("postState", "Rajasthan")
				.putExtra("postImage", "post.png").putExtra("postViews", before).putExtra("postId", 1);
		Detail detail = (Detail) Device.open(i);

		List<String> shown = Device.texts(detail);
		assertTrue(shown.contains("Clerk posts in the district court"));
		assertTrue(shown.contains("Jaipur, Rajasthan"));
		assertTrue(shown.contains(before + " Views"));
		assertTrue(shown.contains("2026-12-01"));
		TextView message = (TextView) detail.findViewById(R.id.detailMessage);
		// The URL inside the message text must become a clickable link span, and the view's
		// movement method must be CustomLinkMove.
		assertEquals("https://jobs.example/court", message.getUrls()[0].getURL());
		assertTrue(message.getMovementMethod() instanceof CustomLinkMove);
		// Opening the screen must raise post 1's server count from before to before + 1, and the
		// post image must eventually get a drawable.
		Device.until(() -> views(1) == before + 1);
		Device.until(() -> detail.postImage.getDrawable() != null);
	}
}
