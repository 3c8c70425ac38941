/*
 * Shows one game's gift packs as a paged list under a header with the game's cover, name and gift
 * count, and lets the user claim a gift or view a claimed code. loadData(true) and pull-down fetch
 * page 1, which replaces the list; pull-up fetches currentPage + 1, which is appended. The
 * server's page numbers then decide the list footer. Each row's button either calls requestGift or
 * opens GiftGetDialog. A successful claim goes through markGiftGot, which updates the row in place
 * and sends the new remaining count to Fragment_Home.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.adapter.CommonAdapter;
import com.game.alarm.adapter.ViewHolder;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.GameGiftBean;
import com.game.alarm.beans.GiftGetBean;
import com.game.alarm.dialog.GiftGetDialog;
import com.game.alarm.download.AppBeasBean;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsFormat;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.LoadingFrameView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class Fragment_Game_Gift extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {


    @Bind(R.id.actionbar)
    ActionBar actionbar;
    @Bind(R.id.prlv_listview)
    PullToRefreshListView2 prlvListview;
    /**
     * Cached across onCreateView calls, so the same view tree and its list state are reused when
     * the fragment's view is recreated.
     */
    private View rootView;
    @Bind(R.id.fv_frame)
    LoadingFrameView fvFrame;
    @Bind(R.id.icon)
    ImageView icon;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_nums)
    TextView tvNums;

    /**
     * Both are taken from each successful response, not counted locally; onPullUpToRefresh asks
     * for currentPage + 1.
     */
    private int currentPage;
    private int totalPages;

    /**
     * Stays null until the first page-1 response arrives, yet both dialog paths pass it to
     * GiftGetDialog.
     */
    AppBeasBean game;

    private CommonAdapter<GameGiftBean.DataBean.GameGift> adapter;
    String gameName = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated once; later calls reuse the cached rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_game_gift, container, false);
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();

        // A reused rootView may still be attached to its previous container, and Android will not
        // add a view that already has a parent, so it is detached first.
        if (parent != null) {

            parent.removeView(rootView);
        }

        // Binding runs on every call because onDestroyView unbinds the fields.
        ButterKnife.bind(this, rootView);

        //初始化ActionBar
        initActionBar();

        // Only a pull from the end of the list is enabled, and it reaches onPullUpToRefresh.
        prlvListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        prlvListview.setOnRefreshListener(this);
        // The progress view stays up until a successful response calls delayShowContainer.
        fvFrame.setProgressShown(true);
        prlvListview.setFooterShown(true);
        prlvListview.setOnItemClickListener(this);
        return rootView;
    }

    private void initActionBar() {
        actionbar.setTitleViewVisibility(true);
        actionbar.addLeftTextView(getString(R.string.game_back), R.drawable.ico_back);
        // Taps on the back item reach onClick below, which pops this fragment when the view id is
        // actionbar_left_view_click.
        actionbar.setLeftViewListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.actionbar_left_view_click:
                UtilsFragment.getInstance().popFragment(getActivity());
                break;
        }
    }

    public static Fragment_Game_Gift newInstance() {
        return new Fragment_Game_Gift();
    }

    @Override
    protected void loadData(boolean visible) {
        if (visible) {
            // Each visible call starts again from page 1, so the list is refetched and replaced
            // rather than appended.
            loadPage(1);
        }
    }

    private void loadPage(final int page) {
        // The game id comes from the "id" argument, so the fragment must be created with arguments
        // that hold it; without a login the token is sent as an empty string.
        Map<String, TreeMap<String, String>> requestMaps = UtilsUrl.giftGameRequest(page, getArguments().getString("id"), App.checkLogin(getActivity(), false) ? App.getUserInfo().getToken() : "");
        for (String url : requestMaps.keySet()) {
            // cancelRequest is called before each post, so a newer list request goes out instead
            // of running next to an earlier one.
            cancelRequest();
            // The adapter is built once and kept for later pages and reloads; each row's item is
            // drawn through convert below.
            if (adapter == null) {
                adapter = new CommonAdapter<GameGiftBean.DataBean.GameGift>(getActivity(), R.layout.gift_game_item) {
                    @Override
                    public void convert(final ViewHolder helper, GameGiftBean.DataBean.GameGift item) {
                        TextView tvName = helper.getView(R.id.tv_name);
                        ProgressBar pdRemian = helper.getView(R.id.pd_remian);
                        TextView tvRemain = helper.getView(R.id.tv_remain);
                        TextView tvContent = helper.getView(R.id.tv_content);
                        final Button btnGet = helper.getView(R.id.gift_get);

                        tvName.setText(item.getName());

                        Logout.log(getLogTag(), "总个数：" + item.getTotal());
                        Logout.log(getLogTag(), "剩余个数：" + item.getNum());

                        // Total and remaining counts arrive as strings and are parsed here, so a
                        // non-numeric value throws NumberFormatException while the row is drawn.
                        int percent = UtilsFormat.remainPercent(Integer.valueOf(item.getTotal()), Integer.valueOf(item.getNum()));

                        pdRemian.setProgress(percent);

                        tvRemain.setText(String.format(getString(R.string.gift_remain), percent + "%"));

                        tvContent.setText(item.getGift());
                        // The gift id is stored on the button so requestGift can read it when the
                        // button is tapped.
                        btnGet.setTag(item.getId());

                        updateGiftButton(percent, btnGet, item.getGet(), item);
                    }
                };
                prlvListview.setAdapter(adapter);
            }

            // The call is stored in the inherited request field.
            request = HttpManager.postGson(url, requestMaps.get(url), GameGiftBean.class, new SimpleRequestCallback() {
                @Override
                public void onResponse(Object response) {
                    super.onResponse(response);
                    GameGiftBean result = (GameGiftBean) response;
                    Logout.log("onResponse:" + result.toString());

                    // If the view was torn down meanwhile, the handler stops before touching the
                    // unbound fields, and onRefreshComplete is then skipped.
                    if (isFragmentInvalid()) return;
                    if (result.getStatus() == 1) {
                        // Only page 1 carries the header data and replaces the list; any other
                        // page is appended to the rows already shown.
                        if (page == 1) {
                            game = result.getData().getGame();
                            ImageLoaderHelper.getInstance().displayImage(icon, game.getCover());
                            gameName = game.getName();
                            tvName.setText(gameName);
                            if(result.getData().getData() != null)
                                tvNums.setText(App.getAppString(R.string.gift_nums, result.getData().getData().size()));
                            adapter.setData(result.getData().getData());
                        } else {
                            adapter.addAll(result.getData().getData());
                        }
                        currentPage = result.getData().getPage();
                        totalPages = result.getData().getTotal_pages();
                        fvFrame.delayShowContainer(true);

                        // With page 2 of 3 the loading footer stays; with page 3 of 3 it switches
                        // to the no-more state.
                        if (totalPages > currentPage) {
                            prlvListview.setFooterShown(true);
                        } else {
                            prlvListview.setFooterShowNoMore();
                        }
                    } else {
                        // A non-1 status on an empty list shows the empty view, whose tap reloads
                        // page 1; with rows already shown, only the footer changes.
                        if (adapter == null || adapter.isEmpty()) {
                            fvFrame.setEmptyShown(true);
                            fvFrame.setEmptyListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View view) {
                                    VdsAgent.onClick(this, view);
                                    loadPage(1);
                                }
                            });
                        } else {
                            prlvListview.setFooterShowNoMore();
                        }
                    }
                    // Ends the pull gesture's refreshing state, so a later pull-up can start a new
                    // load.
                    prlvListview.onRefreshComplete();
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (isFragmentInvalid()) return;
                    // With no rows, a retry action is set that shows progress again and reloads
                    // page 1; with rows, only the footer shows the error.
                    if (adapter == null || adapter.isEmpty()) {
                        //请求失败并且没有内容，显示重试按钮
                        fvFrame.setRepeatRunnable(new Runnable() {
                            @Override
                            public void run() {
                                fvFrame.setProgressShown(true);
                                loadPage(1);
                            }
                        });
                    } else if (adapter != null && adapter.getCount() > 0) {
                        //请求失败，并且恰好请求更多
                        prlvListview.setFooterErrotShown();
                    } else {
                        fvFrame.setContainerShown(true);
                        prlvListview.setFooterTryListener(new Runnable() {
                            @Override
                            public void run() {
                                loadPage(1);
                            }
                        });
                    }
                    prlvListview.onRefreshComplete();
                }
            });
        }
    }

    @Override
    public void onNavigate(int code, Bundle bundle) {

    }


    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);

        // Positions count one row before the first item, so item n sits at position n + 1, and
        // position count + 1 is the footer, which is ignored; with 10 gifts, positions 1 to 10
        // open a detail and 11 does nothing.
        if (position != adapter.getCount() + 1) {
            String giftId = adapter.getItem(position - 1).getId();
            Logout.log(getLogTag(), giftId);
            Bundle bundle = new Bundle();
            bundle.putString("id", giftId);
            UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Gift_Detail.newInstance(), true, bundle);
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Same entry as loadData: page 1 replaces the list.
        loadPage(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Loads more only with at least 10 items and no refresh running. This keeps a short first
        // list from requesting further pages; the footer's load is then completed at once.
        if (adapter != null && !adapter.isEmpty() && adapter.getCount() >= 10 && !prlvListview.isRefreshing())
            loadPage(currentPage + 1);
        else
            refreshView.onRefreshComplete();
    }


    /**
     * got is read from the item when the row is drawn, so the listener keeps acting on that value
     * until notifyDataSetChanged redraws the row.
     */
    private void updateGiftButton(int percent, final Button btnGet, final int got, final GameGiftBean.DataBean.GameGift item) {
        if (got == 1) {
            btnGet.setText(R.string.gift_see);
            btnGet.setClickable(true);
        } else {
            // An unclaimed gift with a remaining percent of 0 or less shows the sold-out text and
            // cannot be tapped.
            if (percent <= 0) {
                btnGet.setClickable(false);
                btnGet.setText(R.string.gift_over);
            } else {
                btnGet.setClickable(true);
                btnGet.setText(R.string.gift_get);
            }
        }

        btnGet.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Passing true to checkLogin means nothing happens here unless it reports a
                // logged-in user.
                if (App.checkLogin(getActivity(), true)) {
                    // Only got == 0 starts a claim; any other value opens the dialog with the code
                    // stored on the item.
                    if (got == 0) {
                        // requestGift makes the button unclickable until its answer arrives, so
                        // this check stops a second claim from a repeated tap.
                        if (view.isClickable())
                            requestGift((Button) view);
                    } else {
                        GiftGetBean bean = new GiftGetBean();
                        Logout.log(getLogTag(), item);
                        GiftGetBean.DataBean data = new GiftGetBean.DataBean();
                        data.setCode(item.getCode());
                        data.setContent(item.getContent());
                        bean.setData(data);
                        bean.setInfo(getString(R.string.gift_having_get));

                        GiftGetDialog getDialog = new GiftGetDialog(getActivity(), bean, game);
                        if (!isFragmentInvalid())
                            getDialog.show();
                    }
                }
            }
        });
        // setOnClickListener makes the button clickable again; a gift with none left stays
        // unclickable.
        btnGet.setClickable(got == 1 || percent > 0);
    }

    /**
     * Claims the gift whose id is in the button's tag when tapped; the answer marks that gift even
     * if the row was recycled for another one meanwhile. The button stays unclickable until a
     * response or error arrives.
     */
    private void requestGift(final Button btnGet) {
        //1.将可点击置为不可点击
        btnGet.setClickable(false);
        // The tag is read at tap time, so the claim is for the gift the button held when tapped.
        final String giftId = (String) btnGet.getTag();
        Map<String, TreeMap<String, String>> requestMaps = UtilsUrl.giftCodeRequest(App.getUserInfo().getToken(), giftId);

        for (String url : requestMaps.keySet()) {
            HttpManager.postGson(url, requestMaps.get(url), GiftGetBean.class, new SimpleRequestCallback() {
                @Override
                public void onResponse(Object response) {
                    super.onResponse(response);
                    GiftGetBean result = (GiftGetBean) response;

                    if (isFragmentInvalid()) return;
                    // The button is made clickable again before the status check, so a refused
                    // claim can be retried.
                    btnGet.setClickable(true);

                    if (result.getStatus() == 1) {
                        // The list is updated before the dialog opens, so the row already shows
                        // the claimed state behind it.
                        markGiftGot(giftId, result.getData().getCode());
                        if (getActivity() != null) {
                            GiftGetDialog getDialog = new GiftGetDialog(getActivity(), result, game);
                            getDialog.show();
                            // The analytics event and Fragment_Home notice with code 17 are only
                            // sent when the response's get field is not 1.
                            if (Integer.valueOf(result.getData().getGet()) != 1) {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("gift_id", result.getData().getId());
                                map.put("gift_name", result.getData().getName());
                                MobclickAgent.onEvent(getActivity(), "get_per_gift", map);
                                UtilsFragment.getInstance().notifyFragment(getActivity(), Fragment_Home.class, 17, null);
                            }
                        }
                    } else {
                        // A refused claim shows the server's info text and leaves the list
                        // unchanged.
                        UtilsToast.show(result.getInfo());
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    if (isFragmentInvalid()) return;
                    btnGet.setClickable(true);
                }
            });
        }
    }

    /**
     * 标记该礼包为已领取，并更新界面
     */
    private void markGiftGot(String id, String code) {
        // Only the first item with a matching id is changed; the remaining count drops by one, so
        // "5" becomes "4", and that new count is sent with the id to Fragment_Home under code 22.
        for (GameGiftBean.DataBean.GameGift item : adapter.getItems()) {
            if (item.getId().equals(id)) {
                item.setGet(1);
                item.setCode(code);
                item.setNum(String.valueOf(Integer.valueOf(item.getNum()) - 1));
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                bundle.putString("num", item.getNum());
                UtilsFragment.getInstance().notifyFragment(getActivity(), Fragment_Home.class, 22, bundle);
                break;
            }
        }
        // Runs even when no id matched, and it redraws the rows through convert, so the percent,
        // progress bar and button state are worked out again from the new count and got flag.
        adapter.notifyDataSetChanged();
    }
}
