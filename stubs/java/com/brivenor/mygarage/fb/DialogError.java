// Stand-in for the old Facebook SDK's DialogError (kept in this package by the app).
package com.brivenor.mygarage.fb;

public class DialogError extends Throwable {

	private static final long serialVersionUID = 1L;

	public DialogError(String message) {
		super(message);
	}
}
