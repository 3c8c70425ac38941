/*
 * Application subclass that sets up process-wide services at start and keeps shared state in
 * static fields for the rest of the app. onCreate stores the application context first, then
 * restores the user through UtilsShared, configures the image loader, computes the device id, and
 * starts the Meiqia, push and GrowingIO SDKs. Static helpers expose the context, resources and
 * package meta-data. The login helpers read the cached userInfo or open SignActivity with request
 * code 400. setUserInfo replaces the user, broadcasts the change and, for a non-null user, saves
 * and reports it.
 */
package com.game.alarm.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.game.alarm.R;
import com.game.alarm.activity.SignActivity;
import com.game.alarm.beans.UserBean;
import com.game.alarm.event.UserChangedEvent;
import com.game.alarm.utils.DeviceUuidFactory;
import com.game.alarm.utils.FileManager;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsDisplayMetrics;
import com.game.alarm.utils.UtilsShared;
import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;
import com.igexin.sdk.PushManager;
import com.meiqia.core.MQManager;
import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.core.callback.OnRegisterDeviceTokenCallback;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;

public class App extends Application
{

    /**
     * Set first in onCreate. Every static helper below reads it, so they work only after the
     * application has been created.
     */
    private static Context appContext = null;

    // 微信接口，用于向微信客户端发送请求
    public static IWXAPI wxApi;

    public static float screenWidth;

    public static float screenHeight;

    /**
     * Cached signed-in user. It is null until restored or set, and it becomes an empty object the
     * first time getUserInfo finds it null.
     */
    private static UserBean.UserInfo userInfo;

    //设备惟一标识
    public static String deviceUuid;

    @Override
    public void onCreate()
    {
        super.onCreate();
        appContext = getApplicationContext();
        // The last argument asks the SDK to check the app signature when talking to the client.
        wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WX_APP_ID", true);
        screenWidth = UtilsDisplayMetrics.getScreenWidth();
        screenHeight = UtilsDisplayMetrics.getScreenHeight();
        // Needs appContext from above. Restoring the user here lets isLoggedIn answer before any
        // screen opens.
        userInfo = UtilsShared.getUserInfo(appContext);
        initImageLoader(appContext);
        // Computed before initMeiqia, whose success callback registers this id as the device
        // token.
        deviceUuid = new DeviceUuidFactory(appContext).getDeviceUuid();
        //美洽
        initMeiqia();
        //个推
        PushManager.getInstance().initialize(getApplicationContext());
        // The channel is read from application meta-data, which depends on getAppInfo's package
        // lookup succeeding.
        GrowingIO.startWithConfiguration(this, new Configuration()
                .useID()
                .trackAllFragments() // 支持 Fragment 自动统计
                .setChannel(App.getAppInfo().metaData.getString("UMENG_CHANNEL"))// 渠道
        );

    }

    /**
     * 初始化ImageLoader
     */
    public static void initImageLoader(Context context)
    {
        // Images are cached on disk in FileManager.imageCacheDir under MD5 file names, at most
        // 50 MB (a disk cache given to the builder ignores its size setting). LIFO loads the most
        // recently requested images first.
        DiskCache diskCache;
        // LruDiskCache's constructor can throw IOException while opening the cache directory. The
        // fallback keeps images cached without the size limit.
        try {
            diskCache = new LruDiskCache(FileManager.imageCacheDir, new Md5FileNameGenerator(), 50 * 1024 * 1024);
        } catch (IOException e) {
            diskCache = new UnlimitedDiskCache(FileManager.imageCacheDir);
        }
        // Thread priority NORM_PRIORITY - 2 is 3, so loading runs behind normal-priority threads.
        // Only one decoded size per image URI is kept in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2) // 设置线程的优先级
                .denyCacheImageMultipleSizesInMemory() // 防止缓存多个图片大小
                .diskCacheFileNameGenerator(new Md5FileNameGenerator()) // 把一个Uri和一个图片文件名关联起来
                .diskCache(diskCache) // 自定义缓存路径
                .diskCacheSize(50 * 1024 * 1024).tasksProcessingOrder(QueueProcessingType.LIFO) // 设置图片下载和显示的工作队列排序
                .build();
        // Displaying through the ImageLoader singleton fails until init has run, which is why
        // onCreate calls this early.
        ImageLoader.getInstance().init(config);

    }

    public static Context getAppContext()
    {
        return appContext;
    }

    public static Resources getAppResources()
    {
        return appContext.getResources();
    }

    public static int getAppColor(int resId)
    {
        return appContext.getResources().getColor(resId);
    }

    public static String getAppString(int resId, Object... formatArgs)
    {
        return appContext.getString(resId, formatArgs);
    }

