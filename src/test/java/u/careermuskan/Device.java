package u.careermuskan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app as a device would for the tests and the README's start: the stub server
 * (stubs/server.py, started once per JVM), the main looper turning while the app waits on the
 * network, the activities it starts, and what a screen shows.
 */
public final class Device {

	static final File SERVER_LOG = new File("target/stub-server.log");

	private Device() {
	}

	public static void startServer() throws Exception {
		if (System.getProperty("stubs.started") != null) {
			return;
		}
		SERVER_LOG.getParentFile().mkdirs();
		final Process server = new ProcessBuilder("python3", "stubs/server.py")
				.redirectErrorStream(true).redirectOutput(SERVER_LOG).start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		for (int i = 0; i < 100 && !serverLog().contains("stub server on"); i++) {
			if (!server.isAlive()) {
				throw new IllegalStateException("stubs/server.py stopped: " + serverLog());
			}
			Thread.sleep(100);
		}
		System.setProperty("stubs.started", "yes");
	}

	public static String serverLog() throws Exception {
		return SERVER_LOG.exists() ? new String(Files.readAllBytes(SERVER_LOG.toPath()), StandardCharsets.UTF_8) : "";
	}

	/** Turns the main looper until the condition holds; fails after 20 s. */
	public static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the app did not get there in 20 s");
			}
			run(16);
		}
	}

	/** Turns the main looper for about that many milliseconds of the app's time. */
	public static void run(long millis) throws Exception {
		for (long t = 0; t < millis; t += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			Thread.sleep(4);
		}
	}

	/** The next activity the app started, waiting for it. */
	public static Intent nextStarted() throws Exception {
		final Intent[] next = new Intent[1];
		until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Starts the activity that the intent names, as Android would. */
	public static Activity open(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static Activity open(Class<? extends Activity> type) throws Exception {
		return open(new Intent(RuntimeEnvironment.getApplication(), type));
	}

	public static SharedPreferences person() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("person", Context.MODE_PRIVATE);
	}

	/** The device loses its network. */
	public static void offline() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Every text that the activity's window shows. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	public static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/** The message of the alert dialog shown last. */
	public static String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** The screen's list, once the app has filled it. */
	public static ListView loadedList(Activity screen, int id) throws Exception {
		final ListView list = (ListView) screen.findViewById(id);
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	/** The messages of the alert dialogs shown so far. */
	public static List<String> alerts() {
		List<String> out = new ArrayList<String>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog) {
				out.add(String.valueOf(shadowOf((AlertDialog) d).getMessage()));
			}
		}
		return out;
	}

	/** How many live threads have a name that starts with the prefix. */
	public static int threads(String prefix) {
		int n = 0;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().startsWith(prefix)) {
				n++;
			}
		}
		return n;
	}

	/** What the server answers at that URL: a GET, or a POST of the JSON body when there is one. */
	public static String fetch(String url, String... body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (body.length > 0) {
			c.setDoOutput(true);
			c.getOutputStream().write(body[0].getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
