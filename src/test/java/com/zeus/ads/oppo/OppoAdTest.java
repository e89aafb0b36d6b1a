/*
 * Drives the OPPO ad plugin through every ad type under Robolectric. setUp clears the plugin's
 * init flags and the MobAdManager singleton. agreed() then gives consent, starts GameActivity with
 * an empty FrameLayout as ad container, and returns the plugin. Each test primes MobAdManager with
 * serve or serveFailure for a position id before asking the plugin for that ad, and advances the
 * main looper with idle to run posted work and timed delays. One Events object records every load
 * and listener callback, and take() returns and clears them in order, so each assertion compares
 * the exact sequence heard since the previous take.
 */
package com.zeus.ads.oppo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.feamber.archery.GameActivity;
import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.params.NativeAdvanceData;
import com.zeus.ZeusTestSupport;
import com.feamber.archery.R;
import com.zeus.ads.api.banner.IBannerAd;
import com.zeus.ads.api.banner.IBannerAdListener;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAd;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAdListener;
import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.interstitial.IInterstitialAdListener;
import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.nativead.INativeAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.api.reward.IRewardVideoAd;
import com.zeus.ads.api.reward.IRewardVideoAdListener;
import com.zeus.ads.api.splash.ISplashAd;
import com.zeus.ads.api.splash.ISplashAdListener;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.cache.ZeusCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OppoAdTest {

    /**
     * Image and icon URLs for native items; the tests check only which layout variant becomes
     * visible for each, never a loaded picture.
     */
    private static final String IMG = "http://127.0.0.1:1/img.png";
    private static final String ICON = "http://127.0.0.1:1/icon.png";

    /**
     * A single recorder serves as each ad's listener and as the load callback, so load results and
     * show events interleave in one list.
     */
    private final Events mEvents = new Events();
    /**
     * Kept so a test can pause and resume the game activity.
     */
    private ActivityController<GameActivity> mController;
    private Activity mActivity;
    private FrameLayout mContainer;

    /**
     * Static flags and the SDK singleton would otherwise carry over from an earlier test, so
     * OppoAd is set back to neither initialised nor initialising, and MobAdManager starts with an
     * empty getInitAppIds list.
     */
    @Before
    public void setUp() {
        ZeusTestSupport.setStatic(OppoAd.class, "sInit", false);
        ZeusTestSupport.setStatic(OppoAd.class, "sIniting", false);
        ZeusTestSupport.setStatic(MobAdManager.class, "sInstance", null);
    }

    /**
     * Drops settings written with setParam, as in nativeBannerRules, so the next test reads the
     * asset values again.
     */
    @After
    public void tearDown() {
        ZeusTestSupport.resetParams();
    }

    /** The player agrees; the game shows with an empty ad container. */
    private OppoAd agreed() {
        // Consent comes first: initOnceAfterConsent shows the getters return null before it.
        ZeusTestSupport.agreePrivacyPolicy();
        mController = Robolectric.buildActivity(GameActivity.class).setup();
        mActivity = mController.get();
        mContainer = new FrameLayout(mActivity);
        // The container replaces the layout, so it starts with no children and anything added
        // belongs to an ad.
        mActivity.setContentView(mContainer);
        return ZeusTestSupport.plugin(OppoAd.class);
    }

    private static MobAdManager sdk() {
        return MobAdManager.getInstance();
    }

    /** Runs the main thread for that long (a shown window adds some ms of frames to each call). */
    private static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Reorders arguments into NativeAdvanceData's constructor order (title, desc, img, icon, null,
     * type, clickText), so call sites list image and icon first.
     */
    private static NativeAdvanceData item(String img, String icon, String title, String desc, int type, String clickText) {
        return new NativeAdvanceData(title, desc, img, icon, null, type, clickText);
    }

    /**
     * Looks views up by resource name through getIdentifier in the activity's package, so tests
     * can reach the plugin's layout ids by their names.
     */
    private View view(View root, String name) {
        return root.findViewById(mActivity.getResources().getIdentifier(name, "id", mActivity.getPackageName()));
    }

    /**
     * Splash, interstitial and video ads are looked up in the latest dialog's window, through the
     * views tagged "ad" and "close".
     */
    private static View sdkView(String tag) {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(tag);
    }

    @Test
    public void initOnceAfterConsent() {
        // The plugin already exists before any consent, because the SDK start created it from the
        // settings.
        OppoAd oppo = ZeusTestSupport.plugin(OppoAd.class);
        Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertNull(oppo.getBannerAd(activity, "b"));
        assertNull(oppo.getRewardVideoAd(activity, "v"));
        oppo.destroy();
        // destroy before init does not exit the SDK and starts no init.
        assertFalse(sdk().isExited());
        assertTrue(sdk().getInitAppIds().isEmpty());

        ZeusTestSupport.agreePrivacyPolicy();
        // One consent gives exactly one init, with the app id from the settings.
        assertEquals(Collections.singletonList("your-oppo-ad-app-id"), sdk().getInitAppIds());
        for (AdType type : AdType.values()) {
            assertTrue(oppo.isSupport(type));
        }
        assertSame(AdPlatform.OPPO_AD, oppo.getAdPlatform());
        assertTrue(oppo.getBannerAd(activity, "b") instanceof OppoBannerAd);
        assertTrue(oppo.getNativeBannerAd(activity, "b") instanceof OppoNativeBannerAd);
        assertTrue(oppo.getInterstitialAd(activity, "i") instanceof OppoInterstitialAd);
        assertTrue(oppo.getNativeInterstitialAd(activity, "i") instanceof OppoNativeInterstitialAd);
        assertTrue(oppo.getRewardVideoAd(activity, "v") instanceof OppoVideoAd);
        assertTrue(oppo.getFullScreenVideoAd(activity, "v") instanceof OppoInterstitialVideoAd);
        assertTrue(oppo.getNativeAd(activity, "n") instanceof OppoNativeAd);
        // Once initialised, destroy does exit.
        oppo.destroy();
        assertTrue(sdk().isExited());
    }

    @Test
    public void initRules() {
        OppoAd oppo = agreed();
        // once initialised, consent again starts nothing; an init still pending is not started twice
        oppo.onPrivacyPolicyAgree();
        ZeusTestSupport.setStatic(OppoAd.class, "sInit", false);
        oppo.onPrivacyPolicyAgree();
        oppo.onPrivacyPolicyAgree();
        idle(0);
        // consent given before the plugin's init: it inits at once with its app id, and without one not
        ZeusTestSupport.setStatic(OppoAd.class, "sInit", false);
        new OppoAd().init(mActivity, Collections.<String, String>emptyMap());
        new OppoAd().init(mActivity, Collections.singletonMap("adAppId", "other"));
        // Three entries: one from agreed(), one from the two repeated agrees after sInit was
        // cleared, and "other" from the map; the empty map adds none.
        assertEquals("[your-oppo-ad-app-id, your-oppo-ad-app-id, other]", sdk().getInitAppIds().toString());
        // missing arguments give no ad
        assertNull(oppo.getBannerAd(null, "b"));
        assertNull(oppo.getInterstitialAd(mActivity, ""));
        // An empty description alone makes the splash getter return null.
        assertNull(oppo.getSplashAd(mActivity, "s", "title", "", "scene"));
        assertFalse(oppo.isSupport(null));
    }

    @Test
    public void splash() {
        OppoAd oppo = agreed();
        sdk().serve("s");
        ISplashAd splash = oppo.getSplashAd(mActivity, "s", "title", "0123456789ABCDEFG", "launch");
        assertSame(OppoSplashAd.class, splash.getClass());
        splash.setAdListener(mEvents);
        // A stray child, to show that show() empties the container before hiding it.
        mContainer.addView(new View(mActivity));
        splash.show(mActivity, mContainer, 3000, "launch");
        assertEquals(0, mContainer.getChildCount());
        assertEquals(View.GONE, mContainer.getVisibility());
        // Both the load and the impression arrive only once the main looper runs.
        idle(0);
        assertEquals("[loaded, show launch]", mEvents.take());
        // The text is the title, a newline, then the description cut to 13 characters: the
        // 17-character 0123456789ABCDEFG becomes 0123456789ABC.
        assertEquals("title\n0123456789ABC", ((TextView) sdkView("ad")).getText().toString());
        sdkView("ad").performClick();
        sdkView("close").performClick();
        idle(0);
        assertEquals("[click, close]", mEvents.take());

        // The SDK's error code and message reach onAdError unchanged.
        sdk().serveFailure("s", 40100, "no fill");
        splash.show(mActivity, mContainer, 3000, "launch");
        idle(0);
        assertEquals("[error 40100 no fill]", mEvents.take());

        // The landscape qualifier applies to activities built after it, and the getter then
        // returns the landscape splash class.
        RuntimeEnvironment.setQualifiers("+land");
        Activity land = Robolectric.buildActivity(GameActivity.class).setup().get();
        ISplashAd landSplash = oppo.getSplashAd(land, "s", "title", "desc", "launch");
        assertSame(OppoLandSplashAd.class, landSplash.getClass());
        // A null container is accepted here, and showing requests sensor-landscape orientation on
        // the activity.
        landSplash.show(land, null, 3000, "launch");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, land.getRequestedOrientation());
    }

    @Test
    public void banner() {
        OppoAd oppo = agreed();
        sdk().serve("b");
        IBannerAd banner = oppo.getBannerAd(mActivity, "b");
        banner.setAdListener(mEvents);
        banner.show(mActivity, mContainer, "home");
        // show attaches the ad view before the looper runs; the view is kept so the second show
        // can be checked to reuse it.
        View adView = mContainer.getChildAt(0);
        // Hiding right after show makes the container GONE, yet the queued load and impression are
        // still reported once the looper idles.
        banner.hide();
        assertEquals(View.GONE, mContainer.getVisibility());
        idle(0);
        assertEquals("[loaded, show home]", mEvents.take());
        // The second show reattaches the same view and makes the container visible again, and its
        // load reports loaded and show once more.
        banner.show(mActivity, mContainer, "home");
        assertSame(adView, mContainer.getChildAt(0));
        assertEquals(View.VISIBLE, mContainer.getVisibility());
        idle(0);
        adView.findViewWithTag("ad").performClick();
        banner.hide();
        // The second hide adds no second close.
        banner.hide();
        assertEquals("[loaded, show home, click, close]", mEvents.take());

        IBannerAd noContainer = oppo.getBannerAd(mActivity, "b");
        noContainer.setAdListener(mEvents);
        // A null container gives error -1 "oppo banner ad is null."; it is heard before the served
        // failure that the reused banner gets next.
        noContainer.show(mActivity, null, "home");
        sdk().serveFailure("b", 3, "no fill");
        banner.show(mActivity, mContainer, "home");
        idle(0);
        assertEquals("[error -1 oppo banner ad is null., error 3 no fill]", mEvents.take());
    }

    @Test
    public void nativeBanner() {
        OppoAd oppo = agreed();
        // Icon without image, and no click text.
        sdk().serve("nb", item(null, ICON, "Title", "Desc", 0, null));
        IBannerAd banner = oppo.getNativeBannerAd(mActivity, "nb");
        banner.setAdListener(mEvents);
        banner.show(mActivity, mContainer, "home");
        idle(0);
        assertEquals("[loaded, show home]", mEvents.take());
        View img = view(mContainer, "zeus_ads_oppo_native_banner_ad_img");
        View iconTemplate = view(mContainer, "zeus_ads_oppo_native_banner_ad_type_2");
        // With no image, the image view is gone and the icon template (type_2) shows.
        assertEquals(View.GONE, img.getVisibility());
        assertEquals(View.VISIBLE, iconTemplate.getVisibility());
        assertEquals("Title", ((TextView) view(mContainer, "zeus_ads_oppo_native_banner_ad_title")).getText().toString());
        // A null click text falls back to the default label "点击安装".
        assertEquals("点击安装", ((TextView) view(mContainer, "zeus_ads_oppo_native_banner_ad_btn")).getText().toString());
        assertEquals(R.drawable.zeus_ads_oppo_native_ad_logo, resId((ImageView) view(mContainer, "zeus_ads_oppo_native_banner_ad_logo")));
        ImageView close = (ImageView) view(mContainer, "zeus_ads_oppo_native_banner_ad_close_3");
        // The close button stays hidden for the first 500 ms: still GONE at 400 ms, visible at 500
        // ms.
        idle(400);
        assertEquals(View.GONE, close.getVisibility());
        idle(100);
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals(R.drawable.zeus_ads_oppo_native_banner_ad_close_right, resId(close));

        // 30 s after the impression the next ad comes
        sdk().serve("nb", item(IMG, null, null, null, 0, null));
        // Counting the 500 ms already idled, nothing has arrived by 29.5 s after the impression,
        // and by 30.5 s the next load and show have been reported.
        idle(29000);
        assertEquals("[]", mEvents.take());
        idle(1000);
        assertEquals("[loaded, show home]", mEvents.take());
        // The refreshed item has an image, so the image view and icon template swap visibility.
        assertEquals(View.VISIBLE, img.getVisibility());
        assertEquals(View.GONE, iconTemplate.getVisibility());
        // A close click followed by hide reports a single close.
        close.performClick();
        banner.hide();
        assertEquals("[close]", mEvents.take());
        assertEquals(View.GONE, mContainer.getVisibility());
        // Once closed, no refresh comes even after 60 s.
        idle(60000);
        assertEquals("[]", mEvents.take());

        // hidden while its load is in flight: the answer shows nothing until the next show
        banner.show(mActivity, mContainer, "home");
        banner.hide();
        idle(0);
        // The answer to the load is heard, but the container stays empty because the banner was
        // hidden.
        assertEquals("[loaded]", mEvents.take());
        assertEquals(0, mContainer.getChildCount());
        banner.show(mActivity, mContainer, "home");
        idle(0);
        assertEquals("[loaded, show home]", mEvents.take());
    }

    @Test
    public void nativeBannerRules() {
        // Turns the landscape setting on for this test only; tearDown drops it.
        ZeusTestSupport.setParam("Landscape", "true");
        OppoAd oppo = agreed();
        sdk().serve("text", item(null, ICON, "Title", "Desc", 0, "打开"));
        sdk().serve("nodesc", item(null, ICON, "Title", "", 0, null));
        sdk().serve("empty");
        sdk().serveFailure("fail", 5, "no fill");
        // Order of the expected list: nodesc loads and then fails on its empty description, empty
        // returns no data, fail gives the served error 5, and text loads and shows.
        for (String posId : new String[]{"nodesc", "empty", "fail", "text"}) {
            IBannerAd banner = oppo.getNativeBannerAd(mActivity, posId);
            banner.setAdListener(mEvents);
            banner.show(mActivity, mContainer, "home");
            idle(0);
        }
        assertEquals("[loaded, error -1 oppo native banner ad data is error., error -1 load oppo native banner ad data is null, "
                + "error 5 no fill, loaded, show home]", mEvents.take());
        // the last banner: its own click text, half the width in a landscape game
        assertEquals("打开", ((TextView) view(mContainer, "zeus_ads_oppo_native_banner_ad_btn")).getText().toString());
        ViewGroup.LayoutParams params = mContainer.getChildAt(0).getLayoutParams();
        assertEquals(mActivity.getResources().getDisplayMetrics().widthPixels / 2, params.width);
    }

    @Test
    public void interstitial() {
        OppoAd oppo = agreed();
        sdk().serve("i");
        IInterstitialAd ad = oppo.getInterstitialAd(mActivity, "i");
        ad.setAdListener(mEvents);
        ad.load(mEvents);
        // Not ready until the main looper has delivered the load answer.
        assertFalse(ad.isReady());
        idle(0);
        assertTrue(ad.isReady());
        ad.show(mActivity, "level", true);
        idle(0);
        // Showing consumes the readiness.
        assertFalse(ad.isReady());
        sdkView("ad").performClick();
        sdkView("close").performClick();
        idle(0);
        idle(400);
        // Up to 400 ms after the close, only load, show, click and close have been reported.
        assertEquals("[loaded, show level, click, close]", mEvents.take());
        idle(100);
        // The reward follows between 400 and 500 ms after the close, since the ad was clicked and
        // the show's last argument was true.
        assertEquals("[reward]", mEvents.take());
        // Ready again without any load call from the test.
        assertTrue(ad.isReady());

        ad.show(mActivity, "level", true);
        idle(0);
        sdkView("close").performClick();
        idle(0);
        idle(500);
        // With no click this time, rewardFailed comes in place of reward.
        assertEquals("[show level, close, rewardFailed]", mEvents.take());
    }

    @Test
    public void interstitialRules() {
        OppoAd oppo = agreed();
        IInterstitialAd ad = oppo.getInterstitialAd(mActivity, "silent");
        ad.setAdListener(mEvents);
        // "silent" was never served: showing before any load gives the not-ready error.
        ad.show(mActivity, "level", false);
        ad.load(mEvents);
        // A second load while the first waits gives the "is loading" error.
        ad.load(mEvents);
        // the SDK never answered: 8 s on, a new load may go out
        idle(8000);
        // This third load adds no entry to the list.
        ad.load(mEvents);
        assertEquals("[error -1 oppo interstitial ad is not ready,please load first., error -1 oppo interstitial ad is loading]", mEvents.take());

        sdk().serve("i");
        // With the adguide flag saved and the last show argument true, showing displays the toast
        // asserted below.
        ZeusCache.getInstance().saveBoolean("adguide", true);
        IInterstitialAd shown = oppo.getInterstitialAd(mActivity, "i");
        shown.setAdListener(mEvents);
        // With a null load callback, no "loaded" entry is recorded.
        shown.load(null);
        idle(0);
        shown.show(mActivity, "level", true);
        idle(0);
        assertEquals("点击广告才能获得奖励！", ShadowToast.getTextOfLatestToast());
        // Loading while the ad is on screen gives the "is showing" error, and destroy reports a
        // close.
        shown.load(mEvents);
        shown.destroy();
        assertEquals("[show level, error -1 oppo interstitial ad is showing, close]", mEvents.take());

        Context context = ZeusSDK.getInstance().getContext();
        // With no active network the load fails at once: take() runs with no idle, so the error
        // was reported inside load.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        oppo.getInterstitialAd(mActivity, "i").load(mEvents);
        assertEquals("[error -1 无网络连接]", mEvents.take());
    }

    @Test
    public void nativeInterstitial() {
        OppoAd oppo = agreed();
        sdk().serve("ni", item(IMG, ICON, "Title", "Desc", 0, null));
        IInterstitialAd ad = oppo.getNativeInterstitialAd(mActivity, "ni");
        ad.setAdListener(mEvents);
        ad.load(mEvents);
        idle(0);
        assertTrue(ad.isReady());
        ad.show(mActivity, "level", true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The native interstitial is a dialog of the plugin's own class, so its views are looked
        // up in that dialog's window.
        assertTrue(dialog instanceof OppoNativeInterstitialAdDialog);
        assertTrue(dialog.isShowing());
        View root = dialog.getWindow().getDecorView();
        assertEquals("Title", ((TextView) view(root, "zeus_ads_oppo_tv_native_interstitial_ad_title_2")).getText().toString());
        View close = view(root, "zeus_ads_oppo_iv_native_interstitial_ad_close_3");
        // The close button appears between 400 and 500 ms after the show.
        idle(400);
        assertEquals(View.GONE, close.getVisibility());
        idle(100);
        assertEquals(View.VISIBLE, close.getVisibility());
        view(root, "zeus_ads_oppo_iv_native_interstitial_ad_btn").performClick();
        close.performClick();
        // A close click dismisses the dialog at once.
        assertFalse(dialog.isShowing());
        idle(700);
        assertEquals("[loaded, show level, click, close]", mEvents.take());
        // Here the reward arrives between 700 and 800 ms after the close, later than for the plain
        // interstitial.
        idle(100);
        assertEquals("[reward]", mEvents.take());
        assertTrue(ad.isReady());
    }

    @Test
    public void nativeVariants() {
        OppoAd oppo = agreed();
        // Data that picks the variant: type 13 with no image gives 4, image with icon and
        // description gives 2, image without description gives 1, icon and description without
        // image gives 3, and no image and no icon gives an error.
        NativeAdvanceData[] items = {item(null, ICON, "T", "D", 13, null), item(IMG, ICON, "T", "D", 0, null),
                item(IMG, ICON, "T", null, 0, null), item(null, ICON, "T", "D", 0, null), item(null, null, "T", "D", 0, null)};
        // variants[i] is the expectation for items[i]; the fifth item has none.
        String[] variants = {"[4]", "[2]", "[1]", "[3]"};
        for (int i = 0; i < items.length; i++) {
            sdk().serve("n" + i, items[i]);
            INativeAd nativeAd = oppo.getNativeAd(mActivity, "n" + i);
            nativeAd.setAdListener(mEvents);
            nativeAd.load(null);
            IInterstitialAd interstitial = oppo.getNativeInterstitialAd(mActivity, "n" + i);
            interstitial.setAdListener(mEvents);
            interstitial.load(null);
            idle(0);
            // Discards this round's load events, so the final take holds only the data errors.
            mEvents.take();
            nativeAd.show(mActivity, mContainer, "s");
            // The native ad and the native interstitial are shown from the same item, and both
            // must pick the same variant.
            interstitial.show(mActivity, "s", false);
            if (i < variants.length) {
                assertEquals(variants[i], variants(mContainer, "native"));
                assertEquals(variants[i], variants(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "native_interstitial"));
                // Hidden before the next item reuses the same container.
                nativeAd.hide();
            }
        }
        // neither an image nor an icon with both texts
        assertEquals("[error -1 oppo native ad data is error., error -1 oppo native interstitial ad data is error.]", mEvents.take());
    }

    /** Which of the four variants are visible. */
    private String variants(View root, String kind) {
        // Variant 1 uses the iv_<kind>_ad_img_1 id and variants 2 to 4 the <kind>_ad_type_i ids;
        // with only variant 2 visible the result is "[2]".
        List<Integer> visible = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            String name = i == 1 ? "zeus_ads_oppo_iv_" + kind + "_ad_img_1" : "zeus_ads_oppo_" + kind + "_ad_type_" + i;
            if (view(root, name).getVisibility() == View.VISIBLE) {
                visible.add(i);
            }
        }
        return visible.toString();
    }

    private static int resId(ImageView view) {
        // Robolectric's shadow keeps the resource id a drawable was created from, so it can be
        // compared with R.drawable values.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void rewardVideo() {
        OppoAd oppo = agreed();
        sdk().serve("v");
        IRewardVideoAd ad = oppo.getRewardVideoAd(mActivity, "v");
        ad.setAdListener(mEvents);
        ad.load(mEvents);
        idle(0);
        assertTrue(ad.isReady());
        ad.show(mActivity, "shop");
        idle(0);
        assertFalse(ad.isReady());
        // 15 s on the main looper lets the video play to its end before the close.
        idle(15000);
        sdkView("close").performClick();
        idle(0);
        idle(500);
        // Reward is granted because playFinish came before the close.
        assertEquals("[loaded, show shop, playStart, playFinish, close, reward]", mEvents.take());
        // Still not ready 1.8 s after the close and ready by 2.0 s: a new ad arrives with no load
        // call from the test.
        idle(1300);
        assertFalse(ad.isReady());
        idle(200);
        assertTrue(ad.isReady());

        ad.show(mActivity, "shop");
        idle(0);
        sdkView("close").performClick();
        idle(0);
        idle(500);
        // Closed before the end: no playFinish, and rewardFailed in place of reward.
        assertEquals("[show shop, playStart, close, rewardFailed]", mEvents.take());
    }

    @Test
    public void rewardVideoClosesWhenTheGameResumesAfterTheReward() {
        OppoAd oppo = agreed();
        ZeusCache.getInstance().saveBoolean("adguide", true);
        sdk().serve("v");
        IRewardVideoAd ad = oppo.getRewardVideoAd(mActivity, "v");
        ad.setAdListener(mEvents);
        ad.load(null);
        idle(0);
        ad.show(mActivity, "shop");
        idle(0);
        // The adguide flag makes the video show display this toast.
        assertEquals("观看完整视频获得奖励！", ShadowToast.getTextOfLatestToast());
        // A resume before the video has finished does not close it.
        mController.pause().resume();
        idle(15000);
        assertEquals("[show shop, playStart, playFinish]", mEvents.take());
        // A resume after playFinish closes the video: close within 600 ms and the reward within
        // the next 600 ms.
        mController.pause().resume();
        idle(600);
        assertEquals("[close]", mEvents.take());
        idle(600);
        assertEquals("[reward]", mEvents.take());
    }

    @Test
    public void fullScreenVideo() {
        OppoAd oppo = agreed();
        sdk().serve("f");
        IFullScreenVideoAd ad = oppo.getFullScreenVideoAd(mActivity, "f");
        ad.setAdListener(mEvents);
        // Showing before any load gives the not-ready error, heard first in the list below.
        ad.show(mActivity, "menu");
        ad.load(mEvents);
        idle(0);
        assertTrue(ad.isReady());
        ad.show(mActivity, "menu");
        idle(0);
        sdkView("ad").performClick();
        idle(15000);
        sdkView("close").performClick();
        idle(0);
        // No playStart and no reward are reported for the full-screen video, though the video ran
        // to playFinish.
        assertEquals("[error -1 oppo interstitial video ad is not ready,please load first., loaded, show menu, click, playFinish, close]",
                mEvents.take());
        // As with the reward video, readiness returns between 1.8 and 2.0 s after the close.
        idle(1800);
        assertFalse(ad.isReady());
        idle(200);
        assertTrue(ad.isReady());
    }

    @Test
    public void nativeAd() {
        OppoAd oppo = agreed();
        sdk().serve("n", item(IMG, ICON, "Title", "Desc", 0, null));
        INativeAd ad = oppo.getNativeAd(mActivity, "n");
        ad.setAdListener(mEvents);
        ad.load(mEvents);
        idle(0);
        assertTrue(ad.isReady());
        ad.show(mActivity, mContainer, "menu");
        // show consumes readiness at once, with no idle needed.
        assertFalse(ad.isReady());
        assertEquals("Desc", ((TextView) view(mContainer, "zeus_ads_oppo_tv_native_ad_desc_2")).getText().toString());
        View close = view(mContainer, "zeus_ads_oppo_iv_native_ad_close");
        idle(500);
        assertEquals(View.VISIBLE, close.getVisibility());
        view(mContainer, "zeus_ads_oppo_native_ad_view").performClick();
        // A close click and the hide after it report a single close.
        close.performClick();
        ad.hide();
        assertEquals("[loaded, show menu, click, close]", mEvents.take());
        assertEquals(View.GONE, mContainer.getVisibility());
        idle(0);
        // One idle makes the ad ready again without a new load from the test.
        assertTrue(ad.isReady());
    }

    /** Every ad listener at once: records what it hears, in order. */
    private static class Events implements OnAdLoadListener, ISplashAdListener, IBannerAdListener, IInterstitialAdListener,
            IRewardVideoAdListener, INativeAdListener, IFullScreenVideoAdListener {
        private final List<String> mList = new ArrayList<>();

        /** What was heard since the last call. */
        String take() {
            String heard = mList.toString();
            mList.clear();
            return heard;
        }

        @Override
        public void onAdLoaded() {
            mList.add("loaded");
        }

        @Override
        public void onAdError(int code, String msg) {
            // Code and message are kept, giving entries such as "error 40100 no fill".
            mList.add("error " + code + " " + msg);
        }

        @Override
        public void onAdShow(AdPlatform adPlatform, String scene) {
            // Only show records its scene; click and close ignore platform and scene.
            mList.add("show " + scene);
        }

        @Override
        public void onAdClick(AdPlatform adPlatform, String scene) {
            mList.add("click");
        }

        @Override
        public void onAdClose(AdPlatform adPlatform, String scene) {
            mList.add("close");
        }

        @Override
        public void onAdReward() {
            mList.add("reward");
        }

        @Override
        public void onAdRewardFailed() {
            mList.add("rewardFailed");
        }

        @Override
        public void onVideoPlayStart() {
            mList.add("playStart");
        }

        @Override
        public void onVideoPlayFinish() {
            mList.add("playFinish");
        }
    }
}
