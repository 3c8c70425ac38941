package com.game.alarm.base;

import android.app.Activity;

/**
 * Activity基类
 */
public abstract class BaseActivity extends Activity {
}
