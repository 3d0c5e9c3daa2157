package com.dravomex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebActivity extends Activity {
	
	WebView mWebView;
	WebView mTopView;
	WebView mBannerView;
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        
        
        this.setContentView(R.layout.webview); 
        
        mTopView = (WebView) findViewById(R.id.topWebView);
        mTopView.getSettings().setJavaScriptEnabled(true);
        mTopView.setVerticalScrollbarOverlay(true);
        mTopView.addJavascriptInterface(new JavascriptInterfaceTest(),"android");
        mTopView.loadUrl(getString(R.string.url_top));
        mTopView.setWebViewClient(new WebViewClient() { //새창띄우기 않기
          @Override
         public boolean shouldOverrideUrlLoading(WebView view, String url) {
           openPage(view, url);
           return true;
          }
        });
        
        mBannerView = (WebView) findViewById(R.id.bannerWebView);
        mBannerView.getSettings().setJavaScriptEnabled(true);
        mBannerView.setVerticalScrollbarOverlay(true);
        mBannerView.addJavascriptInterface(new JavascriptInterfaceTest(),"android");
        mBannerView.loadUrl(getString(R.string.url_banner));
        mBannerView.setWebViewClient(new WebViewClient() { //새창띄우기 않기
          @Override
         public boolean shouldOverrideUrlLoading(WebView view, String url) {
           openPage(view, url);
           return true;
          }
        });
        
        
        
        mWebView = (WebView) findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setVerticalScrollbarOverlay(true);
        mWebView.addJavascriptInterface(new JavascriptInterfaceTest(),"android");        
        mWebView.loadUrl(getString(R.string.url_list));
        mWebView.setWebViewClient(new WebViewClient() { //새창띄우기 않기
          @Override
         public boolean shouldOverrideUrlLoading(WebView view, String url) {
           openPage(view, url);
           return true;
          }
        });
        mWebView.setWebChromeClient(new MyWebChromeClient());
        
    }


    /**
     * Pages of the app's own site stay in the view, where the android bridge is. Any other page
     * opens in the browser, so no outside page can call the bridge.
     */
    void openPage(WebView view, String url) {
        if (Uri.parse(getString(R.string.url_list)).getHost().equals(Uri.parse(url).getHost()))
            view.loadUrl(url);
        else
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            setProgress(newProgress*100); //window progress runs from 0 to 10000
            Log.i("TRACE","onProgressChanged"+newProgress);
            if(newProgress==100){
            	findViewById(R.id.notLoading).setVisibility(View.GONE);
            	findViewById(R.id.mProgressBar).setVisibility(View.GONE);
            }
        }
    };

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
   // Check if the key event was the Back button and if there's history
   if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
    mWebView.goBack();
    return true;
   }
   // If it wasn't the Back key or there's no web page history, bubble up to the default
   // system behavior (probably exit the activity)
   return super.onKeyDown(keyCode, event);
  }


	public class JavascriptInterfaceTest
	{
		@JavascriptInterface
		public void buynow(String uri){
			Log.i("TRACE","in JavaScript");
			Log.i("TRACE",uri);
			
			Uri buy_uri =  Uri.parse(uri);
			startActivity(new Intent(Intent.ACTION_VIEW,buy_uri));
		}
		
		@JavascriptInterface
		public void back(){
			finish();
			overridePendingTransition(0, 0);
		}
	}
}
