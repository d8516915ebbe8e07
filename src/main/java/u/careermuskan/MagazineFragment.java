/*
 * Shows one magazine page by reading the image name from the "i" argument set by PageAdapter and
 * loading it into a TouchImageView through AQuery, with MagazineMonth's static act as the context.
 */
package u.careermuskan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;

public class MagazineFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.magazinefragment, container, false);
		String pic_name = getArguments().getString("i");

		TouchImageView iv = (TouchImageView) v
				.findViewById(R.id.magazineFragmentImageView);

		AQuery picsQ = new AQuery(MagazineMonth.act, v);
		// Spaces are escaped so the name fits in a URL: "page 1.jpg" becomes "page%201.jpg".
		String url = "http://portal.example/magazine/"+pic_name.replace(" ", "%20");
		picsQ.id(iv).image(url);
		return v;
	}
}
