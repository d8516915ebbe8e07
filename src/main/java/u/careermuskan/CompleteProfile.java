/*
 * Collects one job category and a set of qualification flags through checkboxes, then posts them
 * as JSON to the server together with the name, address, city, state and email from the launching
 * Intent and the phone number from the "person" preferences. checkListener and checkListener1 take
 * a CheckBox view and update categoryS and the yes/no qualification fields that the button handler
 * and register later read. The button handler checks that a category is present and that the
 * device is connected. It then either calls register or, when no phone number is stored, resets
 * the registration flags and relaunches the app at MainActivity. A successful reply stores the
 * profile in preferences and moves on to StartingActivity.
 */
package u.careermuskan;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

import u.alert.Alert;
import u.connection.ConnectionDetector;

// profile completion screen: category and qualifications are posted to the server
public class CompleteProfile extends Activity {

	Button completeProfile;

	CheckBox studentC, govtC, privateC, instituteC, otherCat, tenthC, twelveC,
			graduateC, pgC, doctralC, otherQual;
	EditText catOther, qualificationOther;

	/**
	 * The personal details come from the Intent, while mobileS comes from preferences and holds
	 * "111" when no phone number was stored.
	 */
	String nameS, addressS, cityS, stateS, mobileS, emailS;
	/**
	 * categoryS holds the chosen category text, each qualification field holds "yes" or "no", and
	 * otherS holds the typed qualification or null.
	 */
	String categoryS, tenthS, twelveS, graduateS, pgS, doctralS, otherS;

	SharedPreferences pref;
	/**
	 * One editor is shared by the click handler and the response callback, and nothing is written
	 * until commit is called.
	 */
	SharedPreferences.Editor ed;

	/**
	 * Shown while register runs and dismissed on success, on failure and in onDestroy.
	 */
	ProgressDialog pd;

	/**
	 * Created on the first register call and reused by later submits.
	 */
	RequestQueue vollyReqQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// setting content view
		setContentView(R.layout.completeprofile);

		// setting defalut qualifications values are no
		doctralS = "no";
		pgS = "no";
		graduateS = "no";
		twelveS = "no";
		tenthS = "no";

