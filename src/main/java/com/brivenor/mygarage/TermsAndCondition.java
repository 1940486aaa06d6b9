package com.brivenor.mygarage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * The terms and conditions, opened from the sign-up screen's terms icon. Back closes it.
 */
public class TermsAndCondition extends Activity implements View.OnClickListener
{
	TextView back, header;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.terms_and_condition);
		back = (TextView) findViewById(R.id.back);
		header = (TextView) findViewById(R.id.header_text);
		header.setText("Terms and Conditions");
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		if (v == back)
		{
			finish();
		}
	}
}
