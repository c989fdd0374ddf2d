/*
 * Lists the newest stories in a two-column grid, fetched ten at a time from the new-story
 * endpoint. loadNewStories fetches the page held in page, replaces the stories list, builds the
 * adapter on first success and registers a load-more listener; loadMoreNewStories appends later
 * pages. Swipe-to-refresh resets page to 1 and marks requestMode so the existing adapter gets the
 * new list. All three paths share the page counter: load-more raises it before each request, and a
 * failed append lowers it again so the same page is retried. Tapping a cover opens the player on
 * the list; tapping the author opens their profile.
 */
package com.lansalia.huisheng.discover.UIA;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.library.BaseQuickAdapter;
import com.github.library.BaseViewHolder;
import com.fenrotix.Axutil.bean.NetBaseInfo;
import com.fenrotix.Axutil.http.AlRequestCallBack;
import com.fenrotix.Axutil.http.AlXutil;
import com.lansalia.huisheng.R;
import com.lansalia.huisheng.base.BaseActivity;
import com.lansalia.huisheng.discover.bean.DiscoverStoryPageListBean;
import com.lansalia.huisheng.discover.bean.StoryDetailsBean;
import com.lansalia.huisheng.play.UIA.PlayDetailUIA;
import com.lansalia.huisheng.play.service.AudioPlaySerivce;
import com.lansalia.huisheng.tools.ApiUrls;
import com.lansalia.huisheng.tools.UserProfileNavigator;
import com.lansalia.huisheng.vadatools.tools.CountFormatter;
import com.lansalia.huisheng.vadatools.tools.ImageLoader;
import com.lansalia.huisheng.vadatools.tools.RequestKeys;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *最新创作列表
 */

