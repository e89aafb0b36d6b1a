/*
 * Tests OppoDyeManager's signed, encrypted dye requests, the way answers map to results, and the
 * retry schedule. A Robolectric shadow replaces RequestProxy.sendPostRequest, so every request
 * goes to serve on the running test instance. serve records the URL, header and body, checks the
 * SHA1withRSA signature against a key pair made per test, decrypts the AES data, and answers with
 * mAnswer or a 503 failure. The dye helper waits on a latch for its callback. The plugin-level
 * tests go through login and pay, then wait for the SDK's work thread so a late dye callback does
 * not disturb the next call.
 */
package com.zeus.oppo.dye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.feamber.archery.GameActivity;
import com.nearme.game.sdk.GameCenterSDK;
import com.zeus.ZeusTestSupport;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.core.impl.proxy.RequestProxy;
import com.zeus.core.impl.utils.Base64Utils;
import com.zeus.oppo.OppoSDK;
import com.zeus.oppo.OppoUserService;
import com.zeus.pay.impl.ifc.OnChannelPayListener;
import com.zeus.pay.impl.ifc.entity.ChannelPayResult;
import com.zeus.pay.impl.ifc.entity.PayInfo;
import com.zeus.pay.impl.ifc.entity.PayParams;
import com.zeus.user.impl.ifc.OnChannelLoginListener;
import com.zeus.user.impl.ifc.entity.ChannelUserInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Data dyeing. The dye URLs are fixed https addresses, so the shadow below hands each request to
 * the endpoint in this test instead of the network.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OppoDyeManagerTest.ShadowRequestProxy.class, instrumentedPackages = "com.zeus.core.impl.proxy")
public class OppoDyeManagerTest {

    /**
     * Only the first 16 characters are used, as both AES key and IV; a secret shorter than that
     * makes dye fail with -1 before any request.
     */
    private static final String SECRET = "0123456789abcdefXYZ";
    private static final String HOST = "https://iopen.game.oppomobile.com/sdkopen/v2/attribution/";

    @Implements(RequestProxy.class)
    public static class ShadowRequestProxy {
        @Implementation
        protected static void sendPostRequest(String url, String body, Map<String, String> headers, RequestCallback callback) {
            // The static shadow cannot see the test object, so it forwards through sEndpoint,
            // which setUp points at the current instance.
            sEndpoint.serve(url, body, headers, callback);
        }
    }

    private static OppoDyeManagerTest sEndpoint;

    private KeyPair mKeys;
    /** The answer the endpoint gives; null fails the request. */
    private volatile String mAnswer;
    /**
     * Atomic because the SDK's work thread may serve requests while the test thread reads the
     * count.
     */
    private final AtomicInteger mRequests = new AtomicInteger();
    private String mUrl;
    private String mContentType;
    private JSONObject mBody;
    private JSONObject mData;
    private String mSignData;
    private boolean mSignValid;

    @Before
    public void setUp() throws Exception {
        // Clears the dye task counter left by earlier tests before the scheduling checks.
        ZeusTestSupport.setStatic(OppoDyeManager.class, "sTaskCount", 0);
        sEndpoint = this;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // Each test gets a fresh 1024-bit RSA pair; privateKey hands its Base64 encoding to the
        // code under test.
        generator.initialize(1024);
        mKeys = generator.generateKeyPair();
    }

    @After
    public void tearDown() {
        ZeusTestSupport.resetParams();
    }

