/*
 * Displays one directory entry whose fields all arrive as string extras in the launching Intent.
 * Most fields are shown with a label prefix, and the photo is loaded by file name through AQuery
 * into the image view.
 */
package u.careermuskan;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;

import u.drawer.Drawer;

//directory entry detail screen
public class DetailDirectory extends Drawer {

	TextView entityName, name, address, cat, phone, mobile, email, website, about, city;
	ImageView image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// content view
		setContentView(R.layout.detaildirectory);

		// init must run after setContentView because it looks up views in that layout.
		init();

	}

	void init() {

		Intent g = getIntent();

		image = (ImageView) findViewById(R.id.detailDirectoryImage);
		name = (TextView) findViewById(R.id.detailDirectoryContactPerson);
		entityName = (TextView) findViewById(R.id.detailDirectoryEntityName);
		address = (TextView) findViewById(R.id.detailDirectoryAddress);
		phone = (TextView) findViewById(R.id.detailDirectoryPhone);
		mobile = (TextView) findViewById(R.id.detailDirectoryMobile);
		cat = (TextView) findViewById(R.id.detailDirectoryCat);
		email = (TextView) findViewById(R.id.detailDirectoryEmail);
		website = (TextView) findViewById(R.id.detailDirectoryWebsite);
		about = (TextView) findViewById(R.id.detailDirectoryAbout);
		city = (TextView) findViewById(R.id.detailDirectoryCity);

		String nameS = g.getStringExtra("name");
		String entityNameS = g.getStringExtra("entityName");
		String addressS = g.getStringExtra("address");
		String phoneS = g.getStringExtra("phone");
		String mobileS = g.getStringExtra("mobile");
		String catS = g.getStringExtra("cat");
		String emailS = g.getStringExtra("email");
		String websiteS = g.getStringExtra("website");
		String aboutS = g.getStringExtra("about");
		String cityS = g.getStringExtra("city");
		String stateS = g.getStringExtra("state");
		String imageStringS = g.getStringExtra("image");

		// String concatenation turns a missing extra into the text "null" after the label.
		name.setText("Contact Person: " + nameS);
		entityName.setText(entityNameS);
		address.setText("Address: " + addressS);
		phone.setText("Phone: " + phoneS);
		mobile.setText("Mobile: " + mobileS);
		cat.setText(catS);
		email.setText("Email: " + emailS);
		website.setText("Website: " + websiteS);
		about.setText("About Us: " + aboutS);
		city.setText(cityS + ", " + stateS);
		// Entries marked "All India" show only that text instead of "city, state".
		if (stateS.equals("All India")) {
			city.setText(stateS);
		}
		getImage(imageStringS);

	}

	void getImage(String imgName) {

		// The file name is appended to the URL as given, without encoding.
		String url = "http://jobsportal.example/directoryphoto/" + imgName;

		AQuery picQ = new AQuery(this);
		picQ.id(image).image(url);

	}
}
