/*
 * Streams a file through PasswordCipher into a destination folder, either decrypting a copy or
 * encrypting and then deleting the source. A missing folder is created with an empty .nomedia
 * file. Each call builds a fresh cipher from the password, returns false instead of throwing, and
 * closes its streams in finally. The static helpers remove the whole encrypted or decrypted tree.
 */
package app.backup;

import android.content.Context;
import android.util.Log;

import app.crypto.PasswordCipher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.FileUtils;

/**
 * Helper class to copy and encrypt or decrypt files from
 * source folder to destination folder
 * using password
 */
public class FileCopier {

    /**
     * Replaced on every copy or move by a cipher built from the password's bytes in the platform's
     * default charset.
     */
    public PasswordCipher cipher;

    /**
     * Recursively deletes the encrypted directory and its album folders; an IOException is logged
     * and swallowed.
     */
    public static void deleteEncryptedFolder(Context context) {
        File mFile = new File(VaultUtils.encryptedDir(context));

        try {
            FileUtils.deleteDirectory(mFile);
        } catch (IOException e) {
            Log.e("FileCopyServiceLocal", "Error:" + e.getMessage(), e);
        }
    }

    public static void deleteDecryptedFolder(Context context) {
        File mFile = new File(VaultUtils.decryptedDir(context));
        try {
            FileUtils.deleteDirectory(mFile);
        } catch (IOException e) {
            Log.e("FileCopyServiceLocal", "Error:" + e.getMessage(), e);
        }
    }

    /**
     * Returns the result of File.delete, so a missing file gives false, and any exception is
     * logged and also gives false.
     */
    public boolean deleteFile(String filePath) {
        try {
            File fdelete = new File(filePath);
            return fdelete.delete();
        } catch (Exception e) {
            Log.e("FileCopyServiceLocal", "Error during deleting file: " + filePath + ", Error:" + e.getMessage(), e);
            return false;
        }
    }

    /**
     * Returns true only once decryptStream finishes without throwing; any failure on the way is
     * logged and gives false.
     */
    public boolean copyAndDecrypt(String sourceFile, String destFileName, String destinationFolder, String password) {
        cipher = new PasswordCipher(password.getBytes());
        InputStream in = null;
        OutputStream out = null;
        try {
            //create new directory
            File mFile = new File(destinationFolder);
            if (!mFile.exists()) {
                // The .nomedia marker is written only when this call creates the folder, and a
                // failure to write it does not stop the copy.
                if (mFile.mkdirs()) {
                    try {
                        new File(mFile.getAbsolutePath() + "/.nomedia").createNewFile();
                    } catch (Exception e) {
                        Log.e("", "error creating nomedia file");
                    }
                }
            }

            in = new FileInputStream(sourceFile);
            String destinationPath;
            // With a name, the output is the folder plus "/" plus the name, e.g.
            // ".../.decrypted/Trip" and "img1.jpg" give ".../.decrypted/Trip/img1.jpg". A null or
            // empty name makes destinationFolder itself the output file.
            if (!VaultUtils.isEmptyString(destFileName)) {
                destinationPath = destinationFolder + "/" + destFileName;
            } else {
                destinationPath = destinationFolder;
            }

            out = new FileOutputStream(destinationPath);

            //decrypt and copy bytes
            cipher.decryptStream(in, out);
            return true;

        } catch (Exception e) {
            Log.e("FileCopyServiceLocal", "Error:" + e.getMessage(), e);
            return false;
        } finally {

            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                Log.e("FileCopyServiceLocal", "Error:" + e.getMessage(), e);
            }
        }
    }

    /**
     * Encrypts like copyAndDecrypt decrypts, with the same folder, .nomedia and naming rules, then
     * removes the source.
     */
    public boolean moveAndEncrypt(String sourceFile, String destFileName, String destFolder, String password) {
        cipher = new PasswordCipher(password.getBytes());
        InputStream in = null;
        OutputStream out = null;
        try {
            //create output directory if it doesn't exist
            File dir = new File(destFolder);
            if (!dir.exists()) {
                if (dir.mkdirs()) {
                    try {
                        new File(dir.getAbsolutePath() + "/.nomedia").createNewFile();
                    } catch (Exception e) {
                        Log.e("", "error creating nomedia file");
                    }
                }
            }

            in = new FileInputStream(sourceFile);
            String destinationPath;
            if (!VaultUtils.isEmptyString(destFileName)) {
                destinationPath = destFolder + "/" + destFileName;
            } else {
                destinationPath = destFolder;
            }

            out = new FileOutputStream(destinationPath);

            // encrypt and copy bytes
            cipher.encryptStream(in, out);
            // The source is deleted only after encryption completes, so a failed encryption leaves
            // it in place. The result of the delete is ignored.
            deleteFile(sourceFile);

            return true;

        } catch (Exception e) {
            Log.e("FileCopyServiceLocal", "Error:" + e.getMessage(), e);
            return false;
        } finally {
            try {
                if (in != null)
                    in.close();

                if (out != null)
                    out.close();

            } catch (IOException e) {
                Log.e("FileCopyServiceLocal", "Error:" + e.getMessage(), e);
            }
        }
    }
}
