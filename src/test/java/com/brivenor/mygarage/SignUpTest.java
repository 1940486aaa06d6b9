package com.brivenor.mygarage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignUpTest extends AppTest {

	private SignUpActivity signUp() {
		LoginActivity login = launch();
		click(login, R.id.signup);
		return next(login, SignUpActivity.class);
	}

	/** A 640x480 picture in the given file, as the camera or the gallery leaves it. */
	static void picture(File f, Bitmap.CompressFormat format) throws Exception {
		f.getParentFile().mkdirs();
		Bitmap bm = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		bm.eraseColor(Color.BLUE);
		try (OutputStream out = new FileOutputStream(f)) {
			bm.compress(format, 90, out);
		}
	}

	private void fill(SignUpActivity s, String email) {
		type(s, R.id.dis_name, "Cara");
		type(s, R.id.fname, "Caroline");
		type(s, R.id.email, email);
		type(s, R.id.password, "pw123");
		type(s, R.id.con_password, "pw123");
		type(s, R.id.age, "30");
		click(s, R.id.female);
		click(s, R.id.term_btn);
	}

	private void choose(SignUpActivity s, int button) {
		click(s, R.id.user_image);
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		shadowOf(s).getNextStartedActivity();
	}

	/** The device's media store, as far as the camera intent needs it: it scans the output file. */
	public static class MediaStoreProvider extends ContentProvider {
		static String scanned;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			scanned = arg;
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void signUpWithAGalleryPictureThenSignIn() throws Exception {
		SignUpActivity s = signUp();
		fill(s, "cara@example.com");
		choose(s, R.id.gal);
		File pick = new File(app.getFilesDir(), "garage.png");
		picture(pick, Bitmap.CompressFormat.PNG);
		Intent chooser = shadowOf(s).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		shadowOf(s).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pick)));
		click(s, R.id.register_btn);
		waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		assertEquals(" Registeration done Successfully.", toast());
		assertTrue(ShadowToast.showedToast("Photo Uploaded"));
		String id = String.valueOf(server.users.get(0).umId);
		assertTrue(server.uploads.contains("images/" + id + "/profilepic/garage.png"));
		assertEquals("garage.png", server.users.get(0).umProfilePic);
		assertEquals("Cara", server.users.get(0).umFirstName);
		assertEquals("Female", server.users.get(0).umGender);
		LocalDate born = LocalDate.parse(server.users.get(0).umDOB);
		assertTrue(born.isBefore(LocalDate.now().minusYears(29)) && born.isAfter(LocalDate.now().minusYears(31)));
		signIn("cara@example.com", "pw123");
	}

	@Test
	public void cameraPictureIsCapturedAndUploaded() throws Exception {
		SignUpActivity s = signUp();
		fill(s, "dan@example.com");
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		choose(s, R.id.camera);
		Intent camera = shadowOf(s).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File shot = new File(MediaStoreProvider.scanned);
		picture(shot, Bitmap.CompressFormat.JPEG);
		shadowOf(s).receiveResult(camera, Activity.RESULT_OK, null);
		assertTrue(ShadowToast.showedToast("Photo captured"));
		click(s, R.id.register_btn);
		waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
		String name = shot.getName();
		assertTrue(server.uploads.contains("images/" + server.users.get(0).umId + "/profilepic/" + name));
		assertEquals(name, server.users.get(0).umProfilePic);
	}

	private void register(SignUpActivity s, String refusal) {
		click(s, R.id.register_btn);
		assertEquals(refusal, toast());
	}

	@Test
	public void signUpShowsEachValidationToastInTurn() throws Exception {
		addUser("ann@example.com", "secret1", "Ann");
		SignUpActivity s = signUp();
		register(s, "Enter display name");
		type(s, R.id.dis_name, "Ann");
		register(s, "Enter email");
		type(s, R.id.email, "ann@example.com");
		register(s, "Enter password");
		type(s, R.id.password, "pw123");
		register(s, "Enter confirm password");
		type(s, R.id.con_password, "pw124");
		register(s, " Enter gender");
		click(s, R.id.male);
		register(s, "select terms and condition");
		click(s, R.id.term_btn);
		register(s, "Password and Confirm Password Mismatch");
		assertEquals(1, server.users.size());
		type(s, R.id.con_password, "pw123");
		click(s, R.id.register_btn);
		waitFor(() -> "Email address already registered".equals(toast()));
		assertEquals(1, server.users.size());
	}

	@Test
	public void termsIconOpensTheTerms() {
		SignUpActivity s = signUp();
		click(s, R.id.term);
		TermsAndCondition terms = next(s, TermsAndCondition.class);
		assertTrue(shows(terms.getWindow().getDecorView(), "By creating an account you agree"));
		click(terms, R.id.back);
		assertTrue(terms.isFinishing());
	}
}
