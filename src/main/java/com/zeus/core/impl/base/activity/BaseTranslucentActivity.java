package com.zeus.core.impl.base.activity;

import android.app.Activity;

/**
 * Base of the SDK's own activities; the manifest gives them a translucent, no-title theme.
 */
public class BaseTranslucentActivity extends Activity {
}
