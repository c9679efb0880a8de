// Stand-in for Google Mobile Ads InitializationStatus (no adapters to report).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
