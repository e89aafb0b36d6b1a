/*
 * Launches ZeusPrivacyActivity the way the manifest does, with a MAIN intent carrying a
 * magic_extra_data extra, and checks the consent dialog. Agreeing starts GameActivity with the
 * extra passed on, finishes the launcher, records consent and has the Oppo account plugin set
 * GameCenterSDK's secret from the settings. Refusing finishes the launcher without any of these.
 * The [screen] lines print the dialog's message, both button labels and the class that was
 * started.
 */
package com.zeus.core.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.feamber.archery.GameActivity;
import com.nearme.game.sdk.GameCenterSDK;
import com.zeus.ZeusTestSupport;
import com.zeus.core.impl.base.activity.ZeusPrivacyActivity;
import com.zeus.core.impl.utils.ParamsUtils;
import com.zeus.oppo.OppoSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The launcher as the manifest starts it. Run alone, it prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * GameCenterSDK and the OppoSDK singleton are static and would keep an earlier test's secret
     * and instance.
     */
    @Before
    public void setUp() {
        GameCenterSDK.reset();
        ZeusTestSupport.setStatic(OppoSDK.class, "sInstance", null);
    }

    private ZeusPrivacyActivity launch() {
        // The extra must survive to the started game, as checked after the agree.
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("magic_extra_data", "level=3");
        ActivityController<ZeusPrivacyActivity> controller = Robolectric.buildActivity(ZeusPrivacyActivity.class, intent);
        return controller.setup().get();
    }

    @Test
    public void launchShowsPolicyAndAgreeStartsGame() {
        ZeusPrivacyActivity activity = launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        System.out.println("[screen] dialog: " + message + " [" + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText()
                + "] [" + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]");

        // BACK is swallowed while the policy waits for an answer
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click before the started activity and consent are checked.
        shadowOf(getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("level=3", next.getStringExtra("magic_extra_data"));
        assertTrue(activity.isFinishing());
        assertTrue(ZeusSDK.getInstance().isAgreePrivacyPolicy());
        // the listed account plugin heard of the consent and initialised its SDK
        assertEquals(ParamsUtils.getString("Oppo_AppSecret"), GameCenterSDK.getAppSecret());
        System.out.println("[screen] started " + next.getComponent().getClassName());

        // a later launch goes straight on
        ShadowDialog.reset();
        ZeusPrivacyActivity again = launch();
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(GameActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refuseFinishes() {
        ZeusPrivacyActivity activity = launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertFalse(ZeusSDK.getInstance().isAgreePrivacyPolicy());
        // A refusal leaves the account SDK without a secret.
        assertEquals(null, GameCenterSDK.getAppSecret());
    }
}
