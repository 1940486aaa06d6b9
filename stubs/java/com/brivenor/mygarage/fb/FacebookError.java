// Stand-in for the old Facebook SDK's FacebookError (kept in this package by the app).
package com.brivenor.mygarage.fb;

public class FacebookError extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public FacebookError(String message) {
		super(message);
	}
}
