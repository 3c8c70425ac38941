/*
 * Popup with take-photo and pick-photo buttons wired to the caller's listener, plus a cancel
 * button that dismisses it. It spans the full width, wraps its content height and is focusable
 * through the last constructor argument.
 */
package com.game.alarm.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.game.alarm.R;

/**
 * 选择头像来源的弹出框: 拍照(takePhotoBtn)、从相册选择(pickPhotoBtn)交给调用者的listener，
 * 取消或点击框外关闭。
 */
public class SelectPicPopupWindow extends PopupWindow
{
    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick)
    {
        super(View.inflate(context, R.layout.widget_select_pic_popup_window, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        // One listener serves both buttons, so it must tell them apart by v.getId(); this class
        // does not dismiss the popup when either is clicked.
        view.findViewById(R.id.takePhotoBtn).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.pickPhotoBtn).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.select_pic_cancel).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
        // 有背景时点击框外才会关闭
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