public class V2DiscoverMoreProduceStoryUIA extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private TextView titleText;
    private ImageView backButton;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private BaseQuickAdapter<StoryDetailsBean, BaseViewHolder> adapter;
    /**
     * Backing list given to the adapter when it is built and passed whole to the player;
     * loadNewStories clears and refills it.
     */
    private List<StoryDetailsBean> stories=new ArrayList<>();
    /**
     * One-based number of the page most recently requested.
     */
    private int page=1;
    /**
     * Holds "refresh" from onRefresh until a successful first-page load with records consumes it
     * to push the new list into an existing adapter.
     */
    private String requestMode="";
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * the activity; load-more work is deferred through it.
     */
    private Handler handler=new Handler();


    @Override
    public int getLayoutId() {
        removePlaceholderView();
        return R.layout.discover_series_story_more_uia;
    }

    @Override
    public void initViews() {
        setStatusBarStyle(true, R.color.black, R.color.white);
        titleText=(TextView)findViewById(R.id.head_title);
        backButton=(ImageView)findViewById(R.id.head_back);
        refreshLayout=(SwipeRefreshLayout)contentView.findViewById(R.id.discover_refresh_lay);
        recyclerView=(RecyclerView)contentView.findViewById(R.id.discover_child_list);
        emptyLayout=(LinearLayout)contentView.findViewById(R.id.no_data_lay);
        // Two columns per row; the adapter is attached later, once the first page arrives.
        recyclerView.setLayoutManager(new GridLayoutManager(context,2));
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(this);

    }

    @Override
    public void initData() {
        titleText.setText("最新创作");
        loadNewStories();

    }

    @Override
    public void initListeners() {
        setClickListeners(backButton);
        setOnViewClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view, int id) {
            switch (view.getId()){
                case R.id.head_back:
                    finish();
                    break;
            }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 first makes the shared loadNewStories request fetch the first page
        // again.
        page=1;
        requestMode="refresh";
        loadNewStories();
    }

    /**
     * 加载第一页
     */
    private void loadNewStories() {
        Map<String, Object> basePar = new HashMap<String, Object>();
        basePar.put(RequestKeys.PAGE, page);
        // The page size is sent as the string "10", while the page number is sent as an int.
        basePar.put(RequestKeys.PAGE_SIZE,"10");
        AlXutil.Post(ApiUrls.getMoreNewStoryUrl(), basePar, new AlRequestCallBack<NetBaseInfo<DiscoverStoryPageListBean>>() {
            @Override
            public void onSuccess(Object result1) {
                NetBaseInfo<DiscoverStoryPageListBean> netBean=(NetBaseInfo) result1;

                super.onSuccess(netBean);
                // Code 1 marks success; any other code shows the empty view and skips the
                // load-more setup.
                if (netBean.getCode() == 1) {
                    // Each call replaces the whole list with this page's records, so this path
                    // only shows one page. Later pages are appended by loadMoreNewStories.
                    stories.clear();
                    stories.addAll(netBean.getData().getRecords());
                    if (stories.size()>0){
                        emptyLayout.setVisibility(View.GONE);
                        // After a pull-to-refresh, the existing adapter gets the refilled list
                        // through setNewData; on the first load the adapter is null and is built
                        // below instead.
                        if (requestMode.equals("refresh")) {
                            requestMode = "";
                            if (adapter != null) {
                                adapter.setNewData(stories);
                            }
                        }
                        if (adapter == null) {
                            // Built only once, on the first non-empty page; each cell shows the
                            // square cover, author avatar, story name, author nickname and
                            // formatted read count.
                            adapter = new BaseQuickAdapter<StoryDetailsBean, BaseViewHolder>(R.layout.v2_discover_carefully_chose_item, stories) {
                                @Override
                                protected void convert(BaseViewHolder helper, StoryDetailsBean item) {
                                    ImageLoader.load(mContext, item.getSquareImage(), (ImageView) helper.getView(R.id.carefully_ico));
                                    ImageLoader.load(mContext, item.getUserHead(), (ImageView) helper.getView(R.id.carefully_user_head));
                                    helper.setText(R.id.carefully_story_name,item.getStoryName());
                                    helper.setText(R.id.carefully_user_name,item.getUserNickName());
                                    helper.setText(R.id.carefully_user_see, CountFormatter.format(item.getReadCount()));

                                    helper.getView(R.id.carefully_ico).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Plays from the tapped cell's layout position, read
                                            // at click time so the index matches the current list.
                                            playStory(helper.getLayoutPosition(),stories);
                                        }
                                    });

                                    helper.getView(R.id.carefully_user_details).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            openUserDetails(item,helper.getLayoutPosition());
                                        }
                                    });
                                }
                            };
                        }
                        // Attached again on every non-empty load, which also covers the first one.
                        recyclerView.setAdapter(adapter);
                    }else {
                        // An empty first page shows the empty view and asks any existing adapter
                        // to redraw.
                        emptyLayout.setVisibility(View.VISIBLE);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }


                // The load-more listener is re-registered after every successful load. It captures
                // this response's page total, so the limit stays fixed until the next full load.
                if (adapter != null && netBean.getCode() == 1) {
                    adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                        @Override
                        public void onLoadMoreRequested() {
                            // Trace with a response reporting 3 pages: after page 1, scrolling
                            // asks for page 2 and then 3, each fetched 1.5 s later; the next
                            // request makes page 4, which exceeds 3, so load-more ends without a
                            // request.
                            page++;
                            if(page > netBean.getData().getPages()){
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.loadMoreEnd();
                                    }
                                });
                            }else {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadMoreNewStories();
                                    }
                                }, 1500);
                            }
                        }
                    });
                }
            }

            // Stops the refresh spinner once the request has finished.
            @Override
            public void onFinished() {
                super.onFinished();
                refreshLayout.setRefreshing(false);

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                super.onError(arg0, arg1);
            }
        });
    }

    /**
     * Opens the author's profile by the story's user id, converted to a string.
     */
    private void openUserDetails(StoryDetailsBean storyDetailsBean, int position) {
        UserProfileNavigator.openUserMain(context, "" + storyDetailsBean.getUserId());

    }

    /**
     * Publishes the tapped position through the static AudioPlaySerivce.listPosition and sends the
     * whole list as a Serializable extra; the cast holds because stories is an ArrayList.
     */
    private void playStory(int position, List<StoryDetailsBean> stories) {
        Intent intent = new Intent(context, PlayDetailUIA.class);
        AudioPlaySerivce.listPosition = position;
        intent.putExtra("storyDetailsBean", (Serializable) stories);
        context.startActivity(intent);
    }

    /**
     * Fetches the page the load-more listener has already advanced to and appends it through the
     * adapter; the adapter exists here because the listener is only registered once it does.
     */
    private void loadMoreNewStories() {
        Map<String, Object> basePar = new HashMap<String, Object>();
        basePar.put(RequestKeys.PAGE, page);
        basePar.put(RequestKeys.PAGE_SIZE,"10");
        AlXutil.Post(ApiUrls.getMoreNewStoryUrl(), basePar, new AlRequestCallBack<NetBaseInfo<DiscoverStoryPageListBean>>() {
            @Override
            public void onSuccess(Object result1) {
                NetBaseInfo<DiscoverStoryPageListBean> netBean=(NetBaseInfo)result1;

                super.onSuccess(netBean);
                if (netBean.getCode() == 1) {
                    adapter.addData(netBean.getData().getRecords());
                    adapter.loadMoreComplete();
                } else {
                    // Undoing the increment makes the next load-more request ask for the same
                    // page; loadMoreComplete still runs so the adapter can trigger another
                    // attempt.
                    page--;
                    adapter.loadMoreComplete();
                }
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                super.onError(arg0, arg1);
                // A request error is handled like a failed code: page is rolled back and the
                // load-more state is reset.
                page--;
                adapter.loadMoreComplete();
            }
        });
    }
}
