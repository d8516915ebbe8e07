/*
 * Shows a help screen whose text comes from the "help" key of the "person" shared preferences,
 * under an action bar titled Help.
 */
package u.careermuskan;

import android.app.ActionBar;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

// the help text saved from returnduration.php by StartingActivity
public class Help extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		ActionBar bar = getActionBar();
		bar.setTitle("Help");
		bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.pat));

		SharedPreferences pref = getSharedPreferences("person", MODE_PRIVATE);
		TextView help = (TextView) findViewById(R.id.helptext);
		// If "help" was never saved, the default "" leaves the text empty instead of showing null.
		help.setText(pref.getString("help", ""));
	}
}
