/*
 * Gives Facebook request listeners a default for each error callback. The default logs the
 * exception under a fixed tag and ignores the state object. A subclass only has to write
 * onComplete.
 */
package com.dravomex.facebook;

import android.util.Log;

import com.facebook.android.AsyncFacebookRunner.RequestListener;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/** A request listener whose error callbacks only log; subclasses handle onComplete. */
public abstract class BaseRequestListener implements RequestListener {

	/**
	 * A FacebookError is logged like the I/O failures below and is not passed on, so the request's
	 * caller is never told about it.
	 */
	public void onFacebookError(FacebookError e, Object state) {
		Log.e("Hudy", "Facebook error", e);
	}

	public void onFileNotFoundException(FileNotFoundException e, Object state) {
		Log.e("Hudy", "Facebook file not found", e);
	}

	public void onIOException(IOException e, Object state) {
		Log.e("Hudy", "Facebook network error", e);
	}

	public void onMalformedURLException(MalformedURLException e, Object state) {
		Log.e("Hudy", "Facebook bad URL", e);
	}
}
