/*
 * Opens the bundled cities database read-only. The first time, the asset is copied to the app's
 * database path; after that, the copy already there is opened as it is. Only whether the file
 * exists is checked, never its contents.
 */
package u.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// opens the cities database, cities(State, City), shipped in assets: copied to the app's
// database path on first use
public class AssetDatabaseOpenHelper {

	private static final String DB_NAME = "cities.db";

	private Context context;

	public AssetDatabaseOpenHelper(Context context) {
		this.context = context;
	}

	public SQLiteDatabase openDatabase() {
		File dbFile = context.getDatabasePath(DB_NAME);
		if (!dbFile.exists()) {
			try {
				copyDatabase(dbFile);
			} catch (IOException e) {
				// An IOException is turned into an unchecked exception, so a caller such as
				// Registration.onCreate crashes instead of getting a null database.
				throw new RuntimeException("Error creating source database", e);
			}
		}
		return SQLiteDatabase.openDatabase(dbFile.getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
	}

	private void copyDatabase(File dbFile) throws IOException {
		// The databases folder may not exist before the app's first database is made, so it is
		// created first.
		dbFile.getParentFile().mkdirs();
		InputStream is = context.getAssets().open(DB_NAME);
		OutputStream os = new FileOutputStream(dbFile);
		byte[] buffer = new byte[1024];
		int len;
		// read returns -1 at the end of the stream, so the loop copies 1024-byte chunks until then
		// and writes only the bytes actually read.
		while ((len = is.read(buffer)) > 0) {
			os.write(buffer, 0, len);
		}
		os.close();
		is.close();
	}
}
