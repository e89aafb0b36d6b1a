/*
 * Drives the shared AdModel against its service client, with each test scripting the answers,
 * errors and package install, covering init and its timed retry, the three load calls, disconnect
 * listeners, destroy and exit. setUp re-initialises the instance with a downgrade checker and
 * reporter that record into this test's fields, and tearDown exits it and waits, so each test
 * begins from a fresh init. Background work is drained with idle, while the retry timer sits on
 * the main looper and is advanced by hand.
 */
package com.ixtavio.mobad.model;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.ixtavio.cmn.an.task.TaskExecutor;
import com.ixtavio.mobad.core.AdData;
import com.ixtavio.mobad.core.AdRequest;
import com.ixtavio.mobad.core.AdResponse;
import com.ixtavio.mobad.core.AdServiceClient;
import com.ixtavio.mobad.core.MultiAdData;
import com.ixtavio.mobad.core.MultiAdResponse;
import com.ixtavio.process.bridge.filter.ServerFilter;
import com.ixtavio.process.bridge.provider.BridgeException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

// AdModel is a library that takes any Context: a plain Application, not the game's start.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdModelTest {
    private static final ComponentName SERVICE = new ComponentName(AdModelConstants.SERVICE_PACKAGE_NAME, "Svc");
    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Error codes the model passed to its reporter, in order; in the tests below only bridge
     * errors show up here.
     */
    private final List<Integer> mReports = new ArrayList<>();
    private final Set<String> mDowngraded = new HashSet<>();
    private int mRefreshes;
    private AdModel mModel;
    private AdServiceClient mClient;

    /** Records the last result of a load. */
    private static class Result implements AdLoadCallbacks.AdListener, AdLoadCallbacks.MultiAdListener {
        /**
         * Each callback overwrites all three fields, so one Result reused across loads shows only
         * the latest outcome: after onFail, response and data are null.
         */
        Object response;
        Object data;
        Integer code;

        public void onSuccess(AdResponse res, AdData d) {
            response = res;
            data = d;
            code = null;
        }

        public void onSuccess(MultiAdResponse res, MultiAdData d) {
            response = res;
            data = d;
            code = null;
        }

        public void onFail(int c, String msg) {
            response = data = null;
            code = c;
        }
    }

    private static class Counter implements AdModel.Listener {
        int count;

        public void onDisconnected() {
            count++;
        }
    }

    /** Hears one disconnect, then removes itself. */
    private class Once extends Counter {
        @Override
        public void onDisconnected() {
            super.onDisconnected();
            // Removes itself during dispatch; the test expects the other listeners still to be
            // notified in that round.
            mModel.removeListener(this);
        }
    }

    @Before
    public void setUp() throws Exception {
        // The same shared model serves every test; init here and exit in tearDown bracket each
        // one.
        mModel = AdModel.getInstance();
        mModel.init(mApp, new Bundle(), new ServerFilter() { }, new DowngradeChecker() {
            public void refresh() {
                mRefreshes++;
            }

            public boolean isAvailable(String viewClazzName) {
                return !mDowngraded.contains(viewClazzName);
            }
        }, (code, msg) -> mReports.add(code));
        mClient = mModel.getClient();
        idle(); // the first attempt: the service package is not installed yet
    }

    @After
    public void tearDown() throws Exception {
        mModel.exit();
        // Waits for the background work of exit before the next test re-initialises the same
        // instance.
        idle();
    }

    /** Waits for the tasks queued on the single background thread so far. */
    private static void idle() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // Given one thread, the countdown runs only after every task queued before it; a stuck
        // queue fails the test after five seconds.
        TaskExecutor.execute(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    private void installService() {
        PackageInfo info = new PackageInfo();
        info.packageName = AdModelConstants.SERVICE_PACKAGE_NAME;
        // Registering the package in the shadow package manager is what lets the next init attempt
        // go ahead.
        shadowOf(mApp.getPackageManager()).installPackage(info);
    }

    @Test
    public void initLoadAndDisconnect() throws Exception {
        // Stays -1 until an init has succeeded; here the package was missing at setUp.
        assertEquals(-1, mModel.getInitResult());
        installService();
        mClient.setInitResult(7);
        // Asking for the result also starts a fresh attempt in the background; the return value is
        // ignored and read again after idle.
        mModel.getInitResult();
        idle();
        assertEquals(7, mModel.getInitResult());

        AdResponse res = new AdResponse("r1", 0, "ok", 1, 1L, 2);
        AdData data = new AdData("{ad}");
        mClient.setAnswer(res, data, false);
        Result result = new Result();
        mModel.loadAdV2(new AdRequest(), result);
        // The callback has already run when loadAdV2 returns, so no idle is needed.
        assertSame(res, result.response);
        assertSame(data, result.data);

        Counter a = new Counter();
        Counter b = new Counter();
        mModel.addListener(a);
        mModel.addListener(b);
        // Adding the same listener twice still gives one notification per disconnect.
        mModel.addListener(a);
        mClient.notifyDisconnected(SERVICE);
        assertEquals(1, a.count);
        assertEquals(1, b.count);

        // listeners that remove themselves while notified
        Once c = new Once();
        Once d = new Once();
        mModel.addListener(c);
        mModel.addListener(d);
        mClient.notifyDisconnected(SERVICE);
        mClient.notifyDisconnected(SERVICE);
        // a hears all three disconnects, while c and d, each removed during the first of the two,
        // hear one.
        assertEquals(3, a.count);
        assertEquals(1, c.count);
        assertEquals(1, d.count);
    }

    @Test
    public void initReportsBridgeErrorAndRetriesAfterInterval() throws Exception {
        mClient.setInitError(new BridgeException(3, "no bind"));
        // Three minutes pass on the main looper, well past the 120-second retry seen below, yet no
        // attempt ran.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(3));
        idle();
        assertEquals(0, mClient.getInitCount()); // not installed ends the attempt without a retry

        installService();
        assertEquals(-1, mModel.getInitResult());
        idle();
        assertEquals(1, mClient.getInitCount());
        assertEquals(Collections.singletonList(3), mReports);
        mClient.setInitResult(5);
        // At 119 seconds no retry has run; one more second, 120 in all, brings the second attempt,
        // which now succeeds with 5.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(119));
        idle();
        assertEquals(1, mClient.getInitCount());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        idle();
        assertEquals(2, mClient.getInitCount());
        assertEquals(5, mModel.getInitResult());
    }

    @Test
    public void loadsDropNullCallbackAndFailNullRequest() {
        AdRequest req = new AdRequest();
        mModel.loadAd(req, null);
        mModel.loadAdV2(req, null);
        mModel.loadMultiAd(req, null);
        Result a = new Result();
        Result b = new Result();
        Result c = new Result();
        mModel.loadAd(null, a);
        mModel.loadAdV2(null, b);
        mModel.loadMultiAd(null, c);
        // All three load methods treat a null request alike, failing with -1 at once, and nothing
        // reaches the client.
        assertEquals(Arrays.asList(-1, -1, -1), Arrays.asList(a.code, b.code, c.code));
        assertTrue(mClient.getRequests().isEmpty());
    }

    @Test
    public void invalidAnswersFailWith10001AndUpdateRefreshes() {
        AdRequest req = new AdRequest();
        Result r = new Result();
        // The true flag drives the refresh count: each of the next two loads refreshes once,
        // giving 2, while the later loads with false add none.
        mClient.setAnswer(null, null, true);
        mModel.loadAd(req, r);
        assertEquals(Integer.valueOf(10001), r.code);
        mModel.loadAdV2(req, r);
        assertEquals(Integer.valueOf(10001), r.code);
        assertEquals(2, mRefreshes);
        // A failed code or no ads make a response invalid; empty content makes data invalid.
        mClient.setAnswer(new AdResponse("r", 1, "no fill", 1, 0L, 0), new AdData(""), false);
        mModel.loadAdV2(req, r);
        assertEquals(Integer.valueOf(10001), r.code);
        // On SDK 35 (API 29 and up) either valid part is enough.
        AdResponse good = new AdResponse("r", 0, "ok", 1, 0L, 0);
        mClient.setAnswer(good, null, false);
        mModel.loadAdV2(req, r);
        assertSame(good, r.response);
        AdData content = new AdData("{ad}");
        mClient.setAnswer(new AdResponse("r", 0, "ok", 0, 0L, 0), content, false);
        mModel.loadAdV2(req, r);
        assertSame(content, r.data);

        mClient.setMultiAnswer(new MultiAdResponse(0, "ok", 0),
                new MultiAdData(Arrays.asList(new AdData(null), new AdData(""))), true);
        // Entries with null and with empty content leave no usable ad, so the multi load fails
        // too, and its true flag brings the refresh count to 3.
        mModel.loadMultiAd(req, r);
        assertEquals(Integer.valueOf(10001), r.code);
        assertEquals(3, mRefreshes);
        MultiAdData several = new MultiAdData(Arrays.asList(new AdData(""), content));
        mClient.setMultiAnswer(null, several, false);
        // One entry with content is enough, even beside an empty one and with no response; the
        // same MultiAdData object reaches the callback.
        mModel.loadMultiAd(req, r);
        assertSame(several, r.data);
    }

    @Test
    public void failuresAndBridgeErrorsReachTheCaller() {
        AdRequest req = new AdRequest();
        Result r = new Result();
        // A failure the service returns keeps its code, here 40001, and is not passed to the
        // reporter, which at the end holds only the three bridge codes.
        mClient.setFailure(40001, "no fill", true);
        mModel.loadAd(req, r);
        assertEquals(Integer.valueOf(40001), r.code);
        mModel.loadMultiAd(req, r);
        assertEquals(Integer.valueOf(40001), r.code);
        assertEquals(2, mRefreshes);
        // A BridgeException set as the load error gives its own code to every load, and to the
        // reporter once per load.
        mClient.setLoadError(new BridgeException(20003, "gone"));
        mModel.loadAd(req, r);
        assertEquals(Integer.valueOf(20003), r.code);
        mModel.loadAdV2(req, r);
        assertEquals(Integer.valueOf(20003), r.code);
        mModel.loadMultiAd(req, r);
        assertEquals(Integer.valueOf(20003), r.code);
        assertEquals(Arrays.asList(20003, 20003, 20003), mReports);
    }

    @Test
    public void destroySkipsDowngradedViewClass() throws Exception {
        mDowngraded.add("ads.BannerView");
        // A downgraded class and an empty name are both skipped, so only the splash view reaches
        // the client, after idle because destroy runs in the background.
        mModel.destroy("ads.BannerView");
        mModel.destroy("");
        mModel.destroy("ads.SplashView");
        idle();
        assertEquals(Collections.singletonList("ads.SplashView"), mClient.getDestroyed());
    }

    @Test
    public void exitDropsClientAndListeners() throws Exception {
        Counter listener = new Counter();
        mModel.addListener(listener);
        mModel.exit();
        // The client is dropped at once, while its exit and destroy finish on the background
        // thread.
        assertNull(mModel.getClient());
        idle();
        assertTrue(mClient.isExited());
        assertTrue(mClient.isClientDestroyed());
        mClient.notifyDisconnected(SERVICE);
        // Listeners were cleared by exit, so a later disconnect reaches none of them.
        assertEquals(0, listener.count);
        mModel.destroy("ads.SplashView");
        idle();
        assertTrue(mClient.getDestroyed().isEmpty());
        // Any other throwable (here the dropped client) gives -1.
        Result r = new Result();
        mModel.loadAdV2(new AdRequest(), r);
        assertEquals(Integer.valueOf(-1), r.code);
    }
}
