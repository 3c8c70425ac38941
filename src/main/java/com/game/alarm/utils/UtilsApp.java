/*
 * Groups independent, stateless app-wide helpers: copying to the clipboard with a toast, building
 * order numbers, colouring text spans, checking calendar permission, routing pushes, checking the
 * top activity and opening a URL.
 */
package com.game.alarm.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.game.alarm.R;
import com.game.alarm.activity.MainTabActivity;
import com.game.alarm.activity.PushActivity;
import com.game.alarm.beans.PushBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * 应用级的杂项操作
 */
public class UtilsApp
{
    /**
     * 复制到剪贴板并提示
     */
    public static void copyToClipboard(String text, Context context)
    {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is null; only the text matters.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        UtilsToast.show(R.string.copy_success);
    }

    /**
     * 订单号：uid + 时间（精确到秒）+ 4 位随机数
     */
    public static String createOrderId(String uid)
    {
        // 14 digits of local date and time down to the second; example: uid "88" gives "88", then
        // those 14 digits, then 4 random digits.
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
        // %04d pads with zeros, so a random value of 7 becomes "0007".
        return uid + time + String.format(Locale.US, "%04d", new Random().nextInt(10000));
    }

    /**
     * 把 text 中 [start, end) 的文字显示为 color
     */
    public static CharSequence getHighlightText(String text, int color, int start, int end)
    {
        SpannableString spannable = new SpannableString(text);
        // setSpan throws IndexOutOfBoundsException when start or end lies outside text or when end
        // is before start.
        spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * 是否已有读写日历的权限
     */
    public static boolean hasCalendarPermission(Activity activity)
    {
        // Both read and write permission must be granted; if either is missing, the result is
        // false.
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 打开推送指向的内容（PushActivity 按 push_type / push_data 打开对应界面）；
     * 主页打开着时，客服消息（push_data 为条数）在首页显示提示条与角标，点提示条打开客服
     */
    public static void handlePush(Context context, PushBean pushBean)
    {
        // Only while MainTabActivity.isOpen: in that case a broadcast goes to receivers of
        // userMsgAction and no activity is started.
        if ("service_message".equals(pushBean.getPush_type()) && MainTabActivity.isOpen)
        {
            Intent message = new Intent(MainTabActivity.userMsgAction);
            message.putExtra("msg_type", "service_msg");
            message.putExtra("show", true);
            message.putExtra("msg_count", pushBean.getPush_data());
            context.sendBroadcast(message);
            return;
        }
        Intent intent = new Intent(context, PushActivity.class);
        // NEW_TASK is needed because context may not be an Activity, and starting an activity from
        // a non-Activity context requires this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("push_type", pushBean.getPush_type());
        intent.putExtra("push_data", pushBean.getPush_data());
        context.startActivity(intent);
    }

    /**
     * 名为 className 的 Activity 是否在本应用任务栈的最上面
     */
    public static boolean isActivityOnTop(Activity activity, String className)
    {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the most recent; recent Android versions only return the
        // caller's own tasks.
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty())
            return false;
        ComponentName top = tasks.get(0).topActivity;
        // Compares full class names, so className must be fully qualified.
        return top != null && className.equals(top.getClassName());
    }

    /**
     * 用浏览器打开 url
     */
    public static void openUrl(String url, Activity activity)
    {
        // Uri.parse does not validate the text; the system decides which app handles the VIEW
        // intent.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
