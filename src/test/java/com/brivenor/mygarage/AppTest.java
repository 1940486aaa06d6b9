package com.brivenor.mygarage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.brivenor.mygarage.fb.Facebook;
import com.brivenor.mygarage.util.Constants;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import mygarage.server.MyGarageServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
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
		Constants.MAP_URL = Constants.SERVER + "/maps/api/staticmap?";
		Constants.load = 0;
		Constants.NOT_COUNT = "0";
		Constants.bac = true;
		Constants.selectedImagePath = "";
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
		waitFor(() -> ((android.widget.ListView) wall.findViewById(R.id.speed_list)).getAdapter() != null
				|| "Start posting to the Speedway".equals(toast()));
		return wall;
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

	/** The laid-out row of the list that shows the text (a tall screen, @Config(qualifiers), shows more rows). */
	protected static View rowShowing(android.widget.ListView l, String text) {
		for (int n = 0; n <= l.getCount(); n++, l.setSelection(n)) {
			shadowOf(Looper.getMainLooper()).idle();
			for (int i = 0; i < l.getChildCount(); i++)
				if (shows(l.getChildAt(i), text))
					return l.getChildAt(i);
		}
		throw new AssertionError("no row shows " + text);
	}

	/** A fresh view of the first row that shows the text, as the list would draw it. */
	protected static View row(android.widget.ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (shows(v, text))
				return v;
		}
		return null;
	}

	/** Rows of an XListView's data, without its header and footer. */
	protected static int rows(android.widget.ListView l) {
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/** Taps an XListView's "Load more" footer (its last item) and lets the screen's 2 s delay pass. */
	protected static void loadMore(android.widget.ListView l) {
		View footer = l.getAdapter().getView(l.getCount() - 1, null, l);
		assertEquals("Load more", ((TextView) footer).getText().toString());
		footer.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
	}

	/** Pulls an XListView down past its header and releases, and lets the screen's 2 s delay pass. */
	protected static void pull(android.widget.ListView l) {
		l.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
		l.onTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, 10, 400, 0));
		l.onTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_UP, 10, 400, 0));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
	}

	/** Waits for the screen that the activity starts next and brings it up; returns its controller. */
	protected <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** A plain picture file, width x 400, where the gallery or the camera would leave it. */
	protected static File picture(File f, int width) throws Exception {
		f.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(width, 400, BufferedImage.TYPE_INT_RGB), "png", f);
		ShadowBitmapFactory.provideWidthAndHeightHints(Uri.fromFile(f), width, 400);
		return f;
	}

	/**
	 * The host's part of the gallery/camera dialog that the screen shows: taps Gallery or Camera,
	 * and answers the request as the device would, with a picked file or a captured photo.
	 */
	protected void pickFor(Activity screen, boolean camera, int width) throws Exception {
		Intent asked = choose(screen, camera);
		File f = camera ? cameraFile(asked) : new File(app.getExternalFilesDir(null), "pic" + width + ".png");
		picture(f, width);
		shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, camera ? null : new Intent().setData(Uri.fromFile(f)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps Gallery or Camera in the screen's gallery/camera dialog; returns the request that the screen starts. */
	protected Intent choose(Activity screen, boolean camera) {
		if (camera)
			mediaScanner();
		ShadowDialog.getLatestDialog().findViewById(camera ? R.id.camera : R.id.gal).performClick();
		Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).getNextStartedActivity();
		return asked;
	}

	/** The file that a camera request asks the camera to write. */
	protected static File cameraFile(Intent asked) {
		return new File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
	}

	/** MainActivity's crop screen, which the host just started: a picture picked, cropped and handed back. */
	protected void cropScreen(ActivityController<?> host, boolean camera, int width) throws Exception {
		host.pause();
		ActivityController<MainActivity> crop = open(host.get(), MainActivity.class);
		pickFor(crop.get(), camera, width);
		click(crop.get(), R.id.right_tv);
		assertTrue(crop.get().isFinishing());
		host.resume();
	}

	/** A plain file where the service keeps the folder, so that nothing can be stored in it. */
	protected File blockFolder(String folder) throws Exception {
		File f = new File(server.filesDir, folder);
		f.getParentFile().mkdirs();
		assertTrue(f.createNewFile());
		return f;
	}

	/** A finger held on the view past the long-press time, then lifted. */
	protected static void longPress(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The device's media scanner, which a camera request with a file asks to register the photo. */
	private void mediaScanner() {
		ContentProvider media = new ContentProvider() {
			@Override
			public Bundle call(String method, String arg, Bundle extras) {
				Bundle out = new Bundle();
				out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
				return out;
			}

			public boolean onCreate() { return true; }
			public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
			public String getType(Uri u) { return null; }
			public Uri insert(Uri u, ContentValues v) { return null; }
			public int delete(Uri u, String s, String[] a) { return 0; }
			public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		};
		ProviderInfo info = new ProviderInfo();
		info.authority = MediaStore.AUTHORITY;
		media.attachInfo(app, info);
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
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
