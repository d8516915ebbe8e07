/*
 * Holds one directory entry as twelve strings that the constructor sets and the getters read back,
 * with no other logic. It implements Serializable with a fixed serialVersionUID, so entries can be
 * written and read back as Java objects.
 */
package u.adapters;

import java.io.Serializable;

// one entry of the directory
public class DirectoryLi implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The fields are package-private, so other classes in u.adapters can read or change them
	 * directly and not only through the getters.
	 */
	String name, entityName, address, city, state, phone, mobile, cat, email,
			website, about, img;

	/**
	 * All twelve parameters are Strings and are matched by position only, so two swapped arguments
	 * still compile and land in the wrong fields.
	 */
	public DirectoryLi(String name, String entityName, String address,
			String city, String state, String phone, String mobile, String cat,
			String email, String website, String about, String img) {
		this.name = name;
		this.entityName = entityName;
		this.address = address;
		this.city = city;
		this.state = state;
		this.phone = phone;
		this.mobile = mobile;
		this.cat = cat;
		this.email = email;
		this.website = website;
		this.about = about;
		this.img = img;
	}

	public String getName() {
		return name;
	}

	public String getEntityName() {
		return entityName;
	}

	public String getAddress() {
		return address;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}

	public String getPhone() {
		return phone;
	}

	public String getMobile() {
		return mobile;
	}

	public String getCat() {
		return cat;
	}

	public String getEmail() {
		return email;
	}

	public String getWebsite() {
		return website;
	}

	public String getAbout() {
		return about;
	}

	public String getImg() {
		return img;
	}
}
