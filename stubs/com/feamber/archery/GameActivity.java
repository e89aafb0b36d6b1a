// Stand-in for the game itself: a blank activity that the privacy launcher starts.
package com.feamber.archery;

import android.app.Activity;

public class GameActivity extends Activity {
}