    public static ApplicationInfo getAppInfo()
    {
        ApplicationInfo info = null;
        // On NameNotFoundException the trace is printed and null is returned.
        try
        {
            info = getAppContext().getPackageManager()
                    .getApplicationInfo(getAppContext().getPackageName(),
                            PackageManager.GET_META_DATA);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return info;
    }

    public static boolean checkLogin(Activity context, boolean openLoginActivity)
    {
        boolean loggedIn = false;
        // The uid must be non-null and non-empty, the same test isLoggedIn makes with
        // TextUtils.isEmpty.
        if (userInfo != null && userInfo.getUid() != null && !"".equals(userInfo.getUid()))
            loggedIn = true;
        else if (openLoginActivity)
        {
            // Still returns false after opening the sign-in screen with index 0. The outcome
            // reaches the caller's onActivityResult with request code 400.
            Intent intent = new Intent(App.getAppContext(), SignActivity.class);
            intent.putExtra("index", 0);
            context.startActivityForResult(intent, 400);
            context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        return loggedIn;
    }

    public static void startSignActivity(Activity context, int index)
    {
        Intent intent = new Intent(App.getAppContext(), SignActivity.class);
        intent.putExtra("index", index);
        context.startActivityForResult(intent, 400);
        context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Starting through the fragment delivers the result to the fragment's own onActivityResult.
     * The slide transition is set on the host activity, so the fragment must be attached.
     */
    public static void startSignFragment(Fragment fragment, int index)
    {
        Intent intent = new Intent(App.getAppContext(), SignActivity.class);
        intent.putExtra("index", index);
        fragment.startActivityForResult(intent, 400);
        fragment.getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public static UserBean.UserInfo getUserInfo()
    {
        // Creating and storing an empty user means callers never get null. Afterwards userInfo is
        // non-null, so login checks rest on the uid alone.
        if (userInfo == null)
            userInfo = new UserBean.UserInfo();
        return userInfo;
    }

    public static void setUserInfo(UserBean.UserInfo user)
    {
        userInfo = user;
        // The event is posted even when user is null, so listeners also hear about sign-out. Only
        // a non-null user is saved and reported.
        EventBus.post(new UserChangedEvent(user));
        if (userInfo != null)
        {
            UtilsShared.saveUserInfo(getAppContext(), userInfo);
            reportUserToGrowingIO();
        }
    }

    /**
     * 增加GrowingIO第三方统计
     * user id / mobile / FB / gift
     */

    private static void reportUserToGrowingIO()
    {
        // Called only after setUserInfo has checked userInfo for null. setCS1 receives the id and
        // phone under separate keys, setCS2 the balance, and setCS3 the gift.
        GrowingIO instance = GrowingIO.getInstance();
        instance.setCS1("user_id", userInfo.getUid());
        instance.setCS1("mobile_phone", userInfo.getMobile());
        instance.setCS2("FB", userInfo.getBalance());
        instance.setCS3("gift", userInfo.getGift());
    }


    /**
     * 美洽初始化
     */
    private void initMeiqia()
    {
        // The outcome arrives through the callback. On success the UI settings are applied and the
        // device id is registered, and failures in either step are ignored.
        MQManager.setDebugMode(false);
        MQConfig.init(this, "YOUR_MEIQIA_APP_KEY", new OnInitCallback()
        {
            @Override
            public void onSuccess(String clientId)
            {
                configMeiqiaUi();

                MQManager mqManager = MQManager.getInstance(App.getAppContext());
                mqManager.registerDeviceToken(deviceUuid, new OnRegisterDeviceTokenCallback()
                {
                    @Override
                    public void onSuccess()
                    {
                    }

                    @Override
                    public void onFailure(int errorCode, String message)
                    {
                    }
                });
            }

            @Override
            public void onFailure(int code, String message)
            {
            }
        });
    }

    /**
     * 美洽参数设置
     */

    private void configMeiqiaUi()
    {
        // Runs only from the init success callback.
        MQConfig.ui.backIconResId = R.drawable.ico_back;
        MQConfig.b = false;
        MQConfig.a = true;
    }

    @Override
    public void onTerminate()
    {
        super.onTerminate();
        // The platform calls onTerminate only in emulated processes, not on real devices, so this
        // log does not mark a normal process exit.
        Logout.log(getClass().getSimpleName(), "进程结束");

    }

    public static boolean isLoggedIn()
    {
        // Reads the field directly instead of calling getUserInfo, so it never creates the empty
        // placeholder user.
        return userInfo != null && !TextUtils.isEmpty(userInfo.getUid());
    }
}
