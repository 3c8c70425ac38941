/*
 * Shows a game's gift packs as a paged list that loads more on pull-up, and lets a logged-in user
 * claim a code or view one already claimed. The first page loads when the fragment becomes
 * visible. loadGifts builds the adapter on first use and posts the request; its callback replaces
 * the items for page 1 or appends them for later pages, and stores currentPage and totalPages,
 * which drive the footer. Each row's button is set by updateGiftButton, which either calls
 * requestGift or opens a dialog with the stored code. A successful claim goes through
 * markGiftObtained, which updates that item, tells Fragment_Home and redraws the list.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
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
import com.game.alarm.utils.AttachUtil;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsFormat;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsToast;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.LoadingFrameView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 礼包
 */
public class Fragment_Game_Detail_Gift extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {

    @Bind(R.id.prlv_listview)
    PullToRefreshListView2 prlvListview;

    /**
     * Created once, on the first loadGifts call, before any response arrives; loadData treats its
     * existence as "first load already started".
     */
    private CommonAdapter<GameGiftBean.DataBean.GameGift> adapter;

    private View rootView;

    /**
     * Page number last reported by the server; a pull-up asks for currentPage + 1.
     */
    private int currentPage;

    /**
     * Page count from the last successful response; while it exceeds currentPage the footer offers
     * more, otherwise it shows no more.
     */
    private int totalPages;

    @Bind(R.id.fv_frame)
    LoadingFrameView fvFrame;

