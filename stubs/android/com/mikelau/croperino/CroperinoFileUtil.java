package com.mikelau.croperino;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;

/**
 * Stand-in for Croperino's file helpers: the picture directory and the storage permissions.
 */
public final class CroperinoFileUtil {

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private CroperinoFileUtil() {
    }

    /** Creates the directory set by the last {@link CroperinoConfig}, under external storage. */
    public static void setupDirectory(Activity activity) {
        new File(Environment.getExternalStorageDirectory(), CroperinoConfig.directory).mkdirs();
    }

    /**
     * True when both storage permissions are granted; otherwise requests both with request code 1
     * and returns false.
     */
    public static boolean verifyStoragePermissions(Activity activity) {
        for (String permission : PERMISSIONS_STORAGE) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                return false;
            }
        }
        return true;
    }
}
