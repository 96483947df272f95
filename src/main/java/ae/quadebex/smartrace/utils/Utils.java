/*
 * Stateless static helpers used across screens: a network check, alerts posted to the main thread,
 * ratio-keeping bitmap scaling, a storage-permission check that also asks for it, whole-number
 * currency text and a jump to the maintenance screen.
 */
package ae.quadebex.smartrace.utils;

import ae.quadebex.smartrace.R;
import ae.quadebex.smartrace.activities.MaintanceActivity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

public class Utils {

    /**
     * True only when an active network exists and reports itself connected; with no active network
     * the result is false.
     */
    public static boolean isOnline(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();

    }

    public static void backgroundAlert(final Context context, final int responseCode, final String msg) {
        if (context == null || msg == null) {
            return;
        }

        // Posting to the main looper lets callers on worker threads show dialogs; a 401 code gets
        // the auth-failed alert and every other code gets the plain notification.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (responseCode == 401) {
                    AlertManager.showAuthFailedAlert(context, msg);
                } else {
                    AlertManager.showNotificationAlert(context, msg);
                }
            }
        });


    }

    /**
     * The longer side becomes maxSize and the other side keeps the ratio: 800x400 with maxSize 200
     * gives ratio 2, so 200x100; 400x800 gives 100x200; a square goes through the else branch to
     * maxSize by maxSize. Smaller images are scaled up too.
     */
    public static Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    public static boolean isPermissionGranted(Activity activity) {
        String[] PERMISSIONS_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int permission = ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // When the permission is not yet granted, the request dialog is started and false is
        // returned at once; the user's answer arrives later through the activity's
        // permission-result callback with request code 0.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission, so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    0
            );
            return false;
        }
        return true;
    }

    public static String currencyFormat(String amount) {
        if (amount == null || amount.length() == 0 || amount.equals("0") || amount.length() == 0) {
            return "0";
        }

        // Rounds to whole units first, so "1234.56" becomes 1235, then formats with grouping and
        // strips the AED code, leaving only the grouped number. Text that Float.parseFloat can't
        // read throws NumberFormatException.
        Float amount_ = Float.parseFloat(amount);
        amount_ = Float.parseFloat(String.format(Locale.ENGLISH, "%.0f", amount_));
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.ENGLISH); // AED
        Currency aed = Currency.getInstance("AED");
        format.setCurrency(aed);
        format.setMaximumFractionDigits(0);
        String formattedAmount = format.format(amount_).replace("AED", "");
        return formattedAmount;
    }

    /**
     * Only starts MaintanceActivity with a fade-in/fade-out transition; the calling activity is
     * not finished here.
     */
    public static void exitTheAppFrom(Activity activity) {
        activity.startActivity(new Intent(activity, MaintanceActivity.class), ActivityOptions.makeCustomAnimation(activity, R.anim.fade_in, R.anim.fade_out).toBundle());
    }
}