    /**
     * Game details from the page-1 response, passed to GiftGetDialog and used as the detail screen
     * title; null until that response arrives.
     */
    AppBeasBean gameInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation, so the list keeps its adapter and
        // headers. It must be detached from any previous parent before it is returned, because
        // Android refuses to add a view that already has a parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_game_detail_gift, container, false);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Binding runs on every call because onDestroyView unbinds the fields.
        ButterKnife.bind(this, rootView);
        if (prlvListview.getRefreshableView() != null) {
            prlvListview.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // On each touch, tells the parent detail screen's drag layout whether the list
                    // is scrolled to its top; this cast needs the parent to be a
                    // Fragment_Game_Detail. Returning false leaves the touch to the list itself.
                    Fragment_Game_Detail fragment = (Fragment_Game_Detail) getParentFragment();
                    if (fragment.dragLayout != null) {
                        fragment.dragLayout.setTouchMode(AttachUtil.isListAtTop(prlvListview.getRefreshableView()));
                    }
                    return false;
                }
            });
        }
        // Only pulling from the end is enabled, and it is used for paging; the progress view stays
        // until the first response or error replaces it.
        prlvListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        prlvListview.setOnRefreshListener(this);
        prlvListview.setFooterShown(true);
        prlvListview.setOnItemClickListener(this);
        fvFrame.setProgressShown(true);
        return rootView;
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
            // The action bar's back control pops this fragment.
            case R.id.actionbar_left_view_click:
                UtilsFragment.getInstance().popFragment(getActivity());
                break;
        }
    }

    /**
     * Stores the game id under "id", which loadGifts reads from the arguments for every request.
     */
    public static Fragment_Game_Detail_Gift newInstance(String gameId) {
        Fragment_Game_Detail_Gift fragmentGiftsGame = new Fragment_Game_Detail_Gift();
        Bundle args = new Bundle();
        args.putString("id", gameId);
        fragmentGiftsGame.setArguments(args);
        return fragmentGiftsGame;
    }

    @Override
    protected void loadData(boolean visible) {

        // Loads page 1 only on the first visible call. The adapter is created in loadGifts before
        // the request is sent, so later visibility changes do nothing; retries come from the
        // frame's retry action or the footer.
        if (visible) {
            if (adapter == null) {
                loadGifts(1);
            }
        }
    }

    private void loadGifts(final int pageToLoad) {
        // A token is sent only when App.checkLogin reports a login; otherwise the token parameter
        // is left empty.
        Map<String, TreeMap<String, String>> giftGameRequest = UtilsUrl.giftGameRequest(pageToLoad, getArguments().getString("id"),
                App.checkLogin(getActivity(), false) ? App.getUserInfo().getToken() : "");
        // Each key in the returned map is posted with its own parameters. cancelRequest runs
        // before each post, and the request field is then set to the new post.
        for (String key : giftGameRequest.keySet()) {
            cancelRequest();

            if (adapter == null) {
                adapter = new CommonAdapter<GameGiftBean.DataBean.GameGift>(getActivity(), R.layout.gift_game_item) {
                    @Override
                    public void convert(ViewHolder holder, GameGiftBean.DataBean.GameGift gameGift) {
                        TextView tvName = holder.getView(R.id.tv_name);
                        ProgressBar pdRemain = holder.getView(R.id.pd_remian);
                        TextView tvRemain = holder.getView(R.id.tv_remain);
                        TextView tvContent = holder.getView(R.id.tv_content);
                        Button btnGet = holder.getView(R.id.gift_get);

                        tvName.setText(gameGift.getName());
                        // Total and remaining counts arrive as strings and are parsed here. The
                        // derived percentage sets the bar, the remaining text and the button
                        // state.
                        int total = Integer.valueOf(gameGift.getTotal());
                        int num = Integer.valueOf(gameGift.getNum());
                        int progress = UtilsFormat.remainPercent(total, num);
                        pdRemain.setProgress(progress);
                        tvRemain.setText(String.format(getString(R.string.gift_remain), progress + "%"));
                        tvContent.setText(gameGift.getGift());
                        // The gift id is kept in the button tag so requestGift can read which gift
                        // to claim.
                        btnGet.setTag(gameGift.getId());
                        updateGiftButton(progress, btnGet, gameGift.getGet(), gameGift);
                    }
                };
                if (prlvListview != null) {
                    prlvListview.setAdapter(adapter);
                }
            }

            request = HttpManager.postGson(key, giftGameRequest.get(key), GameGiftBean.class, new SimpleRequestCallback() {
                @Override
                public void onResponse(Object response) {
                    handleGiftList((GameGiftBean) response);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Views are touched only while the fragment is still valid, because unbind
                    // clears the bound fields.
                    if (!isFragmentInvalid()) {
                        // When nothing is loaded, the frame gets a retry action that shows
                        // progress again and reloads page 1. When items are already shown, only
                        // the footer reports the error, so the loaded list stays visible.
                        if (adapter == null || adapter.isEmpty()) {
                            fvFrame.setRepeatRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    fvFrame.setProgressShown(true);
                                    loadGifts(1);
                                }
                            });
                        } else {
                            if (adapter.getCount() > 0) {
                                prlvListview.setFooterErrotShown();
                            } else {
                                fvFrame.setContainerShown(true);
                                prlvListview.setFooterTryListener(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadGifts(1);
                                    }
                                });
                            }
                        }
                        prlvListview.onRefreshComplete();
                    }
                }

                public void handleGiftList(GameGiftBean response) {
                    super.onResponse(response);
                    if (!isFragmentInvalid()) {
                        Logout.log("onResponse:" + response.toString());
                        if (response.getStatus() == 1) {
                            if (response.getData().getTotal_pages() > 0) {
                                // Page 1 replaces the adapter contents and takes the game info;
                                // any other page appends its items.
                                if (pageToLoad == 1) {
                                    ListView listView = prlvListview.getRefreshableView();
                                    // The gap header is added only while the list has exactly one
                                    // header, so repeated page-1 loads do not stack gaps. The
                                    // offset of 2 in onItemClick relies on these two headers.
                                    if (listView.getHeaderViewsCount() == 1) {
                                        View gap = getActivity().getLayoutInflater().inflate(R.layout.view_gap, null);
                                        listView.addHeaderView(gap);
                                    }
                                    gameInfo = response.getData().getGame();
                                    adapter.setData(response.getData().getData());
                                } else {
                                    adapter.addAll(response.getData().getData());
                                }
                                // Example: page 2 of 3 keeps the footer for another pull-up; page
                                // 3 of 3 shows no more.
                                currentPage = response.getData().getPage();
                                totalPages = response.getData().getTotal_pages();
                                fvFrame.delayShowContainer(true);
                                if (totalPages > currentPage) {
                                    prlvListview.setFooterShown(true);
                                } else {
                                    prlvListview.setFooterShowNoMore();
                                }
                            } else {
                                // Zero total pages shows the empty message with no retry action.
                                fvFrame.setEmptyInfo(R.string.gift_no_more);
                                fvFrame.setEmptyShown(true);
                            }
                        } else {
                            // A non-success status shows a tap-to-retry empty view if nothing is
                            // loaded; otherwise it only marks the list as finished.
                            if (adapter == null || adapter.isEmpty()) {
                                fvFrame.setEmptyInfo(R.string.gift_no_more);
                                fvFrame.setEmptyShown(true);
                                fvFrame.setEmptyListener(new View.OnClickListener() {
                                    @Override
                                    @Instrumented
                                    public void onClick(View v) {
                                        VdsAgent.onClick(this, v);
                                        loadGifts(1);
                                    }
                                });
                            } else {
                                prlvListview.setFooterShowNoMore();
                            }
                        }
                        // Both status branches end the pull indicator.
                        prlvListview.onRefreshComplete();
                    }
                }
            });
        }
    }

    @Override
    public void onNavigate(int code, Bundle args) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Restarts from page 1, which replaces the list contents.
        loadGifts(1);
    }

    /**
     * Called from convert on every row bind. A row that is not yet obtained gets the over label
     * and is disabled when progress is at or below zero; above zero it offers a claim. The
     * listener reads isGet and data as they were when the row was bound.
     */
    private void updateGiftButton(int progress, Button getButton, final int isGet, final GameGiftBean.DataBean.GameGift data) {
        if (isGet == 1) {//1：已领取，按钮显示“查看”
            getButton.setText(R.string.gift_see);
            getButton.setClickable(true);
        } else {
            if (progress <= 0) {
                getButton.setClickable(false);
                getButton.setText(R.string.gift_over);
            } else {
                getButton.setClickable(true);
                getButton.setText(R.string.gift_get);
            }
        }
        getButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Both actions need a login. Any isGet other than 0 opens GiftGetDialog built from
                // the item's stored code and content, with the already-obtained info text.
                if (App.checkLogin(getActivity(), true)) {
                    if (isGet == 0) {
                        // The button is not clickable while a claim is in flight or when none
                        // remain, so such taps do nothing.
                        if (view.isClickable()) {
                            requestGift((Button) view);
                        }
                    } else {
                        if (!isFragmentInvalid()) {
                            GiftGetBean giftGetBean = new GiftGetBean();
                            Logout.log(getLogTag(), data);
                            GiftGetBean.DataBean dataBean = new GiftGetBean.DataBean();
                            dataBean.setCode(data.getCode());
                            dataBean.setContent(data.getContent());
                            giftGetBean.setData(dataBean);
                            giftGetBean.setInfo(getString(R.string.gift_having_get));
                            new GiftGetDialog(getActivity(), giftGetBean, gameInfo).show();
                        }
                    }
                } else {
                    UtilsToast.show(R.string.get_require_sign);
                }
            }
        });
        // setOnClickListener makes the button clickable again; a gift with none left stays
        // unclickable.
        getButton.setClickable(isGet == 1 || progress > 0);
    }

    private void markGiftObtained(String id, String code) {
        // Finds the first item with the given id, marks it obtained, stores the code and lowers
        // its remaining count by one (e.g. "5" becomes "4"). It then sends the id and new count to
        // Fragment_Home with code 22.
        for (GameGiftBean.DataBean.GameGift gift : adapter.getItems()) {
            if (gift.getId().equals(id)) {
                gift.setGet(1);
                gift.setCode(code);
                int num = Integer.valueOf(gift.getNum());
                num--;
                gift.setNum(String.valueOf(num));
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                bundle.putString("num", gift.getNum());
                UtilsFragment.getInstance().notifyFragment(getActivity(), Fragment_Home.class, 22, bundle);
                break;
            }
        }
        // Redraws the rows so that convert recomputes the progress and updateGiftButton switches
        // the row to its view label; the redraw happens even when no id matched.
        adapter.notifyDataSetChanged();
    }

    private void requestGift(final Button button) {
        // Disabling the button first stops repeat taps from sending a second claim; both the error
        // callback and the response callback enable it again.
        button.setClickable(false);
        // The gift id comes from the button tag set in convert, read now: the row may be recycled
        // for another gift before the answer.
        final String giftId = (String) button.getTag();
        Map<String, TreeMap<String, String>> giftCodeRequest = UtilsUrl.giftCodeRequest(App.getUserInfo().getToken(), giftId);
        for (String key : giftCodeRequest.keySet()) {
            HttpManager.postGson(key, giftCodeRequest.get(key), GiftGetBean.class, new SimpleRequestCallback() {
                @Override
                public void onResponse(Object response) {
                    handleGiftGet((GiftGetBean) response);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    if (!isFragmentInvalid()) {
                        button.setClickable(true);
                    }
                }

                public void handleGiftGet(GiftGetBean giftGetBean) {
                    super.onResponse(giftGetBean);
                    if (!isFragmentInvalid()) {
                        button.setClickable(true);
                        // Status 1 is a successful claim. The local list is updated before the
                        // dialog opens with the returned code.
                        if (giftGetBean.getStatus() == 1) {//领取成功
                            //当前剩余数量-
                            markGiftObtained(giftId, giftGetBean.getData().getCode());
                            new GiftGetDialog(getActivity(), giftGetBean, gameInfo).show();

                            // The analytics event, carrying the gift id and name, and the code 17
                            // notice to Fragment_Home are sent only when the returned get value is
                            // not 1.
                            if (Integer.valueOf(giftGetBean.getData().getGet()) != 1) {//不是领取过之后
                                HashMap<String, String> map = new HashMap<>();
                                map.put("gift_id", giftGetBean.getData().getId());
                                map.put("gift_name", giftGetBean.getData().getName());
                                MobclickAgent.onEvent(getActivity(), "get_per_gift", map);
                                UtilsFragment.getInstance().notifyFragment(getActivity(), Fragment_Home.class, 17, null);
                            }

                        } else {//领取失败
                            // On failure, the server's info text is shown as a toast.
                            UtilsToast.show(giftGetBean.getInfo());
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (adapter != null && !adapter.isEmpty()) {
            // Fewer than 10 loaded items never requests a next page, and the footer's load ends
            // here. The isRefreshing check avoids overlapping page loads.
            if (adapter.getCount() >= 10) {
                if (!prlvListview.isRefreshing()) {
                    loadGifts(currentPage + 1);
                    return;
                }
            }
        }
        // Reached whenever no page is requested, so the footer's loading state always ends.
        prlvListview.onRefreshComplete();
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // ListView positions count header rows (the list's own and the gap). The position just
        // past the last item is taken as the footer and ignored.
        if (position != adapter.getCount() + 2) {
            // The item index is the list position minus the two header rows, so position 2 is the
            // first gift. The title comes from gameInfo, which needs the page-1 response.
            String giftId = adapter.getItem(position - 2).getId();
            Logout.log(getLogTag(), giftId);
            Bundle bundle = new Bundle();
            bundle.putString("title", gameInfo.getName());
            bundle.putString("id", giftId);
            UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Gift_Detail.newInstance(), true, bundle);
        }
    }
}
