/*
 * Reports a fingerprint scan as either recognised or rejected.
 */
package app.lock;

public interface FingerprintCallback {
	public void onFingerprintSucceeded();
	public void onFingerprintFailed();	
}
