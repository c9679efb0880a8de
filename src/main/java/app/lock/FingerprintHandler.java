/*
 * Drives fingerprint unlocking through the platform FingerprintManager and forwards scan results
 * to a FingerprintCallback. startListening starts a scan once permission, hardware and an enrolled
 * finger are present. stopListening cancels that scan through the stored CancellationSignal.
 * initCipher separately checks the device setup, creates an AES/CBC/PKCS7 key in the Android
 * keystore that requires user authentication, and stores a cipher built on it in the static
 * cryptoObject; the scan started by startListening passes no crypto object.
 */
package app.lock;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.torvevel.vault.keepsafe.R;

import f.h.b.a.h.g_2;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {
	/**
	 * Static, so the last successful initCipher on any instance sets it; it stays null until then.
	 */
	public static FingerprintManager.CryptoObject cryptoObject;
	public KeyStore keyStore;
	public Cipher cipher;
	public final FingerprintManager fingerprintManager;
	public CancellationSignal cancellationSignal;
	public Context context;
	
	public FingerprintCallback callback;
	
	public FingerprintHandler(Context context,
							  FingerprintManager fingerprintManager,
							  FingerprintCallback callback){
		this.context = context;
		this.fingerprintManager = fingerprintManager;
		this.callback = callback;		
	}


	public void startListening() {
		//check permission and fingerprint availability
		boolean fingerprintReady = ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED 
				    	&&  fingerprintManager != null 
				    && fingerprintManager.isHardwareDetected()
				    && fingerprintManager.hasEnrolledFingerprints();
		// Returns without scanning if any check fails, leaving cancellationSignal as it was.
		if(!fingerprintReady) {
			return;
		} else {
			// A fresh signal for each scan lets stopListening cancel exactly this request.
			cancellationSignal = new CancellationSignal();
			if (ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
				return;
			}
			// A null crypto object means the scan is not bound to the cipher from initCipher;
			// results arrive through the overrides below.
			fingerprintManager.authenticate(null, cancellationSignal, 0, this, null);
		}
	}
	
	/**
	 * Returns the static object, which stays null until initCipher has succeeded once.
	 */
	public FingerprintManager.CryptoObject getCryptoObject() {
		return cryptoObject;
	}
	


	/*
	 * Checks that fingerprint authentication can be used and prepares the cipher for the CryptoObject.
	 * Enrolling a new fingerprint invalidates all previously used SecretKey objects. Calling cipher.init()
	 * with an invalid SecretKey generates a KeyPermanentlyInvalidatedException. */
	public boolean initCipher() {
		// The checks run in order; each failed one passes a title and a message to g_2.a and then
		// falls through to the final return false. A null FingerprintManager skips the hardware
		// and enrolment checks.
		KeyguardManager keyguardManager =
				(KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		FingerprintManager fingerprintManager =
				(FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
		if(fingerprintManager != null && !fingerprintManager.isHardwareDetected())
			g_2.a(context,
					context.getString(R.string.msg_attention),
					context.getString(R.string.fingerprint_device_missing));
		else if(ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED)
			g_2.a(context,
					context.getString(R.string.msg_attention),
					context.getString(R.string.fingerprint_permission_enable));
		else if(fingerprintManager != null && !fingerprintManager.hasEnrolledFingerprints())
			g_2.a(context,
					context.getString(R.string.msg_attention),
					context.getString(R.string.fingerprint_register));
		else if (!keyguardManager.isKeyguardSecure()) {
			g_2.a(context,
					context.getString(R.string.msg_attention),
					context.getString(R.string.fingerprint_lock_not_enabled));
		} else {
			// Android Keystore API.

			try {
				keyStore = KeyStore.getInstance("AndroidKeyStore");
			} catch (Exception e) {
				e.printStackTrace();
			}

			KeyGenerator keyGenerator;
			try {
				keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
			} catch (NoSuchAlgorithmException | NoSuchProviderException e) {
				throw new RuntimeException("Failed to get KeyGenerator instance", e);
			}

			try {
				keyStore.load(null);
				// Each call generates a new key under the same alias, so the lookup below reads
				// this fresh key.
				keyGenerator.init(new
						// Specify the operation(s) this key can be used for
						KeyGenParameterSpec.Builder("TorveVelSmartAppLocker",
						KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
						.setBlockModes(KeyProperties.BLOCK_MODE_CBC)
						// Require the user to authenticate with a fingerprint to authorize every use
						// of the key
						.setUserAuthenticationRequired(true)
						.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
						.build());
				keyGenerator.generateKey();
			} catch (NoSuchAlgorithmException
					| InvalidAlgorithmParameterException
					| CertificateException
					| IOException exc) {
				throw new RuntimeException(exc);
			}


			//Cipher
			try {
				cipher = Cipher.getInstance(
						KeyProperties.KEY_ALGORITHM_AES + "/"
								+ KeyProperties.BLOCK_MODE_CBC + "/"
								+ KeyProperties.ENCRYPTION_PADDING_PKCS7);
			} catch (NoSuchAlgorithmException |
					NoSuchPaddingException e) {
				throw new RuntimeException("Failed to get Cipher", e);
			}

			boolean result;
			try {
				keyStore.load(null);
				SecretKey key = (SecretKey) keyStore.getKey("TorveVelSmartAppLocker", null);
				cipher.init(Cipher.ENCRYPT_MODE, key);
				result = true;
			} catch (KeyPermanentlyInvalidatedException e) {
				result = false;
			} catch (KeyStoreException | CertificateException
					| UnrecoverableKeyException | IOException
					| NoSuchAlgorithmException | InvalidKeyException e) {
				throw new RuntimeException("Failed to init Cipher", e);
			}


			if (result) {
				cryptoObject = new FingerprintManager.CryptoObject(cipher);
			} else {
				// This can occur if a new fingerprint is registered.
				return false;
			}
			return true;
		}
		return false;
	}
	

	public void stopListening() {
			// Clearing the field makes a second call do nothing.
			if(cancellationSignal != null) {
				cancellationSignal.cancel();
				cancellationSignal = null;
			}
	}	

	@Override
	public void onAuthenticationSucceeded(
			FingerprintManager.AuthenticationResult result) {
		Log.i("FingerPrintHandler", "onAuthenticationSucceeded - SUCCESS");
		// callback must be non-null; the constructor does not check it.
		callback.onFingerprintSucceeded();
	}	

	@Override
	public void onAuthenticationError(int errMsgId,
									  CharSequence errString) {
		// Errors, including a cancelled scan, are only logged and never reach the callback.
		Log.i("FingerPrintHandler", "onAuthenticationError" );
	}

	@Override
	public void onAuthenticationFailed() {
		Log.i("FingerPrintHandler", "onAuthenticationFailed - FAILED");
		// Called for a finger that was read but not recognised; the scan keeps running.
		callback.onFingerprintFailed();
	}

	@Override
	public void onAuthenticationHelp(int helpMsgId,
									 CharSequence helpString) {

	}
}
