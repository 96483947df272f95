/*
 * Shows modal dialogs: a forced re-login prompt, a brief title-only message, an animated success
 * tick and single-button notices. All of them share the one static alertDialog slot. Each show
 * method returns early while that dialog is showing, so at most one is visible and later requests
 * are dropped, not queued. dismissDialog closes whatever the slot holds. The methods post to
 * Handlers bound to the calling thread, so they must run on a thread with a Looper, normally the
 * UI thread.
 */
package ae.quadebex.smartrace.utils;

import ae.quadebex.smartrace.R;
import ae.quadebex.smartrace.activities.LoginActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class AlertManager {
    /**
     * Holds the most recently created dialog, even after it is dismissed, until the next show call
     * overwrites it.
     */
    public static AlertDialog alertDialog;


    /**
     * The title, text and button label all come from string resources.
     */
    static void showAuthFailedAlert(final Context context, String message) {
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.alert_dialog, null);
        builder.setView(dialogLayout);
        // Not cancelable, so the back key and outside touches leave it open and only its buttons
        // close it.
        builder.setCancelable(false);
        alertDialog = builder.create();
        alertDialog.show();
        TextView title = dialogLayout.findViewById(R.id.tv_title);
        TextView text = dialogLayout.findViewById(R.id.tv_message);
        Button submit = dialogLayout.findViewById(R.id.bt_submit);
        Button cancel = dialogLayout.findViewById(R.id.bt_cancel);

        title.setText(context.getString(R.string.message_login_failed));
        text.setText(context.getString(R.string.message_login_again));
        submit.setText(context.getString(R.string.label_login));
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored preferences are cleared before LoginActivity opens. NEW_TASK lets
                // startActivity work from a non-Activity Context, and CLEAR_TOP drops activities
                // above an existing LoginActivity in that task.
                MyPreferences.getInstance(context).clear();
                Intent intent = new Intent(context, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // The static slot still refers to this dialog here, because no show method
                // replaces it while this one is showing.
                alertDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancel() closes the dialog as a cancellation, and no cancel listener is attached
                // here.
                alertDialog.cancel();
            }
        });

    }

    public static void showSuccessMessage(Context context, String message) {
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder =
                new AlertDialog.Builder(context)
                        .setTitle(message);
        final AlertDialog dialog = builder.create();
        alertDialog = dialog;
        alertDialog.show();
        // new Handler() binds to the calling thread's Looper, so the timed close runs on that
        // thread 1000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Closes this dialog only; the slot may hold a newer one by then.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, 1000);
    }


    public static void showSuccessAnimation(Context context, String message) {
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }


        AlertDialog.Builder builder =
                new AlertDialog.Builder(context, R.style.CustomDialog);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.alert_success, null);
        builder.setView(dialogLayout);
        // Cancelable, so the user may close it early; the timed dismiss at 2500 ms then finds it
        // already closed, and the second dismiss has no effect.
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        alertDialog = dialog;
        alertDialog.show();
        final ImageView mImgCheck = dialogLayout.findViewById(R.id.imageView);
        Handler animationHandler = new Handler();

        // The check-mark animation starts 500 ms after show. The drawable in R.id.imageView must
        // implement Animatable, or this cast throws ClassCastException.
        animationHandler.postDelayed(new Runnable() {

            public void run() {

                ((Animatable) mImgCheck.getDrawable()).start();
            }
        }, 500);
        Handler dialogHandler = new Handler();

        dialogHandler.postDelayed(new Runnable() {

            public void run() {
                dialog.dismiss();
            }
        }, 2500);

    }

    /**
     * Single-button notice titled from a string resource, showing the caller's message. The cancel
     * button is hidden, and with setCancelable(false) the OK button is the only way to close it.
     */
    public static void showNotificationAlert(final Context context, String message) {
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.alert_dialog, null);
        builder.setView(dialogLayout);
        builder.setCancelable(false);
        alertDialog = builder.create();
        alertDialog.show();
        TextView title = dialogLayout.findViewById(R.id.tv_title);
        TextView text = dialogLayout.findViewById(R.id.tv_message);
        Button submit = dialogLayout.findViewById(R.id.bt_submit);
        Button cancel = dialogLayout.findViewById(R.id.bt_cancel);

        title.setText(context.getString(R.string.label_alert));
        text.setText(message);
        submit.setText(context.getString(R.string.label_ok));
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        cancel.setVisibility(View.GONE);

    }

    public static void showNotificationAlert(final Context context, String title, String message) {
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.alert_dialog, null);
        builder.setView(dialogLayout);
        builder.setCancelable(false);
        alertDialog = builder.create();
        // If show() throws, for example because the Context can no longer host a window, the error
        // is printed and the buttons are still wired. The slot then holds a dialog that is not
        // showing, so the next show call is not blocked.
        try{
            alertDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }

        TextView alertTitle = dialogLayout.findViewById(R.id.tv_title);
        TextView alertMessage = dialogLayout.findViewById(R.id.tv_message);
        Button submit = dialogLayout.findViewById(R.id.bt_submit);
        Button cancel = dialogLayout.findViewById(R.id.bt_cancel);

        alertTitle.setText(title);
        alertMessage.setText(message);
        submit.setText(context.getString(R.string.label_ok));
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        cancel.setVisibility(View.GONE);

    }

    public static void dismissDialog(Context context) {
        // Does nothing when the slot is empty, nothing is showing or context is null; exceptions
        // from dismiss are printed, not rethrown.
        if (alertDialog != null && alertDialog.isShowing() && context != null) {
            try {
                alertDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


}
