// Stand-in for the Facebook SDK (a sign-in service): a failed sign-in dialog.
package com.facebook.android;

public class DialogError extends Exception {
	public DialogError(String message, int errorCode, String failingUrl) {
		super(message);
	}
}
