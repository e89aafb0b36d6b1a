/*
 * Dialog with a transparent window background and no title, themed by a style looked up by name;
 * unless it is built as cancelable, the back key and outside taps do not dismiss it.
 */
package com.zeus.ads.oppo;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

public class OppoNativeInterstitialAdDialog extends Dialog {

    public OppoNativeInterstitialAdDialog(Context context) {
        this(context, false);
    }

    public OppoNativeInterstitialAdDialog(Context context, boolean cancelable) {
        this(context, context.getResources().getIdentifier("zeus_ads_dialog_style", "style", context.getPackageName()), cancelable);
    }

    public OppoNativeInterstitialAdDialog(Context context, int themeResId) {
        this(context, themeResId, false);
    }

    public OppoNativeInterstitialAdDialog(Context context, int themeResId, boolean cancelable) {
        super(context, themeResId);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        setTitle(null);
        // When cancelable is true nothing is set, so Dialog's default dismiss behaviour applies.
        if (!cancelable) {
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }
    }
}
