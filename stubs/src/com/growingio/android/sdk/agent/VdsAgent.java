// Stand-in for the GrowingIO analytics SDK (not served by any registry): the static hooks the
// app calls. Nothing is recorded; the show* hooks show what they are handed, as the callers
// rely on them instead of calling show() themselves.
package com.growingio.android.sdk.agent;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.Toast;

public class VdsAgent
{
    public static void onClick(Object listener, View view)
    {
    }

    public static void onClick(Object listener, DialogInterface dialog, int which)
    {
    }

    public static void onItemClick(Object listener, AdapterView<?> parent, View view, int position, long id)
    {
    }

    public static void onChildClick(Object listener, ExpandableListView parent, View view, int groupPosition,
                                    int childPosition, long id)
    {
    }

    public static void handleClickResult(Boolean result)
    {
    }

    public static void onNewIntent(Object activity, Intent intent)
    {
    }

    public static void setFragmentUserVisibleHint(Object fragment, boolean isVisibleToUser)
    {
    }

    public static void onFragmentHiddenChanged(Object fragment, boolean hidden)
    {
    }

    public static void onFragmentResume(Object fragment)
    {
    }

    public static void onFragmentPause(Object fragment)
    {
    }

    public static void showToast(Toast toast)
    {
        toast.show();
    }

    public static void showDialog(Dialog dialog)
    {
        dialog.show();
    }

    public static AlertDialog showAlertDialogBuilder(AlertDialog.Builder builder)
    {
        return builder.show();
    }

    public static void showAtLocation(PopupWindow window, View parent, int gravity, int x, int y)
    {
        window.showAtLocation(parent, gravity, x, y);
    }
}
