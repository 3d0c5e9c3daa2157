// Stand-in for the Facebook SDK (a sign-in service): an error answered by the service.
package com.facebook.android;

public class FacebookError extends Exception {
	public FacebookError(String message) {
		super(message);
	}
}
