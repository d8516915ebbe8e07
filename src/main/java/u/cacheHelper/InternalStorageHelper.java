/*
 * Saves any serializable object to an app-private file named by the key, using Java object
 * serialization, and reads it back as an Object. A read only works for a key that was written
 * before, and the caller must cast the result.
 */
package u.cacheHelper;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

// to read and write to internal storage

public class InternalStorageHelper {

	/**
	 * Private constructor so the class is never instantiated and only its static methods are used.
	 */
	private InternalStorageHelper() {

	}

	// for writing to internal storage
	public static void writeArrayList(Context con, String Key, Object obj)
			throws IOException {


		// MODE_PRIVATE replaces any existing file with this name, so writing the same key again
		// overwrites the earlier object.
		FileOutputStream fos = con.openFileOutput(Key, Context.MODE_PRIVATE);
		ObjectOutputStream oos = new ObjectOutputStream(fos);
		oos.writeObject(obj);
		oos.close();
		fos.close();
        
	}

    // for reading from internal storage
	public static Object readArrayList(Context con, String Key)
			throws IOException, ClassNotFoundException {
		
		FileInputStream fis = con.openFileInput(Key);
		ObjectInputStream ois = new ObjectInputStream(fis);
		Object obj = ois.readObject();
		ois.close();
		return obj;
		
	}
	
}
