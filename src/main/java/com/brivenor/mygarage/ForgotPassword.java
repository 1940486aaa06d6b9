/*
 * Forgot-password screen. With a network connection and an email that is non-empty and matches
 * Constants.EMAIL_ADDRESS_PATTERN, recover sends the ForgetPass action with the encoded address
 * through post_async. responseOfforgot parses a reply string, treats any "status" key as an
 * unknown address, and otherwise reports success and opens LoginActivity.
 */
package com.brivenor.mygarage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brivenor.mygarage.util.Constants;
import com.brivenor.mygarage.util.IsNetworkConnection;
import com.brivenor.mygarage.util.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForgotPassword extends Activity implements View.OnClickListener {
	TextView header, done, back;
	EditText email;
	Button recover_psd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgotpassword);
		init();
		recover_psd.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	private void init() {
		back = (TextView) findViewById(R.id.back);
		header = (TextView) findViewById(R.id.header_text);
		header.setText("Forgot Password");
		done = (TextView) findViewById(R.id.right_tv);
		done.setVisibility(View.GONE);
		email = (EditText) findViewById(R.id.email);
		recover_psd = (Button) findViewById(R.id.revover_psd);
		recover_psd.setTypeface(null, Typeface.BOLD);
	}

	@Override
	public void onClick(View v) {
		if (v == recover_psd) {
			recover();
		}
		if (v == back) {
			finish();
		}
	}

	private void recover() {//calling forget password as async call
		// The network is checked first, so without one the empty and pattern checks never run.
		if (IsNetworkConnection.checkNetworkConnection(this) == true) {

			if (email.getText().length() == 0) {
				Toast.makeText(this, "Enter all field", Toast.LENGTH_LONG).show();
			} else if (!checkEmail(email.getText().toString())) {

				Utility.showToast(this, "Please enter valid email address");
			} else {
				
			String url=Constants.SERVER_URL+"action=ForgetPass"
					+ "&umEmail="
					+ Uri.encode(email.getText().toString());	
			new post_async(ForgotPassword.this,"").execute(url);}
		} else {

			Toast.makeText(this, "No network", Toast.LENGTH_LONG).show();
		}
	}

	public void responseOfforgot(String result) {
		try {
			JSONArray arr = new JSONArray(result);
			JSONObject jobj = arr.getJSONObject(0);
			// The presence of the key marks failure, whatever its value.
			if (jobj.has("status")) {
				Toast.makeText(this, "Invalid Email Address", Toast.LENGTH_LONG).show();

			} else {

				Toast.makeText(this, "Password send to your mail Account", Toast.LENGTH_LONG)
						.show();

				// LoginActivity opens on top; this screen is not finished.
				Intent i = new Intent(this, LoginActivity.class);
				startActivity(i);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private boolean checkEmail(String email) // check mail pattern
	{
		// matches requires the whole address to fit the pattern, not just a part of it.
		return Constants.EMAIL_ADDRESS_PATTERN.matcher(email).matches();
	}

}
