/*
 * Checks WebActivity and the Facebook screens. WebActivity has three WebViews, inspected through
 * ShadowWebView: the URLs loaded from string resources, how its WebViewClient routes links, how
 * the chrome client's progress drives the loading views, and the JavaScript bridge named
 * "android". FacebookActivity is checked through the static post list of AsyncFacebookRunner and
 * its toasts. SessionStore is checked for saving, restoring only an unexpired session, and
 * clearing.
 */
package com.dravomex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.dravomex.facebook.SessionStore;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebFacebookTest {
	AppHost host = new AppHost();

	/**
	 * Wraps the WebView with the given id in its Robolectric shadow, which records loaded URLs,
	 * clients, bridges and back calls.
	 */
	ShadowWebView web(String id) {
		return shadowOf((WebView) host.view(id));
	}

	@Test
	public void webPagesLoadKeepLinksInsideAndBuyOpensTheLinkOutside() {
		WebActivity page = (WebActivity) host.start("WebActivity");
		assertEquals(page.getString(R.string.url_top), web("topWebView").getLastLoadedUrl());
		assertEquals(page.getString(R.string.url_banner), web("bannerWebView").getLastLoadedUrl());
		assertEquals(page.getString(R.string.url_list), web("webView").getLastLoadedUrl());

		WebView list = (WebView) host.view("webView");
		// Same-site links return true from shouldOverrideUrlLoading, yet after settling each view
		// has loaded the link itself and nothing has left the app.
		assertTrue(web("webView").getWebViewClient().shouldOverrideUrlLoading(list, "http://www.appmaker.example/hudy/item"));
		assertTrue(web("bannerWebView").getWebViewClient().shouldOverrideUrlLoading((WebView) host.view("bannerWebView"), "http://www.appmaker.example/ad"));
		host.settle();
		assertEquals("http://www.appmaker.example/hudy/item", web("webView").getLastLoadedUrl());
		assertEquals("http://www.appmaker.example/ad", web("bannerWebView").getLastLoadedUrl());
		assertTrue(host.outside.isEmpty());
		// another site's page never loads where the bridge is: the browser opens it
		assertTrue(web("bannerWebView").getWebViewClient().shouldOverrideUrlLoading((WebView) host.view("bannerWebView"), "http://ads.other.example/x"));
		host.settle();
		// The banner keeps its previous page, and the other site goes out as an intent.
		assertEquals("http://www.appmaker.example/ad", web("bannerWebView").getLastLoadedUrl());
		assertEquals("http://ads.other.example/x", host.outside.remove(0).getDataString());

		// At 60 the notLoading view shows; at 100 it and the progress bar are both gone.
		web("webView").getWebChromeClient().onProgressChanged(list, 60);
		assertEquals(View.VISIBLE, host.view("notLoading").getVisibility());
		web("webView").getWebChromeClient().onProgressChanged(list, 100);
		assertEquals(View.GONE, host.view("notLoading").getVisibility());
		assertEquals(View.GONE, host.view("mProgressBar").getVisibility());

		// The bridge object registered under "android" is cast to the activity's interface class
		// and called as a page script would call it.
		WebActivity.JavascriptInterfaceTest js = (WebActivity.JavascriptInterfaceTest) web("webView").getJavascriptInterface("android");
		js.buynow("market://details?id=com.dravomex");
		host.settle();
		assertEquals(Intent.ACTION_VIEW, host.outside.get(0).getAction());
		assertEquals("market://details?id=com.dravomex", host.outside.get(0).getDataString());
		js.back();
		// The bridge's back closes the activity, so nothing is on top after settling.
		assertNull(host.settle());
	}

	@Test
	public void backGoesBackInTheListBeforeClosing() {
		host.start("WebActivity");
		// The shadow's history flag decides the result: with history, back calls goBack once and
		// the screen stays; without it, back closes the screen.
		web("webView").setCanGoBack(true);
		assertTrue(host.key(KeyEvent.KEYCODE_BACK) instanceof WebActivity);
		assertEquals(1, web("webView").getGoBackInvocations());
		web("webView").setCanGoBack(false);
		assertNull(host.key(KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void facebookSignsInAndPostsThenPostsWithTheRestoredSession() throws Exception {
		// The post list is static and outlives a test, so it is emptied first.
		AsyncFacebookRunner.posts.clear();
		// With no saved session the screen closes at once with the connect toast; the post arrives
		// on another thread, so the loop polls for at most 50 × 20 ms = 1 s.
		assertNull(host.start("FacebookActivity"));
		assertEquals(host.app.getString(R.string.toast_facebook_connect), ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 50 && AsyncFacebookRunner.posts.isEmpty(); i++) Thread.sleep(20);
		assertEquals(1, AsyncFacebookRunner.posts.size());

		// The feed's answer comes on a background thread and closes the screen.
		host.start("FacebookActivity");
		// The second start shows the write toast, since the session saved by the first start is
		// restored.
		assertEquals(host.app.getString(R.string.toast_facebook_write), ShadowToast.getTextOfLatestToast());
		// Polls the same way until nothing is on top, bounded by one second.
		for (int i = 0; i < 50 && host.settle() != null; i++) Thread.sleep(20);
		assertNull(host.top());
		assertEquals(2, AsyncFacebookRunner.posts.size());
		assertEquals("안녕", AsyncFacebookRunner.posts.get(1).getString("message"));
	}

	@Test
	public void sessionStoreRestoresOnlyAnUnexpiredSavedSession() {
		Facebook saved = new Facebook("app");
		saved.setAccessToken("tok");
		// An expiry one minute ahead makes restore succeed and copy the token.
		saved.setAccessExpires(System.currentTimeMillis() + 60000);
		SessionStore.save(saved, host.app);
		Facebook session = new Facebook("app");
		assertTrue(SessionStore.restore(session, host.app));
		assertEquals("tok", session.getAccessToken());

		// An expiry 1 ms in the past is enough for restore to fail.
		saved.setAccessExpires(System.currentTimeMillis() - 1);
		SessionStore.save(saved, host.app);
		assertFalse(SessionStore.restore(new Facebook("app"), host.app));
		SessionStore.clear(host.app);
		// After clear, restore fails and leaves the passed session without the token it held
		// before.
		assertFalse(SessionStore.restore(session, host.app));
		assertNull(session.getAccessToken());
	}
}
