/*
 * Covers the forgot-password and change-password flows against the test server. Empty fields, a
 * malformed email and mismatched passwords are refused on the device, before any request. An
 * unknown email or a wrong old password is refused by the server, so those toasts are awaited. The
 * email and the new password carry characters with special meaning in form encoding, checking they
 * reach the server unchanged.
 */
package com.brivenor.mygarage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

public class PasswordTest extends AppTest {

	private ForgotPassword forgotPassword() {
		LoginActivity login = launch();
		click(login, R.id.forgotpsd);
		return next(login, ForgotPassword.class);
	}

	private ChangePassword changePassword() {
		MySpeedwayActivity wall = signIn("ann@example.com", "secret1");
		click(wall, R.id.ll_manage);
		ManageActivity manage = next(wall, ManageActivity.class);
		click(manage, R.id.change_psd);
		return next(manage, ChangePassword.class);
	}

	@Test
	public void forgotPasswordAcceptsAKnownEmail() throws Exception {
		// The "%41" in the address has to reach the server as typed for the lookup to succeed.
		addUser("ann%41@example.com", "secret1", "Ann");
		ForgotPassword forgot = forgotPassword();
		type(forgot, R.id.email, "ann%41@example.com");
		click(forgot, R.id.revover_psd);
		waitFor(() -> "Password send to your mail Account".equals(toast()));
		assertTrue(server.actions.contains("ForgetPass"));
		// A successful request starts LoginActivity.
		assertEquals(LoginActivity.class.getName(),
				shadowOf(forgot).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void forgotPasswordRefusesEmptyMalformedAndUnknownEmails() throws Exception {
		addUser("ann@example.com", "secret1", "Ann");
		ForgotPassword forgot = forgotPassword();
		click(forgot, R.id.revover_psd);
		// The empty check comes before the format check.
		assertEquals("Enter all field", toast());
		type(forgot, R.id.email, "ann@");
		click(forgot, R.id.revover_psd);
		assertEquals("Please enter valid email address", toast());
		type(forgot, R.id.email, "nobody@example.com");
		click(forgot, R.id.revover_psd);
		// A well-formed but unknown address goes to the server, so its toast comes later and is
		// awaited.
		waitFor(() -> "Invalid Email Address".equals(toast()));
	}

	@Test
	public void changedPasswordSignsInAndTheOldOneDoesNot() throws Exception {
		addUser("ann@example.com", "secret1", "Ann");
		ChangePassword change = changePassword();
		type(change, R.id.Old_password, "secret1");
		// & separates fields, + stands for a space and % starts an escape in form data, and the
		// password also holds a space; the stored value must match it exactly.
		type(change, R.id.new_password, "n&w#p+s%41 9");
		type(change, R.id.con_password, "n&w#p+s%41 9");
		click(change, R.id.change_psd);
		waitFor(() -> change.isFinishing());
		assertEquals("Password sent to your email account.", toast());
		assertEquals("n&w#p+s%41 9", server.users.get(0).umPassword);

		LoginActivity login = launch();
		type(login, R.id.email, "ann@example.com");
		type(login, R.id.password, "secret1");
		click(login, R.id.login_btn);
		// The old password is refused, while signing in with the new one below must work.
		waitFor(() -> "Invalid email or password".equals(toast()));
		signIn("ann@example.com", "n&w#p+s%41 9");
	}

	@Test
	public void changePasswordRefusesEmptyFieldsAndAMismatch() throws Exception {
		addUser("ann@example.com", "secret1", "Ann");
		ChangePassword change = changePassword();
		click(change, R.id.change_psd);
		assertEquals("Enter old password", toast());
		type(change, R.id.Old_password, "secret1");
		click(change, R.id.change_psd);
		assertEquals("Enter new password", toast());
		type(change, R.id.new_password, "newpass9");
		click(change, R.id.change_psd);
		assertEquals("Enter confirm password", toast());
		// A confirmation that differs only in letter case still counts as a mismatch.
		type(change, R.id.con_password, "NEWPASS9");
		click(change, R.id.change_psd);
		assertEquals("Password not match", toast());
		// With the confirmation fixed but a wrong old password, the request passes the device
		// checks, and the server's refusal leaves the stored password unchanged.
		type(change, R.id.Old_password, "secret2");
		type(change, R.id.con_password, "newpass9");
		click(change, R.id.change_psd);
		waitFor(() -> "Old password is wrong".equals(toast()));
		assertEquals("secret1", server.users.get(0).umPassword);
	}
}
