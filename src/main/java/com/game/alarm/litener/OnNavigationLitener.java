/*
 * Lets one screen pass a numeric code and an optional Bundle to another.
 */
package com.game.alarm.litener;

import android.os.Bundle;

/**
 * 界面间消息：UtilsFragment.notifyFragment 把 code 和 data 交给目标 fragment
 */
public interface OnNavigationLitener
{
    void onNavigate(int code, Bundle data);
}
