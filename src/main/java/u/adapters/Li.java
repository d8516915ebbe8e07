/*
 * Holds one list post as seven strings plus an int view count and an int id, all set by the
 * constructor and read back through getters. The fixed serialVersionUID lets written lists of
 * posts be read back while the class's fields stay the same.
 */
package u.adapters;

import java.io.Serializable;

// one post of a list; the lists are cached with InternalStorageHelper, so it is Serializable
public class Li implements Serializable {

	private static final long serialVersionUID = 1L;

	String cat, title, msg, city, state, date, img;
	int views, id;

	/**
	 * The seven strings come first and the two ints last, views before id, so swapping views and
	 * id still compiles.
	 */
	public Li(String cat, String title, String msg, String city, String state,
			String date, String img, int views, int id) {
		this.cat = cat;
		this.title = title;
		this.msg = msg;
		this.city = city;
		this.state = state;
		this.date = date;
		this.img = img;
		this.views = views;
		this.id = id;
	}

	public String getCat() {
		return cat;
	}

	public String getTitle() {
		return title;
	}

	public String getMsg() {
		return msg;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}

	public String getDate() {
		return date;
	}

	public String getImg() {
		return img;
	}

	public int getViews() {
		return views;
	}

	public int getId() {
		return id;
	}
}
