/*
 * Tests the magazine, magazine month, help, suggestion with users' comments, profile and payment
 * screens for a registered Lucknow user. registered() stores that user's full profile in
 * Device.person(). Each test opens one screen through Device.open and checks what it shows or
 * which activity it starts. The suggestion test then opens UserShare to read back the comment it
 * just posted.
 */
package u.careermuskan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.webkit.WebView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import u.paymentpack.Transaction;
import u.profile.Profile;

// jobs 17 to 22: magazine, help, suggestion and users' comments, profile, payment
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Before
	public void registered() throws Exception {
		Device.startServer();
		Device.person().edit().putBoolean("register", true).putString("person_phone", "9700000001")
				.putString("person_name", "Neha").putString("person_city", "Lucknow")
				.putString("person_state", "Uttar Pradesh").putString("person_email", "neha@mail.example")
				.putString("person_cat", "Student").putString("person_qualification", "12th \n").commit();
	}

	@Test
	public void magazineListsAYearsCoversAndOpensAMonth() throws Exception {
		Magazine magazine = (Magazine) Device.open(Magazine.class);
		final GridView covers = (GridView) magazine.findViewById(R.id.gridViewMag);
		// The 2015 year has two covers, and February is the second one.
		Device.until(() -> covers.getChildCount() == 2);
		assertEquals("2015", magazine.yearSpinner.getSelectedItem().toString());
		View february = covers.getChildAt(1);
		assertEquals("February", ((TextView) february.findViewById(R.id.titlemagazinefront)).getText().toString());

		covers.performItemClick(february, 1, 1);
		Intent month = Device.nextStarted();
		assertEquals(MagazineMonth.class.getName(), month.getComponent().getClassName());
		// Tapping a cover must pass both the selected year and the cover's month as string extras.
		assertEquals("2015", month.getStringExtra("year"));
		assertEquals("February", month.getStringExtra("month"));
	}

	@Test
	public void magazineMonthPagesThroughAndTapTogglesTheControls() throws Exception {
		MagazineMonth month = (MagazineMonth) Device.open(new Intent(RuntimeEnvironment.getApplication(), MagazineMonth.class)
				.putExtra("year", "2015").putExtra("month", "January"));
		final ViewPager pager = (ViewPager) month.findViewById(R.id.pagerMagazine);
		Device.until(() -> pager.getAdapter() != null);
		assertEquals(7, pager.getAdapter().getCount());

		// Next is pressed seven times across pages 0 to 6. The page index climbs 1 to 6 and then
		// stays at 6, hence Math.min(page, 6). Prev from 6 gives 5, and Prev at page 0 stays at 0.
		for (int page = 1; page <= 7; page++) {
			month.findViewById(R.id.imageNext).performClick();
			assertEquals(Math.min(page, 6), pager.getCurrentItem());
		}
		month.findViewById(R.id.imagePrev).performClick();
		assertEquals(5, pager.getCurrentItem());
		pager.setCurrentItem(0);
		month.findViewById(R.id.imagePrev).performClick();
		assertEquals(0, pager.getCurrentItem());

		View layout = month.findViewById(R.id.relativelay);
		// A tap hides both arrows as INVISIBLE, not GONE, and a second tap shows them again.
		tap(layout);
		assertEquals(View.INVISIBLE, month.findViewById(R.id.imageNext).getVisibility());
		assertEquals(View.INVISIBLE, month.findViewById(R.id.imagePrev).getVisibility());
		tap(layout);
		assertEquals(View.VISIBLE, month.findViewById(R.id.imageNext).getVisibility());
	}

	/**
	 * A down and an up event at the same point share one downTime and are 50 ms apart, so the view
	 * receives them as a single tap.
	 */
	static void tap(View v) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 10, 0));
	}

	@Test
	public void helpShowsTheSavedHelpText() throws Exception {
		Device.person().edit().putString("help", "Ask at the counter").commit();
		assertTrue(Device.texts(Device.open(Help.class)).contains("Ask at the counter"));
	}

	@Test
	public void suggestionNeedsTenCharactersAndIsThenListed() throws Exception {
		Suggest suggest = (Suggest) Device.open(Suggest.class);
		EditText text = (EditText) suggest.findViewById(R.id.suggesttext);
		// "Too short" has 9 characters, one under the minimum of 10.
		text.setText("Too short");
		suggest.findViewById(R.id.suggest_button).performClick();
		assertEquals("minimum 10 characters", text.getError().toString());

		// The nanoTime suffix makes the text unique, so the first comment row can only match what
		// this run posted.
		final String mine = "Please add posts for Kanpur " + System.nanoTime();
		text.setText(mine);
		suggest.findViewById(R.id.suggest_button).performClick();
		Device.until(() -> Device.alerts().contains("Your opinion has been shared"));

		final UserShare comments = (UserShare) Device.open(UserShare.class);
		Device.until(() -> comments.lv.getAdapter() != null);
		// Row 0 must be the newest comment: the poster's phone as its title and this text as its
		// detail.
		View first = comments.lv.getAdapter().getView(0, null, comments.lv);
		assertEquals("9700000001", ((TextView) first.findViewById(R.id.title)).getText().toString());
		assertEquals(mine, ((TextView) first.findViewById(R.id.detail)).getText().toString());
	}

	@Test
	public void profileShowsTheSavedProfileAndOpensDirectoryEntry() throws Exception {
		Profile profile = (Profile) Device.open(Profile.class);
		List<String> shown = Device.texts(profile);
		// The qualification is expected just as stored, trailing space and newline included.
		for (String s : new String[] { "Neha", "9700000001", "Lucknow", "Uttar Pradesh", "neha@mail.example", "Student", "12th \n" }) {
			assertTrue(s, shown.contains(s));
		}
		profile.findViewById(R.id.directoryEntry).performClick();
		assertEquals(DirectoryEntry.class.getName(), Device.nextStarted().getComponent().getClassName());
	}

	@Test
	public void paymentLoadsTheFormForTheSavedPhone() throws Exception {
		WebView web = (WebView) Device.open(Transaction.class).findViewById(R.id.webView1);
		// The payment form URL must carry the phone saved in the preferences as its phone
		// parameter.
		assertEquals("https://payments.example/payment/dataForm.html?phone=9700000001", shadowOf(web).getLastLoadedUrl());
	}
}
