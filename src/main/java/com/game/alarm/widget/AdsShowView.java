/*
 * A FrameLayout that wraps a ViewPager created in code and filling the whole view. setData
 * installs a new adapter; each page it creates is an ImageView filled through ImageLoaderHelper.
 * The autoPlay runnable is posted on this view's message queue; it moves one page forward every
 * interval and reposts itself. setData and stop both cancel it, so at most one is pending.
 */
package com.game.alarm.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.game.alarm.utils.ImageLoaderHelper;

import java.util.List;

/**
 * 图片轮播: 每页一张网络图片，每页视图的tag是它的序号，点击交给setData传入的listener。
 * 多于一张时自动翻页，stop()停止自动翻页。
 */
public class AdsShowView extends FrameLayout
{
    /**
     * 自动翻页间隔(毫秒)
     */
    private static final long AUTO_PLAY_INTERVAL = 4000;

    private final ViewPager viewPager;
    /**
     * Stays null until setImageDefaultBgColor is called; while null, pages get no background.
     */
    private Integer imageBgColor;

    private final Runnable autoPlay = new Runnable()
    {
        @Override
        public void run()
        {
            int count = viewPager.getAdapter().getCount();
            // The modulo wraps from the last page back to the first; with 3 images, page 2 moves
            // to page 0.
            viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
            // Reposting itself keeps the cycle running until removeCallbacks cancels it.
            postDelayed(this, AUTO_PLAY_INTERVAL);
        }
    };

    public AdsShowView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 图片后面的底色(颜色资源)，图片没有铺满时可见。
     */
    public void setImageDefaultBgColor(int colorRes)
    {
        // Resolves the resource to a colour value. Only pages created after this call pick it up,
        // so it should come before setData.
        imageBgColor = getResources().getColor(colorRes);
    }

    /**
     * @param images    图片地址
     * @param showWhole true时整张图片完整显示(看大图)，false时裁剪铺满(广告栏)
     * @param listener  图片的点击事件
     */
    public void setData(final List<String> images, final boolean showWhole, final View.OnClickListener listener)
    {
        // Every call builds a new adapter over the given list, which is kept by reference and read
        // for the count and the URLs.
        viewPager.setAdapter(new PagerAdapter()
        {
            @Override
            public int getCount()
            {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object)
            {
                // instantiateItem returns the ImageView itself as the page key, so identity is the
                // right match.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position)
            {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(showWhole ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
                if (imageBgColor != null)
                {
                    imageView.setBackgroundColor(imageBgColor);
                }
                // The tag lets the one shared listener find out which image was clicked, via
                // getTag() on the clicked view.
                imageView.setTag(position);
                imageView.setOnClickListener(listener);
                ImageLoaderHelper.getInstance().displayImage(imageView, images.get(position));
                container.addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object)
            {
                // Removes pages the ViewPager has dropped, so only pages near the current one stay
                // attached.
                container.removeView((View) object);
            }
        });
        // Cancelling first keeps repeated setData calls from leaving several runnables queued,
        // which would make the pages turn faster.
        removeCallbacks(autoPlay);
        // With zero or one image nothing is scheduled.
        if (images.size() > 1)
        {
            postDelayed(autoPlay, AUTO_PLAY_INTERVAL);
        }
    }

    /**
     * 停止自动翻页。
     */
    public void stop()
    {
        removeCallbacks(autoPlay);
    }

    public ViewPager getViewPager()
    {
        return viewPager;
    }
}
