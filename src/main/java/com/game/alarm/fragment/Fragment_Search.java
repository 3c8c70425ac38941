/*
 * Search screen that shows a pull-to-refresh grid of hot games from the server, up to five recent
 * names, and a two-tab pager of game and gift results. onCreateView inflates the layout once,
 * reuses it, binds the views and adds input listeners. loadData(boolean) loads when visible: it
 * restores the stored history, builds the adapters and posts one request for each hot-search URL,
 * and each response fills the grid or shows an empty or retry state. The search icon, the keyboard
 * search key and taps on history names all reach performSearch, which shows the result pager.
 * History stays in memory, is saved in onDestroy and is erased by the clear button.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.adapter.CommonAdapter;
import com.game.alarm.adapter.MyViewPagerAdapter;
import com.game.alarm.adapter.SearchAdapter;
import com.game.alarm.adapter.ViewHolder;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.HotSeachBean;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsInputMethod;
import com.game.alarm.utils.UtilsShared;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.LoadingFrameView;
import com.game.alarm.widget.PagerSlidingTabStrip;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class Fragment_Search extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener {
    @Bind(R.id.tabs)
    PagerSlidingTabStrip tabs;
    @Bind(R.id.view_pager)
    ViewPager viewPager;
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.et_search)
    EditText etSearch;
    @Bind(R.id.iv_search)
    ImageView ivSearch;
    @Bind(R.id.fv_frame)
    LoadingFrameView frameView;
    @Bind(R.id.pr_gridview)
    PullToRefreshGridView gvHotGame;
    private SearchAdapter searchAdapter;
    @Bind(R.id.ll_search_view)
    LinearLayout contentView;
    @Bind(R.id.tv_header)
    TextView tvHeader;
    @Bind(R.id.tv_clear)
    TextView tvClear;
    private MyViewPagerAdapter pagerAdapter;
    @Bind(R.id.gridview)
    GridView gridview;
    /**
     * Oldest name first, capped at five by addHistory. It is replaced by the stored copy in
     * loadData while empty.
     */
    ArrayList<String> history = new ArrayList<>();
    private CommonAdapter<String> historyAdapter;
    @Bind(R.id.ll_history)
    LinearLayout llHistory;
    /**
     * Tab title ids in the same order as the pages built in showResultTabs: game first, then gift.
     */
    int tabTitles[] = {R.string.service_game, R.string.game_gift};
    /**
     * Kept across view re-creation so the inflated layout and its state are reused instead of
     * inflated again.
     */
    private View rootView;
    /**
     * Set only by newInstance. When non-empty it becomes the input hint and stops the server's
     * input keyword from replacing it.
     */
    private String searchHint;

    public EditText getSearchInput() {
        // Returns null after onDestroyView, because unbinding clears this field.
        return etSearch;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logout.log(getLogTag(), "个数:" + history.size());
        // An empty list is not saved; the clear button already erases the stored copy itself.
        if (!history.isEmpty()) {
            UtilsShared.saveSearchHistory(getActivity(), history);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(
                    R.layout.fragment_search, container, false);

        }
        // A view can have only one parent, so the reused root is detached from the previous
        // container; returning it still attached would make the new container's addView throw.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if(parent!=null){
            parent.removeView(rootView);
        }
        // Binding runs on every view creation because onDestroyView unbinds the fields.
        ButterKnife.bind(this,rootView);
        setupListeners();
        if (!TextUtils.isEmpty(searchHint)) {
            etSearch.setHint(searchHint);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setupListeners() {
        etSearch.requestFocus();
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search key behaves like tapping the search icon. Returning false
                // leaves the event to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    UtilsInputMethod.hideSoftInput(getActivity());
                    onClick(ivSearch);
                }
                return false;
            }
        });
        //输入框文字变化监听
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the text goes back to the hot-games view and shows history if there is
                // any. Non-empty text changes nothing here; results appear only when a search is
                // run.
                if (TextUtils.isEmpty(s)) {
                    tvHeader.setVisibility(View.VISIBLE);
                    gvHotGame.setVisibility(View.VISIBLE);
                    contentView.setVisibility(View.GONE);
                    if (history.size() > 0) {
                        llHistory.setVisibility(View.VISIBLE);
                        historyAdapter.setData(history);
                    }
                }
            }
        });
        UtilsInputMethod.showSoftInput(getContext());
    }

    /**
     * A name already present is neither added nor moved. For example, adding "f" to [a,b,c,d,e]
     * drops "a" and gives [b,c,d,e,f], while adding "c" leaves the list unchanged.
     */
    public void addHistory(String historyStr) {
        if (!history.contains(historyStr)) {
            // keep at most five entries, dropping the oldest
            if (history.size() >= 5) {
                String removed = history.remove(0);
                Logout.log("shared", "被移除的 " + removed);
            }
            history.add(historyStr);
        }
    }

    private void showResultTabs(String searchName) {
        llHistory.setVisibility(View.GONE);
        // The first search builds both pages with the keyword; later searches reuse them through
        // setKeyword.
        if (pagerAdapter == null) {
            ArrayList<Fragment> pages = new ArrayList<>();
            Fragment_Search_Game gameFragment = Fragment_Search_Game.newInstance(searchName);
            Fragment_Search_Gift giftFragment = Fragment_Search_Gift.newInstance(searchName);
            pages.add(gameFragment);
            pages.add(giftFragment);
            pagerAdapter = new MyViewPagerAdapter(getChildFragmentManager(), pages, tabTitles);
            viewPager.setAdapter(pagerAdapter);
            // A limit of 2 keeps both result pages alive, so the two setKeyword() calls below never
            // reach a destroyed page.
            viewPager.setOffscreenPageLimit(2);
            tabs.setViewPager(viewPager);
        } else {
            List<Fragment> pages = pagerAdapter.getPages();
            // These casts depend on the order used when the pages were built: index 0 is the game
            // page and index 1 is the gift page.
            Fragment_Search_Game gameFragment = (Fragment_Search_Game) pages.get(0);
            Fragment_Search_Gift giftFragment = (Fragment_Search_Gift) pages.get(1);
            gameFragment.setKeyword(searchName);
            giftFragment.setKeyword(searchName);
        }
    }

    public static Fragment_Search newInstance(String hint) {
        // The hint is stored in a field before the fragment is attached and is read in
        // onCreateView.
        Fragment_Search fragment_search = new Fragment_Search();
        fragment_search.searchHint=hint;
        return fragment_search;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This clears only the bound fields; rootView stays referenced so the next onCreateView
        // can reuse it.
        ButterKnife.unbind(this);
        UtilsInputMethod.hideSoftInput(getActivity());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @OnClick({ R.id.iv_back, R.id.iv_search, R.id.tv_clear})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                UtilsFragment.getInstance().popFragment(getActivity());
                break;
            case R.id.iv_search:
                // An empty field falls back to the hint. With an empty field and the hint "X", the
                // search runs for "X" and writes it into the field. A null or empty hint ends the
                // click with no search.
                String searchName = etSearch.getText().toString().trim();
                if (TextUtils.isEmpty(searchName)) {
                    if (etSearch.getHint() == null) {
                        break;
                    }
                    searchName = etSearch.getHint().toString();
                    if (TextUtils.isEmpty(searchName)) {
                        break;
                    } else {
                        // Non-empty text reaches afterTextChanged, which leaves the layout
                        // unchanged.
                        etSearch.setText(searchName);
                    }
                }
                UtilsInputMethod.hideSoftInput(getActivity());
                performSearch(searchName);

                break;
            case R.id.tv_clear:
                // Clears both the in-memory list and the stored copy, so onDestroy has nothing to
                // save.
                history.clear();
                UtilsShared.clearSearchHistory(getActivity());
                llHistory.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void loadData(boolean visible) {
        // Loads only when visible. Otherwise nothing is loaded.
        if (visible) {
            loadData();
        }
    }

    /**
     * Switches from the hot-games view to the result pager. Searches made here are not added to
     * history; only onItemClick calls addHistory.
     */
    private void performSearch(String searchName) {
        tvHeader.setVisibility(View.GONE);
        gvHotGame.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        showResultTabs(searchName);
    }

    /**
     * Called on first visibility, on pull-to-refresh, and from the empty and retry actions. Each
     * call posts new hot-search requests.
     */
    private void loadData() {
        //显示历史记录
        // The stored copy is read only while nothing is kept here yet, so names added since stay.
        if (history.isEmpty()) {
            history = UtilsShared.getSearchHistory(getActivity());
        }
        if(historyAdapter==null){
            // Each cell is one TextView. Tapping it fills the input and searches that name at
            // once.
            historyAdapter = new CommonAdapter<String>(getActivity(), R.layout.search) {
                @Override
                public void convert(ViewHolder holder, String s) {
                    final TextView textView = (TextView) holder.getConvertView();
                    textView.setText(s);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            etSearch.setText(textView.getText());
                            performSearch(etSearch.getText().toString());
                        }
                    });
                }
            };
            gridview.setAdapter(historyAdapter);
        }
        historyAdapter.setData(history);
        // The history section is shown only when at least one name exists.
        llHistory.setVisibility(history.size() > 0 ? View.VISIBLE : View.GONE);
        TreeMap<String, String> map;
        // Each key is a request URL and its value holds that request's parameters. One request is
        // posted per entry, and request is reassigned each pass, so it refers to the last one
        // posted.
        Map<String, TreeMap<String, String>> maps = UtilsUrl.getHotSearchParams();
        Set<String> urls = maps.keySet();
        for (String key : urls) {
            cancelRequest();
            map = maps.get(key);
            // Grid setup runs only while no adapter exists, so the progress indicator shows on the
            // first load and not on later refreshes.
            if(searchAdapter==null){

                gvHotGame.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                frameView.setProgressShown(true);
                gvHotGame.setOnItemClickListener(this);
                gvHotGame.setOnRefreshListener(this);
                searchAdapter = new SearchAdapter(getActivity());
                gvHotGame.setAdapter(searchAdapter);
            }

            request = HttpManager.postGson(key, map, HotSeachBean.class, new SimpleRequestCallback() {
                @Override
                public void onResponse(Object response) {
                    handleResponse((HotSeachBean) response);
                }

                public void handleResponse(HotSeachBean bean) {
                    super.onResponse(bean);
                    Logout.log(getLogTag(), bean);
                    // Returns before touching any view when isFragmentInvalid reports true, since
                    // the response may arrive after the view is gone.
                    if (isFragmentInvalid()) {
                        return;
                    }
                    // A null bean or any status other than 1 goes to the else branch.
                    if (bean != null && bean.getStatus() == 1) {
                        final String productInputHint = bean.getData().getInput_keyword();
                        // The server's suggested keyword becomes the hint only when newInstance
                        // gave no hint.
                        if (TextUtils.isEmpty(searchHint) && !TextUtils.isEmpty(productInputHint)) {

                            etSearch.setHint(productInputHint);
                        }
                        // A non-empty list replaces the grid contents. An empty one shows the
                        // empty state, and tapping it reloads.
                        if (bean.getData().getHot_game().size() > 0) {
                            Logout.log(getLogTag(), "有数据");
                            searchAdapter.setGames(bean.getData().getHot_game());
                            frameView.delayShowContainer(true);
                        } else {    //没有数据
                            Logout.log(getLogTag(), "没有数据");
                            frameView.setEmptyShown(true);
                            frameView.setEmptyListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadData();
                                }
                            });
                        }
                    } else {    //数据为空或请求出错
                        // After a failed status the empty state appears only when nothing was
                        // loaded before, so an earlier list stays visible.
                        if (searchAdapter.isEmpty()) {
                            frameView.setEmptyShown(true);
                            frameView.setEmptyListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadData();
                                }
                            });
                        }
                    }

                    // Stops the pull-to-refresh indicator on every path that gets past the
                    // validity check.
                    gvHotGame.onRefreshComplete();
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    Logout.log(getLogTag(), "请求出错");
                    if (isFragmentInvalid()) {
                        return;
                    }
                    // After a network error the retry action is set only when the grid is empty.
                    // It shows progress again and reloads.
                    if (searchAdapter.isEmpty()) {
                        frameView.setRepeatRunnable(new Runnable() {
                            @Override
                            public void run() {
                                frameView.setProgressShown(true);
                                loadData();
                            }
                        });
                    }

                    gvHotGame.onRefreshComplete();
                }

            });
        }
    }

    @Override
    public void onNavigate(int code, Bundle args) {

    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UtilsInputMethod.hideSoftInput(getActivity());
        String app_id = searchAdapter.getGame(position).getId();
        Logout.log(getLogTag(), app_id);
        String name = searchAdapter.getGame(position).getName();
        addHistory(name);
        etSearch.setText(name);
        Bundle bundle = new Bundle();
        bundle.putString("game_id", app_id);
        bundle.putString("title", name);
        UtilsFragment.getInstance().addFragment(getActivity(), Fragment_Game_Detail.newInstance(),true, bundle);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        loadData();
    }

}
