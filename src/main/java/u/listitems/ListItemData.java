package u.listitems;

import java.io.Serializable;

// a row of three texts: a title, a message (or an image name) and a date (or an image name)
public class ListItemData implements Serializable {

	private static final long serialVersionUID = 1L;

	String title, msg, date;

	public ListItemData(String title, String msg, String date) {
		this.title = title;
		this.msg = msg;
		this.date = date;
	}

	public String getTitle() {
		return title;
	}

	public String getMsg() {
		return msg;
	}

	public String getDate() {
		return date;
	}
}
