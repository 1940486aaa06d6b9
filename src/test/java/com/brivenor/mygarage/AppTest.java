package com.brivenor.mygarage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.brivenor.mygarage.fb.Facebook;
import com.brivenor.mygarage.util.Constants;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import mygarage.server.MyGarageServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Shared set-up of the job tests: the replacement web service on a free port with Constants pointed
 * at it, the manifest's permissions granted as on install, and the few steps every job starts with.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected MyGarageServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		server = new MyGarageServer(0, null);
		server.start();
		Constants.SERVER = "http://127.0.0.1:" + server.getPort();
		Constants.SERVER_URL = Constants.SERVER + "/mygarage/json.php?";
		Constants.SERVER_IMAGE_URL = Constants.SERVER + "/mygarage/timthumb.php?src=images/";
		Constants.SERVER_VIDEO_URL = Constants.SERVER + "/mygarage/images/Mygarage/video/";
		Constants.load = 0;
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions);
		BillingProcessor.clearPurchases();
		Facebook.signInForTest(null, null, null, null);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** A GET to the service, shaped as the app sends it; returns the reply body. */
	protected String call(String query) throws Exception {
		return send(Constants.SERVER_URL + query, null);
	}

	/** A form POST of one json field to the service, as post_async sends it. */
	protected String post(String action, String json) throws Exception {
		return send(Constants.SERVER_URL + "action=" + action, "json=" + URLEncoder.encode(json, "UTF-8"));
	}

	private String send(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes("UTF-8"));
			}
		}
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			in.transferTo(b);
			return b.toString("UTF-8");
		}
	}

	/** Registers a user through the service's sign-up; returns the new umId. */
	protected String addUser(String email, String password, String name) throws Exception {
		String reply = post("Signup", "[{\"umEmail\":\"" + email + "\",\"umPassword\":\"" + password
				+ "\",\"umFirstName\":\"" + name + "\",\"umRealName\":\"" + name
				+ "\",\"umLastName\":\"\",\"umGender\":\"male\",\"umCity\":\"Austin\",\"umState\":\"TX\"}]");
		return new JSONArray(reply).getJSONObject(0).getString("umId");
	}

	/** Runs the main looper until the condition holds, while the app's background requests finish. */
	protected void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("condition not met in time");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits for the screen that the activity starts next, and brings it up as the system would. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next(Activity from, Class<T> type) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return (T) Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The launcher's screen, as the app starts. */
	protected LoginActivity launch() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return (LoginActivity) Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
	}

	/** Signs in from the launcher with email and password; returns The Speedway once its wall loaded. */
	protected MySpeedwayActivity signIn(String email, String password) {
		LoginActivity login = launch();
		type(login, R.id.email, email);
		type(login, R.id.password, password);
		login.findViewById(R.id.login_btn).performClick();
		MySpeedwayActivity wall = next(login, MySpeedwayActivity.class);
		waitFor(() -> server.actions.contains("getwall") && Constants.load == 1 && idle());
		return wall;
	}

	private boolean idle() {
		return shadowOf(Looper.getMainLooper()).isIdle();
	}

	protected void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull(v);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Whether any TextView under the view shows the text. */
	protected static boolean shows(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text))
			return v.isShown() || v.getVisibility() == View.VISIBLE;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (shows(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}
}
