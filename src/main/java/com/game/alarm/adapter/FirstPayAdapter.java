/*
 * List of first-charge coupons, one row per GameNewList. Each row shows the game, the remaining
 * count and a button whose label and action follow the claim state. Claiming posts a request
 * through HttpManager. On success the item is updated in place and a success dialog offers to open
 * or download the game; on a failed status or a network error, a fail dialog shows the price. The
 * items list is held by reference from the caller and is changed by markAsGot.
 */
package com.game.alarm.adapter;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.app.App;
import com.game.alarm.beans.GameNewList;
import com.game.alarm.beans.GetFirstPayBean;
import com.game.alarm.dialog.CouponFailDialog;
import com.game.alarm.dialog.CouponSuccessDialog;
import com.game.alarm.download.AppBeasBean;
import com.game.alarm.download.ViewHolderDownload;
import com.game.alarm.download.ViewHolderDownloadItem;
import com.game.alarm.fragment.Fragment_My_Coupon;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsUrl;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirstPayAdapter extends BaseAdapter {
    FragmentActivity activity;
    private List<GameNewList> items;

    public FirstPayAdapter(FragmentActivity activity, List<GameNewList> items) {
        this.activity = activity;
        this.items = items;
    }

    public Map<String, ViewHolderDownload> holders = new HashMap<>();

    @Override
    public int getCount() {
        return items.size();
    }

    public GameNewList getItemAt(int i) {
        return items.get(i);
    }

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        View convertView = null;
        ViewHolder holder = null;
        // Holder reuse: a new row inflates the layout and caches its views in the tag, and a
        // recycled row reads them back.
        if (view == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_firstpay_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.firstpay_icon_img);
            holder.nameText = (TextView) convertView.findViewById(R.id.firatpay_name_tv);
            holder.numText = (TextView) convertView.findViewById(R.id.firatpay_num_tv);
            holder.specText = (TextView) convertView.findViewById(R.id.firatpay_spec_tv);
            holder.getButton = (TextView) convertView.findViewById(R.id.firstpay_get_tv);
            convertView.setTag(holder);
        } else {
            convertView = view;
            holder = (ViewHolder) convertView.getTag();
        }
        final GameNewList item = items.get(i);
        ImageLoaderHelper.getInstance().displayImage(holder.icon, item.getCover());
        holder.nameText.setText(item.getName());

        // An empty count is treated as 0, which gives the sold-out state below unless the coupon
        // is already claimed. For example, "" shows 仅剩0张 and a disabled grey button.
        int num = 0;
        if (!TextUtils.isEmpty(item.getNum())) {
            num = Integer.parseInt(item.getNum());
        }
        holder.numText.setText("仅剩" + num + "张");
        holder.specText.setText(item.getDescription());

        // Claimed only when the flag is exactly "1"; any other value, including null, counts as
        // not claimed.
        final boolean got = !TextUtils.isEmpty(item.getFirstpay_is_get()) && "1".equals(item.getFirstpay_is_get());

        // Three states: claimed (enabled, opens My Coupons), none left (disabled, grey), or
        // claimable (enabled, starts the request).
        if (got) {
            holder.getButton.setText("已 领");
            holder.getButton.setBackgroundResource(R.drawable.bg_btn_circular);
            holder.getButton.setEnabled(true);
        } else {
            if (num == 0) {
                holder.getButton.setText("已领完");
                holder.getButton.setBackgroundResource(R.drawable.bg_btn_grey_circular);
                holder.getButton.setEnabled(false);
            } else {
                holder.getButton.setText("领 取");
                holder.getButton.setBackgroundResource(R.drawable.bg_btn_circular);
                holder.getButton.setEnabled(true);
            }
        }
        // A new listener is set on every bind, capturing this bind's item and got, so a recycled
        // row acts on the item it shows now.
        holder.getButton.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (!got) {
                    // The request is sent only when App.checkLogin returns true.
                    if (App.checkLogin(activity, true)) {
                        requestFirstPay(item);
                    }
                } else {
                    UtilsFragment.getInstance().addFragment(activity, Fragment_My_Coupon.newInstance(), true);
                }
            }
        });

        return convertView;
    }

    /**
     * Replaces the list reference rather than copying into it, then redraws.
     */
    public void setItems(List<GameNewList> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    private void requestFirstPay(final GameNewList game) {
        // The helper returns request URLs mapped to their parameters; one POST is sent per entry,
        // each with its own callback.
        Map<String, TreeMap<String, String>> map = UtilsUrl.firstPayBuyingRequest(game.getFirstpay_id());
        for (String url : map.keySet()) {
            HttpManager.postGson(url, map.get(url), GetFirstPayBean.class, new SimpleRequestCallback() {
                @Override
                public void onResponse(Object res) {
                    // The result is cast to GetFirstPayBean, the class passed to postGson.
                    handleFirstPay((GetFirstPayBean) res);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    showFailDialog(game.getOriginal_price());
                }

                public void handleFirstPay(GetFirstPayBean res) {
                    super.onResponse(res);
                    // Status 1 means the claim succeeded. Any other status shows the fail dialog
                    // with the original price, as a network error does.
                    if (res.getStatus() == 1) {
                        showSuccessDialog(game);
                        markAsGot(game);
                    } else {
                        showFailDialog(game.getOriginal_price());
                    }
                }
            });
        }
    }

    private void markAsGot(GameNewList item) {
        // Decrements the remaining count, which is stored as a string (e.g. "5" becomes "4"), and
        // sets the claimed flag so the next redraw shows the claimed button.
        item.setNum((Integer.parseInt(item.getNum()) - 1) + "");
        item.setFirstpay_is_get("1");
        notifyDataSetChanged();
    }

    private void showSuccessDialog(final GameNewList item) {
        final CouponSuccessDialog dialog = new CouponSuccessDialog(activity);
        dialog.setPrice(item.getOriginal_price());
        dialog.setCloseListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                dialog.dismiss();
            }
        });
        // The use button is hidden when is_expect is "1". Otherwise isanzhuang picks its text,
        // between the open-game and download-game strings.
        if ("1".equals(item.getIs_expect())) {
            dialog.setUseVisible(false);
        } else if (item.isanzhuang()) {
            dialog.setUseText(activity.getResources().getString(R.string.open_game_use));
        } else {
            dialog.setUseText(activity.getResources().getString(R.string.download_game_use));
        }
        dialog.setUseListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // downloadGame starts a download through ViewHolderDownloadItem only when
                // canDownload passes; the dialog is dismissed either way.
                downloadGame(item);
                dialog.dismiss();
            }
        });
        dialog.setSpec2ClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The dialog stays open when the login check fails; it closes only after My
                // Coupons is opened.
                if (App.checkLogin(activity, true)) {
                    UtilsFragment.getInstance().addFragment(activity, Fragment_My_Coupon.newInstance(), true);
                    dialog.dismiss();
                }
            }
        });
    }

    private void downloadGame(GameNewList item) {
        if (canDownload(item)) {
            ViewHolderDownloadItem.getInstance().onBeanButtonClick(activity, item, null, null);
        }
    }

    /**
     * Public and typed on AppBeasBean, so it accepts any downloadable bean, not only this
     * adapter's items; it needs both a valid down_url and a package name.
     */
    public boolean canDownload(AppBeasBean item) {
        return UtilsUrl.isValidUrl(item.getDown_url()) && !TextUtils.isEmpty(item.getPackage_name());
    }


    private void showFailDialog(String price) {
        final CouponFailDialog dialog = new CouponFailDialog(activity);
        dialog.setPrice(price);
        dialog.setCloseListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                dialog.dismiss();
            }
        });
    }

    /**
     * Cached row views, stored as the row's tag by getView.
     */
    static class ViewHolder {
        public ImageView icon;
        public TextView nameText;
        public TextView numText;
        public TextView specText;
        public TextView getButton;

    }
}
