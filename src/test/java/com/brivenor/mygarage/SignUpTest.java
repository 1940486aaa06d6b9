package com.brivenor.mygarage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;

import org.junit.Test;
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
		click(s, R.id.female);
		click(s, R.id.term_btn);
	}

	@Test
	public void signUpWithAGalleryPictureThenSignIn() throws Exception {
		SignUpActivity s = signUp();
		fill(s, "cara@example.com");
		click(s, R.id.user_image);
		pickFor(s, false, 640);
		click(s, R.id.register_btn);
		waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		assertEquals(" Registeration done Successfully.", toast());
		assertTrue(ShadowToast.showedToast("Photo Uploaded"));
		String id = String.valueOf(server.users.get(0).umId);
		assertTrue(server.uploads.contains("images/" + id + "/profilepic/pic640.png"));
		assertEquals("pic640.png", server.users.get(0).umProfilePic);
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
		click(s, R.id.user_image);
		pickFor(s, true, 640);
		assertTrue(ShadowToast.showedToast("Photo captured"));
		click(s, R.id.register_btn);
		waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
		String name = server.users.get(0).umProfilePic;
		assertTrue(name.matches("img_\\d+\\.jpg"));
		assertTrue(server.uploads.contains("images/" + server.users.get(0).umId + "/profilepic/" + name));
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
		click(terms, R.id.back);
		assertTrue(terms.isFinishing());
	}
}
