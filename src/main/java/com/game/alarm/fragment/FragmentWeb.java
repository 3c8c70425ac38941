/*
 * Hosts a JsBridge web view in a fragment and loads the page named in its arguments. Page scripts
 * can call named native handlers for navigation, login, downloads, shortcuts, follow orders, token
 * and version queries, and toasts. onActivityCreated reads the arguments and wires the action bar,
 * then calls setupWebView, which installs the clients, loads the page and registers the handlers.
 * Back presses first step through web history and only then pop the fragment. The url field and
 * the gameId, downTime and gameName fields are mutable state shared between handlers, the HTTP
 * callback and the share action.
 */
package com.game.alarm.fragment;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.activity.ChargeActivity;
import com.game.alarm.activity.SplashActivity;
import com.game.alarm.app.App;
import com.game.alarm.app.EventBus;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.base.BaseFragmentActivity;
import com.game.alarm.beans.WebDownloadInfo;
import com.game.alarm.dialog.ExpectDialog;
import com.game.alarm.dialog.ShareDialog;
import com.game.alarm.download.DownloadInfo;
import com.game.alarm.download.DownloadManager;
import com.game.alarm.download.DownloadService;
import com.game.alarm.event.GameFollowChangedEvent;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsApp;
import com.game.alarm.utils.UtilsDeviceInfo;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsImage;
import com.game.alarm.utils.UtilsJson;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.LoadingFrameView;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;

import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏网页视图
 */

public class FragmentWeb extends BaseFragment implements BaseFragmentActivity.OnBackPressedListener {
    @Bind(R.id.actionbar)
    ActionBar actionbar;
    @Bind(R.id.wap_web)
    BridgeWebView webview;
    @Bind(R.id.progress_bar)
    ProgressBar progressBar;
    /**
     * Created lazily on the first showPopupMenu call and reused afterwards.
     */
    private PopupWindow popupWindow;
    @Bind(R.id.fv_frame)
    LoadingFrameView fvFrame;
    /**
     * Page address from the "url" argument. add_shortcut may cut it at its first "&", and the
     * share action sends whatever value it holds at that moment as page_url.
     */
    String url;
    private String title;
    /**
     * Holds the DownloadService singleton, fetched in onActivityCreated before setupWebView so the
     * download handler finds it set.
     */
    private DownloadService downloadManager;
    /**
     * These three are filled by placeGameOrder and read again inside its HTTP callback, so a
     * response sees the values of the most recent order, not necessarily the one that sent it.
     */
    String gameId = "";
    String downTime = "";
    String gameName = "";
    /**
     * Marker that loadUrl appends together with device information.
     */
    static String urlSuffix = "#GameBuddy";

