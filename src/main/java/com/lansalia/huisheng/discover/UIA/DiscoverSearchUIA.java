/*
 * Runs the search screen, which has two states: a page of three rows (hot terms, search history
 * and recommendations) and a paged list of results. initViews binds the views and builds the
 * result adapter. initData wraps the three row lists in beans, fills them, and searches at once if
 * the intent carries text. search() stores the term in the history database, resets to page 1 and
 * calls loadResults. The first page replaces the results and switches to them; later pages come
 * from the adapter's load-more listener and are appended. The history database manager is set up
 * in initData and closed in onDestroy.
 */
package com.lansalia.huisheng.discover.UIA;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrotix.Axutil.bean.NetBaseInfo;
import com.fenrotix.Axutil.bean.NetPageBean;
import com.fenrotix.Axutil.http.AlRequestCallBack;
import com.fenrotix.Axutil.http.AlXutil;
import com.github.library.BaseQuickAdapter;
import com.github.library.BaseViewHolder;
import com.lansalia.huisheng.R;
import com.lansalia.huisheng.base.BaseActivity;
import com.lansalia.huisheng.discover.adapter.DiscoverSearchAdapter;
import com.lansalia.huisheng.discover.bean.DiscoverSearchBean;
import com.lansalia.huisheng.discover.bean.DiscoverSearchHotBean;
import com.lansalia.huisheng.discover.bean.SearchHistorySaveBean;
import com.lansalia.huisheng.discover.bean.StoryDetailsBean;
import com.lansalia.huisheng.discover.callback.KeyboardHeightObserver;
import com.lansalia.huisheng.discover.callback.SearchResultListener;
import com.lansalia.huisheng.discover.storage.SearchHistoryDbManager;
import com.lansalia.huisheng.play.UIA.PlayDetailUIA;
import com.lansalia.huisheng.produce.activity.ProduceStoryDetailsUIA;
import com.lansalia.huisheng.tools.ApiUrls;
import com.lansalia.huisheng.vadatools.tools.ImageLoader;
import com.lansalia.huisheng.vadatools.tools.RequestKeys;
import com.lansalia.huisheng.vadatools.tools.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 搜索页：extra "type" 为 1 时搜索绘本（素材），否则搜索故事；extra "search" 是调用方搜索框里的文字。
 * 打开时显示热门搜索、搜索历史和猜你喜欢，搜索后显示结果列表。
 */
public class DiscoverSearchUIA extends BaseActivity implements SearchResultListener {
    private ImageView backButton;
    private EditText searchEdit;
    private TextView searchButton;
    private RecyclerView contentList;
    private RecyclerView resultList;
    private TextView emptyText;
    private DiscoverSearchAdapter searchAdapter;
    private BaseQuickAdapter<StoryDetailsBean, BaseViewHolder> resultAdapter;
    // The three rows of the search page keep these lists; they are refilled in place because the
    // adapter's nested lists hold on to the lists of their first bind.
    private List<DiscoverSearchHotBean> hotBeans = new ArrayList<>();
    private List<DiscoverSearchHotBean> historyBeans = new ArrayList<>();
    private List<StoryDetailsBean> likeBeans = new ArrayList<>();
    /**
     * Read once from the intent; 1 picks the picture-book URLs and detail screen, any other value
     * (0 by default) the story ones.
     */
    private int type;
    /**
     * The last term accepted by search(); load-more pages send this value, not the edit box's
     * current text.
     */
    private String keyword = "";
    /**
     * The page being requested; search() sets it to 1 and the load-more listener raises it before
     * each request.
     */
    private int page = 1;
    /**
     * Total pages from the last successful response. Starting at 1 means a load-more before any
     * reply ends paging at once (page 2 > pages 1).
     */
    private int pages = 1;
    /**
     * Created while the activity is constructed, so its posted runnables run on that thread's
     * looper.
     */
    private Handler handler = new Handler();

    @Override
    public int getLayoutId() {
        removePlaceholderView();
        return R.layout.discover_search_uia;
    }