		// actionbar background
		ActionBar bar = getActionBar();
		bar.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.pat));

		// getting intent and shared preferences and their editors
		Intent g = getIntent();
		// The same "person" preferences are read by Detail for the user's city and state.
		pref = getSharedPreferences("person", MODE_PRIVATE);
		ed = pref.edit();

		nameS = g.getStringExtra("nameS");
		addressS = g.getStringExtra("addressS");
		cityS = g.getStringExtra("cityS");
		stateS = g.getStringExtra("stateS");
		emailS = g.getStringExtra("emailS");
		// "111" is the default when no phone is stored, and the click handler tests for exactly
		// that value.
		mobileS = pref.getString("person_phone", "111");

		// view initializations ie linking objects in java class to xml
		studentC = (CheckBox) findViewById(R.id.checkBoxStudent);
		govtC = (CheckBox) findViewById(R.id.checkBoxGovt);
		privateC = (CheckBox) findViewById(R.id.checkBoxPrivate);
		instituteC = (CheckBox) findViewById(R.id.checkBoxInstitute);
		otherCat = (CheckBox) findViewById(R.id.checkBoxOtherCat);

		tenthC = (CheckBox) findViewById(R.id.checkBox10th);
		twelveC = (CheckBox) findViewById(R.id.checkBox12th);
		graduateC = (CheckBox) findViewById(R.id.checkBoxGrad);
		pgC = (CheckBox) findViewById(R.id.checkBoxPostGrad);
		doctralC = (CheckBox) findViewById(R.id.checkBoxDoctral);
		otherQual = (CheckBox) findViewById(R.id.checkBoxOtherQual);

		catOther = (EditText) findViewById(R.id.editTextOther);
		qualificationOther = (EditText) findViewById(R.id.editTextOtherQualification);

		// progress dialogue
		pd = new ProgressDialog(this);
		pd.setMessage("Loading . . . ");
		pd.setCancelable(false);

		// button
		completeProfile = (Button) findViewById(R.id.complete);
		completeProfile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// setting value of edit text value which is checked
				if (otherQual.isChecked()) {
					otherS = qualificationOther.getText().toString();
				} else {
					// Reset on every submit so that text typed earlier is not sent after Other is
					// unticked.
					otherS = null;
				}

				// When Other is ticked, the typed text replaces the checkbox label, so an empty
				// text field leaves categoryS empty and the check below rejects it.
				if (otherCat.isChecked()) {
					categoryS = catOther.getText().toString();
				}

				// categoryS is null until some category box is clicked, and "" after the chosen
				// box is unticked.
				if (categoryS == null || categoryS.equals("")) {
					new Alert(CompleteProfile.this, "Job Board",
							"Please Select a category");
					return;
				}

				// checking connection and then call register method to post
				// profile data
				ConnectionDetector cd = new ConnectionDetector(
						getApplicationContext());
				if (cd.isConnected()) {
					// Registration goes ahead only when a real phone number is stored.
					if (!mobileS.equals("111")) {
						register();
					} else {
						// restarting application for verification
						ed.putBoolean("register", false);
						ed.putBoolean("verified", false);
						ed.commit();

						// The alarm fires 100 ms after now and starts MainActivity in a new
						// process, and FLAG_CANCEL_CURRENT replaces any earlier pending intent
						// that has the same request code.
						Intent mStartActivity = new Intent(
								getApplicationContext(), MainActivity.class);
						int mPendingIntentId = 123456;
						PendingIntent mPendingIntent = PendingIntent
								.getActivity(getApplicationContext(),
										mPendingIntentId, mStartActivity,
										PendingIntent.FLAG_CANCEL_CURRENT);
						AlarmManager mgr = (AlarmManager) CompleteProfile.this
								.getApplicationContext().getSystemService(
										Context.ALARM_SERVICE);
						mgr.set(AlarmManager.RTC, System.currentTimeMillis()
								+ 100, mPendingIntent);
						// commit writes synchronously, so the cleared flags are saved before the
						// process is killed here.
						android.os.Process.killProcess(android.os.Process
								.myPid());

					}
				} else {
					new Alert(CompleteProfile.this, "Job Board",
							"Please check your internet connection");
				}
			}
		});
	}

	// checkbox listener for categories
	public void checkListener(View v) {
		boolean check = ((CheckBox) v).isChecked();
		// Each click first sets categoryS to the clicked box's label, or to "" when the box is
		// unticked. For example, unticking Govt leaves categoryS as "", and submit is refused
		// until another category is chosen.
		categoryS = check ? ((CheckBox) v).getText().toString() : "";

		switch (v.getId()) {

		case R.id.checkBoxStudent:
			if (check) {
				// Unticking the other category boxes makes the five boxes act like radio buttons,
				// so only one category can be selected.
				govtC.setChecked(!check);
				privateC.setChecked(!check);
				instituteC.setChecked(!check);
				otherCat.setChecked(!check);

				catOther.setText("");
				// Choosing any fixed category clears and disables the text field for Other.
				catOther.setEnabled(!check);
				categoryS = studentC.getText().toString();

			}
			break;
		case R.id.checkBoxGovt:
			if (check) {
				studentC.setChecked(!check);
				privateC.setChecked(!check);
				instituteC.setChecked(!check);
				otherCat.setChecked(!check);

				catOther.setText("");
				catOther.setEnabled(!check);
				categoryS = govtC.getText().toString();
			}
			break;

		case R.id.checkBoxPrivate:
			if (check) {
				studentC.setChecked(!check);
				govtC.setChecked(!check);
				instituteC.setChecked(!check);
				otherCat.setChecked(!check);

				catOther.setText("");
				catOther.setEnabled(!check);
				categoryS = privateC.getText().toString();
			}
			break;
		case R.id.checkBoxInstitute:
			if (check) {
				studentC.setChecked(!check);
				govtC.setChecked(!check);
				privateC.setChecked(!check);
				otherCat.setChecked(!check);

				catOther.setText("");
				catOther.setEnabled(!check);
				categoryS = instituteC.getText().toString();
			}
			break;
		case R.id.checkBoxOtherCat:
			if (check) {
				studentC.setChecked(!check);
				govtC.setChecked(!check);
				privateC.setChecked(!check);
				instituteC.setChecked(!check);

				catOther.setText("");
				// Only Other enables the text field, and categoryS keeps the Other label until
				// submit replaces it with the typed text.
				catOther.setEnabled(check);
			}
			break;
		default:
			break;
		}

	}

	// checkbox listener for qualifications
	public void checkListener1(View v) {

		boolean check = ((CheckBox) v).isChecked();

		// Qualifications are independent of each other: each box sets its own yes/no field, while
		// Other only enables or disables the text field, whose content is read at submit.
		switch (v.getId()) {
		case R.id.checkBox10th:
			if (check) {
				tenthS = "yes";
			} else {
				tenthS = "no";
			}
			break;
		case R.id.checkBox12th:
			if (check) {
				twelveS = "yes";
			} else {
				twelveS = "no";
			}
			break;

		case R.id.checkBoxGrad:
			if (check) {
				graduateS = "yes";
			} else {
				graduateS = "no";
			}
			break;
		case R.id.checkBoxPostGrad:
			if (check) {
				pgS = "yes";
			} else {
				pgS = "no";
			}
			break;
		case R.id.checkBoxDoctral:
			if (check) {
				doctralS = "yes";
			} else {
				doctralS = "no";
			}
			break;
		case R.id.checkBoxOtherQual:
			if (check) {
				qualificationOther.setEnabled(true);
			} else {
				qualificationOther.setEnabled(false);
			}
			break;
		default:
			break;
		}
	}

	// registering user to the server
	void register() {

		pd.show();
		// JSONObject.put with a null value removes the key, so an unticked Other qualification, or
		// any missing Intent extra, is left out of the body.
		JSONObject obj = new JSONObject();
		try {
			obj.put("name", nameS);
			obj.put("address", addressS);
			obj.put("state", stateS);
			obj.put("city", cityS);
			obj.put("mobile", mobileS);
			obj.put("email", emailS);
			obj.put("category", categoryS);
			obj.put("tenth", tenthS);
			obj.put("twelveth", twelveS);
			obj.put("graduate", graduateS);
			obj.put("pg", pgS);
			obj.put("doctral", doctralS);
			obj.put("other", otherS);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String url = "https://jobsportal.example/insertperson.php";

		if (vollyReqQueue == null) {
			vollyReqQueue = Volley.newRequestQueue(CompleteProfile.this);
		}
		// Because a JSON body is given, Volley sends this request as a POST.
		JsonObjectRequest objReq = new JsonObjectRequest(url, obj,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject o) {
						String s;
						try {
							// The reply must contain a "scalar" string, which is shown as a toast.
							// Without it a JSONException takes the retry path below and nothing is
							// saved.
							s = o.getString("scalar");
							// all ok
							ed.putBoolean("register", true);
							ed.putString("person_name", nameS);
							ed.putString("person_phone", mobileS);
							ed.putString("person_city", cityS);
							ed.putString("person_state", stateS);
							ed.putString("person_email", emailS);
							ed.putString("person_cat", categoryS);
							// Builds a display list with one line for each "yes" flag. For
							// example, tenth and graduate set to yes with Other "MBA" gives "10th
							// \nGraduate \nMBA".
							String qualification = "";
							if (tenthS.equals("yes")) {
								qualification += "10th" + " \n";
							}
							if (twelveS.equals("yes")) {
								qualification += "12th" + " \n";
							}
							if (graduateS.equals("yes")) {
								qualification += "Graduate" + " \n";
							}
							if (pgS.equals("yes")) {
								qualification += "PG" + " \n";
							}
							if (doctralS.equals("yes")) {
								qualification += "Doctral" + " \n";
							}
							if (otherS != null) {
								qualification += otherS;
							}
							ed.putString("person_qualification", qualification);

							// Committed before switching screens so that StartingActivity reads
							// the new values.
							ed.commit();

							if (pd != null) {
								pd.dismiss();
							}

							Toast.makeText(getApplicationContext(), s,
									Toast.LENGTH_LONG).show();

							Intent i = new Intent(getApplicationContext(),
									StartingActivity.class);
							startActivity(i);
							overridePendingTransition(
									android.R.anim.slide_in_left,
									android.R.anim.slide_out_right);
							// Finishing removes this screen, so the back button does not return to
							// the form.
							finish();

						} catch (JSONException e) {

							e.printStackTrace();
							if (pd != null) {
								pd.dismiss();
							}
							new Alert(CompleteProfile.this, "Job Board",
									"Please try again");
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError err) {
						// Network and HTTP errors land here, and the user only sees a generic
						// retry alert.
						Log.e("profile error", err.toString());
						if (pd != null) {
							pd.dismiss();
						}
						new Alert(CompleteProfile.this, "Job Board",
								"Please try again");

					}
				});
		vollyReqQueue.add(objReq);

	}

	@Override
	protected void onDestroy() {
		// Dismissing the dialog avoids leaking its window, and stopping the queue halts its
		// dispatchers so no further requests are sent after the screen closes.
		if (pd != null) {
			pd.dismiss();
		}
		if (vollyReqQueue != null) {
			vollyReqQueue.stop();
		}
		super.onDestroy();
	}

}
