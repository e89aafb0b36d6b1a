// Stand-in for the ad SDK: a native ad as a test or run serves it (title, desc, image, icon and
// logo URLs, creative type, click text). Bound to views, it reports its impression once the
// container is on a window and a click for each tap on a click view; release() ends it.
package com.heytap.msp.mobad.api.params;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceMediaListener;

import java.util.Collections;
import java.util.List;

/**
 * Each request gets its own copy, so the listener and the shown and released flags belong to one
 * copy. Image and icon lists hold one file, or are null when the URL is null. An impression is
 * posted at most once per copy, after the container attaches if it is not yet attached;
 * bindMediaView only posts a play start, never a completion or an error; release stops later
 * clicks and impressions and makes isAdValid false.
 */
public class NativeAdvanceData implements INativeAdvanceData {

    private final String mTitle;
    private final String mDesc;
    private final String mImgUrl;
    private final String mIconUrl;
    private final String mLogoUrl;
    private final int mCreativeType;
    private final String mClickText;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private INativeAdvanceInteractListener mListener;
    private boolean mShown;
    private boolean mReleased;

    public NativeAdvanceData(String title, String desc, String imgUrl, String iconUrl, String logoUrl, int creativeType, String clickText) {
        mTitle = title;
        mDesc = desc;
        mImgUrl = imgUrl;
        mIconUrl = iconUrl;
        mLogoUrl = logoUrl;
        mCreativeType = creativeType;
        mClickText = clickText;
    }

    /**
     * A fresh, unbound copy of a served ad.
     */
    public NativeAdvanceData(NativeAdvanceData ad) {
        this(ad.mTitle, ad.mDesc, ad.mImgUrl, ad.mIconUrl, ad.mLogoUrl, ad.mCreativeType, ad.mClickText);
    }

    private static List<INativeAdFile> files(String url) {
        return url == null ? null : Collections.singletonList(file(url));
    }

    private static INativeAdFile file(final String url) {
        return new INativeAdFile() {
            @Override
            public String getUrl() {
                return url;
            }
        };
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getDesc() {
        return mDesc;
    }

    @Override
    public List<INativeAdFile> getImgFiles() {
        return files(mImgUrl);
    }

    @Override
    public List<INativeAdFile> getIconFiles() {
        return files(mIconUrl);
    }

    @Override
    public INativeAdFile getLogoFile() {
        return mLogoUrl == null ? null : file(mLogoUrl);
    }

    @Override
    public String getClickBnText() {
        return mClickText;
    }

    @Override
    public int getCreativeType() {
        return mCreativeType;
    }

    @Override
    public boolean isAdValid() {
        return !mReleased;
    }

    @Override
    public void setInteractListener(INativeAdvanceInteractListener listener) {
        mListener = listener;
    }

    @Override
    public void bindToView(Context context, NativeAdvanceContainer container, List<View> clickViews) {
        for (View view : clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mReleased && mListener != null) {
                        mListener.onClick();
                    }
                }
            });
        }
        if (container.isAttachedToWindow()) {
            impression();
        } else {
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    impression();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    private void impression() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mReleased && !mShown && mListener != null) {
                    mShown = true;
                    mListener.onShow();
                }
            }
        });
    }

    @Override
    public void bindMediaView(Context context, MediaView mediaView, final INativeAdvanceMediaListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mReleased) {
                    listener.onVideoPlayStart();
                }
            }
        });
    }

    @Override
    public void release() {
        mReleased = true;
    }
}
