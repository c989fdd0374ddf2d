/*
 * Shows one tab of a discover detail screen, and which content it shows depends on the title
 * passed in its arguments. For the "创作者" title it loads a paged list of creators' stories, with
 * pull-to-refresh and load-more; for the "更多" title it fetches one story's extra info and shows it
 * as a single row. initData reads the arguments, and loadByTitle then picks the request. onRefresh
 * resets the page and marks the load as a refresh, so the success callback hands the new list to
 * the existing adapter. A follow tap goes through a login check before the follow request is
 * posted, with waitingForLogin shared with the LoginEvent handler.
 */
package com.lansalia.huisheng.discover.UIF;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.library.BaseQuickAdapter;
import com.github.library.BaseViewHolder;
import com.fenrotix.Axutil.bean.NetBaseInfo;
import com.fenrotix.Axutil.bean.NetPageBean;
import com.fenrotix.Axutil.http.AlRequestCallBack;
import com.fenrotix.Axutil.http.AlXutil;
import com.lansalia.huisheng.R;
import com.lansalia.huisheng.base.BaseFragment;
import com.lansalia.huisheng.discover.bean.DiscoverInfoMoreBean;
import com.lansalia.huisheng.discover.bean.StoryDetailsBean;
import com.lansalia.huisheng.login.event.LoginEvent;
import com.lansalia.huisheng.login.tools.LoginHelper;
import com.lansalia.huisheng.play.UIA.PlayDetailUIA;
import com.lansalia.huisheng.play.service.AudioPlaySerivce;
import com.lansalia.huisheng.tools.ApiUrls;
import com.lansalia.huisheng.tools.UserProfileNavigator;
import com.lansalia.huisheng.vadatools.tools.RequestKeys;
import com.lansalia.huisheng.vadatools.tools.SpUtils;
import com.lansalia.huisheng.vadatools.view.CircleImageView;
import com.common.util.toast.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own SwipeRefreshLayout listener, so every pull-down gesture ends up in onRefresh.
 */
