package com.zeus;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.activity.ZeusPrivacyActivity;
import com.zeus.core.impl.utils.ParamsUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * What the tests share: the player's consent through the launcher, one-test settings, a wait for the
 * SDK's background thread, and a reset of the static state that outlives a test in Robolectric's class loader.
 */
public final class ZeusTestSupport {

    private ZeusTestSupport() {
    }

    /**
     * Launches the manifest's launcher and taps "agree", as a player would.
     */
    public static ZeusPrivacyActivity agreePrivacyPolicy() {
        ZeusPrivacyActivity activity = Robolectric.buildActivity(ZeusPrivacyActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /**
     * The plugin of that type which the start created from the settings.
     */
    public static <T> T plugin(Class<T> type) {
        for (Object plugin : ZeusSDK.getInstance().getPlugins()) {
            if (type.isInstance(plugin)) {
                return type.cast(plugin);
            }
        }
        throw new AssertionError("no plugin " + type);
    }

    /**
     * Waits until the SDK's background thread has run what was posted before, and gives its looper.
     */
    public static Looper awaitWorkThread() throws InterruptedException {
        final Looper[] work = new Looper[1];
        final CountDownLatch found = new CountDownLatch(1);
        ZeusSDK.getInstance().post(() -> {
            work[0] = Looper.myLooper();
            found.countDown();
        });
        assertTrue(found.await(10, TimeUnit.SECONDS));
        return work[0];
    }

    /**
     * Sets one setting until {@link #resetParams()}.
     */
    public static void setParam(String key, String value) {
        ParamsUtils.getString(key);
        ((Properties) getStatic(ParamsUtils.class, "sParams")).setProperty(key, value);
    }

    /**
     * Back to the settings shipped in the assets.
     */
    public static void resetParams() {
        setStatic(ParamsUtils.class, "sParams", null);
    }

    public static Object getStatic(Class<?> clazz, String name) {
        try {
            Field field = clazz.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Sets a static field, e.g. a singleton back to null so the next test starts as a new process.
     */
    public static void setStatic(Class<?> clazz, String name, Object value) {
        try {
            Field field = clazz.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
