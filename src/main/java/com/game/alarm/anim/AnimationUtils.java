/*
 * Small view helpers for a tap-feedback pulse and for color interpolation. pulseDrawable finds the
 * first drawable in a view or in its direct children. It shrinks that drawable's bounds by an
 * animated inset and then restores them, invalidating the child that owns the drawable so each
 * frame is redrawn. blendColors mixes two ARGB colors channel by channel.
 */
package com.game.alarm.anim;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

public class AnimationUtils
{

    private static final ColorDrawable transparentDrawable = new ColorDrawable(0);

    public static void pulseDrawable(View view)
    {
        // Only a ViewGroup's direct children are searched, not deeper levels. If no drawable is
        // found, nothing animates.
        Drawable drawable = findFirstDrawable(view);
        if(drawable != null){
            // The intrinsic size is captured once, so every frame insets from the same full
            // rectangle and the end listener can restore it exactly.
            final int width = drawable.getIntrinsicWidth();
            final int height = drawable.getIntrinsicHeight();

            ValueAnimator pulseAnimator = ObjectAnimator.ofInt(5);
            pulseAnimator.setDuration(125);
            // One reversed repeat makes the inset go out and come back, so the pulse is two 125 ms
            // runs, 250 ms in all.
            pulseAnimator.setRepeatCount(1);
            pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
            pulseAnimator.setInterpolator(new DecelerateInterpolator());
            // Uses the same child order as findFirstDrawable, so the invalidated view is the one
            // whose drawable is resized. Without a match, the view itself is redrawn.
            final View root = findChildWithDrawable(view);
            pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator animation)
                {
                    // Parsing the animated value through its string form yields the current int
                    // inset.
                    int inset = Integer.parseInt(animation.getAnimatedValue().toString());
                    // Example: at inset = 5 a 48x48 drawable gets bounds (5, 5, 43, 43).
                    Rect rect = new Rect(inset, inset, width - inset, height - inset);
                    drawable.setBounds(rect);
                    root.invalidate();
                }
            });
            pulseAnimator.addListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    // Resets to the full intrinsic bounds so the drawable is not left inset after
                    // the last frame.
                    Rect rect = new Rect(0, 0, width, height);
                    drawable.setBounds(rect);
                    root.invalidate();
                }
            });
            pulseAnimator.start();

        }
    }

    private static View findChildWithDrawable(View view)
    {
        View returnView = view;
        if(view instanceof ViewGroup)
        {
            ViewGroup viewGroup = (ViewGroup) view;

            // Takes the first child in index order that has a drawable, matching the search in
            // findFirstDrawable.
            for (int i = 0; i < viewGroup.getChildCount(); i++)
            {
                if(getViewDrawable(viewGroup.getChildAt(i)) != null)
                {
                    returnView = viewGroup.getChildAt(i);
                    break;
                }
            }
        }
        return returnView;
    }

    private static Drawable findFirstDrawable(View view)
    {
        Drawable drawable = null;
        if(view instanceof ViewGroup)
        {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++)
            {
                drawable = getViewDrawable(viewGroup.getChildAt(i));
                if(drawable != null) return drawable;
            }
        }else
        {
            drawable = getViewDrawable(view);
        }
        return drawable;
    }

    private static Drawable getViewDrawable(View view)
    {
        Drawable drawable = null;
        // For a TextView, the compound drawables are checked in left, top, right, bottom order and
        // the first non-null one wins. Views that are neither TextView nor ImageView give null.
        if(view instanceof TextView)
        {
            TextView tv = (TextView) view;
            Drawable[] presetDrawables = tv.getCompoundDrawables();
            for (int i = 0; i < presetDrawables.length; i++)
            {
                if(presetDrawables[i] != null)
                {
                    drawable = presetDrawables[i];
                    break;
                }
            }
        }else if(view instanceof ImageView)
        {
            ImageView imageView = (ImageView) view;
            drawable = imageView.getDrawable();
        }
        return drawable;
    }

    public static int blendColors(float progress, int fromColor, int toColor)
    {
        int startA = (fromColor >> 24) & 0xff;
        int startR = (fromColor >> 16) & 0xff;
        int startG = (fromColor >> 8) & 0xff;
        int startB = fromColor & 0xff;

        int endA = (toColor >> 24) & 0xff;
        int endR = (toColor >> 16) & 0xff;
        int endG = (toColor >> 8) & 0xff;
        int endB = toColor & 0xff;

        // Each channel moves by progress times its difference, truncated toward zero. For example,
        // progress 0.5 from 0xFF000000 to 0xFFFFFFFF gives red 0 + (int)(255 * 0.5) = 127, so the
        // result is 0xFF7F7F7F. Progress 0 returns fromColor and 1 returns toColor. Outside 0..1 a
        // channel can leave 0..255 and spill into its neighbours.
        return (startA + (int) ((endA - startA) * progress)) << 24
                | (startR + (int) ((endR - startR) * progress)) << 16
                | (startG + (int) ((endG - startG) * progress)) << 8
                | (startB + (int) ((endB - startB) * progress));
    }

}
