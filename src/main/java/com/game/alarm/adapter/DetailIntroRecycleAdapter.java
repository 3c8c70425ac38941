/*
 * Horizontal banner adapter that shows a game's intro screenshots, one ImageView per URL. Each
 * bind starts a display through ImageLoaderHelper and a separate load through ImageLoader. The
 * load's callbacks size the view: a fixed placeholder box while loading, then a width that keeps
 * the bitmap's aspect ratio at a fixed height. Click and long-click go to the optional
 * OnItemClickListener; rows bound while it is null get no click handling until they are bound
 * again.
 */
package com.game.alarm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.game.alarm.R;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.UtilsDisplayMetrics;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * Description : 游戏详情的介绍banner
 */
public class DetailIntroRecycleAdapter extends RecyclerView.Adapter {
    /**
     * Sizes in dp, converted to pixels with UtilsDisplayMetrics.dip2px each time they are used:
     * the gap around each image, the placeholder width, and the height every image is shown at.
     */
    private final int marginDp = 6, widthDp = 130, heightDp = 212;
    private List<String> imageUrls;
    private LayoutInflater inflater;
    private Context context;
    //回调监听
    private OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the adapter position read when the event happens, not the one from bind time.
     */
    public interface OnItemClickListener {


        void onItemClick(View view, int postion);

        void onItemLongClick(View view, int postion);

    }

    public DetailIntroRecycleAdapter(Context context, List<String> imageUrls) {
        this.imageUrls = imageUrls;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((ItemViewHolder) viewHolder, i);
    }

    @Override
    public int getItemCount() {
        // The constructor stores imageUrls by reference, so the count follows that list.
        return imageUrls.size();
    }

    @SuppressLint("NewApi")
    public void bindItem(final ItemViewHolder holder, int position) {
        // Each bind runs two loads: this display call and loadImage2, whose callbacks also resize
        // the view and set its bitmap.
        ImageLoaderHelper.getInstance().displayImage(holder.image, imageUrls.get(position));
        loadImage2(imageUrls.get(position), holder.image, position);
        if (listener != null) {
            // hasOnClickListeners needs API 15, hence the NewApi suppression. The check gives a
            // recycled row its listeners only once; because they read holder.getPosition() at
            // click time, they report the row's current position after a rebind.
            if (!holder.itemView.hasOnClickListeners()) {
                Log.e("ListAdapter", "setOnClickListener");
                //设置监听
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Instrumented
                    @Override
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        listener.onItemClick(v, holder.getPosition());
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        listener.onItemLongClick(v, holder.getPosition());
                        // Returning true consumes the long press, so no normal click follows it.
                        return true;
                    }
                });

            }
        }

    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {

        Log.e("ListAdapter", "onCreateViewHolder");
        View view = inflater.inflate(R.layout.adapter_game_detail_cycleview, parent, false);

        return new ItemViewHolder(view);
    }

    /**
     * Holds only the ImageView that both image loads write into.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;

        public ItemViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.recycle_item_img);
        }
    }

    /**
     * position is fixed at bind time and only decides the doubled left margin of the first item.
     * The view is tagged with the url, so a load that ends after the view was bound to another
     * url leaves it alone.
     */
    private void loadImage2(final String imgUrl, final ImageView image, final int position) {
        image.setTag(imgUrl);
        ImageLoader.getInstance().loadImage(imgUrl,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        // Placeholder box: a fixed widthDp by heightDp, showing default_img until
                        // the bitmap arrives.
                        int margin = UtilsDisplayMetrics.dip2px(context, marginDp),
                                width = UtilsDisplayMetrics.dip2px(context, widthDp), height = UtilsDisplayMetrics.dip2px(context, heightDp);
                        // the first item gets a doubled left margin
                        int leftMargin = margin;
                        if (position == 0) {
                            leftMargin += margin;
                        }
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                        params.setMargins(leftMargin, 0, margin, 0);
                        image.setLayoutParams(params);
                        image.setScaleType(ImageView.ScaleType.FIT_XY);
                        image.setImageResource(R.drawable.default_img);
                    }

                    // On failure the view keeps the placeholder size and image set in
                    // onLoadingStarted.
                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
                        // A null bitmap, or a view now bound to another url, is left as it is.
                        if (loadedImage != null && imgUrl.equals(image.getTag())) {
                            final int imgHeight = UtilsDisplayMetrics.dip2px(context, heightDp);
                            // Width is scaled so the bitmap keeps its aspect ratio at heightDp.
                            // For example, if dip2px gives 424 px for the height, a 720x1280
                            // bitmap gets (424 / 1280) * 720 = 238.5, truncated to 238 px.
                            final int imgWidth = (int) (((float) imgHeight / (float) loadedImage.getHeight()) *
                                    loadedImage.getWidth());
                            image.setScaleType(ImageView.ScaleType.FIT_XY);
                            int margin = UtilsDisplayMetrics.dip2px(context, marginDp);
                            int leftMargin = margin;
                            if (position == 0) {
                                leftMargin += margin;
                            }
                            // These params replace the placeholder's, so the item's width changes
                            // from widthDp to the width taken from the bitmap.
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
                            params.setMargins(leftMargin, 0, margin, 0);
                            image.setLayoutParams(params);
                            image.setImageBitmap(loadedImage);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                    }
                });

    }
}
