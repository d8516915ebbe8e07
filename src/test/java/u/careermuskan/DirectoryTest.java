/*
 * Robolectric tests of the directory screens against the stub server: listing and searching
 * entries, opening one entry's details, tapping without a subscription, and filling, sending and
 * reloading one's own entry through DirectoryEntry and DirectoryNext. Before each test a
 * registered person in Jaipur, Rajasthan is written to the "person" preferences. Device is used to
 * open activities, turn the main looper until a condition holds, and read the shown texts and
 * alerts. The expected entries are those the stub server answers with.
 */
package u.careermuskan;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import u.adapters.DirectoryLi;
import u.adapters.DirectoryListV;

// jobs 14 to 16: the directory, an entry's detail, adding one's own entry
@RunWith(RobolectricTestRunner.class)
public class DirectoryTest {

	@Before
	public void registered() throws Exception {
		// The server starts only once per JVM. commit writes the preferences at once, so screens
		// opened later already see the registered person in onCreate.
		Device.startServer();
		Device.person().edit().putBoolean("register", true).putString("person_phone", "9600000001")
				.putString("person_city", "Jaipur").putString("person_state", "Rajasthan").commit();
	}

	/** The shown entries, each as "entity name, city, state". */
	static List<String> entries(ListView list) {
		// Each row is joined into one string so whole entries can be compared, for example "Pune
		// Placement Services, Pune, Maharashtra".
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			DirectoryLi e = (DirectoryLi) list.getAdapter().getItem(i);
			out.add(e.getEntityName() + ", " + e.getCity() + ", " + e.getState());
		}
		return out;
	}

	@Test
	public void directoryListsTheCityAndSearchesByState() throws Exception {
		Device.person().edit().putInt("trial", 1).commit();
		DirectoryListV screen = (DirectoryListV) Device.open(DirectoryListV.class);
		// loadedList waits for at least one row, so an empty first answer fails after 20 s instead
		// of passing.
		final ListView list = Device.loadedList(screen, R.id.listv);
		assertTrue(entries(list).contains("Bright Future Coaching, Jaipur, Rajasthan"));
		// Every row of the first load must be in the person's own city and state, not only the
		// expected one.
		for (String e : entries(list)) {
			assertTrue(e, e.endsWith(", Jaipur, Rajasthan"));
		}

		SearchView search = (SearchView) screen.findViewById(R.id.searchView1);
		// Submitting "for" with the state box unchecked brings in matches from other states, such
		// as Pune, while the Jaipur entry stays listed.
		search.setQuery("for", true);
		Device.until(() -> entries(list).contains("Pune Placement Services, Pune, Maharashtra"));
		assertTrue(entries(list).contains("Bright Future Coaching, Jaipur, Rajasthan"));

		((Spinner) screen.findViewById(R.id.spinner_states_directorylist)).setSelection(2);
		((CheckBox) screen.findViewById(R.id.statecheck)).setChecked(true);
		// Once the third state in the spinner is chosen and the state box is checked, the same
		// query keeps only that state's match, so the list becomes exactly the Lucknow entry.
		search.setQuery("for", true);
		Device.until(() -> !entries(list).contains("Bright Future Coaching, Jaipur, Rajasthan"));
		assertEquals("[Lucknow Career Academy, Lucknow, Uttar Pradesh]", entries(list).toString());

		search.setQuery("placement", true);
		// With the state filter on, "placement" matches nothing and the list empties. Unchecking
		// the box and searching again lets the Pune match back in.
		Device.until(() -> entries(list).isEmpty());
		((CheckBox) screen.findViewById(R.id.statecheck)).setChecked(false);
		search.setQuery("placement", true);
		Device.until(() -> !entries(list).isEmpty());
		// performItemClick with a null view still calls the list's item listener for position 0,
		// which has to start the detail screen.
		list.performItemClick(null, 0, 0);
		Intent entry = Device.nextStarted();
		assertEquals(DetailDirectory.class.getName(), entry.getComponent().getClassName());
		// The detail screen is built from the captured intent, so its texts show only what that
		// intent's extras carried.
		List<String> shown = Device.texts(Device.open(entry));
		assertTrue(shown.contains("Pune Placement Services"));
		assertTrue(shown.contains("Contact Person: Meera Joshi"));
		assertTrue(shown.contains("Mobile: 9822222222"));
		assertTrue(shown.contains("Email: jobs@puneplacement.example"));
		assertTrue(shown.contains("Pune, Maharashtra"));
	}

	@Test
	public void closingTheSearchBeforeAnyAnswerKeepsTheScreen() throws Exception {
		// Offline, no answer can arrive. Opening and then closing the search must leave the list's
		// adapter in place with zero rows, not remove it.
		Device.offline();
		DirectoryListV screen = (DirectoryListV) Device.open(DirectoryListV.class);
		SearchView search = (SearchView) screen.findViewById(R.id.searchView1);
		search.setIconified(false);
		search.setIconified(true);
		assertEquals(0, ((ListView) screen.findViewById(R.id.listv)).getAdapter().getCount());
	}

	@Test
	public void directoryTapWithoutSubscriptionShowsTheSavedMessage() throws Exception {
		// No trial or duration is written here. The tapped row must show the saved "msg" text as
		// an alert.
		Device.person().edit().putString("msg", "Subscribe first").commit();
		ListView list = Device.loadedList(Device.open(DirectoryListV.class), R.id.listv);
		list.performItemClick(null, 0, 0);
		assertTrue(Device.alerts().contains("Subscribe first"));
	}

	@Test
	public void ownEntryIsCheckedSentAndComesBackPrefilled() throws Exception {
		final DirectoryEntry form = (DirectoryEntry) Device.open(DirectoryEntry.class);
		// The form fills its spinners while the looper turns. Waiting for the category adapter and
		// both selections keeps later clicks from reading a null city or category.
		Device.until(() -> form.categorySpinner.getAdapter() != null && form.cityS != null && form.categoryS != null);
		Device.type(form, R.id.contactnamedirectory, "Sunil Verma");
		Device.type(form, R.id.addressdirectory, "9 Civil Lines");
		// The contact name and address are filled but the entity name is empty, so the check must
		// mark that field and start nothing.
		form.findViewById(R.id.next_directory).performClick();
		assertEquals("Invalid Input", ((EditText) form.findViewById(R.id.entitynamedirectory)).getError().toString());

		Device.type(form, R.id.entitynamedirectory, "Verma Tutorials");
		form.findViewById(R.id.next_directory).performClick();
		// nextStarted waits for the started intent, so if Next did not start DirectoryNext the
		// test fails after 20 s.
		Intent next = Device.nextStarted();
		assertEquals(DirectoryNext.class.getName(), next.getComponent().getClassName());
		DirectoryNext details = (DirectoryNext) Device.open(next);
		Device.type(details, R.id.mobiledirectory, "9600000001");
		Device.type(details, R.id.emaildirectory, "sunil@verma.example");
		Device.type(details, R.id.aboutdirectory, "Tuition for classes 9 to 12");
		// Phone and website are left empty and are sent as empty strings.
		details.findViewById(R.id.submit_directory).performClick();
		// alerts lists every alert shown so far, so this passes as soon as the success message is
		// among them.
		Device.until(() -> Device.alerts().contains("Your directory entry has been saved"));

		// A new form loads the saved entry, so its fields must come back as typed before.
		final DirectoryEntry again = (DirectoryEntry) Device.open(DirectoryEntry.class);
		Device.until(() -> "Verma Tutorials".equals(again.entityName.getText().toString()));
		assertEquals("Sunil Verma", again.contactPerson.getText().toString());
		assertEquals("9 Civil Lines", again.address.getText().toString());
		again.findViewById(R.id.next_directory).performClick();
		Intent prefilled = Device.nextStarted();
		assertEquals("sunil@verma.example", prefilled.getStringExtra("email"));
		assertEquals("Tuition for classes 9 to 12", prefilled.getStringExtra("about"));
		// Category and city were never chosen in this test, so these are the values the form had
		// selected when it was sent. City comes back as Mumbai even though the person lives in
		// Jaipur.
		assertEquals("Coaching Institute", prefilled.getStringExtra("category"));
		assertEquals("Mumbai", prefilled.getStringExtra("city"));
	}
}
