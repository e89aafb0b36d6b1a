/*
 * Gates app start behind the privacy policy. onCreate reads the "magic_extra_data" extra and shows
 * a black full-screen frame. It then goes straight on to the game activity when the policy is
 * already agreed, or asks ZeusSDK to show the policy with this activity as the listener. onAccept
 * starts the game activity and finishes this one, and onRefuse just finishes. While this screen is
 * up, Back and Home key events are swallowed, and result, new-intent and permission callbacks are
 * passed on to ZeusPlatform.Lifecycle.
 */
package com.zeus.core.impl.base.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;
import com.zeus.policy.api.OnPrivacyPolicyListener;

public class ZeusPrivacyActivity extends BaseTranslucentActivity implements OnPrivacyPolicyListener {

    private static final String TAG = ZeusPrivacyActivity.class.getName();


    /**
     * Black full-screen frame that is the only content of this activity and stays behind the
     * policy UI.
     */
    private ViewGroup contentLayout;

    //读取额外参数
    private String extraData;

    /**
     * Nothing in this class sets this to true, so dispatchKeyEvent swallows every Back and Home
     * event it receives.
     */
    private boolean allowBackKey = false;

    private boolean resumed = true;

    /**
     * 启动下一个Activity
     */
    private void startNextActivity() {
        // Keeps onAccept from launching the game before the SDK records agreement; returning here
        // leaves this activity open.
        if(!ZeusSDK.getInstance().isAgreePrivacyPolicy()) {
            return;
        }

        LogUtils.d(TAG, "[startNextActivity] ");

        try {
            // The target is loaded by class name at run time; if it cannot be found, the exception
            // is printed and this activity stays on its black screen.
            Class<?> clazz = Class.forName("com.feamber.archery.GameActivity");
            Intent intent = new Intent(this, clazz);
            // Passes on the value read in onCreate under the same key, which is null if the
            // launching intent had none.
            intent.putExtra("magic_extra_data", extraData);
            startActivity(intent);
            // Finishing takes this screen off the back stack, so leaving the game does not come
            // back here.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拦截返回键和Home键
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 拦截返回键和Home键
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
            // Returning true marks the event as handled, so the base class never sees it.
            if (!allowBackKey) {
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onAccept() {
        // 用户同意隐私政策
        startNextActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passed on after the base call so platform modules also get results for requests started
        // from this activity.
        ZeusPlatform.Lifecycle.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String action = getIntent().getAction();
        LogUtils.w(TAG, "[action] " + action);

        ZeusSDK.getInstance().checkStartFromGameCenter(getIntent());

        Intent intent = getIntent();
        if (intent != null) {
            extraData = intent.getStringExtra("magic_extra_data");
        }

        // 先设置布局，再显示隐私政策
        contentLayout = new FrameLayout(this);
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.setBackgroundColor(Color.BLACK);
        setContentView(contentLayout, contentParams);

        // Agreement saved on an earlier launch skips the policy UI entirely and moves straight on.
        if (ZeusSDK.getInstance().isAgreePrivacyPolicy()) {
            startNextActivity();
        }else{
            ZeusSDK.getInstance().showPrivacyPolicy(this, false, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d(TAG, "[onDestroy] ");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ZeusPlatform.Lifecycle.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.d(TAG, "[onPause] ");
        resumed = false;
    }

    @Override
    public void onRefuse() {
        // 用户拒绝隐私政策，关闭页面
        if (isFinishing() || isDestroyed()) {
            // Skips a second finish when the activity is already closing or destroyed.
            return;
        }
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ZeusPlatform.Lifecycle.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d(TAG, "[onResume] ");
        resumed = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.d(TAG, "[onStop] ");
    }
}
