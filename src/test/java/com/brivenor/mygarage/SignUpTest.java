/*
 * Exercises the sign-up screen: filling the form, taking a profile picture from the gallery or the
 * camera, the order of the validation toasts, and the terms link. Registration sends the user to
 * the test server, whose users and uploads lists show the stored fields and the picture path
 * images/<umId>/profilepic/<name>. signUp reaches the form from the login screen. fill completes
 * every field with valid values, so each test only varies what it checks.
 */
package com.brivenor.mygarage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowToast;

public class SignUpTest extends AppTest {

	private SignUpActivity signUp() {
		LoginActivity login = launch();
		click(login, R.id.signup);
		return next(login, SignUpActivity.class);
	}

	private void fill(SignUpActivity s, String email) {
		type(s, R.id.dis_name, "Cara");
		type(s, R.id.fname, "Caroline");
		type(s, R.id.email, email);
		type(s, R.id.password, "pw123");
		type(s, R.id.con_password, "pw123");
		type(s, R.id.age, "30");
		// Ticking term_btn accepts the terms, which registration requires.
		click(s, R.id.female);
		click(s, R.id.term_btn);
	}

	@Test
	public void signUpWithAGalleryPictureThenSignIn() throws Exception {
		SignUpActivity s = signUp();
		fill(s, "cara@example.com");
		click(s, R.id.user_image);
		// The assertions below expect this picked picture to be stored as pic640.png.
		pickFor(s, false, 640);
		click(s, R.id.register_btn);
		waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		// The leading space and the spelling are part of the app's toast text and must match
		// exactly.
		assertEquals(" Registeration done Successfully.", toast());
		assertTrue(ShadowToast.showedToast("Photo Uploaded"));
		String id = String.valueOf(server.users.get(0).umId);
		assertTrue(server.uploads.contains("images/" + id + "/profilepic/pic640.png"));
		assertEquals("pic640.png", server.users.get(0).umProfilePic);
		assertEquals("Cara", server.users.get(0).umFirstName);
		assertEquals("Female", server.users.get(0).umGender);
		// Only an age was typed, so the birth date is derived from it: age 30 must fall between 31
		// and 29 years before today.
		LocalDate born = LocalDate.parse(server.users.get(0).umDOB);
		assertTrue(born.isBefore(LocalDate.now().minusYears(29)) && born.isAfter(LocalDate.now().minusYears(31)));
		signIn("cara@example.com", "pw123");
	}

	@Test
	public void cameraPictureIsCapturedAndUploaded() throws Exception {
		LoginActivity login = launch();
		click(login, R.id.signup);
		ActivityController<SignUpActivity> screen = open(login, SignUpActivity.class);
		click(screen.get(), R.id.user_image);
		picture(cameraFile(choose(screen.get(), true)), 640);
		// The system destroys the screen while the camera is open, and the photo comes back to the new one.
		SignUpActivity s = screen.recreate().get();
		// The camera's reply arrives with request code 1 and no data intent, after the screen has
		// been recreated.
		s.onActivityResult(1, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.showedToast("Photo captured"));
		fill(s, "dan@example.com");
		click(s, R.id.register_btn);
		waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
		String name = server.users.get(0).umProfilePic;
		// Camera pictures are named img_, then digits, then .jpg.
		assertTrue(name.matches("img_\\d+\\.jpg"));
		assertTrue(server.uploads.contains("images/" + server.users.get(0).umId + "/profilepic/" + name));
	}

	@Test
	public void aGalleryPictureWithoutAFileIsNamedAsACameraShot() throws Exception {
		SignUpActivity s = signUp();
		fill(s, "eve@example.com");
		Uri picked = Uri.parse("content://com.example.photos/5");
		// A cursor whose DATA column is null stands for a picked item that has no file path on the
		// device.
		RoboCursor noFile = new RoboCursor();
		noFile.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
		noFile.setResults(new Object[][] { { null } });
		shadowOf(s.getContentResolver()).setCursor(picked, noFile);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(640, 400, BufferedImage.TYPE_INT_RGB), "png", png);
		// The image bytes are served through the content resolver for the same uri, so the screen
		// can only read them as a stream.
		shadowOf(s.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
		// Request code 0 carries the gallery result.
		s.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(picked));
		click(s, R.id.register_btn);
		waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
		String name = server.users.get(0).umProfilePic;
		// A picture without a file path falls back to the camera naming pattern.
		assertTrue(name, name.matches("img_\\d+\\.jpg"));
		assertTrue(server.uploads.contains("images/" + server.users.get(0).umId + "/profilepic/" + name));
	}

	private void register(SignUpActivity s, String refusal) {
		click(s, R.id.register_btn);
		// Each refused attempt shows exactly the toast of the first check that fails.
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
		// The confirmation differs on purpose, so the mismatch toast only appears once the gender
		// and terms checks pass.
		type(s, R.id.con_password, "pw124");
		register(s, " Enter gender");
		click(s, R.id.male);
		register(s, "select terms and condition");
		click(s, R.id.term_btn);
		register(s, "Password and Confirm Password Mismatch");
		type(s, R.id.con_password, "pw123");
		// An age this large is refused; 99999999999 is also beyond the int range.
		type(s, R.id.age, "99999999999");
		register(s, "Enter valid age");
		// None of the refused attempts sent a user to the server.
		assertEquals(1, server.users.size());
		// An empty age passes, so the request reaches the server, which refuses the email that is
		// already registered.
		type(s, R.id.age, "");
		click(s, R.id.register_btn);
		waitFor(() -> "Email address already registered".equals(toast()));
		assertEquals(1, server.users.size());
	}

	@Test
	public void termsIconOpensTheTerms() {
		SignUpActivity s = signUp();
		click(s, R.id.term);
		TermsAndCondition terms = next(s, TermsAndCondition.class);
		click(terms, R.id.back);
		// The back button finishes the terms screen.
		assertTrue(terms.isFinishing());
	}
}
