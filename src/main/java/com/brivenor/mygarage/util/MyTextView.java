package com.brivenor.mygarage.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The TextView that layouts name for the app's own labels (the sign-up link of the login screen).
 */
public class MyTextView extends TextView
{
	public MyTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
