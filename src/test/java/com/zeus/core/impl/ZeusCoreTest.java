/*
 * Checks core SDK plumbing under Robolectric. ActivityLifecycleManager must follow the resumed
 * activity and forward lifecycle, result, intent and permission callbacks to its listeners in
 * order. Settings read from the shipped assets must give the expected defaults. post must run work
 * on one background thread, and runOnMainThread must keep to its delay on the main looper.
 */
package com.zeus.core.impl;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.feamber.archery.GameActivity;
import com.zeus.ZeusTestSupport;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.impl.base.lifecycle.ActivityLifecycleAdapter;
import com.zeus.core.impl.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ZeusCoreTest {

    @Test
    public void tracksResumedActivityAndHandsOnEvents() {
        final List<String> events = new ArrayList<>();
        // Registered before the game starts, so the resume from setup is heard.
        ActivityLifecycleManager.getInstance().addActivityLifecycleListener(new ActivityLifecycleAdapter() {
            @Override
            public void onResume() {
                events.add("resume");
            }

            @Override
            public void onPause() {
                events.add("pause");
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                events.add("result " + requestCode);
            }

            @Override
            public void onNewIntent(Intent intent) {
                events.add("intent");
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                events.add("permissions " + requestCode);
            }
        });
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        assertSame(game.get(), ZeusPlatform.getInstance().getActivity());
        assertTrue(AppUtils.isGameActivity());
        game.pause();
        ZeusPlatform.Lifecycle.onActivityResult(7, Activity.RESULT_OK, null);
        ZeusPlatform.Lifecycle.onNewIntent(new Intent());
        ZeusPlatform.Lifecycle.onRequestPermissionsResult(8, new String[0], new int[0]);
        // setup gives resume, pause gives pause, and the three static Lifecycle calls follow with
        // their request codes in call order.
        assertEquals("[resume, pause, result 7, intent, permissions 8]", events.toString());

        // A plain Activity becoming resumed replaces the tracked one, and isGameActivity turns
        // false.
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(other, ZeusPlatform.getInstance().getActivity());
        assertFalse(AppUtils.isGameActivity());
        other.finish();
        // Finishing it leaves null, rather than falling back to the paused game activity.
        assertNull(ZeusPlatform.getInstance().getActivity());
    }

    @Test
    public void settingsAndProcess() {
        ZeusSDK sdk = ZeusSDK.getInstance();
        // Values from the assets; a test that needs another value sets it with
        // ZeusTestSupport.setParam.
        assertTrue(sdk.isOfflineGame());
        assertFalse(sdk.isLandscapeGame());
        assertFalse(sdk.isDebugMode());
        assertEquals("", sdk.getGamePrivateKey());
        assertTrue(AppUtils.isMainProcess(sdk.getContext()));
    }

    @Test
    public void postRunsOnOneBackgroundThreadAfterItsDelay() throws Exception {
        final List<Thread> threads = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(2);
        Runnable record = new Runnable() {
            @Override
            public void run() {
                threads.add(Thread.currentThread());
                done.countDown();
            }
        };
        ZeusSDK.getInstance().post(record);
        ZeusSDK.getInstance().post(record, 5000);
        // Waits for work posted before its own task, so the undelayed run is done while the 5000
        // ms post is still pending.
        ZeusTestSupport.awaitWorkThread();
        assertEquals(1, threads.size());
        // Advancing the main looper's clock by 5 s is what lets the delayed post run on the
        // background thread.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Both runs used the same thread, and it is not the main thread.
        assertSame(threads.get(0), threads.get(1));
        assertNotSame(Looper.getMainLooper().getThread(), threads.get(0));

        final boolean[] ran = new boolean[1];
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ran[0] = true;
            }
        }, 1000);
        // At 999 ms the 1000 ms task has not run; one more millisecond runs it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(999));
        assertFalse(ran[0]);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(ran[0]);
    }
}
