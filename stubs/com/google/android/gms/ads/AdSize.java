// Stand-in for Google Mobile Ads (an ad service is not rebuilt): the banner's size.
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();
}
