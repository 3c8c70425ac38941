/*
 * Shows games that have gifts in a paged pull-to-refresh list, filtered by an optional search
 * keyword. Every load goes through loadGifts, which creates the adapter on first use and posts the
 * request. Its callback replaces rows for page 1 or appends them for later pages, stores
 * currentPage and totalPages from the response and sets the footer or the LoadingFrameView to
 * content, empty, error or retry. Loads start from loadData on first visibility, the search button
 * or keyboard search action, pull down (page 1), pull up (currentPage + 1) and clearing the text.
 * keyword is shared by these triggers: it is set by onClick and afterTextChanged and read by the
 * refresh handlers.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.adapter.CommonAdapter;
import com.game.alarm.adapter.ViewHolder;
import com.game.alarm.app.App;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.GiftBean;
import com.game.alarm.beans.GiftList;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.ImageLoaderHelper;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsInputMethod;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.ActionBar;
import com.game.alarm.widget.LoadingFrameView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;

import java.util.Map;
import java.util.TreeMap;

public class Fragment_ALL_Gift extends BaseFragment implements TextWatcher, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {

    @Bind(R.id.actionbar)
    ActionBar actionbar;

    @Bind(R.id.et_search_game_name)
    EditText etSearchGameName;

    @Bind(R.id.search)
    Button search;

    @Bind(R.id.prlv_listview)
    PullToRefreshListView2 prlvListview;

    @Bind(R.id.fv_frame)
    LoadingFrameView fvFrame;

    /**
     * Inflated once and reused across onCreateView calls, so rows and scroll state survive when
     * the view is recreated.
     */
    private View rootView;
    /**
     * Copied from each non-empty response and compared with currentPage to decide the footer
     * state.
     */
    private int totalPages;
    private int currentPage;

    /**
     * Set only through newInstance; when true, initViews focuses the search box and opens the
     * keyboard.
     */
    private boolean autoFocus;
    /**
     * Created lazily in loadGifts; null means nothing has been loaded yet, which loadData and
     * onCreateView check.
     */
    private CommonAdapter<GiftList> adapter;
    /**
     * Current search text; null until the user types or searches, and passed to every refresh and
     * pull-up load.
     */
    private String keyword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_all_gift, container, false);
        }
        // A view can have only one parent, and the reused rootView may still be attached to the
        // container of a previous call, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Bound again on every call because onDestroyView unbinds the fields.
        ButterKnife.bind(this, rootView);

        initViews();

        // BOTH enables pull-down and pull-up, which call onPullDownToRefresh and
        // onPullUpToRefresh.
        prlvListview.setMode(PullToRefreshBase.Mode.BOTH);
        prlvListview.setOnRefreshListener(this);
        prlvListview.setOnItemClickListener(this);
        prlvListview.setFooterShown(true);

        // Only a first load shows progress; a kept view with its adapter shows what it had.
        if (adapter == null) {
            fvFrame.setProgressShown(true);
        }
        return rootView;
    }

    private void initViews() {
        actionbar.setTitleViewVisibility(true);
        actionbar.addLeftTextView(R.string.gift_all, R.drawable.ico_back);
        // The back view's clicks reach onClick under actionbar_left_view_click.
        actionbar.setLeftViewListener(this);

        /**
         * 设置软键盘上搜索按钮
         */
        etSearchGameName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // The keyboard's search key hides the keyboard and runs the same path as the search
            // button; returning false leaves the event unconsumed.
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    UtilsInputMethod.hideSoftInput(getActivity());
                    if (search != null) {
                        onClick(search);
                    }
                }
                return false;
            }
        });

        etSearchGameName.addTextChangedListener(this);

        // 首页输入框获得焦点
        if (autoFocus) {
            etSearchGameName.requestFocus();
            UtilsInputMethod.showSoftInput(getActivity());
        }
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

    /**
     * Handles both the action bar's back view and the search button, which ButterKnife wires
     * through the generated binder.
     */
    @Override
    @OnClick(R.id.search)
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.actionbar_left_view_click:
                UtilsFragment.getInstance().popFragment(getActivity());
                break;

            case R.id.search:
                // Trimmed before use, so "  abc " searches for "abc"; blank input starts no load
                // and leaves keyword unchanged.
                String input = etSearchGameName.getText().toString().trim();
                if (!TextUtils.isEmpty(input)) {
                    keyword = input;
                    UtilsInputMethod.hideSoftInput(getActivity());
                    searchGifts();
                }
                break;

            default:
                break;
        }
    }

    /**
     * autoFocus is stored on the instance only, not in the fragment's arguments.
     */
    public static Fragment_ALL_Gift newInstance(boolean autoFocus) {
        Fragment_ALL_Gift fragment = new Fragment_ALL_Gift();
        fragment.autoFocus = autoFocus;
        return fragment;
    }

    /**
     * Loads only the first time the fragment becomes visible with no adapter; the first page is
     * fetched without any keyword.
     */
    @Override
    protected void loadData(boolean visible) {
        if (visible && adapter == null) {
            loadGifts(1, "", "");
        }
    }

    @Override
    public void onNavigate(int code, Bundle data) {

    }

    /**
     * Pull down restarts at page 1 with the current keyword, replacing the rows on success.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadGifts(1, "", keyword);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // More pages are requested only after at least 10 rows are shown and no refresh is
        // running. The next page is currentPage + 1, so after page 2 it requests page 3.
        // Otherwise the footer's load is completed at once.
        if (adapter != null && !adapter.isEmpty() && adapter.getCount() >= 10) {
            if (prlvListview != null && !prlvListview.isRefreshing()) {
                loadGifts(currentPage + 1, "", keyword);
                return;
            }
        }
        refreshView.onRefreshComplete();
    }

    /**
     * List positions are offset by one from adapter rows: with 10 rows, position 1 opens row 0,
     * position 10 opens row 9 and position 11, the row after them, is ignored.
     */
    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        if (position == adapter.getCount() + 1) {
            return;
        } else {
            GiftList giftList = adapter.getItem(position - 1);
            String gameId = giftList.getGame_id();
            Logout.log(getLogTag(), gameId);
            Bundle args = new Bundle();
            // The gift screen reads the game id from the "id" argument.
            args.putString("id", gameId);
            UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Game_Gift.newInstance(), true, args);
        }
    }

    /**
     * A new search always starts from page 1, so its results replace the old rows.
     */
    private void searchGifts() {
        loadGifts(1, "", keyword);
    }

    /**
     * id is "" from every caller here; it and keyword are kept in the callbacks so retries repeat
     * the same query. cancelRequest runs before each post, and the new request is stored in the
     * inherited request field.
     */
    private void loadGifts(final int page, final String id, final String keyword) {
        Map<String, TreeMap<String, String>> urlMap = UtilsUrl.giftGameListRequest(page, id, keyword);

        for (final String url : urlMap.keySet()) {
            cancelRequest();
            // The adapter is built and attached to the list only on the first load; later loads
            // reuse it.
            if (adapter == null) {
                adapter = new CommonAdapter<GiftList>(getActivity(), R.layout.gift_all_item) {
                    @Override
                    public void convert(ViewHolder helper, GiftList item) {
                        ImageView gameIcon = helper.getView(R.id.icon);
                        TextView tvName = helper.getView(R.id.tv_name);
                        TextView tvNums = helper.getView(R.id.tv_nums);
                        ImageLoaderHelper.getInstance().displayImage(gameIcon, item.getCover());
                        tvName.setText(item.getName());
                        // The gift count is formatted into the gift_nums string resource.
                        tvNums.setText(App.getAppString(R.string.gift_nums, item.getGift_num()));
                    }
                };
                prlvListview.setAdapter(adapter);
            }

            // The response is parsed into a GiftBean, and onResponse hands it to
            // handleGiftResponse.
            request = HttpManager.postGson(url, urlMap.get(url), GiftBean.class, new SimpleRequestCallback() {
                @Override
                public void onResponse(Object response) {
                    handleGiftResponse((GiftBean) response);

                }

                // On failure, an empty or missing list gets a full-screen retry that shows
                // progress and reloads page 1.
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (isFragmentInvalid()) {
                        return;
                    }
                    if (adapter == null || adapter.isEmpty()) {
                        fvFrame.setRepeatRunnable(new Runnable() {
                            @Override
                            public void run() {
                                fvFrame.setProgressShown(true);
                                loadGifts(1, id, keyword);
                            }
                        });
                    } else {
                        // When rows are already shown they stay, and only the footer reports the
                        // error.
                        if (adapter.getCount() > 0) {
                            prlvListview.setFooterErrotShown();
                        } else {
                            fvFrame.setContainerShown(true);
                            prlvListview.setFooterTryListener(new Runnable() {
                                @Override
                                public void run() {
                                    loadGifts(1, id, keyword);
                                }
                            });
                        }
                    }
                    // Ends the pull indicator on every error path that passes the validity check.
                    prlvListview.onRefreshComplete();
                }

                // super.onResponse runs before the validity check, so the base handling happens
                // even if the fragment is gone.
                public void handleGiftResponse(GiftBean response) {
                    super.onResponse(response);
                    Logout.log("onResponse:" + response.toString());
                    if (isFragmentInvalid()) {
                        return;
                    }

                    // Status 1 is the success case; any other status goes to the else branch
                    // below.
                    if (response.getStatus() == 1) {
                        if (response.getData().getData().size() > 0) {
                            // Page 1 replaces the rows, so a refresh or new search drops the old
                            // list; any other page appends.
                            if (page == 1) {
                                adapter.setData(response.getData().getData());
                            } else {
                                adapter.addAll(response.getData().getData());
                            }
                            // 保存页数信息
                            currentPage = response.getData().getPage();
                            // Example: page 2 of 5 leaves the footer ready for more, while page 5
                            // of 5 shows the no-more footer.
                            totalPages = response.getData().getTotal_pages();
                            fvFrame.delayShowContainer(true);
                            if (totalPages > currentPage) {
                                prlvListview.setFooterShown(true);
                            } else {
                                prlvListview.setFooterShowNoMore();
                            }
                        } else if (page > 1) {
                            // A later page with no rows ends the list; the rows shown stay.
                            prlvListview.setFooterShowNoMore();
                        } else {
                            // 空结果
                            fvFrame.setEmptyInfo(R.string.gift_no);
                            // Tapping the empty view clears the search box and reloads unfiltered
                            // page 1.
                            fvFrame.setEmptyShown(true);
                            fvFrame.setEmptyListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    etSearchGameName.getText().clear();
                                    loadGifts(1, "", "");
                                }
                            });
                        }
                    } else {
                        // 请求成功，状态非成功
                        if (adapter == null || adapter.isEmpty()) {
                            // With nothing shown, the empty view retries the same query; with rows
                            // shown, they stay and the footer says there is no more.
                            fvFrame.setEmptyShown(true);
                            fvFrame.setEmptyListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    loadGifts(1, id, keyword);
                                }
                            });
                        } else {
                            prlvListview.setFooterShowNoMore();
                        }
                    }
                    // Ends the pull indicator after every response handled while the fragment is
                    // valid.
                    prlvListview.onRefreshComplete();
                }
            });
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * keyword follows the raw, untrimmed text on every edit, so a pull refresh uses what is typed
     * even if search was never pressed. Example: deleting the last letter of "abc" makes keyword
     * "", hides the keyboard and reloads unfiltered page 1.
     */
    @Override
    public void afterTextChanged(Editable s) {
        keyword = s.toString();
        if (TextUtils.isEmpty(keyword)) {
            UtilsInputMethod.hideSoftInput(getActivity());
            loadGifts(1, "", "");
        }
    }
}
