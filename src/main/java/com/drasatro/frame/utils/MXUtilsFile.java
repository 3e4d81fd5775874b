/*
 * Creates files for downloads and hashes their content. createFile prepares the target file
 * according to a mode: MODE_NEW empties it, MODE_CONTINUE keeps it. getFileMD5 and getFileSha1
 * share one streaming digest routine that reports failure as null.
 */
package com.drasatro.frame.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * File helpers for downloads and file comparison.
 */
public class MXUtilsFile {

    /** Start a new file: an existing file of that name is deleted first. */
    public static final int MODE_NEW = 1;
    /** Continue a file: an existing file is kept so a download can resume after its length. */
    public static final int MODE_CONTINUE = 2;

    /**
     * Makes dirPath if needed and returns the file targetFileName in it, created empty when absent.
     * With MODE_NEW an existing file is replaced by an empty one; with MODE_CONTINUE it is kept.
     */
    public static File createFile(String dirPath, String targetFileName, int mode) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            // The result of mkdirs is not checked; if the folder cannot be made, createNewFile
            // throws below and is caught.
            dir.mkdirs();
        }
        File file = new File(dir, targetFileName);
        try {
            // Any mode other than MODE_NEW keeps an existing file, the same as MODE_CONTINUE.
            if (mode == MODE_NEW && file.exists()) {
                file.delete();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            // The File is still returned after a failure, so whether it exists must be checked on
            // the result.
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Lower-case hex MD5 of the file's content, or null when it cannot be read.
     */
    public static String getFileMD5(File file) {
        return digest(file, "MD5");
    }

    /**
     * Lower-case hex SHA-1 of the file's content, or null when it cannot be read.
     */
    public static String getFileSha1(File file) {
        return digest(file, "SHA-1");
    }

    private static String digest(File file, String algorithm) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            // The file is read in 8 KB chunks, so large downloads are never held in memory whole.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            // Gives 32 hex characters for MD5 and 40 for SHA-1.
            return MXUtilsMD5.toHex(md.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            // A missing file raises FileNotFoundException, an IOException, and so gives null.
            e.printStackTrace();
            return null;
        }
    }
}
