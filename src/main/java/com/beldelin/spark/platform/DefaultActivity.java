package com.beldelin.spark.platform;

import android.app.Activity;

/**
 * The plain Activity that BeldelinActivity builds on.
 */
public class DefaultActivity extends Activity {
}
