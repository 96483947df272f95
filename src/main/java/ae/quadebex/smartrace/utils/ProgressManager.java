package ae.quadebex.smartrace.utils;

import ae.quadebex.smartrace.R;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

public class ProgressManager {

    private static Dialog alertDialog;

    /**
     * Only one dialog exists at a time; a second call while it shows is ignored. It cannot be
     * cancelled by the user, so dismissProgress must be called.
     */
    public static void showProgress(Context context) {
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.CustomDialog);
        builder.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.progress_dialog, null);
        builder.setView(view);
        alertDialog = builder.create();
        alertDialog.show();
    }


    /**
     * Does nothing when no dialog was created or it is already hidden. The slot lets go of the
     * dismissed dialog, so its screen can be freed.
     */
    public static void dismissProgress() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

}
