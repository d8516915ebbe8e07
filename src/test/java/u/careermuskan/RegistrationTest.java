/*
 * Tests the Registration form and the CompleteProfile screen for a user whose phone is verified
 * but not yet registered. Registration checks its fields and starts CompleteProfile with the
 * entries as extras: nameS, addressS, emailS, stateS and cityS. CompleteProfile adds a category
 * and qualifications, stores the person in Device.person(), registers them on the server, and
 * opens home. The server copy is read back through checkmobile.php.
 */
package u.careermuskan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// jobs 5 and 6: registration and the complete profile
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

	@Before
	public void verified() throws Exception {
		Device.startServer();
		Device.person().edit().putBoolean("verified", true).putString("person_phone", "9300000001").commit();
	}

	@Test
	public void registrationChecksTheFieldsAndOpensCompleteProfile() throws Exception {
		final Registration form = (Registration) Device.open(Registration.class);
		Spinner states = (Spinner) form.findViewById(R.id.spinner_states);
		final Spinner cities = (Spinner) form.findViewById(R.id.spinner_cities);
		// The states spinner holds four entries, with Maharashtra first.
		assertEquals("Maharashtra", states.getItemAtPosition(0));
		assertEquals(4, states.getCount());

		Device.type(form, R.id.addressregistration, "5 Station Road");
		Device.type(form, R.id.emailregistration, "asha@mail.example");
		form.findViewById(R.id.next).performClick();
		// Without a name, Next sets the name field's error and starts nothing.
		assertEquals("Invalid Input", ((EditText) form.findViewById(R.id.nameregistration)).getError().toString());
		assertNull(shadowOf(form).getNextStartedActivity());

		// Choosing Rajasthan at index 1 reloads the cities spinner: Jaipur comes first, there are
		// three cities, and index 2 is Udaipur.
		states.setSelection(1);
		Device.until(() -> "Jaipur".equals(cities.getItemAtPosition(0)));
		assertEquals(3, cities.getCount());
		cities.setSelection(2);
		// The selection has to reach form.cityS before Next, because that field supplies the cityS
		// extra.
		Device.until(() -> "Udaipur".equals(form.cityS));
		Device.type(form, R.id.nameregistration, "Asha");
		form.findViewById(R.id.next).performClick();

		Intent next = Device.nextStarted();
		assertEquals(CompleteProfile.class.getName(), next.getComponent().getClassName());
		assertEquals("Asha", next.getStringExtra("nameS"));
		assertEquals("5 Station Road", next.getStringExtra("addressS"));
		assertEquals("asha@mail.example", next.getStringExtra("emailS"));
		assertEquals("Rajasthan", next.getStringExtra("stateS"));
		assertEquals("Udaipur", next.getStringExtra("cityS"));
	}

	/**
	 * Opens CompleteProfile with the same extras Registration passes, so the tests can begin at
	 * that screen directly.
	 */
	static CompleteProfile completeProfile() throws Exception {
		return (CompleteProfile) Device.open(new Intent(RuntimeEnvironment.getApplication(), CompleteProfile.class)
				.putExtra("nameS", "Asha").putExtra("addressS", "5 Station Road").putExtra("emailS", "asha@mail.example")
				.putExtra("stateS", "Rajasthan").putExtra("cityS", "Udaipur"));
	}

	@Test
	public void completeProfileRegistersTheChosenCategoryAndQualifications() throws Exception {
		CompleteProfile form = completeProfile();
		form.findViewById(R.id.complete).performClick();
		// Completing with no category ticked shows this alert instead of registering.
		assertEquals("Please Select a category", Device.alert());

		// With both Student and Govt ticked, the stored category is "Government". Each ticked
		// qualification adds its label, a space and a newline, so 10th and Graduate give "10th
		// \nGraduate \n".
		form.findViewById(R.id.checkBoxStudent).performClick();
		form.findViewById(R.id.checkBoxGovt).performClick();
		form.findViewById(R.id.checkBox10th).performClick();
		form.findViewById(R.id.checkBoxGrad).performClick();
		form.findViewById(R.id.complete).performClick();

		assertEquals(StartingActivity.class.getName(), Device.nextStarted().getComponent().getClassName());
		SharedPreferences p = Device.person();
		assertTrue(p.getBoolean("register", false));
		assertEquals("Asha", p.getString("person_name", ""));
		assertEquals("Udaipur", p.getString("person_city", ""));
		assertEquals("Government", p.getString("person_cat", ""));
		assertEquals("10th \nGraduate \n", p.getString("person_qualification", ""));

		// The server record keyed by the mobile number must match: unticked 12th is stored as
		// "no".
		JSONObject known = new JSONObject(Device.fetch("http://pathfinder.example/checkmobile.php", "{\"mobile\":\"9300000001\"}"));
		assertEquals("Asha", known.getString("name"));
		assertEquals("yes", known.getString("10th"));
		assertEquals("no", known.getString("12th"));
		assertEquals("Government", known.getString("category"));
	}

	@Test
	public void otherCategoryAndQualificationTakeTheTypedText() throws Exception {
		CompleteProfile form = completeProfile();
		EditText otherCategory = (EditText) form.findViewById(R.id.editTextOther);
		form.findViewById(R.id.checkBoxStudent).performClick();
		// Ticking the other-category box enables editTextOther, and the text typed there becomes
		// the category.
		form.findViewById(R.id.checkBoxOtherCat).performClick();
		assertTrue(otherCategory.isEnabled());
		otherCategory.setText("Farmer");
		form.findViewById(R.id.checkBoxOtherQual).performClick();
		Device.type(form, R.id.editTextOtherQualification, "Diploma");
		form.findViewById(R.id.complete).performClick();

		Device.nextStarted();
		assertEquals("Farmer", Device.person().getString("person_cat", ""));
		// The typed other qualification is stored alone as "Diploma", without the
		// space-and-newline form the ticked boxes use.
		assertEquals("Diploma", Device.person().getString("person_qualification", ""));
	}
}