    /** The server's side: checks the signature, decrypts the data, then answers. */
    private void serve(String url, String body, Map<String, String> headers, RequestCallback callback) {
        mRequests.incrementAndGet();
        try {
            mUrl = url;
            mContentType = headers.get("Content-Type");
            mBody = new JSONObject(body);
            // The signed string is rebuilt as client, data and t, each written as key=value
            // followed by &, trailing & included; any other form leaves mSignValid false.
            mSignData = "client=" + mBody.getJSONObject("client") + "&data=" + mBody.getString("data")
                    + "&t=" + mBody.getLong("t") + "&";
            Signature verify = Signature.getInstance("SHA1withRSA");
            verify.initVerify(mKeys.getPublic());
            verify.update(mSignData.getBytes(StandardCharsets.UTF_8));
            mSignValid = verify.verify(Base64Utils.decode(mBody.getString("sign")));
            byte[] key = SECRET.substring(0, 16).getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
            // Decryption uses NoPadding, so the plain text is trimmed before JSON parsing.
            mData = new JSONObject(new String(cipher.doFinal(Base64Utils.decode(mBody.getString("data"))),
                    StandardCharsets.UTF_8).trim());
        } catch (Exception e) {
            // A malformed request fails the test outright instead of reaching the callback.
            throw new AssertionError(e);
        }
        // A null answer fails the request with 503, which dye reports as -2.
        if (mAnswer == null) {
            callback.onFailed(503, "unavailable");
        } else {
            callback.onSuccess(mAnswer);
        }
    }

    private String privateKey() {
        return Base64Utils.encode(mKeys.getPrivate().getEncoded());
    }

    /** Runs one dye and gives "ok adId" or the failure code. */
    private static String dye(DyeType type, String secret, String key) throws Exception {
        final String[] result = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        // ssoid s1 and order id o1 are fixed. The latch waits for a callback that may run off the
        // test thread.
        OppoDyeManager.dye(type, "s1", "o1", secret, key, new OppoDyeManager.OnDyeListener() {
            @Override
            public void onDyeSuccess(String adId) {
                result[0] = "ok " + adId;
                done.countDown();
            }

            @Override
            public void onDyeFailed(int dyeCode, String dyeMsg) {
                result[0] = String.valueOf(dyeCode);
                done.countDown();
            }
        });
        // If neither callback comes within ten seconds, the test fails.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result[0];
    }

    @Test
    public void dyeSendsSignedEncryptedBodyAndMapsAnswers() throws Exception {
        mAnswer = "{\"code\":20000,\"data\":{\"channel\":\"3\",\"adId\":\"ad1\"}}";
        // Code 20000 with channel 3 and a non-empty adId is the answer mapped to success here.
        assertEquals("ok ad1", dye(DyeType.ORDER, SECRET, privateKey()));
        assertEquals(HOST + "orderInfo", mUrl);
        assertEquals("application/json", mContentType);
        assertEquals("com.feamber.archery", mBody.getJSONObject("client").getString("pkg"));
        // t is a millisecond timestamp within one minute of the test's clock.
        assertTrue(Math.abs(System.currentTimeMillis() - mBody.getLong("t")) < 60000);
        // imei and oaid are sent as empty strings.
        assertEquals("s1 o1  ", mData.getString("ssoid") + " " + mData.getString("orderId") + " "
                + mData.getString("imei") + " " + mData.getString("oaid"));
        assertTrue(mSignValid);
        String publicKey = Base64Utils.encode(mKeys.getPublic().getEncoded());
        String sign = mBody.getString("sign");
        // RSAVerify is checked both ways: the signed string passes, and the same string with one
        // extra character fails.
        assertTrue(OppoDyeManager.RSAVerify(mSignData, sign, publicKey));
        assertFalse(OppoDyeManager.RSAVerify(mSignData + "x", sign, publicKey));

        // a login dye goes to the other address, without an order id
        assertEquals("ok ad1", dye(DyeType.LOGIN, SECRET, privateKey()));
        assertEquals(HOST + "loginInfo", mUrl);
        // The login body leaves out orderId entirely rather than sending it empty.
        assertFalse(mData.has("orderId"));

        // Each pair holds an answer and its expected code. The success code with channel 1 or an
        // empty adId gives -4, other codes and unparsable text give -3, and a failed request gives
        // -2.
        String[][] answers = {
                {"{\"code\":20000,\"data\":{\"channel\":\"1\",\"adId\":\"ad1\"}}", "-4"},
                {"{\"code\":20000,\"data\":{\"channel\":\"3\",\"adId\":\"\"}}", "-4"},
                {"{\"code\":60001}", "-3"},
                {"{\"code\":40003}", "-3"},
                {"{\"code\":50000}", "-3"},
                {"not json", "-3"},
                {null, "-2"},
        };
        for (String[] answer : answers) {
            mAnswer = answer[0];
            assertEquals(answer[0], answer[1], dye(DyeType.ORDER, SECRET, privateKey()));
        }

        // Bad inputs give -1 without any request: an empty secret, an empty key, a secret under 16
        // characters, and a key string that cannot be used.
        int requests = mRequests.get();
        assertEquals("-1", dye(DyeType.ORDER, "", privateKey()));
        assertEquals("-1", dye(DyeType.ORDER, SECRET, ""));
        assertEquals("-1", dye(DyeType.ORDER, "short", privateKey()));
        assertEquals("-1", dye(DyeType.ORDER, SECRET, "bm90IGEga2V5"));
        assertEquals(requests, mRequests.get());
    }