    /**
     * Plain variant that stores only "url" and "title", so add_shortcut finds no icon or name and
     * placeGameOrder has no fallback gameId.
     */
    public static FragmentWeb newInstance(String url, String title) {
        FragmentWeb fragment = new FragmentWeb();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Besides url and title, this stores the gameId used as placeGameOrder's fallback and the name
     * used as the shortcut label. When imageView is given, its drawable is also stored as a Bitmap
     * under "icon" for the shortcut image.
     */
    public static FragmentWeb newInstance(String url, String title, String gameId, String name, ImageView imageView) {
        FragmentWeb fragment = new FragmentWeb();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putString("gameId", gameId);
        bundle.putString("name", name);
        if (imageView != null) {
            Bitmap icon = UtilsImage.drawableToBitmap(imageView.getDrawable(), App.getAppContext());
            bundle.putParcelable("icon", icon);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void loadData(boolean visible) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web, container, false);
        ButterKnife.bind(this, view);
        return view;
    }


    /**
     * Setup runs here because the views are bound by now and the activity exists. Missing
     * arguments leave url and title as empty strings, and both action bar icons send their clicks
     * to onClick.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        downloadManager = DownloadService.getInstance();
        Bundle bundle = getArguments();
        url = bundle != null ? bundle.getString("url") : "";
        Logout.log(getLogTag(), "请求的Url:" + url);
        title = bundle != null ? bundle.getString("title") : "";
        actionbar.addLeftImageView(R.drawable.ico_back);
        actionbar.setLeftViewListener(this);
        actionbar.addRightImageView(R.drawable.dots_vertical);
        actionbar.setRightImageVisibility(true);
        actionbar.setRightViewListener(this);
        // setupWebView starts the page load, so url must already be read from the arguments before
        // this call.
        setupWebView();
        fvFrame.setContainerShown(true);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound view fields are null; the web callbacks check isFragmentInvalid
        // before using them.
        ButterKnife.unbind(this);
    }

    /**
     * Appends the suffix and device information only when the url has no "#" yet.
     */
    private void loadUrl() {

        // Example: for url "p" the loaded address is "p#GameBuddy/" followed by
        // UtilsDeviceInfo.getDeviceInfo(), while "p#x" is loaded exactly as "p#x".
        if (url.contains("#")) {
            webview.loadUrl(url);
        } else {
            String suffix = urlSuffix + "/" + UtilsDeviceInfo.getDeviceInfo();
            webview.loadUrl(url + suffix);
            Logout.log(getLogTag(), "url:" + url + suffix);
        }
    }

    private void setupWebView() {
        // The client is installed before loadUrl so that its error and page-start callbacks also
        // fire for the first load.
        webview.setWebViewClient(new BridgeWebViewClient(webview) {
            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                // On a load error the loading frame gets a retry action that reloads the web
                // view's current page, not the original url.
                fvFrame.setRepeatRunnable(new Runnable() {
                    @Override
                    public void run() {
                        webview.reload();
                    }
                });
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                // Every new page start calls delayShowContainer(true) on the loading frame.
                fvFrame.delayShowContainer(true);
            }
        });
        webview.setDefaultHandler(new DefaultHandler());
        initWebViewListeners();
        loadUrl();
        webview.setDefaultHandler(new DefaultHandler());
        //接收js的js_back
        webview.registerHandler("js_back", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Pops this fragment no matter what web history exists, unlike the back button,
                // which walks the history first. data is only logged.
                Logout.log("js_back" + ":" + data);
                UtilsFragment.getInstance().popFragment(getActivity());
            }

        });
        //接收js用户信息的登录请求,执行登录
        webview.registerHandler("users_login", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Logout.log("users_login" + ":" + data);
                if (isFragmentInvalid()) return;
                // The page's data is only logged; sign-in starts with request code 0.
                App.startSignFragment(FragmentWeb.this, 0);
            }

        });
        //把积分通知给首页
        webview.registerHandler("users_add_point", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Logout.log("users_add_point" + ":" + data);
                if (isFragmentInvalid()) return;
                Bundle args = new Bundle();
                // The score string from the page is passed unparsed to Fragment_Home with notify
                // code 19.
                args.putString("score", data);
                UtilsFragment.getInstance().notifyFragment(getActivity(), Fragment_Home.class, 19, args);

            }

        });
        // 下载游戏
        webview.registerHandler("download", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logout.log("download" + ":" + data);
                //构建实体对象
                WebDownloadInfo downloadInfo = UtilsJson.fromJson(data, WebDownloadInfo.class);
                //下载列表中已经存在对象
                DownloadInfo dbInfo = downloadManager.getDownloadInfo(downloadInfo.getDown_url());
                //判断是否已安装
                boolean isInstalled = DownloadManager.isInstalled(getActivity(), downloadInfo.getPackage_name());
                // data is parsed as WebDownloadInfo JSON, and the download list is looked up by
                // down_url. An installed package takes precedence over any list entry. A stale
                // entry is restarted without the point mark, a live entry only produces a toast,
                // and a URL not yet in the list starts with get_point_mark.
                if (isInstalled) {
                    //应用已安装
                    UtilsToast.show(downloadInfo.getName() + "已安装,无须下载~！");
                } else if (dbInfo != null) {
                    //下载列表已存在
                    if (dbInfo.isStale()) {
                        // The old entry is removed first, then started again under the same
                        // down_url.
                        downloadManager.removeDownload(downloadInfo.getDown_url());

                        //重新添加下载
                        downloadManager.startDownload(downloadInfo.getId(),
                                downloadInfo.getPackage_name(),
                                downloadInfo.getDown_url(),
                                downloadInfo.getName(),
                                downloadInfo.getCover(), false);
                        UtilsToast.show(downloadInfo.getName() + "添加下载成功~！");
                    } else {
                        UtilsToast.show(downloadInfo.getName() + "已在下载列表~！");
                    }
                } else {
                    //添加
                    downloadManager.startDownload(downloadInfo.getId(),
                            downloadInfo.getPackage_name(),
                            downloadInfo.getDown_url(),
                            downloadInfo.getName(),
                            downloadInfo.getCover(), false, downloadInfo.getGet_point_mark());
                    UtilsToast.show(downloadInfo.getName() + "添加下载成功~！");
                }

            }

        });

        //打开游戏详情
        webview.registerHandler("open_game_detail", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logout.log("open_game_detail" + ":" + data);
                if (isFragmentInvalid()) return;
                //打开游戏详情界面
                Bundle bundle = new Bundle();
                // data is used as the raw game id string, not parsed as JSON.
                bundle.putString("game_id", data);
                Logout.log(getLogTag(), data);
                UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Game_Detail.newInstance(), true, bundle);
            }
        });

        //打开礼包详情
        webview.registerHandler("open_gift_detail", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logout.log("open_gift_detail" + ":" + data);
                if (isFragmentInvalid()) return;
                Bundle bundle = new Bundle();
                // data is used as the raw gift id and stored under "id".
                bundle.putString("id", data);
                UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Gift_Detail.newInstance(), true, bundle);
            }
        });

        //打开充值页面
        webview.registerHandler("open_charge", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logout.log("open_charge" + ":" + data);
                if (isFragmentInvalid()) return;
                // ChargeActivity opens only when checkLogin passes; it is started by the activity
                // with request code 300 and a left push animation.
                if (App.checkLogin(getActivity(), true)) {
                    Intent intent = new Intent(getActivity(), ChargeActivity.class);
                    getActivity().startActivityForResult(intent, 300);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });
        //打开专题
        webview.registerHandler("open_game_special", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logout.log("open_game_special" + ":" + data);
                try {
                    // Expects JSON with string fields "id" and "name"; invalid JSON or a missing
                    // field is printed and nothing opens. The fragment check runs only after
                    // parsing.
                    JSONObject jsonObject = new JSONObject(data);
                    String id = jsonObject.getString("id");
                    String title = jsonObject.getString("name");
                    if (isFragmentInvalid()) return;
                    Fragment_Game_Special fragmentSpecial = Fragment_Game_Special.newInstance(id, title);
                    UtilsFragment.getInstance().addFragment(getActivity(), fragmentSpecial, true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        //打开游戏列表
        webview.registerHandler("open_game_category", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logout.log("open_game_category" + ":" + data);
                try {
                    // Same JSON shape as open_game_special, but the id and name reach
                    // Fragment_Category_Game through a Bundle as "category_id" and "title".
                    JSONObject jsonObject = new JSONObject(data);
                    String id = jsonObject.getString("id");
                    String name = jsonObject.getString("name");
                    if (isFragmentInvalid()) return;
                    Bundle bundle = new Bundle();
                    bundle.putString("title", name);
                    bundle.putString("category_id", id);
                    Fragment_Category_Game fragmentCategory = Fragment_Category_Game.newInstance();
                    UtilsFragment.getInstance().addFragment(getActivity(), fragmentCategory, true, bundle);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        //添加到桌面
        webview.registerHandler("add_shortcut", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logout.log("add_shortcut" + ":" + data);
                if (isFragmentInvalid()) return;
                // icon and name exist only when the five-argument newInstance was used; with the
                // two-argument one both are null.
                Bitmap icon = getArguments().getParcelable("icon");
                String name = getArguments().getString("name");
                // This cuts the url field itself, so later share actions also use the shortened
                // value. Example: "a?x=1&y=2" becomes "a?x=1".
                int index = url.indexOf("&");
                if (index >= 0) {
                    url = url.substring(0, index);
                }
                Logout.log(getLogTag(), "WEB_URL::" + url);
                Logout.log(getLogTag(), "WEB_URL::" + icon);
                Logout.log(getLogTag(), "WEB_URL::" + name);
                // The launcher's shortcut starts the app at its launcher screen, which opens "url" in the app.
                Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(getActivity(), SplashActivity.class).putExtra("url", url));
                // With a non-empty name and no icon, the app launcher mipmap is used. In every
                // other case the "icon" bitmap is attached as it is, including when it is null.
                if (!TextUtils.isEmpty(name) && icon == null) {
                    shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getActivity(), R.mipmap.ic_launcher));
                } else {
                    shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
                }
                getActivity().sendBroadcast(shortcut);
            }
        });
        //点击预约
        webview.registerHandler("game_order_2", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logout.log("game_order_2" + ":" + data);
                if (isFragmentInvalid()) return;
                // data is the order JSON that placeGameOrder parses.
                placeGameOrder(data);
            }
        });
        //获取用户登录状态：令牌只交给本应用服务器（api_base_url 的主机）的网页
        webview.registerHandler("get_users_status", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (isFragmentInvalid()) return;
                String value = "";
                // String.valueOf turns a null current URL into "null", whose parsed host is null.
                // The equals check then fails, and the page receives an empty string instead of
                // the code throwing.
                String pageHost = Uri.parse(String.valueOf(webview.getUrl())).getHost();
                if (App.checkLogin(getActivity(), false) && Uri.parse(UtilsUrl.apiBaseUrl).getHost().equals(pageHost)) {
                    value = App.getUserInfo().getToken();
                }
                Logout.log("get_users_status");
                // The callback always runs, so the page receives either the token or "".
                function.onCallBack(value);
            }
        });
        //把android的版本号传递给js
        webview.registerHandler("get_version", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logout.log("get_version" + ":" + data);
                if (isFragmentInvalid()) return;
                UtilsDeviceInfo.getDeviceInfo();
                // The version code goes back to the page as a decimal string.
                function.onCallBack("" + UtilsDeviceInfo.getVersionCode());
            }
        });
        /**
         *  给js层提供tips展示接口，使h5的信息提示和native保持统一,
         */
        webview.registerHandler("app_tips", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Shows the raw data as a toast and does not check isFragmentInvalid first.
                UtilsToast.show(data);
            }
        });
        /**
         * 任务中心
         */
        webview.registerHandler("open_task_center", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The task center opens only when checkLogin(getActivity(), true) passes.
                if (App.checkLogin(getActivity(), true)) {
                    UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Task_Center.newInstance(), true);
                }
            }
        });


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering here sends the host activity's back presses to onBackPressed, but only for
        // BaseFragmentActivity hosts.
        if (context instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) context).setOnBackPressedListener(this);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true when a web history step was taken, so the caller stops there. Returns false
        // so that the activity, or the left icon handler, removes the fragment instead. Example:
        // after following one in-page link, the first back goes back and the second returns false.
        if (webview != null && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 401 reloads the page; the request code is not checked.
        if (resultCode == 401) {
            webview.reload();
        }
    }

    /**
     * 提交游戏订单
     */
    private void placeGameOrder(String data) {
        try {
            // Each field is assigned as soon as it is read, so a JSON error part-way keeps the
            // fields already read and leaves the rest at their values from an earlier order, or
            // "".
            JSONObject orderInfo = new JSONObject(data);
            gameId = orderInfo.getString("gameId");
            downTime = orderInfo.getString("downTime");
            gameName = orderInfo.getString("gameName");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: {"gameId":"","downTime":"0","gameName":"x"} falls back to the "gameId"
        // argument, and if that is also empty or absent, nothing is sent.
        if (TextUtils.isEmpty(gameId)) {
            gameId = getArguments().getString("gameId");
            if (TextUtils.isEmpty(gameId)) {
                return;
            }
        }
        if (App.checkLogin(getActivity(), true)) {
            // followGameRequest maps each request URL to its parameters; every entry is posted
            // with its own callback.
            Map<String, TreeMap<String, String>> followMap = UtilsUrl.followGameRequest(App.getUserInfo().getToken(), gameId);
            for (String url : followMap.keySet()) {
                Logout.log(getLogTag(), url);
                HttpManager.post(url, followMap.get(url), new SimpleRequestCallback<String>() {
                    @Override
                    public void onResponse(String response) {
                        super.onResponse(response);
                        Logout.log(getLogTag(), response);
                        if (isFragmentInvalid()) return;
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            // Any non-zero status counts as success. info is toasted for every
                            // parsed response, and a missing field ends up in the JSONException
                            // branch.
                            int status = jsonObj.getInt("status");
                            String info = jsonObj.getString("info");
                            UtilsToast.show(info);
                            if (status != 0) {
                                App.getUserInfo().getExpectIds().add(gameId);
                                showExpectDialog();
                                // A calendar reminder needs a downTime other than "" or "0" and
                                // calendar permission.
                                if (!TextUtils.isEmpty(downTime) && !"0".equals(downTime)) {
                                    boolean calendarPermission = UtilsApp.hasCalendarPermission(getActivity());
                                    if (calendarPermission) {
                                        addCalendarReminder(downTime, gameName);
                                    }
                                }
                                Bundle bundle = new Bundle();
                                bundle.putString("id", gameId);
                                bundle.putString("follow", String.valueOf(1));
                                // Fragment_Home gets notify code 15 with the id and follow "1",
                                // and EventBus subscribers receive GameFollowChangedEvent(true,
                                // gameId).
                                UtilsFragment.getInstance().notifyFragment(getActivity(), Fragment_Home.class, 15, bundle);
                                EventBus.post(new GameFollowChangedEvent(true, gameId));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors only reach the base callback; nothing is shown to the user here.
                        super.onErrorResponse(error);
                    }
                });
            }
        }
    }

    /**
     * Builds an ExpectDialog whose OK button dismisses it.
     */
    private void showExpectDialog() {
        final ExpectDialog dialog = new ExpectDialog(getActivity());
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void addCalendarReminder(String downTime, String gameName) {
        String CALANDER_REMIDER_URI = "";
        String CALANDER_EVENT_URI = "";
        String CALANDER_URI = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            CALANDER_URI = "content://com.android.calendar/calendars";
            CALANDER_EVENT_URI = "content://com.android.calendar/events";
            CALANDER_REMIDER_URI = "content://com.android.calendar/reminders";

        } else {
            CALANDER_URI = "content://calendar/calendars";
            CALANDER_EVENT_URI = "content://calendar/events";
            CALANDER_REMIDER_URI = "content://calendar/reminders";
        }

        // Takes the _ID of the first calendar row; with no rows, calId stays "" and the method
        // returns below.
        Cursor userCursor = getActivity().getContentResolver().query(Uri.parse(CALANDER_URI), null, null, null, null);
        String calId = "";
        if (userCursor.getCount() > 0) {
            userCursor.moveToFirst();
            calId = userCursor.getString(userCursor.getColumnIndex(CalendarContract.Calendars._ID));
        }
        userCursor.close();
        // 没有日历帐户时无处添加提醒
        if (TextUtils.isEmpty(calId)) {
            return;
        }
        // downTime is in seconds and becomes milliseconds by appending "000"; the event ends one
        // hour (3600 s) later. Example: "1000" gives start 1000000 and end 4600000.
        long startTime = Long.parseLong(downTime + "000");
        Logout.log("reminder", "startMillis = " + startTime);
        long endTime = Long.parseLong((Integer.parseInt(downTime) + 60 * 60) + "000");
        Logout.log("reminder", "endMillis = " + endTime);
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.DTSTART, startTime);
        event.put(CalendarContract.Events.DTEND, endTime);
        // The title is expect_title_1, then the game name, then expect_title_2; the event uses the
        // device's default time zone.
        event.put(CalendarContract.Events.TITLE, getResources().getString(R.string.expect_title_1) + gameName + getResources().getString(R.string.expect_title_2));
        event.put(CalendarContract.Events.DESCRIPTION, getResources().getString(R.string.expect_description));
        event.put(CalendarContract.Events.CALENDAR_ID, calId);
        event.put(CalendarContract.Events.EVENT_LOCATION, "游戏伙伴");
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

        Uri insertEventsUri = getActivity().getContentResolver().insert(Uri.parse(CALANDER_EVENT_URI), event);
        ContentValues reminder = new ContentValues();
        // The new event's id is the last path segment of the URI returned by the insert, which
        // links the reminder to that event.
        reminder.put(CalendarContract.Reminders.EVENT_ID, insertEventsUri.getLastPathSegment());
        // An alert fires 5 minutes before the event starts.
        reminder.put(CalendarContract.Reminders.MINUTES, 5);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);

        getActivity().getContentResolver().insert(Uri.parse(CALANDER_REMIDER_URI), reminder);
    }

    private void initWebViewListeners() {
        // LOAD_NO_CACHE makes every page load go to the network.
        webview.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
        //把webview的下载链接交给系统去响应
        webview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url,
                                        String userAgent,
                                        String contentDisposition,
                                        String mimetype,
                                        long contentLength) {
                Logout.log("webview", "游戏下载连接URL: " + url);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // The download URL is handed off as an ACTION_VIEW intent instead of being saved
                // by the WebView.
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (isFragmentInvalid()) return;
                Logout.log("webview", "当前加载进度:" + newProgress);
                // The bar is hidden at 100 and shown again for any lower value, so a later load
                // after completion brings it back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                UtilsToast.show(message);
                // Returning false leaves the JsResult to the WebView's default handling, in
                // addition to the toast.
                return false;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (isFragmentInvalid()) return;
                // An empty page title falls back to app_name.
                actionbar.setTitleText(TextUtils.isEmpty(title) ? getString(R.string.app_name) : title);
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left_view_click: {
                //goBack
                if (!onBackPressed()) {
                    UtilsFragment.getInstance().popFragment(getActivity());
                }
                break;
            }
            case R.id.actionbar_right_view_click: {
                showPopupMenu();
                break;
            }
            case R.id.refresh: {
                webview.reload();
                dismissPopupMenu();
                break;
            }
            case R.id.share: {
                //点击分享
                String pageUrl = url;
                dismissPopupMenu();
                Intent intent = new Intent(getActivity(), ShareDialog.class);
                webview.refreshDrawableState();
                webview.setDrawingCacheEnabled(true);
                // The screenshot comes from the drawing cache and is scaled to 100x100. It is sent
                // both as the "img" bitmap and as the "img_url" path of a file named after the
                // current uptime in milliseconds.
                Bitmap screenshot = webview.getDrawingCache(true);
                Bitmap bitmap = Bitmap.createScaledBitmap(screenshot, 100, 100, true);
                //默认的图片分享
                intent.putExtra("img", bitmap);
                String gameName = webview.getTitle();
                //默认的分享文案
                String textDefault = App.getAppString(R.string.game_web_share_title, new Object[]{gameName});
                intent.putExtra("title", textDefault);
                //截屏图片
                String imgUrl = UtilsImage.saveBitmap(bitmap, SystemClock.uptimeMillis() + "");
                intent.putExtra("img_url", imgUrl);
                intent.putExtra("page_url", pageUrl);
                getActivity().startActivity(intent);
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onNavigate(int code, Bundle bundle) {

    }

    private void showPopupMenu() {
        // The menu is built only once; later calls just reset focus and background and show it
        // again.
        if (popupWindow == null) {
            popupWindow = new PopupWindow();
            View view = View.inflate(getContext(), R.layout.web_menu, null);
            view.findViewById(R.id.share).setOnClickListener(this);
            view.findViewById(R.id.refresh).setOnClickListener(this);
            popupWindow.setContentView(view);
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setWindowAlpha(1.0f);
                }
            });
        }
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.showAsDropDown(actionbar.getRightImageView());
        // Dims the whole activity window to half opacity while the menu is open. The dismiss
        // listener restores 1.0, so every way of closing the menu undims the window.
        setWindowAlpha(0.5f);
    }

    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = alpha;
        getActivity().getWindow().setAttributes(lp);
    }

    private void dismissPopupMenu() {
        // Does nothing when the menu has never been built.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
