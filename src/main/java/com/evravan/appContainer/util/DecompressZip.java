package com.evravan.appContainer.util;

import android.util.Log;

import org.gradle.util.internal.ZipSlip;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unzips a downloaded app zip into a folder. Every entry name is checked with ZipSlip first, so an
 * entry that would land outside the folder stops the whole unzip with IllegalArgumentException.
 */
public class DecompressZip {

    private static final String TAG = "DecompressZip";
    private String mZipFile;
    private String mLocation;

    /**
     * @param zipFile  path of the zip file
     * @param location destination folder, ending with a separator
     */
    public DecompressZip(String zipFile, String location) {
        mZipFile = zipFile;
        mLocation = location;
    }

    public void unzip() throws IOException {
        File destination = new File(mLocation);
        if (!destination.isDirectory() && !destination.mkdirs()) {
            throw new IOException("Cannot create " + mLocation);
        }
        ZipInputStream zin = new ZipInputStream(new FileInputStream(mZipFile));
        try {
            byte[] buffer = new byte[8192];
            ZipEntry ze;
            while ((ze = zin.getNextEntry()) != null) {
                File target = new File(destination, ZipSlip.safeZipEntryName(ze.getName()));
                if (ze.isDirectory()) {
                    target.mkdirs();
                } else {
                    target.getParentFile().mkdirs();
                    BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(target));
                    try {
                        int count;
                        while ((count = zin.read(buffer)) != -1) {
                            out.write(buffer, 0, count);
                        }
                    } finally {
                        out.close();
                    }
                }
                zin.closeEntry();
            }
        } finally {
            zin.close();
        }
        Log.d(TAG, "Unzipped " + mZipFile + " to " + mLocation);
    }
}
