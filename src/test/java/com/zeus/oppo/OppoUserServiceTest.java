/*
 * Drives OppoUserService and OppoSDK under Robolectric, with GameCenterSDK recording each call it
 * receives and letting tests set the sign-in, verified age, recommend and pay results. Before each
 * test, setUp clears that SDK state, the OppoSDK singleton, the dye task count and the lifecycle
 * listener list. Most tests then call start(), which stores privacy consent and brings
 * GameActivity to the front. Delays are checked by advancing the main looper's clock with idle, so
 * timings such as the login retry are pinned to the millisecond. Rec turns every callback into a
 * string, so a whole sequence is compared in one assertion.
 */
package com.zeus.oppo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.feamber.archery.GameActivity;
import com.feamber.archery.R;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.common.model.biz.ReportUserGameInfoParam;
import com.zeus.ZeusTestSupport;
import com.zeus.core.impl.ActivityLifecycleManager;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.cache.ZeusCache;
import com.zeus.core.impl.ui.dialog.ZeusDefaultDialog;
import com.zeus.oppo.dye.OppoDyeManager;
import com.zeus.pay.impl.ifc.OnChannelPayListener;
import com.zeus.pay.impl.ifc.entity.ChannelPayResult;
import com.zeus.pay.impl.ifc.entity.PayInfo;
import com.zeus.pay.impl.ifc.entity.PayParams;
import com.zeus.user.api.entity.ExtraPlayerInfo;
import com.zeus.user.impl.ifc.OnChannelLoginListener;
import com.zeus.user.impl.ifc.OnChannelRealNameCertificationListener;
import com.zeus.user.impl.ifc.OnGameRecommendCallback;
import com.zeus.user.impl.ifc.entity.ChannelUserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The account/payment plugin as the start created it, against the game-centre stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OppoUserServiceTest {

    /** Records what the plugin tells the game. */
    static class Rec implements OnChannelLoginListener, OnChannelRealNameCertificationListener,
            OnGameRecommendCallback, OnChannelPayListener {
        /**
         * Callbacks are appended in arrival order, and tests compare the list's toString, so both
         * order and duplicates count.
         */
        final List<String> events = new ArrayList<>();
        /**
         * The last user passed to onLoginSuccess; it stays null until a login succeeds.
         */
        ChannelUserInfo user;
        /**
         * The last successful payment result, read field by field in the pay test.
         */
        ChannelPayResult paid;

        public void onLoginSuccess(ChannelUserInfo userInfo) {
            user = userInfo;
            events.add("login");
        }

        public void onLoginFailed(int code, String msg) {
            events.add("loginFailed " + code);
        }

        public void onCertificationSuccess(int age) {
            events.add("age " + age);
        }

        public void onCertificationFailed() {
            events.add("certFailed");
        }

        public void onRecommendReward() {
            events.add("reward");
        }

        public void onPaySuccess(ChannelPayResult payResult) {
            paid = payResult;
            events.add("paid");
        }

        public void onPayFailed(int code, String msg) {
            events.add("payFailed " + code + " " + msg);
        }

        public void onPayCancel() {
            events.add("payCancel");
        }
    }

    @Before
    public void setUp() {
        GameCenterSDK.reset();
        // Nulling the singleton makes the next getInstance build a fresh OppoSDK, so
        // initialisation state from an earlier test does not carry over.
        ZeusTestSupport.setStatic(OppoSDK.class, "sInstance", null);
        ZeusTestSupport.setStatic(OppoDyeManager.class, "sTaskCount", 0);
        // drop the lifecycle listeners of earlier tests' OppoSDK instances
        try {
            java.lang.reflect.Field listeners = ActivityLifecycleManager.class.getDeclaredField("mListeners");
            listeners.setAccessible(true);
            ((List<?>) listeners.get(ActivityLifecycleManager.getInstance())).clear();
        } catch (ReflectiveOperationException e) {
            // A failed lookup means the field no longer exists under that name, which fails the
            // test rather than leaving old listeners active.
            throw new AssertionError(e);
        }
    }

    @After
    public void tearDown() {
        // Restores parameters changed through setParam, such as GameOrApp, OfflineGame and
        // NotifyUrl, before the next test.
        ZeusTestSupport.resetParams();
    }

    private static OppoUserService service() {
        return ZeusTestSupport.plugin(OppoUserService.class);
    }

    private static void idle(long millis) {
        // Moves the main looper's clock on by millis and runs whatever falls due in that span,
        // which is how posted delays elapse here.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The player agrees, then the game's activity is in front. */
    private static GameActivity start() {
        ZeusTestSupport.agreePrivacyPolicy();
        // setup takes the activity through create, start and resume, so the SDK sees a resumed
        // game activity.
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    private static int count(String call) {
        // Counts exact matches of a call name in the recorded list, so repeated calls show up.
        return Collections.frequency(GameCenterSDK.getCalls(), call);
    }

    @Test
    public void initOnlyAfterConsentAndEarlyLoginRunsThen() {
        ZeusTestSupport.setParam("Oppo_AppSecret", "secret-1");
        GameCenterSDK.signIn("t1", "s1");
        Rec rec = new Rec();
        service().login(rec);
        service().gameForum();
        service().leisureGameSubject();
        // Before consent, five simulated seconds pass with no secret set and no call reaching the
        // SDK, so the login, forum and subject requests are held rather than sent.
        idle(5000);
        assertNull(GameCenterSDK.getAppSecret());
        assertEquals("[]", GameCenterSDK.getCalls().toString());

        // Consent plus a resumed activity initialises the SDK with the configured secret, and the
        // held login then runs.
        start();
        assertEquals("secret-1", GameCenterSDK.getAppSecret());
        idle(5000);
        assertEquals("[login]", rec.events.toString());
        // A single doLogin shows the held login was replayed once.
        assertEquals(1, count("doLogin"));

        // a later start with the consent stored initialises at once
        GameCenterSDK.reset();
        ZeusTestSupport.setStatic(OppoSDK.class, "sInstance", null);
        // Calling init directly, with no start, sets the secret at once because the earlier start
        // stored the consent.
        ZeusSDK.getInstance().init(RuntimeEnvironment.getApplication());
        assertEquals("secret-1", GameCenterSDK.getAppSecret());
    }

    @Test
    public void loginGivesOneUserStoresFlagThenChecksRealName() {
        start();
        GameCenterSDK.signIn("t1", "s1");
        Rec rec = new Rec();
        service().login(rec);
        // The second login, made before the first finishes, adds no second callback, and the list
        // holds one entry.
        service().login(rec);
        idle(1500);
        assertEquals("[login]", rec.events.toString());
        assertEquals("oppo", rec.user.getChannelName());
        assertEquals("s1", rec.user.getChannelUserId());
        // The extra info is a JSON object holding the signed-in token and ssoid.
        assertEquals("{\"token\":\"t1\",\"ssoid\":\"s1\"}", rec.user.getChannelExtraInfo());
        assertTrue(ZeusCache.getInstance().getBoolean("cache_oppo_login_success"));
        // The recorded order runs init, doLogin, the token and ssoid fetch, a version query, then
        // the verified-info query after the login succeeds.
        assertEquals(Arrays.asList("init", "doLogin", "doGetTokenAndSsoid", "getNewestVersionCode", "doGetVerifiedInfo"),
                GameCenterSDK.getCalls());
    }

    @Test
    public void loginFailureRetriesOnceThenDialogOr301AndEmptyTokenGivesDialog() {
        start();
        Rec rec = new Rec();
        // No account is signed in after reset, so the SDK's login fails.
        service().login(rec);
        idle(500);
        assertEquals(1, count("doLogin"));
        // The retry falls due 1500 ms after the first attempt: after 500 + 999 ms there is still
        // one doLogin, and the next millisecond brings the second.
        idle(999);
        assertEquals(1, count("doLogin"));
        idle(1);
        assertEquals(2, count("doLogin"));
        // After the retry also fails, a toast and a non-cancelable dialog with a visible close
        // button appear, and the listener receives nothing.
        idle(500);
        assertEquals("进入游戏前请先登录OPPO账号噢~", ShadowToast.getTextOfLatestToast());
        ZeusDefaultDialog dialog = (ZeusDefaultDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("提示", ((TextView) dialog.findViewById(R.id.zeus_dialog_title)).getText().toString());
        assertEquals("登录OPPO账号", ((TextView) dialog.findViewById(R.id.zeus_dialog_confirm)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.zeus_dialog_message)).getText().toString().startsWith("亲爱的玩家"));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.zeus_dialog_close).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
        assertTrue(rec.events.isEmpty());

        // close: login starts again, fails, and the same dialog comes back
        dialog.findViewById(R.id.zeus_dialog_close).performClick();
        assertFalse(dialog.isShowing());
        idle(1500);
        // Closing starts login again. Within 1500 ms the third attempt fails, and the same dialog
        // object is showing again.
        assertEquals(3, count("doLogin"));
        assertTrue(dialog.isShowing());

        // confirm after signing in: the login goes through
        GameCenterSDK.signIn("t1", "s1");
        // Confirm starts login again; with an account now signed in, it succeeds and the dialog
        // hides.
        dialog.findViewById(R.id.zeus_dialog_confirm).performClick();
        idle(1500);
        assertEquals("[login]", rec.events.toString());
        assertFalse(dialog.isShowing());

        // a player who logged in before gets 301, no dialog
        GameCenterSDK.signIn(null, null);
        Rec again = new Rec();
        service().login(again);
        idle(2000);
        assertEquals("[loginFailed 301]", again.events.toString());
        assertFalse(dialog.isShowing());

        // an empty token is a failed login: the dialog again
        GameCenterSDK.signIn("", "s2");
        Rec empty = new Rec();
        service().login(empty);
        idle(1500);
        assertTrue(empty.events.isEmpty());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void realNameWaitsForInitThenStoresAgeOrFails() {
        GameCenterSDK.setVerifiedAge(20);
        Rec rec = new Rec();
        // Before consent the request is held: one second later the SDK has recorded no call and
        // the listener nothing.
        service().realNameCertification(rec);
        idle(1000);
        assertEquals("[]", GameCenterSDK.getCalls().toString());
        assertTrue(rec.events.isEmpty());

        start();
        GameCenterSDK.signIn("t1", "s1");
        // Once the SDK is initialised and logged in, the held request is answered with age 20; a
        // null login listener is accepted.
        service().login(null);
        idle(1500);
        assertEquals("[age 20]", rec.events.toString());
        // The age and certified flag are read straight from the zeus_cache preferences file, so
        // the test checks what was persisted.
        SharedPreferences cache = ZeusSDK.getInstance().getContext().getSharedPreferences("zeus_cache", Context.MODE_PRIVATE);
        assertEquals(20, cache.getInt("zeus_player_age", 0));
        assertTrue(cache.getBoolean("zeus_real_name_certification", false));

        // Age 0 is still reported as a success but leaves the stored 20 unchanged, while a null
        // verified age gives certFailed.
        GameCenterSDK.setVerifiedAge(0);
        service().realNameCertification(rec);
        assertEquals(20, cache.getInt("zeus_player_age", 0));
        GameCenterSDK.setVerifiedAge(null);
        service().realNameCertification(rec);
        assertEquals("[age 20, age 0, certFailed]", rec.events.toString());
    }

    private static ExtraPlayerInfo player(int type, String level) {
        ExtraPlayerInfo info = new ExtraPlayerInfo();
        info.setType(type);
        info.setRoleId("r1");
        info.setRoleName("hero");
        info.setRoleLevel(level);
        info.setServerId("7");
        info.setServerName("s7");
        return info;
    }

    @Test
    public void submitPlayerInfoReportsCompleteRolesOfTypes2To4() {
        start();
        ExtraPlayerInfo info = player(2, "12");
        // The extra map is passed through as the report's extra, and category comes out as
        // default.
        info.setExtraInfo(Collections.singletonMap("vip", 3));
        service().submitPlayerInfo(info);
        ReportUserGameInfoParam report = GameCenterSDK.getLastReport();
        assertEquals("r1 hero 12 7 s7 default {vip=3}", report.getRoleId() + " " + report.getRoleName() + " "
                + report.getRoleLevel() + " " + report.getServerId() + " " + report.getServerName() + " "
                + report.getCategory() + " " + report.getExtra());
        service().submitPlayerInfo(player(3, "1"));
        service().submitPlayerInfo(player(4, "99"));
        // Types 3 and 4 are reported too, and without an extra map the report's extra is null.
        assertNull(GameCenterSDK.getLastReport().getExtra());
        assertEquals(3, count("doReportUserGameInfoData"));

        ExtraPlayerInfo noName = player(2, "5");
        noName.setRoleName("");
        // Skipped inputs: types 1 and 5, a non-integer, negative or empty level, an empty role
        // name, and null. None of them adds a report, and null does not throw.
        for (ExtraPlayerInfo skipped : Arrays.asList(player(1, "5"), player(5, "5"), player(2, "1.5"),
                player(2, "-1"), player(2, ""), noName, null)) {
            service().submitPlayerInfo(skipped);
        }
        assertEquals(3, count("doReportUserGameInfoData"));
    }

    @Test
    public void exitEndsGameAndSupportedMethods() {
        GameActivity game = start();
        // exit finishes the front activity and kills the current process, both seen through
        // Robolectric shadows.
        service().exit();
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        for (String method : new String[]{"login", "userAuth", "submitExtraData", "exit", "realNameCertification"}) {
            assertTrue(method, service().isSupportMethod(method));
        }
        assertFalse(service().isSupportMethod("pay"));
        assertFalse(service().isSupportMethod("gameForum"));
        // With GameOrApp set to false, exit stops being reported as supported while login stays
        // supported.
        ZeusTestSupport.setParam("GameOrApp", "false");
        assertFalse(service().isSupportMethod("exit"));
        assertTrue(service().isSupportMethod("login"));
    }

    @Test
    public void forumSubjectAndRecommendReward() {
        start();
        service().gameForum();
        service().leisureGameSubject();
        Rec rec = new Rec();
        // Code 1001 with a package name gives a reward and uploads order o1; idle(0) runs the
        // callback posted to the main looper.
        GameCenterSDK.setRecommendResult("{\"code\":\"1001\",\"downloadPkgName\":\"p\",\"orderId\":\"o1\"}");
        service().gameRecommend(rec);
        idle(0);
        assertEquals("[reward]", rec.events.toString());

        // Code 1002, and a 1001 without downloadPkgName, each jump to the recommend page but give
        // no reward or upload, as the call list shows.
        GameCenterSDK.setRecommendResult("{\"code\":\"1002\",\"downloadPkgName\":\"p\",\"orderId\":\"o2\"}");
        service().gameRecommend(rec);
        GameCenterSDK.setRecommendResult("{\"code\":\"1001\",\"orderId\":\"o3\"}");
        service().gameRecommend(rec);
        idle(0);
        assertEquals("[reward]", rec.events.toString());
        assertEquals(Arrays.asList("init", "doGetForumUrl", "jumpLeisureSubject", "jumpGameRecommend",
                "doUploadGameRecommendAward o1", "jumpGameRecommend", "jumpGameRecommend"), GameCenterSDK.getCalls());
    }

    private static PayInfo payInfo() {
        PayParams params = new PayParams();
        params.setOrderId("g1");
        params.setProductId("p1");
        params.setProductName("gems");
        params.setProductDesc("60 gems");
        params.setPrice(600);
        params.setDeveloperPayload("dp");
        PayInfo info = new PayInfo();
        info.setZeusOrderId("z1");
        info.setPayParams(params);
        return info;
    }

    @Test
    public void payOutcomesOfflineAndOnline() {
        Rec rec = new Rec();
        // Before consent the SDK is not initialised, so pay fails at once with 12003 and never
        // reaches doSinglePay.
        OppoSDK.getInstance().pay(payInfo(), rec);
        assertEquals("[payFailed 12003 oppo SDK未初始化]", rec.events.toString());

        start();
        // With neither a paid nor a cancelled result set, the SDK's answer is passed on under
        // 12003 as the failure message.
        OppoSDK.getInstance().pay(payInfo(), rec);
        GameCenterSDK.setPayCancelled();
        OppoSDK.getInstance().pay(payInfo(), rec);
        GameCenterSDK.setPaid("cp1");
        PayInfo info = payInfo();
        OppoSDK.getInstance().pay(info, rec);
        assertEquals("[payFailed 12003 oppo SDK未初始化, payFailed 12003 {\"code\":-1,\"msg\":\"unpaid\"}, payCancel, paid]",
                rec.events.toString());
        assertEquals("cp1 z1 g1 p1 gems dp", rec.paid.getChannelOrderId() + " " + rec.paid.getZeusOrderId() + " "
                + rec.paid.getOrderId() + " " + rec.paid.getProductId() + " " + rec.paid.getProductName() + " "
                + rec.paid.getDeveloperPayload());
        // pay writes the channel order id back into the caller's PayInfo.
        assertEquals("cp1", info.getChannelOrderId());
        com.nearme.game.sdk.common.model.biz.PayInfo order = GameCenterSDK.getLastPay();
        // The SDK order carries the zeus order id, the payload as attach, the price as amount and
        // the product name and description; the callback url is empty here, hence the trailing
        // space.
        assertEquals("z1 dp 600 gems 60 gems ", order.getOrder() + " " + order.getAttach() + " " + order.getAmount()
                + " " + order.getProductName() + " " + order.getProductDesc() + " " + order.getCallbackUrl());
        assertEquals(3, count("doSinglePay"));

        // an online game pays through doPay, with the notify url
        ZeusTestSupport.setStatic(OppoSDK.class, "sInstance", null);
        ZeusTestSupport.setParam("OfflineGame", "false");
        ZeusTestSupport.setParam("NotifyUrl", "notify-url");
        OppoSDK.getInstance().initSDK(ZeusSDK.getInstance().getContext());
        OppoSDK.getInstance().pay(payInfo(), rec);
        assertEquals(1, count("doPay"));
        assertEquals(3, count("doSinglePay"));
        assertEquals("notify-url", GameCenterSDK.getLastPay().getCallbackUrl());
        // This pay adds a fifth event after the four above; which event it is goes unchecked.
        assertEquals(5, rec.events.size());
    }
}
