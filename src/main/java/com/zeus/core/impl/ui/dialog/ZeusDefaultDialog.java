/*
 * Builds a no-title dialog from the app's zeus_default_dialog layout, looking up the layout and
 * view ids by resource name at build time. The Builder gathers texts, the cancelable flag and
 * listeners; build sets the layout, fills the title, message and confirm views, and shows or hides
 * the close view. A click on either button first dismisses the dialog, then calls that button's
 * listener with this dialog and BUTTON_POSITIVE for confirm or BUTTON_NEGATIVE for close. Build
 * does not show the dialog; the caller calls show on it.
 */
package com.zeus.core.impl.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * The SDK's plain dialog: a title, a message, a confirm button and, when asked, a close button.
 * Either button dismisses it, then tells its listener.
 */
public class ZeusDefaultDialog extends Dialog {

    /**
     * Private, so a dialog is only made through Builder, which sets its content.
     */
    private ZeusDefaultDialog(Context context) {
        super(context);
    }

    private static int getId(Context context, String name, String type) {
        // Gives 0 when no resource has the name, so the layout and all four view ids must exist in
        // the app.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    private View.OnClickListener clickTo(final DialogInterface.OnClickListener listener, final int which) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so the dialog is already closing when the listener runs; with a
                // null listener the click only closes it.
                dismiss();
                if (listener != null) {
                    listener.onClick(ZeusDefaultDialog.this, which);
                }
            }
        };
    }

    public static class Builder {

        private final Context mContext;
        /**
         * The close button stays hidden unless isShowClose(true) is called.
         */
        private boolean mShowClose;
        /**
         * Cancelable unless setCancelable(false) is called, so the back key closes it by default.
         */
        private boolean mCancelable = true;
        private String mTitle;
        private String mMessage;
        private String mConfirmText;
        private DialogInterface.OnClickListener mConfirmListener;
        private DialogInterface.OnClickListener mCloseListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder isShowClose(boolean showClose) {
            mShowClose = showClose;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setConfirmButton(String text, DialogInterface.OnClickListener listener) {
            mConfirmText = text;
            mConfirmListener = listener;
            return this;
        }

        public Builder setCloseButtonListener(DialogInterface.OnClickListener listener) {
            mCloseListener = listener;
            return this;
        }

        public ZeusDefaultDialog build() {
            ZeusDefaultDialog dialog = new ZeusDefaultDialog(mContext);
            // Must come before setContentView, since window features cannot be requested once
            // content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(getId(mContext, "zeus_default_dialog", "layout"));
            dialog.setCancelable(mCancelable);
            ((TextView) dialog.findViewById(getId(mContext, "zeus_dialog_title", "id"))).setText(mTitle);
            ((TextView) dialog.findViewById(getId(mContext, "zeus_dialog_message", "id"))).setText(mMessage);
            TextView confirm = dialog.findViewById(getId(mContext, "zeus_dialog_confirm", "id"));
            confirm.setText(mConfirmText);
            confirm.setOnClickListener(dialog.clickTo(mConfirmListener, DialogInterface.BUTTON_POSITIVE));
            View close = dialog.findViewById(getId(mContext, "zeus_dialog_close", "id"));
            // GONE rather than INVISIBLE, so a hidden close button takes no space in the layout.
            close.setVisibility(mShowClose ? View.VISIBLE : View.GONE);
            // The listener is set even when the button is hidden; a GONE view gets no taps.
            close.setOnClickListener(dialog.clickTo(mCloseListener, DialogInterface.BUTTON_NEGATIVE));
            return dialog;
        }
    }
}
