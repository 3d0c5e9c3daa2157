// Stand-in for the AdMob SDK (com.google.ads): a request for one ad.
package com.google.ads;

public class AdRequest {
	public enum ErrorCode { INVALID_REQUEST }
}
