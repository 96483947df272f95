/*
 * Built on the platform AlertDialog, so the title and message use the platform's alert layout
 * rather than the library's own design.
 */
package com.crowdfire.cfalertdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for CFAlertDialog: a platform alert dialog with the builder's title, message and
 * colored buttons (plain Buttons stacked in the dialog's view).
 */
public class CFAlertDialog extends AlertDialog {

    /**
     * The library's style enum also has BOTTOM_SHEET and NOTIFICATION; only ALERT exists here.
     */
    public enum CFAlertStyle {
        ALERT
    }

    public enum CFAlertActionStyle {
        NEGATIVE
    }

    /**
     * Only JUSTIFIED exists here, and every button is laid out full width whatever is passed; the
     * library also has START, END and CENTER.
     */
    public enum CFAlertActionAlignment {
        JUSTIFIED
    }

    private CFAlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private final List<Button> buttons = new ArrayList<>();
        private final List<DialogInterface.OnClickListener> listeners = new ArrayList<>();
        private float cornerRadius;
        private boolean cancelable = true;
        private int textGravity;
        private CharSequence title;
        private CharSequence message;

        public Builder(Context context) {
            this.context = context;
        }

        // ALERT is the only style here: the dialog is always a centered alert.
        public Builder setDialogStyle(CFAlertStyle style) {
            return this;
        }

        public Builder setCornerRadius(float cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setTextGravity(int gravity) {
            this.textGravity = gravity;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /** A JUSTIFIED button spans the dialog's width; its colors are given, so the style adds none. */
        public Builder addButton(String text, int textColor, int backgroundColor, CFAlertActionStyle style,
                                 CFAlertActionAlignment alignment, DialogInterface.OnClickListener listener) {
            Button button = new Button(context);
            button.setText(text);
            button.setTextColor(textColor);
            button.setBackgroundColor(backgroundColor);
            button.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            buttons.add(button);
            listeners.add(listener);
            return this;
        }

        public CFAlertDialog show() {
            final CFAlertDialog dialog = new CFAlertDialog(context);
            dialog.setTitle(title);
            dialog.setMessage(message);
            dialog.setCancelable(cancelable);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < buttons.size(); i++) {
                final int which = i;
                final DialogInterface.OnClickListener listener = listeners.get(i);
                buttons.get(i).setOnClickListener(v -> listener.onClick(dialog, which));
                layout.addView(buttons.get(i));
            }
            dialog.setView(layout);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadius(cornerRadius);
            dialog.getWindow().setBackgroundDrawable(background);
            dialog.show();
            TextView messageView = dialog.findViewById(android.R.id.message);
            if (messageView != null) {
                messageView.setGravity(textGravity);
            }
            return dialog;
        }
    }
}
