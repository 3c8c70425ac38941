/*
 * Asks the server whether a newer build exists and reports the answer through UpdateCallback.
 * checkUpdate posts each request from UtilsUrl.checkUpdateRequest and parses the JSON reply. It
 * compares data.version_code with the installed version code from UtilsDeviceInfo.
 */
package com.game.alarm.utils;

import android.app.Activity;

import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;

/**
 * 检查新版本：服务器的 version_code 大于本机版本号时回调 onUpdateAvailable
 */
public class UpdateManager
{

    /**
     * For each response handled, exactly one of these methods runs.
     */
    public interface UpdateCallback
    {
        void onUpdateAvailable(String changeLog, String downloadUrl, boolean forceUpdate);

        void onNoUpdate();
    }

    public static void checkUpdate(Activity activity, final UpdateCallback callback)
    {
        Map<String, TreeMap<String, String>> map = UtilsUrl.checkUpdateRequest();
        for (String url : map.keySet())
        {
            // One post is sent per map entry, so the callback fires once for each URL.
            HttpManager.post(url, map.get(url), new SimpleRequestCallback<String>(true, activity)
            {
                @Override
                public void onResponse(String response)
                {
                    super.onResponse(response);
                    try
                    {
                        JSONObject json = new JSONObject(response);
                        JSONObject data = json.optJSONObject("data");
                        // The opt getters return 0 or null when a field is missing, so a missing
                        // status, data or version_code all lead to onNoUpdate. Example: status 1,
                        // version_code 12 and an installed code of 11 report an update.
                        if (json.optInt("status") == 1 && data != null
                                && data.optInt("version_code") > UtilsDeviceInfo.getVersionCode())
                        {
                            // Forced only when "force" reads as the string "1"; optString also
                            // turns a numeric 1 into "1".
                            callback.onUpdateAvailable(data.optString("change_log"), data.optString("url"),
                                    "1".equals(data.optString("force")));
                            return;
                        }
                    }
                    catch (JSONException e)
                    {
                        // A reply that is not valid JSON is logged and then handled as having no
                        // update.
                        Logout.log(e);
                    }
                    callback.onNoUpdate();
                }
            });
        }
    }
}