    /** What the plugin tells the game, as "login ssoid", "paid channelOrderId" or a failure. */
    private final BlockingQueue<String> mOutcomes = new LinkedBlockingQueue<>();
    /** Held, as the SDK keeps the resumed activity only weakly. */
    private GameActivity mGame;

    private String login() throws Exception {
        // A plugin login also sends a login dye when dyeing is enabled; one second of main-looper
        // time lets the login finish.
        ZeusTestSupport.plugin(OppoUserService.class).login(new OnChannelLoginListener() {
            public void onLoginSuccess(ChannelUserInfo userInfo) {
                mOutcomes.add("login " + userInfo.getChannelUserId());
            }

            public void onLoginFailed(int code, String msg) {
                mOutcomes.add("loginFailed " + code);
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        return outcome();
    }

    private String pay() throws Exception {
        PayInfo payInfo = new PayInfo();
        payInfo.setZeusOrderId("z1");
        // Only the zeus order id is set; PayParams stays empty.
        payInfo.setPayParams(new PayParams());
        OppoSDK.getInstance().pay(payInfo, new OnChannelPayListener() {
            public void onPaySuccess(ChannelPayResult payResult) {
                mOutcomes.add("paid " + payResult.getChannelOrderId());
            }

            public void onPayFailed(int code, String msg) {
                mOutcomes.add("payFailed " + code);
            }

            public void onPayCancel() {
                mOutcomes.add("payCancel");
            }
        });
        return outcome();
    }

    /**
     * Takes the next outcome, then waits until the SDK's background thread has finished the dye
     * callback that may have reported it, so the next call's listener is not cleared by it.
     */
    private String outcome() throws Exception {
        String outcome = mOutcomes.poll(10, TimeUnit.SECONDS);
        ZeusTestSupport.awaitWorkThread();
        return outcome;
    }

    @Test
    public void dyeApiSettingDyesPluginLoginAndPaidOrderUntilSourceSaved() throws Exception {
        // Oppo_dye_api true turns dyeing on, and the secret and private key match what serve
        // checks against.
        ZeusTestSupport.setParam("Oppo_dye_api", "true");
        ZeusTestSupport.setParam("Oppo_AppSecret", SECRET);
        ZeusTestSupport.setParam("GamePrivateKey", privateKey());
        GameCenterSDK.reset();
        // A fresh instance, so initialisation reads these parameters when the activity starts.
        ZeusTestSupport.setStatic(OppoSDK.class, "sInstance", null);
        ZeusTestSupport.agreePrivacyPolicy();
        mGame = Robolectric.buildActivity(GameActivity.class).setup().get();
        GameCenterSDK.signIn("t1", "s1");
        GameCenterSDK.setPaid("cp1");

        // no source id yet: a paid order is dyed with its order id, and a failed dye still pays
        mAnswer = "{\"code\":60001}";
        assertEquals("paid cp1", pay());
        // The order dye carries the channel order id cp1 rather than the zeus order id.
        assertEquals(1, mRequests.get());
        assertEquals(HOST + "orderInfo", mUrl);
        assertEquals("cp1", mData.getString("orderId"));
        assertTrue(mSignValid);

        // a login is dyed too: channel "3" saves its adId as the user source id
        mAnswer = "{\"code\":20000,\"data\":{\"channel\":\"3\",\"adId\":\"ad1\"}}";
        assertEquals("login s1", login());
        assertEquals(2, mRequests.get());
        assertEquals(HOST + "loginInfo", mUrl);
        // The adId from the channel 3 answer becomes the user source id.
        assertEquals("ad1", ZeusSDK.getInstance().getUserSourceId());

        // once a source id is saved, neither dyes
        assertEquals("login s1", login());
        assertEquals("paid cp1", pay());
        // The count stays at two: with a source id saved, neither the login nor the pay sends a
        // request.
        assertEquals(2, mRequests.get());

        // with the shipped Oppo_dye_api=false, neither dyes even with no source id
        ZeusTestSupport.resetParams();
        ZeusTestSupport.setParam("Oppo_AppSecret", SECRET);
        ZeusTestSupport.setParam("GamePrivateKey", privateKey());
        // The saved source id is replaced and the SDK initialised again, so the unchanged count
        // comes from the dye setting alone.
        ZeusSDK.getInstance().saveUserSourceId("");
        ZeusTestSupport.setStatic(OppoSDK.class, "sInstance", null);
        OppoSDK.getInstance().initSDK(ZeusSDK.getInstance().getContext());
        assertEquals("login s1", login());
        assertEquals("paid cp1", pay());
        assertEquals(2, mRequests.get());
    }

    /** Moves the clock on and waits until the SDK's background thread has run what fell due. */
    private static void advance(Looper work, long millis) {
        shadowOf(work).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void dyeTaskRetriesOnScheduleUntilSourceSaved() throws Exception {
        // The work thread's looper is taken so that its clock can be moved on directly.
        Looper work = ZeusTestSupport.awaitWorkThread();

        mAnswer = "{\"code\":60001}";
        OppoDyeManager.dyeTask(DyeType.LOGIN, "s1", null, SECRET, privateKey());
        // Retry delays in seconds, each counted from the previous attempt. One millisecond before
        // each step there is no new request, and at the step there is exactly one more.
        long[] seconds = {30, 60, 3 * 60, 5 * 60, 10 * 60, 15 * 60, 30 * 60};
        for (int i = 0; i < seconds.length; i++) {
            advance(work, seconds[i] * 1000 - 1);
            assertEquals(i, mRequests.get());
            advance(work, 1);
            assertEquals(i + 1, mRequests.get());
        }
        // After seven attempts, two more simulated hours bring no request, so the schedule has
        // ended.
        advance(work, 2 * 3600 * 1000);
        assertEquals(7, mRequests.get());

        // a success saves the user source, and a saved source stops later tasks
        ZeusTestSupport.setStatic(OppoDyeManager.class, "sTaskCount", 0);
        mAnswer = "{\"code\":20000,\"data\":{\"channel\":\"3\",\"adId\":\"ad9\"}}";
        OppoDyeManager.dyeTask(DyeType.LOGIN, "s1", null, SECRET, privateKey());
        // The new task's first attempt falls due at 30 seconds, succeeds, and saves ad9 as the
        // source.
        advance(work, 30 * 1000);
        assertEquals(8, mRequests.get());
        assertEquals("ad9", ZeusSDK.getInstance().getUserSourceId());
        // With ad9 saved, this task sends nothing even after a full minute.
        OppoDyeManager.dyeTask(DyeType.LOGIN, "s1", null, SECRET, privateKey());
        advance(work, 60 * 1000);
        assertEquals(8, mRequests.get());
    }
}