public class DiscoverDetailItemUIF extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView childList;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Replaced by the records of each successful first-page or refresh load, and passed whole to
     * the play detail screen when a row is tapped.
     */
    private List<StoryDetailsBean> storyList = new ArrayList<>();
    /**
     * Holds the info entries from the story request; their contents become the one row shown by
     * the 更多 tab.
     */
    private List<DiscoverInfoMoreBean> moreInfoList = new ArrayList<>();
    private BaseQuickAdapter<StoryDetailsBean, BaseViewHolder> storyAdapter;
    /**
     * A 1-based page number sent with each creator request. Refresh resets it to 1, load-more
     * increments it, and it is decremented again when a next-page request fails.
     */
    private int pageIndex = 1;
    /**
     * Set to "refresh" only by onRefresh and cleared after the next successful creator load has
     * used it.
     */
    private String loadMode = "";
    /**
     * Compared against two literal titles; any other value makes loadByTitle and loadNextPage send
     * nothing.
     */
    private String tabTitle;
    private String resourceId;
    private String storyId;
    private LinearLayout noDataLayout;

    private FrameLayout moreMainLayout;
    private TextView timeText, illustratorText, proofreadingText, copyrightText;
    private BaseQuickAdapter<List<String>, BaseViewHolder> moreAdapter;

    private StoryDataListener storyListener;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment;
     * load-more results and the delayed next-page fetch are posted through it.
     */
    private Handler handler=new Handler();

    /**
     * Hands the whole story object from the 更多 request to whoever registered through
     * setStoryDataListener.
     */
    public interface StoryDataListener{
        void onStoryLoaded(StoryDetailsBean storyData);
    }

    @Override
    public int getLayoutId() {
        return R.layout.discover_more_type_uif;
    }

    @Override
    public void initView() {
        // contentView must already be inflated from getLayoutId before these lookups run.
        childList = (RecyclerView) contentView.findViewById(R.id.discover_child_list);
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.discover_refresh_lay);

        moreMainLayout = (FrameLayout) contentView.findViewById(R.id.details_more_main_lay);
        timeText = (TextView) contentView.findViewById(R.id.details_time);
        copyrightText = (TextView) contentView.findViewById(R.id.detail_copyright);
        illustratorText = (TextView) contentView.findViewById(R.id.detail_Illustrator);
        proofreadingText = (TextView) contentView.findViewById(R.id.detail_Proofreading);

        childList.setLayoutManager(new LinearLayoutManager(getActivity()));
        noDataLayout = (LinearLayout) contentView.findViewById(R.id.no_data_lay);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // A swipe gesture calls onRefresh on this fragment.
        refreshLayout.setOnRefreshListener(this);
        moreMainLayout.setVisibility(View.GONE);
    }

    /**
     * Set when the follow button is tapped and cleared once the login callback runs; loginSuccess
     * reads it to tell whether a follow is pending.
     */
    private boolean waitingForLogin = false;

    @Override
    public void initData() {
        // getArguments must be non-null and must carry "title", because loadByTitle calls equals
        // on tabTitle and would throw on null.
        tabTitle = getArguments().getString("title");
        resourceId = getArguments().getString("id");
        storyId = getArguments().getString("storyId");
        loadByTitle();
    }

    @Override
   public void onRefresh() {
        // A refresh always restarts at the first page, so the page count seen by load-more also
        // comes from this new response.
        pageIndex = 1;
        loadMode = "refresh";
        loadByTitle();
    }


    private void loadByTitle() {
        if (tabTitle.equals("创作者")) {
            loadCreatorStories();
        } else if (tabTitle.equals("更多")) {
            loadMoreInfo();
        }
    }


    /**
     * Requests one page of creator stories: the page index is sent as an int and the page size as
     * the string "10", together with the resource id and the stored user id.
     */
    private void loadCreatorStories() {
        Map<String, Object> params = new HashMap<>();
        params.put("resourceId", resourceId);
        params.put(RequestKeys.USER_ID_KEY, SpUtils.getInstance(getActivity()).getString(RequestKeys.USER_ID_KEY));
        params.put(RequestKeys.PAGE_INDEX_KEY, pageIndex);
        params.put(RequestKeys.PAGE_SIZE_KEY, "10");

        AlXutil.Post(ApiUrls.getUserPageUrl(), params, new AlRequestCallBack<NetBaseInfo<NetPageBean<StoryDetailsBean>>>() {
            @Override
            public void onSuccess(Object obj) {
                NetBaseInfo<NetPageBean<StoryDetailsBean>> netBaseInfo = (NetBaseInfo<NetPageBean<StoryDetailsBean>>) obj;
                super.onSuccess(netBaseInfo);
                // The spinner is stopped for any response, whatever its code.
                refreshLayout.setRefreshing(false);
                // Only code 1 is handled as success; any other code leaves the list and views as
                // they were.
                if (netBaseInfo.getCode() == 1) {
                    storyList.clear();
                    storyList = netBaseInfo.getData().getRecords();
                    if (storyList.size() > 0) {
                        noDataLayout.setVisibility(View.GONE);
                        childList.setVisibility(View.VISIBLE);
                    } else {
                        noDataLayout.setVisibility(View.VISIBLE);
                        childList.setVisibility(View.VISIBLE);
                    }
                    // On a refresh an existing adapter takes the new list; on the first load no
                    // adapter exists yet, so it is built from storyList just below.
                    if (loadMode.equals("refresh")) {
                        loadMode = "";
                        // The adapter may not exist yet if a refresh arrives before the first load
                        if (storyAdapter != null) {
                            storyAdapter.setNewData(storyList);
                        }
                    }
                    // The adapter is built once and reused for later loads.
                    if (storyAdapter == null) {
                        storyAdapter = new BaseQuickAdapter<StoryDetailsBean, BaseViewHolder>(R.layout.discover_detail_user_item, storyList) {

                            @Override
                            protected void convert(BaseViewHolder holder, StoryDetailsBean bean) {
                                LinearLayout followBtn = (LinearLayout) holder.getView(R.id.detail_follow_btn);
                                LinearLayout cancelBtn = (LinearLayout) holder.getView(R.id.cancel_follow_btn);
                                Glide.with(getActivity()).load(bean.getUserHead()).into((CircleImageView) holder.getView(R.id.detail_user_head_ico));
                                holder.setText(R.id.detail_user_name, bean.getUserNickName());
                                // An isFollow of 0 shows the follow button; any other value hides
                                // both buttons.
                                if (bean.getIsFollow() == 0) {
                                    followBtn.setVisibility(View.VISIBLE);
                                    cancelBtn.setVisibility(View.GONE);
                                } else {
                                    followBtn.setVisibility(View.GONE);
                                    cancelBtn.setVisibility(View.GONE);
                                }
                                // Hides follow on the current user's own row by comparing the
                                // stored id string with "" + userId.
                                if (SpUtils.getInstance(getActivity()).getString(RequestKeys.USER_ID_KEY).equals("" + bean.getUserId())) {
                                    followBtn.setVisibility(View.GONE);
                                }
                                followBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Set before the login check, so a LoginEvent arriving in
                                        // the meantime can see that a follow is waiting.
                                        waitingForLogin = true;
                                        LoginHelper.checkLoginWithCallback(getActivity(), new LoginHelper.LoginCallback() {
                                            @Override
                                            public void onLoggedIn() {
                                                waitingForLogin = false;
                                                followUser(bean, followBtn);
                                            }
                                        }, getActivity());
                                    }
                                });
                                holder.getView(R.id.main_user_lay).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(getActivity(), PlayDetailUIA.class);
                                        // The tapped row's position is stored in a static field on
                                        // the play service before the detail screen starts, and
                                        // the full storyList goes along as an extra.
                                        AudioPlaySerivce.listPosition = holder.getLayoutPosition();
                                        intent.putExtra("storyDetailsBean", (Serializable) storyList);
                                        startActivity(intent);
                                    }
                                });
                                holder.getView(R.id.detail_user_head_ico).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        UserProfileNavigator.openUserMain(getActivity(), "" + bean.getUserId());
                                    }
                                });
                            }
                        };
                    }
                    // Attached again on every successful load, even when it is the same adapter
                    // instance.
                    childList.setAdapter(storyAdapter);
                }
                // Without a successful load there is no adapter or page count to attach the listener to
                if (storyAdapter == null || netBaseInfo.getCode() != 1) {
                    return;
                }
                // The listener captures this response's page count. For example, with pages = 3:
                // load-more moves pageIndex to 2 and then to 3, fetching each page; the next
                // request makes it 4, which is above 3, so loadMoreEnd is posted instead.
                storyAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                    @Override
                    public void onLoadMoreRequested() {
                        pageIndex++;
                        if (pageIndex > netBaseInfo.getData().getPages() ) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    storyAdapter.loadMoreEnd();
                                }
                            });
                        } else {
                            // Waits 1500 ms before requesting the next page.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadNextPage();
                                }
                            }, 1500);
                        }
                    }
                });
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Fetches one story by storyId and resourceId for the current user; no paging keys are sent.
     */
    private void loadMoreInfo() {
        Map<String, Object> params = new HashMap<>();
        params.put("storyId", storyId);
        params.put("resourceId", resourceId);
        params.put(RequestKeys.USER_ID_KEY, SpUtils.getInstance(getActivity()).getString(RequestKeys.USER_ID_KEY));

        AlXutil.Post(ApiUrls.getStoryUrl(), params, new AlRequestCallBack<NetBaseInfo<StoryDetailsBean>>() {
            @Override
            public void onSuccess(Object obj) {
                NetBaseInfo<StoryDetailsBean> netBaseInfo = (NetBaseInfo<StoryDetailsBean>) obj;
                super.onSuccess(netBaseInfo);
                refreshLayout.setRefreshing(false);
                if (netBaseInfo.getCode() == 1) {
                    moreInfoList.clear();
                    moreInfoList = netBaseInfo.getData().getInfo();
                    // Get the entire data object
                   StoryDetailsBean storyData = netBaseInfo.getData();

                    // Pass the story data to the listener
                    if (storyListener != null) {
                        // The listener gets the data before the row is built; if none is set, this
                        // step is skipped.
                        storyListener.onStoryLoaded(storyData);
                    }


                    List<List<String>> jsonBeanList = new ArrayList<>();
                    List<String> mJsonBeanList = new ArrayList<>();
                    for (int j = 0; j < moreInfoList.size(); j++) {
                        mJsonBeanList.add(moreInfoList.get(j).getContent());
                    }
                    jsonBeanList.add(mJsonBeanList);
                    // Built on the first success and reused afterwards.
                    if (moreAdapter == null) {
                        moreAdapter = new BaseQuickAdapter<List<String>, BaseViewHolder>(R.layout.produce_story_details_more_item, jsonBeanList) {

                            @Override
                            protected void convert(BaseViewHolder holder, List<String> jsonBeanList) {
                                // Each slot falls back to an empty string when there are fewer
                                // entries; a fourth or later entry is never shown.
                                holder.setText(R.id.details_time, jsonBeanList.size() > 0 ? jsonBeanList.get(0) : "");
                                holder.setText(R.id.detail_copyright, jsonBeanList.size() > 1 ? jsonBeanList.get(1) : "");
                                holder.setText(R.id.detail_Illustrator, jsonBeanList.size() > 2 ? jsonBeanList.get(2) : "");
                            }
                        };
                    }

                    childList.setAdapter(moreAdapter);
                    // The separate details layout and the no-data view both stay hidden; the info
                    // is shown only through the list row.
                    moreMainLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.GONE);
                    // This tab has a single row, so any load-more request is answered right away
                    // with the adapter's loadMoreEnd call, posted to the handler.
                    moreAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                        @Override
                        public void onLoadMoreRequested() {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    moreAdapter.loadMoreEnd();
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Posts the current user's id and the bean's user id as the follow pair. On code 1 the button
     * that was tapped is hidden. The server message is shown as a toast for every response that
     * arrives, whatever its code.
     */
    private void followUser(final StoryDetailsBean bean, final LinearLayout followBtn) {
        Map<String, Object> params = new HashMap<>();
        params.put("followUserId", bean.getUserId());
        params.put("userId", SpUtils.getInstance(getActivity()).getString(RequestKeys.USER_ID_KEY));
        AlXutil.Post(ApiUrls.getFollowUserUrl(), params, new AlRequestCallBack<NetBaseInfo>() {
            @Override
            public void onSuccess(Object obj) {
                NetBaseInfo netBaseInfo = (NetBaseInfo) obj;
                super.onSuccess(netBaseInfo);
                if (netBaseInfo.getCode() == 1) {
                    followBtn.setVisibility(View.GONE);  // Hide the follow button
                }
                ToastUtil.show(getActivity(), netBaseInfo.getMsg());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a network error the button stays visible, so the user can tap it again.
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * 加载更多
     */

    private void loadNextPage() {
        // Only the creator tab pages. The records are appended to the adapter, and a failure
        // undoes the increment so the same page is asked for again. For example, if page 3 fails,
        // pageIndex drops back to 2, and the next load-more raises it to 3 again.
        if (tabTitle.equals("创作者")) {
            Map<String, Object> params = new HashMap<>();
            params.put("resourceId", resourceId);
            params.put(RequestKeys.USER_ID_KEY, SpUtils.getInstance(getActivity()).getString(RequestKeys.USER_ID_KEY));
            params.put(RequestKeys.PAGE_INDEX_KEY, pageIndex);
            params.put(RequestKeys.PAGE_SIZE_KEY, "10");

            AlXutil.Post(ApiUrls.getUserPageUrl(), params, new AlRequestCallBack<NetBaseInfo<NetPageBean<StoryDetailsBean>>>() {
                @Override
                public void onSuccess(Object obj) {
                    NetBaseInfo<NetPageBean<StoryDetailsBean>> netBaseInfo = (NetBaseInfo<NetPageBean<StoryDetailsBean>>) obj;
                    super.onSuccess(netBaseInfo);
                    refreshLayout.setRefreshing(false);
                    if (netBaseInfo.getCode() == 1) {
                        // Appends to the adapter's existing rows rather than replacing them, then
                        // ends the loading state.
                        storyAdapter.addData(netBaseInfo.getData().getRecords());
                        storyAdapter.loadMoreComplete();
                    } else {
                        pageIndex--;
                        storyAdapter.loadMoreComplete();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    pageIndex--;
                    storyAdapter.loadMoreComplete();
                }
            });
        }
    }

    /**
     * Left empty; the refresh listener is attached in initView and the other listeners inside the
     * request callbacks.
     */
    @Override
    public void initListener() {

    }


    /**
     * Sets the listener for story data loaded by the "更多" tab.
     */
    public void setStoryDataListener(StoryDataListener listener) {
        // Must be set before the 更多 request returns; a response that arrives earlier is not
        // delivered to a listener set later.
        this.storyListener = listener;
    }


    /**
     * Runs on the main thread for a LoginEvent. Only when the stored state still says not logged
     * in while a follow is pending does it start the login check again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(LoginEvent event) {
        if (!SpUtils.isLoggedIn(getActivity()) && waitingForLogin) {
            LoginHelper.checkLogin(getActivity());
        }
    }

}
