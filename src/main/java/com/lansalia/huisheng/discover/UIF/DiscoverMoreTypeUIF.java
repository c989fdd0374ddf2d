/*
 * Shows a paged list of stories of one type, with pull-to-refresh, load-more and like, collect and
 * comment actions on each row. initData reads "title" and "typeId" from the arguments and calls
 * loadStoryList, which builds the adapter once, requests page pageNum and replaces dataList with
 * the returned records. It then installs a load-more listener that advances pageNum and calls
 * loadMoreStories until the first reply's page count is passed. Row taps go through LoginHelper's
 * callback before toggleLikeOrCollect posts the action and updates the bean and icon, or before
 * the comment screen opens. The flags firstLoad and loginPending are shared between the request
 * callbacks, the row listeners and the EventBus subscriber.
 */
package com.lansalia.huisheng.discover.UIF;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.github.library.BaseQuickAdapter;
import com.github.library.BaseViewHolder;
import com.fenrotix.Axutil.bean.NetBaseInfo;
import com.fenrotix.Axutil.http.AlRequestCallBack;
import com.fenrotix.Axutil.http.AlXutil;
import com.lansalia.huisheng.R;
import com.lansalia.huisheng.base.BaseFragment;
import com.lansalia.huisheng.discover.UIA.StoryCommentUIA;
import com.lansalia.huisheng.discover.UIA.StoryDetailsUIA;
import com.lansalia.huisheng.discover.bean.DiscoverStoryPageListBean;
import com.lansalia.huisheng.discover.bean.StoryDetailsBean;
import com.lansalia.huisheng.login.event.LoginEvent;
import com.lansalia.huisheng.login.tools.LoginHelper;
import com.lansalia.huisheng.tools.ApiUrls;
import com.lansalia.huisheng.vadatools.tools.CountFormatter;
import com.lansalia.huisheng.vadatools.tools.LogUtils2;
import com.lansalia.huisheng.vadatools.tools.RequestKeys;
import com.lansalia.huisheng.vadatools.tools.SpUtils;
import com.lansalia.huisheng.vadatools.view.AspectRatioImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiscoverMoreTypeUIF extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout noDataLayout;
    private BaseQuickAdapter<StoryDetailsBean, BaseViewHolder> adapter;
    /**
     * Backing list handed to the adapter in initAdapter, so clearing and refilling it in
     * loadStoryList changes the rows the adapter shows.
     */
    private List<StoryDetailsBean> dataList = new ArrayList<>();
    /**
     * One-based page sent as PAGE_NUM: refresh resets it to 1, each load-more request adds 1, and
     * a failed load-more takes the 1 back.
     */
    private int pageNum = 1;
    /**
     * Set to "refresh" by onRefresh so the next successful reply calls setNewData; the success
     * handler clears it again.
     */
    private String loadType = "";
    private String title, typeId;
    /**
     * Used to post the load-more steps rather than run them inside the adapter's load-more
     * callback.
     */
    private Handler handler = new Handler();
    //骨架屏
    private com.ethanhua.skeleton.d skeletonScreen;
    private FrameLayout mainLayout;
    private boolean waitingComment = false; // 用户是否准备评论
    /**
     * Set on every like, collect or comment tap and cleared only when LoginHelper reports the user
     * logged in; loginSuccess reads it.
     */
    private boolean loginPending = false; // 登录等待标志
    /**
     * Stays true until the delayed runnable after the first successful reply, or the first error,
     * clears it; showSkeleton only builds the skeleton while it is true.
     */
    private boolean firstLoad = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Registration happens in onCreate and is undone in onDestroy, so LoginEvents reach
        // loginSuccess for the whole fragment lifetime.
        super.onCreate(savedInstanceState);
        // 注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消注册EventBus
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initView() {

        recyclerView = contentView.findViewById(R.id.discover_child_list);
        refreshLayout = contentView.findViewById(R.id.discover_refresh_lay);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        noDataLayout = contentView.findViewById(R.id.no_data_lay);
        mainLayout = contentView.findViewById(R.id.details_more_main_lay);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(this);

        mainLayout.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        // getArguments() must carry both keys; typeId goes into every list request, while title is
        // only logged.
        title = getArguments().getString("title");
        typeId = getArguments().getString("typeId");
        loadStoryList();
    }

    //刷新调用
    @Override
    public void onRefresh() {
        // Resetting to page 1 makes the reply replace the list rather than continue it.
        pageNum = 1;
        loadType = "refresh";
        loadStoryList();
    }

    private void loadStoryList() {
        // initAdapter does nothing after its first call, so refreshes keep the same adapter and
        // dataList binding.
        initAdapter();
        showSkeleton(R.layout.mine_list_shimmer_item);
        Map<String, Object> map = new HashMap<>();
        // The token is read from SpUtils on each request, so a login made since the last request
        // is picked up.
        map.put(RequestKeys.TOKEN, SpUtils.getInstance(getActivity()).getString(RequestKeys.TOKEN));
        map.put(RequestKeys.PAGE_NUM, pageNum);
        map.put(RequestKeys.PAGE_SIZE, "10");
        map.put("typeId", typeId);
        LogUtils2.debug("类型是： " + title + "  id == " + typeId);
        AlXutil.Post(ApiUrls.getStoryListUrl(), map, new AlRequestCallBack<NetBaseInfo<DiscoverStoryPageListBean>>() {
            @Override
            public void onSuccess(NetBaseInfo<DiscoverStoryPageListBean> info) {
                super.onSuccess(info);
                // The spinner stops for any parsed reply, whatever its code.
                refreshLayout.setRefreshing(false);
                // Only code 1 counts as success; other codes leave the list, the visibility and
                // the load-more listener as they were.
                if (info.getCode() == 1) {
                    // Clearing before adding replaces the rows, so a refresh to page 1 drops the
                    // pages loaded earlier instead of duplicating them.
                    dataList.clear();
                    dataList.addAll(info.getData().getRecords());

                    // An empty record list shows noDataLayout; the list view is set visible in
                    // both branches.
                    if (dataList.size() > 0) {
                        noDataLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        noDataLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    // On refresh the same dataList is passed to setNewData, so the adapter keeps
                    // the list it already held.
                    if (loadType.equals("refresh")) {
                        loadType = "";
                        adapter.setNewData(dataList);
                    }

                    // On the first reply, firstLoad is cleared and skeletonScreen.b() is called
                    // 1500 ms later; a refresh started within those 1500 ms still sees firstLoad
                    // true and rebuilds the skeleton.
                    if (firstLoad) {
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                firstLoad = false;
                                skeletonScreen.b();
                            }
                        }, 1500);
                    }

                    // The adapter is attached again after every successful reply, not only the
                    // first.
                    recyclerView.setAdapter(adapter);


                } else {
                    // A failed reply has no page count for the load-more listener.
                    return;
                }
                //接下来是加载更多的具体数据
                adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                    @Override
                    public void onLoadMoreRequested() {
                        // The page count comes from the reply captured when this listener was set.
                        // With getPages() = 3, two requests raise pageNum to 2 and 3 and each
                        // loads after 1500 ms; the next raises it to 4, which is over 3, so
                        // loadMoreEnd is called instead.
                        pageNum++;
                        if (pageNum > info.getData().getPages()) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.loadMoreEnd();
                                }
                            });
                        } else {
                            // The next page is requested only after a 1500 ms delay.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadMoreStories();
                                }
                            }, 1500L);
                        }

                    }
                });


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // On error the spinner stops and, if this was the first load, firstLoad is cleared
                // and skeletonScreen.b() is called at once rather than after the delay.
                refreshLayout.setRefreshing(false);
                if (firstLoad) {
                    firstLoad = false;
                    skeletonScreen.b();
                }
                showProgressDialog("请求异常", R.mipmap.toast_remind_ico);
            }
        });
    }

    /**
     * Sends the request for the current pageNum and appends the records to the adapter. On a non-1
     * code or an error pageNum is stepped back and the load-more state is finished.
     */
    private void loadMoreStories() {
        Map<String, Object> map = new HashMap<>();
        map.put(RequestKeys.TOKEN, SpUtils.getInstance(getActivity()).getString(RequestKeys.TOKEN));
        map.put(RequestKeys.PAGE_NUM, pageNum);
        map.put(RequestKeys.PAGE_SIZE, "10");
        map.put("typeId", typeId);
        AlXutil.Post(ApiUrls.getStoryListUrl(), map, new AlRequestCallBack<NetBaseInfo<DiscoverStoryPageListBean>>() {
            @Override
            public void onSuccess(NetBaseInfo<DiscoverStoryPageListBean> info) {
                super.onSuccess(info);
                if (info.getCode() == 1) {
                    // Records are appended after the existing rows, unlike loadStoryList, which
                    // replaces them.
                    adapter.addData(info.getData().getRecords());
                    adapter.loadMoreComplete(); // 完成加载更多
                } else {
                    // Because onLoadMoreRequested adds 1 before requesting, stepping back lets the
                    // next request retry the same page: a failure at page 3 sets 2, and the next
                    // request goes back to 3.
                    pageNum--;
                    adapter.loadMoreComplete();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                pageNum--;
                adapter.loadMoreComplete();
            }
        });
    }

    /**
     * type is the state captured when the row was bound: 1 means already liked or collected, so
     * success clears the flag and takes 1 from the count, while 0 sets it and adds 1. The action
     * string chooses between the like fields and the collect fields, and both values also shape
     * the URL.
     */
    private void toggleLikeOrCollect(StoryDetailsBean story, ImageView icon, int type, String action) {
        Map<String, Object> map = new HashMap<>();
        map.put("storyId", story.getSid());
        map.put(RequestKeys.TOKEN, SpUtils.getInstance(getActivity()).getString(RequestKeys.TOKEN));
        AlXutil.Post(ApiUrls.getStoryActionUrl(type, action), map, new AlRequestCallBack<NetBaseInfo>() {
            @Override
            public void onSuccess(NetBaseInfo info) {
                super.onSuccess(info);
                if (info.getCode() == 1) {
                    if (action.equals("点赞")) {
                        if (type == 1) {
                            story.setIsLike(0);
                            // Counts are kept as strings and parsed with Integer.parseInt, which
                            // throws NumberFormatException for a non-numeric count.
                            story.setLikeCount(Integer.parseInt(story.getLikeCount()) - 1 + "");
                            icon.setImageResource(R.mipmap.like_unselect);
                        } else {
                            story.setIsLike(1);
                            story.setLikeCount(Integer.parseInt(story.getLikeCount()) + 1 + "");
                            icon.setImageResource(R.mipmap.like_select);
                        }
                    } else if (action.equals("收藏")) {
                        if (type == 1) {
                            story.setIsCollect(0);
                            story.setCollectCount(Integer.parseInt(story.getCollectCount()) - 1 + "");
                            icon.setImageResource(R.mipmap.collection_unselect_ico);
                        } else {
                            story.setIsCollect(1);
                            story.setCollectCount(Integer.parseInt(story.getCollectCount()) + 1 + "");
                            icon.setImageResource(R.mipmap.collection_select_ico);
                        }
                    }
                    // Rebinding recomputes likeType and collectType from the updated bean, so the
                    // next tap on the same row sends the opposite type.
                    adapter.notifyDataSetChanged();
                }
                // The server message is shown for every reply, whether or not the code is 1.
                showProgressDialog(info.getMsg());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                showProgressDialog("请求异常", R.mipmap.toast_remind_ico);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(LoginEvent event) {
        if (!SpUtils.isLogin(getActivity())) {
            if (loginPending) {
                LoginHelper.checkLogin(getActivity());
            }
        }
    }

    /**
     * Builds the adapter once, over dataList, with mine_list_item as the row layout.
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = new BaseQuickAdapter<StoryDetailsBean, BaseViewHolder>(R.layout.mine_list_item, dataList) {
                @Override
                protected void convert(BaseViewHolder holder, final StoryDetailsBean story) {
                    LinearLayout followBtn = holder.getView(R.id.discover_follow_btn);
                    LinearLayout likeLay = holder.getView(R.id.discover_like_lay);
                    LinearLayout collectionLay = holder.getView(R.id.discover_collection_lay);
                    LinearLayout commentLay = holder.getView(R.id.discover_comment_lay);

                    final ImageView likeIcon = holder.getView(R.id.discover_like_ico);
                    final ImageView collectIcon = holder.getView(R.id.discover_collection_ico);
                    final ImageView commentIcon = holder.getView(R.id.discover_comment_ico);
                    View playBtn = holder.getView(R.id.discover_play_btn);
                    //隐藏部分控件
                    View userOpeLay = holder.getView(R.id.discover_user_operation_lay);
                    View readCount = holder.getView(R.id.read_count);

                    AspectRatioImageView storyCover = holder.getView(R.id.discover_story_cover);

                    playBtn.setVisibility(View.GONE);
                    userOpeLay.setVisibility(View.GONE);
                    readCount.setVisibility(View.GONE);

                    Glide.with(getActivity())
                            .load(story.getSquareImage())
                            .into(storyCover);
                    holder.setText(R.id.more_type_name, story.getStoryName());
                    holder.setText(R.id.discover_introduction_text, story.getIntroduction());

                    // Final copies of the bound state, captured by the listener so a tap sends the
                    // state the row showed when it was bound.
                    final int likeType, collectType;

                    // Only 0 counts as not liked; any other value shows the selected icon and
                    // gives likeType 1. The collect check below follows the same rule.
                    if (story.getIsLike() == 0) {
                        likeIcon.setImageResource(R.mipmap.like_unselect);
                        likeType = 0;
                    } else {
                        likeIcon.setImageResource(R.mipmap.like_select);
                        likeType = 1;
                    }

                    if (story.getIsCollect() == 0) {
                        collectIcon.setImageResource(R.mipmap.collection_unselect_ico);
                        collectType = 0;
                    } else {
                        collectIcon.setImageResource(R.mipmap.collection_select_ico);
                        collectType = 1;
                    }

                    if (story.getIsComment() == 0) {
                        commentIcon.setImageResource(R.mipmap.comment_unselect);
                    } else {
                        commentIcon.setImageResource(R.mipmap.comment_select);
                    }

                    holder.setText(R.id.discover_like_num, CountFormatter.format(story.getLikeCount()));
                    holder.setText(R.id.discover_collection_num, CountFormatter.format(story.getCollectCount()));
                    holder.setText(R.id.discover_comment_num, CountFormatter.format(story.getCommentCount()));

                    // One listener per row dispatches on the tapped view's id; only like, collect
                    // and comment are gated by login.
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            switch (v.getId()) {
                                case R.id.discover_like_lay:
                                    // The flag is raised before the login check so that a
                                    // LoginEvent arriving in the meantime finds an action waiting.
                                    loginPending = true;
                                    LoginHelper.checkLoginWithCallback(getActivity(), new LoginHelper.LoginCallback() {
                                        @Override
                                        public void onLoggedIn() {
                                            loginPending = false;
                                            toggleLikeOrCollect(story, likeIcon, likeType, "点赞");
                                        }
                                    }, getActivity());
                                    break;
                                case R.id.discover_collection_lay:
                                    loginPending = true;
                                    LoginHelper.checkLoginWithCallback(getActivity(), new LoginHelper.LoginCallback() {
                                        @Override
                                        public void onLoggedIn() {
                                            loginPending = false;
                                            toggleLikeOrCollect(story, collectIcon, collectType, "收藏");
                                        }
                                    }, getActivity());
                                    break;
                                case R.id.discover_comment_lay:
                                    loginPending = true;
                                    LoginHelper.checkLoginWithCallback(getActivity(), new LoginHelper.LoginCallback() {
                                        @Override
                                        public void onLoggedIn() {
                                            loginPending = false;
                                            Intent it = new Intent(getActivity(), StoryCommentUIA.class);
                                            it.putExtra("bean", story);
                                            waitingComment = true; // 标记用户准备评论
                                            // The comment screen receives the whole bean under
                                            // "bean" and is started with request code 100.
                                            startActivityForResult(it, 100);
                                        }
                                    }, getActivity());
                                    break;
                                // Tapping the row itself opens the details screen without a login
                                // check, passing storyId and resourceId as strings.
                                case R.id.mine_list_lay:
                                    Intent intent = new Intent(getActivity(), StoryDetailsUIA.class);
                                    intent.putExtra("storyId", story.getSid() + "");
                                    intent.putExtra("id", story.getResourceId() + "");
                                    startActivity(intent);
                                    break;
                            }
                        }
                    };
                    holder.getView(R.id.discover_like_lay).setOnClickListener(listener);
                    holder.getView(R.id.discover_collection_lay).setOnClickListener(listener);
                    holder.getView(R.id.discover_comment_lay).setOnClickListener(listener);
                    holder.getView(R.id.mine_list_lay).setOnClickListener(listener);
                }

            };

        }
    }

    //注册和使用骨架屏
    private void showSkeleton(int i) {
        LogUtils2.debug("新增骨架视图");
        // The skeleton is built only while firstLoad is true, over recyclerView with the adapter
        // and the given layout i; the result is kept in skeletonScreen for the later b() calls in
        // loadStoryList.
        if (firstLoad) {
            skeletonScreen = com.ethanhua.skeleton.c.a(recyclerView)
                    .a(adapter)
                    .a(true)
                    .d(30)
                    .c(R.color.shimmer_transparent)
                    .b(true)
                    .b(1500)
                    .a(10)
                    .e(i) //骨架屏资源布局
                    .a(); //开启骨架屏
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.discover_more_type_uif;
    }

    @Override
    public void initListener() {

    }
}