    @Override
    public void initViews() {
        setStatusBarStyle(true, R.color.black, R.color.white);
        backButton = (ImageView) findViewById(R.id.head_back);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        searchButton = (TextView) findViewById(R.id.search_btn);
        contentList = (RecyclerView) findViewById(R.id.search_content_list);
        resultList = (RecyclerView) findViewById(R.id.search_result_list);
        emptyText = (TextView) findViewById(R.id.search_no_data_text);
        // A missing extra gives 0, so the screen searches stories.
        type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            searchEdit.setHint("搜索绘本");
        }
        contentList.setLayoutManager(new LinearLayoutManager(context));
        resultList.setLayoutManager(new LinearLayoutManager(context));
        // Starts with an empty list; the first successful page replaces it through setNewData.
        resultAdapter = new BaseQuickAdapter<StoryDetailsBean, BaseViewHolder>(R.layout.discover_more_type_item_lay, new ArrayList<StoryDetailsBean>()) {
            @Override
            protected void convert(BaseViewHolder helper, final StoryDetailsBean item) {
                helper.setText(R.id.more_type_name, item.getStoryName());
                helper.setText(R.id.discover_introduction_text, item.getIntroduction());
                ImageLoader.load(mContext, item.getSquareImage(), (ImageView) helper.getView(R.id.discover_story_cover));
                // The whole item row opens the detail screen, the same path the recommendation row
                // uses through the listener.
                helper.getView(R.id.discover_main_item_lay).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onStoryClick(item);
                    }
                });
            }
        };
        resultList.setAdapter(resultAdapter);
    }

    @Override
    public void initData() {
        // Must run before loadSearchPage below, because loadHistory reads the database at once.
        SearchHistoryDbManager.getInstance().init(getApplicationContext());
        // Rows are added in the order hot, history, like. Each bean gets the field list itself,
        // not a copy, so later clear/addAll plus notifyDataSetChanged updates the rows without new
        // beans.
        List<DiscoverSearchBean> searchBeans = new ArrayList<>();
        DiscoverSearchBean hotBean = new DiscoverSearchBean();
        hotBean.setHotBeans(hotBeans);
        searchBeans.add(hotBean);
        DiscoverSearchBean historyBean = new DiscoverSearchBean();
        historyBean.setHistoryBeans(historyBeans);
        searchBeans.add(historyBean);
        DiscoverSearchBean likeBean = new DiscoverSearchBean();
        likeBean.setLikeBeans(likeBeans);
        searchBeans.add(likeBean);
        searchAdapter = new DiscoverSearchAdapter(context, searchBeans);
        searchAdapter.setListener(this);
        contentList.setAdapter(searchAdapter);
        // Runs before the extra is handled, so history is shown even if the initial search stops
        // on blank text.
        loadSearchPage();

        // Text handed over by the caller is put in the box with the cursor at its end, then
        // searched as if typed.
        String search = getIntent().getStringExtra("search");
        if (!TextUtils.isEmpty(search)) {
            searchEdit.setText(search);
            searchEdit.setSelection(search.length());
            search(search);
        }
    }

    @Override
    public void initListeners() {
        // Both views report to the one onViewClick below, which tells them apart by id.
        setClickListeners(backButton, searchButton);
        setOnViewClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view, int id) {
                switch (view.getId()) {
                    case R.id.head_back:
                        finish();
                        break;
                    case R.id.search_btn:
                        search(searchEdit.getText().toString());
                        break;
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search key is consumed; other actions return false so the
                // default handling goes on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(searchEdit.getText().toString());
                    return true;
                }
                return false;
            }
        });
        resultAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page is raised before the check. For example, with pages 3 and page 3 it becomes
                // 4 > 3, so paging ends and page stays at 4 until the next search resets it.
                page++;
                if (page > pages) {
                    // loadMoreEnd is posted, so it runs after this callback returns rather than
                    // inside it.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            resultAdapter.loadMoreEnd();
                        }
                    });
                } else {
                    loadResults();
                }
            }
        });
        // While the keyboard is up the user is writing a new term, so the search page shows again.
        new KeyboardHeightObserver(this).setListener(new KeyboardHeightObserver.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardSize) {
                showResults(false);
            }

            @Override
            public void onKeyboardHidden(int keyboardSize) {
                // Only drops focus; the screen stays on the search page until the next search
                // shows results again.
                searchEdit.clearFocus();
            }
        });
    }

    /**
     * 加载搜索页：搜索历史、热门搜索和猜你喜欢
     */
    @Override
    public void loadSearchPage() {
        // History is read from the database at once. The two requests below are separate and may
        // return in either order, since each fills only its own list.
        loadHistory();
        // type 1 asks for hot words, otherwise hot searches.
        AlXutil.Post(type == 1 ? ApiUrls.getHotWordUrl() : ApiUrls.getHotSearchUrl(), null, new AlRequestCallBack<NetBaseInfo<List<DiscoverSearchHotBean>>>() {
            @Override
            public void onSuccess(NetBaseInfo<List<DiscoverSearchHotBean>> result) {
                super.onSuccess(result);
                // Code 1 with data counts as success; any other reply keeps the list as it was.
                if (result.getCode() == 1 && result.getData() != null) {
                    hotBeans.clear();
                    hotBeans.addAll(result.getData());
                    searchAdapter.notifyDataSetChanged();
                }
            }
        });
        Map<String, Object> basePar = new HashMap<String, Object>();
        basePar.put(RequestKeys.USER_ID, SpUtils.getInstance(context).getString(RequestKeys.USER_ID));
        // type 1 asks for hot resources, otherwise guess-you-like, both sent with the stored user
        // id.
        AlXutil.Post(type == 1 ? ApiUrls.getHotResourceUrl() : ApiUrls.getGuessLikeUrl(), basePar, new AlRequestCallBack<NetBaseInfo<List<StoryDetailsBean>>>() {
            @Override
            public void onSuccess(NetBaseInfo<List<StoryDetailsBean>> result) {
                super.onSuccess(result);
                if (result.getCode() == 1 && result.getData() != null) {
                    likeBeans.clear();
                    likeBeans.addAll(result.getData());
                    searchAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 搜索历史，最近的在前，相同的只显示一次
     */
    private void loadHistory() {
        // The stored list is walked from its last entry to its first. LinkedHashSet keeps a name's
        // first insertion, so its latest entry decides its place: stored [a, b, a, c] gives c, a,
        // b.
        List<SearchHistorySaveBean> saved = SearchHistoryDbManager.getInstance().getSearchHistories();
        Set<String> names = new LinkedHashSet<>();
        for (int i = saved.size() - 1; i >= 0; i--) {
            names.add(saved.get(i).getSearchName());
        }
        historyBeans.clear();
        for (String name : names) {
            DiscoverSearchHotBean history = new DiscoverSearchHotBean();
            history.setName(name);
            historyBeans.add(history);
        }
        searchAdapter.notifyDataSetChanged();
    }

    /**
     * 搜索：记入搜索历史，收起键盘，加载第一页结果
     */
    private void search(String text) {
        // A term of only spaces trims to empty, shows the tip and leaves keyword, page and the
        // results unchanged.
        text = text.trim();
        if (TextUtils.isEmpty(text)) {
            showMessageTip("请输入搜索内容");
            return;
        }
        keyword = text;
        // The term is saved before the request, so it enters history even if the search fails;
        // repeats are saved again but shown once by loadHistory.
        SearchHistoryDbManager.getInstance().saveSearchHistory(new SearchHistorySaveBean(text));
        loadHistory();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        // Page 1 makes the reply replace the result list instead of appending to it.
        page = 1;
        loadResults();
    }

    /**
     * 加载第 page 页结果，第一页替换列表，之后的页接在后面
     */
    private void loadResults() {
        // The page is captured so the callback knows which page it answers, even if page has moved
        // on or a new search has reset it by then.
        final int requestPage = page;
        Map<String, Object> basePar = new HashMap<String, Object>();
        basePar.put(RequestKeys.USER_ID, SpUtils.getInstance(context).getString(RequestKeys.USER_ID));
        // The term goes under "storyName" for both types.
        basePar.put("storyName", keyword);
        basePar.put(RequestKeys.PAGE_NUM, requestPage);
        basePar.put(RequestKeys.PAGE_SIZE, "10");
        AlXutil.Post(type == 1 ? ApiUrls.getSourceSearchUrl() : ApiUrls.getStorySearchPlusUrl(), basePar, new AlRequestCallBack<NetBaseInfo<NetPageBean<StoryDetailsBean>>>() {
            @Override
            public void onSuccess(NetBaseInfo<NetPageBean<StoryDetailsBean>> result) {
                super.onSuccess(result);
                if (result.getCode() != 1 || result.getData() == null) {
                    loadFailed(requestPage);
                    return;
                }
                // Refreshed by every successful page, so the load-more limit follows the server's
                // latest count.
                pages = result.getData().getPages();
                List<StoryDetailsBean> records = result.getData().getRecords();
                if (requestPage == 1) {
                    // The records go into a new list, so the adapter keeps a list separate from
                    // the response object.
                    resultAdapter.setNewData(new ArrayList<StoryDetailsBean>(records));
                    // Results are shown only for page 1; showResults then chooses between the list
                    // and the no-data text by the adapter's data.
                    showResults(true);
                } else {
                    resultAdapter.addData(records);
                    // Marks this load as done, so the adapter can ask for the next page when the
                    // user scrolls again.
                    resultAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                loadFailed(requestPage);
            }
        });
    }

    /**
     * A later page that failed is stepped back and asked for again after 1.5 s, as the other
     * lists pace their next page.
     */
    private void loadFailed(int requestPage) {
        // Acts only on a later page that is still current. If page 3 fails while page is 3, page
        // drops to 2, and 1500 ms later loadMoreComplete lets the next scroll ask for page 3
        // again. A failure after a new search has reset page is ignored, and a failed page 1
        // changes nothing.
        if (requestPage > 1 && page == requestPage) {
            page--;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resultAdapter.loadMoreComplete();
                }
            }, 1500);
        }
    }

    /**
     * 显示结果列表（没有结果时显示提示），或显示搜索页
     */
    private void showResults(boolean show) {
        // Emptiness is read from the adapter when called. With show false both result views are
        // hidden whatever the data.
        boolean empty = resultAdapter.getData().isEmpty();
        contentList.setVisibility(show ? View.GONE : View.VISIBLE);
        resultList.setVisibility(show && !empty ? View.VISIBLE : View.GONE);
        emptyText.setVisibility(show && empty ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onHotItemClick(DiscoverSearchHotBean discoverSearchHotBeans) {
        // Hot and history terms take the same path as a typed term, through onKeywordSelected.
        onKeywordSelected(discoverSearchHotBeans.getName());
    }

    @Override
    public void onStoryClick(StoryDetailsBean discoverClassifyBean) {
        Intent intent;
        // type 1 opens ProduceStoryDetailsUIA with extra "storyBean", otherwise PlayDetailUIA with
        // "bean"; the bean can go into the intent because StoryDetailsBean is Serializable.
        if (type == 1) {
            intent = new Intent(context, ProduceStoryDetailsUIA.class);
            intent.putExtra("storyBean", discoverClassifyBean);
        } else {
            intent = new Intent(context, PlayDetailUIA.class);
            intent.putExtra("bean", discoverClassifyBean);
        }
        startActivity(intent);
    }

    @Override
    public void onKeywordSelected(String query) {
        // The term is put in the box first, so the box shows what was searched, cursor at the end.
        searchEdit.setText(query);
        searchEdit.setSelection(query.length());
        search(query);
    }

    @Override
    public void onClearHistory() {
        // After clearing, loadHistory rebuilds the history row from the now empty table.
        SearchHistoryDbManager.getInstance().clearSearchHistory();
        loadHistory();
    }

    @Override
    protected void onDestroy() {
        // Closes the manager that initData set up, before the activity is torn down.
        SearchHistoryDbManager.getInstance().close();
        super.onDestroy();
    }
}
