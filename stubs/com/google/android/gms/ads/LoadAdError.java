// Stand-in for Google Mobile Ads (not served here): its loads never fail.
package com.google.android.gms.ads;

/**
 * Has no getResponseInfo(), unlike the real LoadAdError.
 */
public class LoadAdError extends AdError {
}
