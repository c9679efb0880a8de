package app.crypto;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * Two separate schemes: static password-based AES/CBC helpers for strings, and per-instance
 * streaming through the PaddedBufferedBlockCipher encryptor and decryptor built from a raw key.
 */
public class PasswordCipher {
    public PaddedBufferedBlockCipher encryptor;
    public PaddedBufferedBlockCipher decryptor;
    public byte[] inputBuffer = new byte[1024];
    public byte[] outputBuffer = new byte[1024];
    public byte[] key = null;
    /**
     * Reverses encrypt: the decoded bytes must be salt (20) + IV + ciphertext, and APP_KEY must be
     * the one used to encrypt.
     */
    public static String decrypt(String base64Data, String APP_KEY) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        // The decoded data holds the salt, the IV and the encrypted data, in this order
        ByteBuffer buf = ByteBuffer.wrap(Base64.getDecoder().decode(base64Data));

        // Must stay 20 to match the salt length written by encrypt.
        byte[] saltBytes = new byte[20];
        buf.get(saltBytes, 0, saltBytes.length);

        // AES blocks are 16 bytes, so 16 bytes of IV follow the salt.
        byte[] ivBytes = new byte[cipher.getBlockSize()];
        buf.get(ivBytes, 0, ivBytes.length);
        // Whatever follows salt and IV is ciphertext; e.g. 68 decoded bytes leave 68 - 20 - 16 =
        // 32.
        byte[] encryptedData = new byte[buf.capacity() - saltBytes.length - ivBytes.length];
        buf.get(encryptedData);

        // Iterations, salt and the 256-bit key length must equal those in encrypt, or a different
        // AES key is derived.
        int iterations = 65556;
        PBEKeySpec spec = new PBEKeySpec(APP_KEY.toCharArray(), saltBytes, iterations, 256);
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        SecretKey secret = secretKeyFactory.generateSecret(spec);

        // Use AES to decrypt
        SecretKeySpec newKey = new SecretKeySpec(secret.getEncoded(), "AES");
        // Init CBC with IV Parameter
        cipher.init(Cipher.DECRYPT_MODE, newKey, new IvParameterSpec(ivBytes));

        byte[] decryptedData = null;
        try {
            decryptedData = cipher.doFinal(encryptedData);
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
            throw e;
        } catch (BadPaddingException e) {
            e.printStackTrace();
            throw e;
        }

        return new String(decryptedData);
    }
    /**
     * A fresh random salt and IV on every call, so equal inputs give different outputs. Layout is
     * salt (20) + IV (16) + ciphertext; e.g. 5 UTF-8 bytes pad to 16, so 52 bytes before encoding.
     */
    public static String encrypt(String encryptData, String APP_KEY) throws Exception {
        SecureRandom random = new SecureRandom();

        // Generate a 20 bytes cryptographically strong random value.
        byte[] salt = new byte[20];
        random.nextBytes(salt);

        // Must equal the count used in decrypt.
        int iterations = 65556;
        PBEKeySpec spec = new PBEKeySpec(APP_KEY.toCharArray(), salt, iterations, 256);
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        SecretKey secret = secretKeyFactory.generateSecret(spec);

        SecretKeySpec secKey = new SecretKeySpec(secret.getEncoded(), "AES");

        // AES Cipher
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Initialise The Cipher Context To Encrypt
        cipher.init(Cipher.ENCRYPT_MODE, secKey);
        // Gets The Initialisation Vector Which Is Required For CBC
        byte[] IV = cipher.getParameters().getParameterSpec(IvParameterSpec.class).getIV();
        // Perform Encryption
        byte[] cipherText = cipher.doFinal(encryptData.getBytes("UTF-8"));
        // Salt, IV and encrypted data are joined in this order
        byte[] result = new byte[salt.length + IV.length + cipherText.length];
        System.arraycopy(salt, 0, result, 0, salt.length);
        System.arraycopy(IV, 0, result, salt.length, IV.length);
        System.arraycopy(cipherText, 0, result, salt.length + IV.length, cipherText.length);

        return Base64.getEncoder().encodeToString(result);
    }
    /**
     * The key is copied, so later changes to the caller's array do not reach this instance.
     */
    public PasswordCipher(byte[] key) {
        this.key = new byte[key.length];
        System.arraycopy(key, 0, this.key, 0, key.length);
        encryptor = new PaddedBufferedBlockCipher(new AESEngine());
        encryptor.init(true, new KeyParameter(this.key));
        decryptor = new PaddedBufferedBlockCipher(new AESEngine());
        decryptor.init(false, new KeyParameter(this.key));
    }

    /**
     * Feeds the stream through decryptor in chunks of up to 1024 bytes, then the final call writes
     * any remaining output. inputBuffer and outputBuffer are shared, so one instance must not run
     * two streams at once. An IOException is printed and passed on to the caller; output already
     * written stays in out.
     */
    public void decryptStream(InputStream in, OutputStream out) throws ShortBufferException, IllegalBlockSizeException,
            BadPaddingException, DataLengthException, IllegalStateException, InvalidCipherTextException, IOException {
        try {
            int readLen;
            while ((readLen = in.read(inputBuffer)) >= 0) {
                int n = decryptor.processBytes(inputBuffer, 0, readLen, outputBuffer, 0);
                out.write(outputBuffer, 0, n);
            }
            int len = decryptor.doFinal(outputBuffer, 0);
            out.write(outputBuffer, 0, len);
            out.flush();
        } catch (IOException e) {
            System.out.println(e.getMessage());
            throw e;
        }
    }

    /**
     * Same flow as decryptStream, using encryptor and the same shared buffers.
     */
    public void encryptStream(InputStream in, OutputStream out) throws ShortBufferException, IllegalBlockSizeException,
            BadPaddingException, DataLengthException, IllegalStateException, InvalidCipherTextException, IOException {
        try {
            int readLen;
            while ((readLen = in.read(inputBuffer)) >= 0) {
                int n = encryptor.processBytes(inputBuffer, 0, readLen, outputBuffer, 0);
                out.write(outputBuffer, 0, n);
            }
            int len = encryptor.doFinal(outputBuffer, 0);
            out.write(outputBuffer, 0, len);
            out.flush();
        } catch (IOException e) {
            System.out.println(e.getMessage());
            throw e;
        }
    }
}
