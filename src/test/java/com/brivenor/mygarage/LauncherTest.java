/*
 * Starts the app the way a home-screen launcher would and checks where it lands. It first confirms
 * the application object is the app's own Application subclass and grants every permission the
 * package requests. It then resolves the launch activity from the manifest and checks that it is a
 * live LoginActivity with its sign-in button visible.
 */
package com.brivenor.mygarage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.brivenor.mygarage.util.GoogleAnalyticsApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app starts as the launcher starts it: from the manifest's MAIN/LAUNCHER entry. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void launcherStartsLoginScreen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof GoogleAnalyticsApp);
		// install-time permissions, granted as the device grants them on install
		shadowOf(app).grantPermissions(app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);

		// getLaunchIntentForPackage looks up the manifest's MAIN/LAUNCHER activity, so the class
		// under test comes from the manifest rather than from the test; the component's class name
		// is then loaded and narrowed to an Activity subclass.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup() drives the activity through create, start and resume and makes it visible, so
		// isShown below sees an attached, laid-out view.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		assertEquals(LoginActivity.class, activity.getClass());
		assertFalse(activity.isFinishing());
		assertTrue(activity.findViewById(R.id.login_btn).isShown());
	}
}
