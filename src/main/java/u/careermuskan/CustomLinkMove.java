package u.careermuskan;

import android.content.Context;
import android.text.method.LinkMovementMethod;

// opens the web, email and phone links of a post's message when they are tapped
public class CustomLinkMove extends LinkMovementMethod {

	private static CustomLinkMove instance;

	public static CustomLinkMove getInstance(Context context) {
		if (instance == null) {
			instance = new CustomLinkMove();
		}
		return instance;
	}
}
