/*
 * Shows a two-column grid of stories, either favourites or viewing history, chosen by whether the
 * title taken from the intent's type contains 收藏. The first page is fetched on start and again on
 * pull-to-refresh; the reply fills storyList, attaches the single adapter and sets a load-more
 * listener. That listener steps pageNo and, after 1.5 s, calls loadMore to append the next page.
 * Favourites are fetched by POST with the stored user id and otherUserId. History is fetched by
 * GET for otherUserId, or for the stored user when that is empty.
 */
package com.lansalia.huisheng.mine.UIA;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.library.BaseQuickAdapter;
import com.github.library.BaseViewHolder;
import com.fenrotix.Axutil.bean.NetBaseInfo;
import com.fenrotix.Axutil.bean.NetPageBean;
import com.fenrotix.Axutil.http.AlRequestCallBack;
import com.fenrotix.Axutil.http.AlXutil;
import com.lansalia.huisheng.R;
import com.lansalia.huisheng.base.BaseActivity;
import com.lansalia.huisheng.discover.bean.DiscoverStoryPageListBean;
import com.lansalia.huisheng.discover.bean.StoryDetailsBean;
import com.lansalia.huisheng.play.UIA.PlayDetailUIA;
import com.lansalia.huisheng.play.event.SkipEvent;
import com.lansalia.huisheng.play.service.AudioPlaySerivce;
import com.lansalia.huisheng.tools.ApiUrls;
import com.lansalia.huisheng.tools.UserProfileNavigator;
import com.lansalia.huisheng.vadatools.tools.CountFormatter;
import com.lansalia.huisheng.vadatools.tools.ImageLoader;
import com.lansalia.huisheng.vadatools.tools.RequestKeys;
import com.lansalia.huisheng.vadatools.tools.SpUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserAboutUIA extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private ImageView                    headBack;
    private TextView                     headTitle;
    private RecyclerView                 recyclerView;
    /**
     * Built once by getAdapter over storyList and kept afterwards. Load-more appends to it, and a
     * refresh swaps its data.
     */
    private BaseQuickAdapter<StoryDetailsBean,BaseViewHolder> adapter;
    private SwipeRefreshLayout           refreshLayout;

    /**
     * Cleared and refilled by each first-page or refresh reply; later pages go through
     * adapter.addData instead.
     */
    private List<StoryDetailsBean> storyList = new ArrayList<>();
    private String                       pageType;
    /**
     * 1-based page sent as PAGE_NUM. onRefresh resets it to 1, the load-more listener raises it,
     * and a failed loadMore lowers it again.
     */
    private int     pageNo = 1;
    /**
     * onRefresh sets it to "refresh", and the first reply that sees that value sets it back to
     * empty, so only that reply swaps the adapter data.
     */
    private String  loadMode = "";
    /**
     * Created with the activity, so the runnables posted by the load-more listener run on its
     * thread's looper.
     */
    private Handler handler = new Handler();

    private LinearLayout noDataLay;

    /**
     * Owner of the profile, from the intent. Favourites send it only when it differs from the
     * stored user id; history falls back to the stored id when it is empty.
     */
    private String otherUserId;

    @Override
    public int getLayoutId() {
        removePlaceholderView();
        return R.layout.user_follow_fans_uia;
    }

    @Override
    public void initViews() {
        setStatusBarStyle(true, R.color.black, R.color.white);
        headBack = (ImageView) findViewById(R.id.head_back);
        headTitle = (TextView) findViewById(R.id.head_title);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.discover_refresh_lay);
        recyclerView = (RecyclerView) findViewById(R.id.discover_child_list);
        noDataLay = (LinearLayout) contentView.findViewById(R.id.no_data_lay);
        // Two cells per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void initData() {
        // The type extra becomes the title, and every later mode check reads the title text. A
        // type containing 收藏 selects favourites; anything else selects history.
        pageType = getIntent().getStringExtra("type");
        otherUserId = getIntent().getStringExtra("otherUserId");
        headTitle.setText(pageType);
        if(headTitle.getText().toString().toString().contains("收藏")){
            loadFavorites();
        }else{
            loadHistory();
        }
    }

    @Override
    public void initListeners() {
        setClickListeners(headBack);
        setOnViewClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view, int position) {
                switch (view.getId()) {
                    case R.id.head_back:
                        finish();
                        break;
                }
            }
        });

    }

    @Override
    public void onRefresh() {
        // A refresh restarts from page 1 and sets loadMode so the reply replaces the adapter's
        // data, not just rebinds it.
        pageNo = 1;
        loadMode = "refresh";

        if(headTitle.getText().toString().contains("收藏")){
            loadFavorites();
        }else{
            loadHistory();
        }
    }

    private void loadFavorites(){
        ApiUrls.getStoryListByTypeUrl("收藏");
        Map<String,Object> map = new HashMap<>();
        // The stored user id from SpUtils is sent on every favourites request.
        map.put(RequestKeys.USER_ID, SpUtils.getInstance(context).getString(RequestKeys.USER_ID));
        if(!SpUtils.getInstance(context).getString(RequestKeys.USER_ID).equals(otherUserId)){
            map.put("otherUserId",otherUserId);
        }
        map.put(RequestKeys.PAGE_NUM, pageNo);
        // Page size goes as the string 10, the same in every request here.
        map.put(RequestKeys.PAGE_SIZE, "10");
        AlXutil.Post(ApiUrls.getStoryListByTypeUrl("收藏"), map, new AlRequestCallBack<NetBaseInfo<DiscoverStoryPageListBean>>() {
            @Override
            public void onSuccess(Object result) {
                handleResponse((NetBaseInfo<DiscoverStoryPageListBean>) result);
            }

            public void handleResponse(final NetBaseInfo<DiscoverStoryPageListBean> info) {
                super.onSuccess(info);
                // The refresh spinner is stopped on every reply, whatever its code.
                refreshLayout.setRefreshing(false);

                if (info.getCode() == 1) {
                    storyList.clear();
                    storyList.addAll(info.getData().getRecords());

                    // An empty first page shows noDataLay; the grid is set visible in both cases.
                    if (storyList.size() > 0) {
                        noDataLay.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        noDataLay.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }

                    if (loadMode.equals("refresh")) {
                        loadMode = "";
                        // On a refresh after a successful first load the adapter exists, so its
                        // data is swapped for the new first page.
                        if (adapter != null) adapter.setNewData(storyList);
                    }

                    // getAdapter builds the adapter on the first success and returns the same one
                    // afterwards, so this line reattaches that adapter on every success.
                    recyclerView.setAdapter(getAdapter(storyList));
                }

                // the adapter only exists after a successful first load, and a failed reply has no
                // page count for the listener to read
                if (adapter == null || info.getCode() != 1) {
                    return;
                }

                // Load-more callback. It increments pageNo and either signals the end through
                // adapter.loadMoreEnd() or fetches the next page after 1.5 s. The page count is read from
                // this first response, so it does not track later changes on the server.
                adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                    @Override
                    public void onLoadMoreRequested() {
                        // Example with 3 pages: after the first reply pageNo is 1. The next two
                        // requests raise it to 2 and 3 and load those pages. The request after
                        // that raises it to 4, which is past 3, so loadMoreEnd is posted.
                        pageNo += 1;

                        if (pageNo > info.getData().getPages()) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.loadMoreEnd();
                                }
                            });
                        } else {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadMore();
                                }
                            }, 1500);
                        }
                    }
                });

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // On a network error only the spinner is stopped; the list, pageNo and listener
                // stay as they were.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Builds the adapter with the v2_discover_carefully_chose_item layout. The storyList argument
     * is used only on that first build; later calls return the existing adapter unchanged.
     */
    private BaseQuickAdapter<StoryDetailsBean, BaseViewHolder> getAdapter(List<StoryDetailsBean> storyList) {
        if (adapter == null) {
            adapter = new BaseQuickAdapter<StoryDetailsBean,BaseViewHolder>(R.layout.v2_discover_carefully_chose_item,
                    storyList) {
                @Override
                protected void convert(final BaseViewHolder holder, final StoryDetailsBean itemData) {
                    ImageView storyIco = (ImageView) holder.getView(R.id.carefully_ico);
                    // Cover and avatar are loaded through ImageLoader with the activity's
                    // contentView.
                    ImageLoader.loadImage(contentView, itemData.getSquareImage(),storyIco);

                    ImageView userHead = (ImageView) holder.getView(R.id.carefully_user_head);
                    ImageLoader.loadImage(contentView, itemData.getUserHead(),userHead);

                    holder.setText(R.id.carefully_story_name,itemData.getStoryName());
                    holder.setText(R.id.carefully_user_name,itemData.getUserNickName());
                    // The read count goes through CountFormatter before it is shown.
                    holder.setText(R.id.carefully_user_see, CountFormatter.format(itemData.getReadCount()));

                    holder.getView(R.id.carefully_ico).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The story opens with one less than the holder's layout position; a
                            // cell at layout position 4 passes 3.
                            openStoryDetail(holder.getLayoutPosition()-1,itemData);
                        }
                    });

                    holder.getView(R.id.carefully_user_details).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openUserDetail(itemData);
                        }
                    });
                }
            };
        }

        return adapter;
    }

    /**
     * Stores the position in the static AudioPlaySerivce.listPosition, then starts PlayDetailUIA
     * with the story as the bean extra. Afterwards a SkipEvent is posted on the default EventBus
     * for its subscribers.
     */
    private void openStoryDetail(int position,StoryDetailsBean itemData){
        Intent intent = new Intent(context, PlayDetailUIA.class);
        AudioPlaySerivce.listPosition = position;
        intent.putExtra("bean", itemData);
        startActivity(intent);
        EventBus.getDefault().post(new SkipEvent());
    }

    private void openUserDetail(StoryDetailsBean itemData){
        // The user id is turned into a string by concatenation with an empty string.
        UserProfileNavigator.openUserMain(context,itemData.getUserId() + "");
    }

    /**
     * Fetches the next page, pageNo, for the current mode and appends it to the adapter, then
     * adapter.loadMoreComplete() ends the loading state. On a failure code or an error pageNo is stepped back and
     * the loading state is ended too, so the same page is asked for again.
     */
    private void loadMore() {

        // The mode is read from the title again, so each later page uses the same request as the
        // first page.
        if(headTitle.getText().toString().contains("收藏")){
            Map<String,Object> map = new HashMap<>();
            map.put(RequestKeys.USER_ID, SpUtils.getInstance(context).getString(RequestKeys.USER_ID));
            if(!SpUtils.getInstance(context).getString(RequestKeys.USER_ID).equals(otherUserId)){
                map.put("otherUserId",otherUserId);
            }
            map.put(RequestKeys.PAGE_NUM, pageNo);
            map.put(RequestKeys.PAGE_SIZE, "10");

            AlXutil.Post(ApiUrls.getStoryListByTypeUrl("收藏"), map, new AlRequestCallBack<NetBaseInfo<NetPageBean<StoryDetailsBean>>>() {
                @Override
                public void onSuccess(Object result) {
                    handleResponse((NetBaseInfo<NetPageBean<StoryDetailsBean>>) result);
                }

                public void handleResponse(final NetBaseInfo<NetPageBean<StoryDetailsBean>> info) {
                    super.onSuccess(info);
                    if (info.getCode() == 1) {
                        adapter.addData(info.getData().getRecords());
                        adapter.loadMoreComplete();
                    } else {
                        pageNo--;
                        adapter.loadMoreComplete();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    pageNo--;
                    adapter.loadMoreComplete();
                }
            });

        }else{
            // History owner is otherUserId, or the stored user id when that is null or empty,
            // since TextUtils.isEmpty covers both.
            String userId = otherUserId;

            if(TextUtils.isEmpty(otherUserId)){
                userId = SpUtils.getInstance(context).getString(RequestKeys.USER_ID);
            }

            Map<String,Object> map = new HashMap<>();
            map.put(RequestKeys.USER_ID, userId);
            map.put(RequestKeys.PAGE_NUM, pageNo);
            map.put(RequestKeys.PAGE_SIZE, "10");

            AlXutil.Get(ApiUrls.getUserHistorySeeUrl(), map, new AlRequestCallBack<NetBaseInfo<NetPageBean<StoryDetailsBean>>>() {
                @Override
                public void onSuccess(Object result) {
                    handleResponse((NetBaseInfo<NetPageBean<StoryDetailsBean>>) result);
                }

                public void handleResponse(final NetBaseInfo<NetPageBean<StoryDetailsBean>> info) {
                    super.onSuccess(info);

                    if (info.getCode() == 1) {
                        adapter.addData(info.getData().getRecords());
                        adapter.loadMoreComplete();
                    } else {
                        pageNo--;
                        adapter.loadMoreComplete();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    pageNo--;
                    adapter.loadMoreComplete();
                }
            });
        }
    }

    /**
     * Fetches the first history page by GET. Every step of the reply handling, including stopping
     * the spinner and setting the load-more listener, runs only when the code is 1. onError and
     * onFinished only defer to the base callback.
     */
    private void loadHistory() {
        String userId = otherUserId;

        if(TextUtils.isEmpty(otherUserId)){
            userId = SpUtils.getInstance(context).getString(RequestKeys.USER_ID);
        }

        Map<String,Object> map = new HashMap<>();
        map.put(RequestKeys.USER_ID, userId);
        map.put(RequestKeys.PAGE_NUM, pageNo);
        map.put(RequestKeys.PAGE_SIZE, "10");

        AlXutil.Get(ApiUrls.getUserHistorySeeUrl(), map, new AlRequestCallBack<NetBaseInfo<NetPageBean<StoryDetailsBean>>>() {
            @Override
            public void onSuccess(Object result) {
                handleResponse((NetBaseInfo<NetPageBean<StoryDetailsBean>>) result);
            }

            public void handleResponse(final NetBaseInfo<NetPageBean<StoryDetailsBean>> info) {
                super.onSuccess(info);
                if (info.getCode() == 1) {
                    refreshLayout.setRefreshing(false);
                    if (info.getCode() == 1) {
                        storyList.clear();
                        storyList.addAll(info.getData().getRecords());

                        if (storyList.size() > 0) {
                            noDataLay.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            noDataLay.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }

                        if (loadMode.equals("refresh")) {
                            loadMode = "";
                            if (adapter != null) adapter.setNewData(storyList);
                        }

                        recyclerView.setAdapter(getAdapter(storyList));
                    }

                    // adapter is non-null here because getAdapter has just run under the same code
                    // check.
                    adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                        @Override
                        public void onLoadMoreRequested() {
                            // Paging works as in the favourites listener, with the page count
                            // taken from this history reply. Each first-page reply sets a new
                            // listener holding that reply.
                            pageNo += 1;

                            if (pageNo > info.getData().getPages()) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.loadMoreEnd();
                                    }
                                });
                            } else {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadMore();
                                    }
                                }, 1500);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

}
