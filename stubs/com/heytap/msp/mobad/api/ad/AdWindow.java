// Part of the ad SDK stand-in: how it shows an ad. The ad is a text view (tag "ad") that the player
// taps to click it, beside a close view (tag "close"); full-screen ads show it in a dialog.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

class AdWindow {

    static final Handler MAIN = new Handler(Looper.getMainLooper());

    static View content(Context context, String text, final Runnable onClick, final Runnable onClose) {
        LinearLayout layout = new LinearLayout(context);
        TextView ad = new TextView(context);
        ad.setTag("ad");
        ad.setText(text);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.run();
            }
        });
        TextView close = new TextView(context);
        close.setTag("close");
        close.setText("×");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose.run();
            }
        });
        layout.addView(ad);
        layout.addView(close);
        return layout;
    }

    /**
     * Shows the ad full screen; onClose runs once when the player closes it.
     */
    static Dialog show(Activity activity, String text, Runnable onClick, final Runnable onClose) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(content(activity, text, onClick, new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                onClose.run();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Takes the ad away without telling the app, as when it is destroyed.
     */
    static void remove(Dialog dialog) {
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
    }
}
