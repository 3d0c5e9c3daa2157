/*
 * A static registry that tells each registered AuthListener how a login ended, in the order the
 * listeners were added.
 */
package com.dravomex.facebook;

import java.util.ArrayList;

/** Tells the registered listeners how a Facebook login ended. */
public class SessionEvents {
	/**
	 * Shared by the whole process. Nothing removes an entry, and a listener added twice is called
	 * twice.
	 */
	private static final ArrayList<AuthListener> mAuthListeners = new ArrayList<AuthListener>();

	public static void addAuthListener(AuthListener listener) {
		mAuthListeners.add(listener);
	}

	public static void onLoginSuccess() {
		for (AuthListener listener : mAuthListeners) {
			listener.onAuthSucceed();
		}
	}

	public static void onLoginError(String error) {
		for (AuthListener listener : mAuthListeners) {
			listener.onAuthFail(error);
		}
	}

	public interface AuthListener {
		void onAuthSucceed();

		void onAuthFail(String error);
	}

	public interface LogoutListener {
		void onLogoutBegin();

		void onLogoutFinish();
	}
}
