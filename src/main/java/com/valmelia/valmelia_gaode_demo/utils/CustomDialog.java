/*
 * Builds a dialog from a fixed layout. Builder collects a title, a message and two button labels
 * with their listeners through chained setters. create() turns these into a CustomDialog: it drops
 * the window title, sets the layout, fills the two text views, and wires each button so a tap
 * calls its listener with the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE. The dialog comes back
 * unshown, so the caller still calls show().
 */
package com.valmelia.valmelia_gaode_demo.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.valmelia.valmelia_gaode_demo.R;

/**
 * 带标题、内容和确定、取消按钮的提示框
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    /**
     * Setters only store values and return the builder, so they can be chained in any order. Each
     * create() call builds a new dialog from whatever is stored at that moment.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context);
            // Has to run before setContentView, because Android refuses a window feature once
            // content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_custom);
            ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
            ((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
            setButton(dialog, R.id.dialog_positive, positiveButtonText, positiveButtonClickListener,
                    DialogInterface.BUTTON_POSITIVE);
            setButton(dialog, R.id.dialog_negative, negativeButtonText, negativeButtonClickListener,
                    DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }

        /**
         * A tap only forwards to the listener and does not dismiss the dialog, so a listener that
         * should close it must call dismiss() itself.
         */
        private void setButton(final CustomDialog dialog, int id, String text,
                final DialogInterface.OnClickListener listener, final int which) {
            Button button = (Button) dialog.findViewById(id);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(dialog, which);
                }
            });
        }
    }
}
