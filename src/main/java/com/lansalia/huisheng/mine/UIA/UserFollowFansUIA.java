/*
 * Shows a paged list of users, either followed users or fans, with pull-to-refresh, load-more and
 * follow or unfollow buttons on each row. The title text picks the list: initData sets the title
 * from the "type" extra and then calls loadData. loadData fetches page pageIndex in pages of 10,
 * refills userList and attaches the adapter. Its callback installs a load-more listener that
 * advances pageIndex and calls loadMore, which appends records. Row buttons go through a login
 * check or a confirm popup to changeFollowState, which updates matching rows and posts EventBus
 * events. firstLoad is shared by showSkeleton and every load callback.
 */
package com.lansalia.huisheng.mine.UIA;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.library.BaseQuickAdapter;
import com.github.library.BaseViewHolder;
import com.fenrotix.Axutil.bean.NetBaseInfo;
import com.fenrotix.Axutil.bean.NetPageBean;
import com.fenrotix.Axutil.http.AlRequestCallBack;
import com.fenrotix.Axutil.http.AlXutil;
import com.lansalia.huisheng.R;
import com.lansalia.huisheng.base.BaseActivity;
import com.lansalia.huisheng.discover.bean.StoryDetailsBean;
import com.lansalia.huisheng.discover.value.FollowChangeEvent;
import com.lansalia.huisheng.login.event.LoginEvent;
import com.lansalia.huisheng.login.tools.LoginHelper;
import com.lansalia.huisheng.mine.event.FinishPageEvent;
import com.lansalia.huisheng.mine.event.MineRefreshEvent2;
import com.lansalia.huisheng.tools.ApiUrls;
import com.lansalia.huisheng.tools.PopupHelper;
import com.lansalia.huisheng.tools.UserProfileNavigator;
import com.lansalia.huisheng.vadatools.tools.RequestKeys;
import com.lansalia.huisheng.vadatools.tools.SpUtils;
import com.lansalia.huisheng.vadatools.view.CircleImageView;
import com.lansalia.huisheng.view.CommonPopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 关注和粉丝列表
 */
public class UserFollowFansUIA extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private ImageView headBackIcon;
    private TextView titleView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout noDataLayout;
    /**
     * Built once by initAdapter on top of userList, then reused by every refresh and load-more.
     */
    private BaseQuickAdapter<StoryDetailsBean, BaseViewHolder> followAdapter;
    /**
     * Assigned only by showSkeleton while firstLoad is true; the load callbacks call b() on it at
     * the moment they clear firstLoad.
     */
    private com.ethanhua.skeleton.d skeletonScreen;
    /**
     * loadData clears this list and refills it with each successful first-page response; later
     * pages reach the adapter through addData.
     */
    private List<StoryDetailsBean> userList = new ArrayList<>();
    /**
     * listType comes from the "type" extra and becomes the title text. otherUserId is sent as
     * "otherUserId" in every list request, and is null when the extra is absent.
     */
    private String listType, otherUserId;
    /**
     * One-based page number. onRefresh resets it to 1, the load-more listener increments it, and
     * loadMore decrements it when a page fails.
     */
    private int pageIndex = 1;
    /**
     * Holds "refresh" only between onRefresh and the next successful loadData response, which
     * resets it to "" and calls setNewData.
     */
    private String loadAction = "";
    /**
     * Created while the activity is built, so both the deferred loadMoreEnd and the 1500 ms
     * delayed loadMore run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Set by a follow-button click and cleared in that click's onLoggedIn callback; loginSuccess
     * reads it.
     */
    private boolean waitingLogin = false;//表示用户是否点击了关注按钮等待登陆回调
    /**
     * True until the first list response arrives. A success clears it 1500 ms later; a failed code
     * or an error clears it at once.
     */
    private boolean firstLoad = true;

    @Override
    public int getLayoutId() {
        removePlaceholderView();//去除占位布局
        return R.layout.user_follow_fans_uia;
    }

    @Override
    public void initViews() {
        setStatusBarStyle(true, R.color.black, R.color.white);
        headBackIcon = findViewById(R.id.head_back);
        titleView = findViewById(R.id.head_title);
        refreshLayout = findViewById(R.id.discover_refresh_lay);
        recyclerView = findViewById(R.id.discover_child_list);
        // Looked up through contentView, the same view that the unfollow popup uses as its anchor.
        noDataLayout = contentView.findViewById(R.id.no_data_lay);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // A swipe calls onRefresh in this class, which reloads from page 1.
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void initData() {
        listType = getIntent().getStringExtra("type");
        otherUserId = getIntent().getStringExtra("otherUserId");
        // With an empty extra, the title keeps the layout's own text, and loadData then picks the
        // endpoint from that text.
        if (!TextUtils.isEmpty(listType)) {
            titleView.setText(listType);
        }
        // Must run after the title is set, because loadData chooses the endpoint from the title
        // text.
        loadData();
    }

    @Override
    public void initListeners() {
        setClickListeners(new View[]{headBackIcon});
        setOnViewClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view, int layPos) {
                switch (view.getId()) {
                    case R.id.head_back://返回按钮
                        finish();
                        break;
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        // Tells the success handler to pass userList to the adapter again through setNewData.
        loadAction = "refresh";
        loadData();
    }

    //加载数据
    private void loadData() {
        // Does nothing after the first call, so the row binding and click handlers are built only
        // once.
        initAdapter();
        showSkeleton(R.layout.user_follow_fans_shimmer_item);
        String requestUrl;
        // A title containing "关注", such as "我的关注", requests list type 0. Any other title, such as
        // "粉丝", requests type 1.
        if (titleView.getText().toString().contains("关注")) {
            requestUrl = ApiUrls.getFollowListUrl(0);
        } else {
            requestUrl = ApiUrls.getFollowListUrl(1);
        }
        Map<String, Object> params = new HashMap<>();
        params.put(RequestKeys.USER_ID, SpUtils.getInstance(context).getString(RequestKeys.USER_ID));
        params.put("otherUserId", otherUserId);
        params.put(RequestKeys.PAGE_NUM, pageIndex);
        // The page size goes out as the string "10", while PAGE_NUM goes out as an int.
        params.put(RequestKeys.PAGE_SIZE, "10");
        AlXutil.Post(requestUrl, params, new AlRequestCallBack<NetBaseInfo<NetPageBean<StoryDetailsBean>>>() {
            @Override
            public void onSuccess(Object result) {
                // The callback delivers an Object, which is cast here to the paged user response
                // before handling.
                handleResult((NetBaseInfo<NetPageBean<StoryDetailsBean>>) result);
            }

            public void handleResult(NetBaseInfo<NetPageBean<StoryDetailsBean>> result) {
                super.onSuccess(result);
                // The refresh spinner stops on every successful callback, whatever the result
                // code.
                refreshLayout.setRefreshing(false);
                // Only code 1 counts as success. Any other code changes no list data and only
                // handles the first-load case below.
                if (result.getCode() == 1) {
                    userList.clear();
                    userList.addAll(result.getData().getRecords());

                    // In both branches the list stays visible. An empty page additionally shows
                    // noDataLayout over or beside it.
                    if (userList.size() > 0) {
                        noDataLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        noDataLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }

                    // The initial load skips this branch, because the adapter was already built on
                    // userList and setAdapter below shows it.
                    if (loadAction.equals("refresh")) {
                        loadAction = "";
                        followAdapter.setNewData(userList);
                    }

                    // The skeleton is hidden 1500 ms after the first successful load (at once after
                    // a failed one); firstLoad is cleared only then. showSkeleton also checks
                    // firstLoad, so a refresh inside that window builds a second skeleton.
                    if (firstLoad) {
                        // The delayed task is posted through recyclerView, so it runs on the UI
                        // thread after the 1500 ms pass.
                        UserFollowFansUIA.this.recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                firstLoad = false;
                                skeletonScreen.b();
                            }
                        }, 1500);
                    }
                    // Runs after every successful response, including refreshes, so the adapter is
                    // attached again each time.
                    recyclerView.setAdapter(followAdapter);
                } else if (firstLoad) {
                    firstLoad = false;
                    skeletonScreen.b();
                }

                // The load-more listener is reinstalled on every response, including failed ones;
                // it reads getPages() from this response, and a response without data ends loading.
                followAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                    @Override
                    public void onLoadMoreRequested() {
                        // pageIndex is advanced before the bounds check, so with 3 pages it
                        // reaches 4 and then stops loading. loadMore steps it back if the page
                        // fails, so that page is asked for again.
                        pageIndex++;
                        if (result.getData() == null || pageIndex > result.getData().getPages()) {//数据全部加载完毕
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Posted rather than called directly, so it runs after
                                    // onLoadMoreRequested returns.
                                    followAdapter.loadMoreEnd();
                                }
                            });
                        } else {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // A page inside the range is fetched after a 1500 ms delay,
                                    // with pageIndex already advanced.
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
                refreshLayout.setRefreshing(false);
                if (firstLoad) {
                    firstLoad = false;
                    skeletonScreen.b();
                }
            }
        });
    }

    //加载更多
    private void loadMore() {
        // Requests the page that the load-more listener has just set in pageIndex.
        String requestUrl;
        // The same title check as loadData, so later pages come from the same list.
        if (titleView.getText().toString().contains("关注")) {
            requestUrl = ApiUrls.getFollowListUrl(0);
        } else {
            requestUrl = ApiUrls.getFollowListUrl(1);
        }
        Map<String, Object> params = new HashMap<>();
        params.put(RequestKeys.USER_ID, SpUtils.getInstance(context).getString(RequestKeys.USER_ID));
        params.put("otherUserId", otherUserId);
        params.put(RequestKeys.PAGE_NUM, pageIndex);
        params.put(RequestKeys.PAGE_SIZE, "10");
        AlXutil.Post(requestUrl, params, new AlRequestCallBack<NetBaseInfo<NetPageBean<StoryDetailsBean>>>() {
            @Override
            public void onSuccess(Object result) {
                handleResult((NetBaseInfo<NetPageBean<StoryDetailsBean>>) result);
            }

            public void handleResult(NetBaseInfo<NetPageBean<StoryDetailsBean>> result) {
                super.onSuccess(result);
                if (result.getCode() == 1) {
                    // Appends this page to the rows already shown, then marks the load done so the
                    // adapter can ask for the next page.
                    followAdapter.addData(result.getData().getRecords());
                    followAdapter.loadMoreComplete();
                } else {
                    // A failed code steps the page back, so the next load-more asks for the same
                    // page again.
                    pageIndex--;
                    followAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A network error is handled the same way as a failed code: the page is stepped
                // back and the load is marked complete.
                pageIndex--;
                followAdapter.loadMoreComplete();
            }
        });
    }

    /**
     * type 0 follows followUserId and any other value cancels the follow. followBtn and cancelBtn
     * are the clicked row's views. popup is null from the follow path, and is the confirm dialog
     * from the unfollow path.
     */
    private void changeFollowState(final LinearLayout followBtn, final TextView cancelBtn, final String followUserId, final int type, final PopupWindow popup) {
        String requestUrl;
        if (type == 0) {
            requestUrl = ApiUrls.getFollowUserUrl();
        } else {
            requestUrl = ApiUrls.getCancelFollowUrl();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("followUserId", followUserId);
        params.put("userId", SpUtils.getInstance(context).getString(RequestKeys.USER_ID));
        AlXutil.Post(requestUrl, params, new AlRequestCallBack<NetBaseInfo>() {
            @Override
            public void onSuccess(Object result) {
                handleResult((NetBaseInfo) result);
            }

            public void handleResult(NetBaseInfo result) {
                super.onSuccess(result);
                // On a failed code, the buttons, row data and popup stay unchanged; only the
                // server message is shown.
                if (result.getCode() == 1) {
                    if (type == 0) {
                        // Switches the clicked row's buttons at once, without waiting for the
                        // rebind.
                        followBtn.setVisibility(View.GONE);
                        cancelBtn.setVisibility(View.VISIBLE);
                    } else {
                        followBtn.setVisibility(View.VISIBLE);
                        cancelBtn.setVisibility(View.GONE);
                    }
                    // The rows keep the new state: a row bound again, or a recycled one that now
                    // shows another user, reads it from the list.
                    for (StoryDetailsBean user : followAdapter.getData()) {
                        // userId is turned into a string here, the same way it was when the click
                        // passed followUserId in. Every row with that id is updated, so duplicates
                        // stay consistent.
                        if (followUserId.equals(user.getUserId() + "")) {
                            // Following stores 1 and cancelling stores 0. convert shows the follow
                            // button only when the value is 0.
                            user.setIsFollow(type == 0 ? 1 : 0);
                        }
                    }
                    followAdapter.notifyDataSetChanged();
                    // The follow path passes a null popup, so only the unfollow confirm dialog is
                    // dismissed here.
                    if (popup != null){
                        popup.dismiss();
                    }
                    // FollowChangeEvent carries the user id and the type, so other screens can
                    // apply the same change; MineRefreshEvent2 carries no data.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new FollowChangeEvent(followUserId, type));
                    org.greenrobot.eventbus.EventBus.getDefault().post(new MineRefreshEvent2());
                }
                // The server message is shown for both success and failure codes.
                showMessageTip(result.getMsg());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // An error leaves the buttons and any open popup as they were.
                super.onError(ex, isOnCallback);
            }
        });
    }

    //监听登录成功的消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(LoginEvent event) {
        // Acts only when a follow click is still waiting and the stored state still reports no
        // login; it then runs the login check again.
        if (!SpUtils.isLogin(context) && waitingLogin) {
            LoginHelper.checkLogin(context);
        }
    }

    private void initAdapter() {
        if (followAdapter == null) {
            // Binds each user_follow_fans_item row from a StoryDetailsBean. Every handler is set
            // again on each bind, because rows are recycled and each handler captures that bind's
            // item.
            followAdapter = new BaseQuickAdapter<StoryDetailsBean, BaseViewHolder>(R.layout.user_follow_fans_item, userList) {
                @Override
                protected void convert(BaseViewHolder holder, final StoryDetailsBean item) {
                    final TextView cancelBtn = (TextView) holder.getView(R.id.follow_cancel_btn);
                    final LinearLayout followBtn = (LinearLayout) holder.getView(R.id.discover_follow_btn);
                    Glide.with(mContext).load(item.getUserHead()).into((CircleImageView) holder.getView(R.id.user_head));
                    holder.setText(R.id.user_name, item.getUserNickName());
                    holder.setText(R.id.user_introduction_text, item.getUserSign());
                    // Any isFollow value other than 0 is shown as already followed.
                    if (item.getIsFollow() == 0) {
                        followBtn.setVisibility(View.VISIBLE);
                        cancelBtn.setVisibility(View.GONE);
                    }else {
                        followBtn.setVisibility(View.GONE);
                        cancelBtn.setVisibility(View.VISIBLE);
                    }
                    // The signed-in user's own row hides both buttons, so nobody can follow
                    // themselves.
                    if (String.valueOf(item.getUserId()).equals(SpUtils.getInstance(mContext).getString(RequestKeys.USER_ID))) {
                        followBtn.setVisibility(View.GONE);
                        cancelBtn.setVisibility(View.GONE);
                    }
                    holder.getView(R.id.follow_fans_main_lay).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap on the row body opens that user's profile, with the id passed
                            // as a string.
                            UserProfileNavigator.openUserMain(mContext, item.getUserId() + "");
                        }
                    });
                    followBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Set before the login check, so that loginSuccess knows a follow is
                            // pending if a login screen comes up.
                            waitingLogin = true;
                            LoginHelper.checkLoginWithCallback(mContext, new LoginHelper.LoginCallback() {
                                @Override
                                public void onLoggedIn() {
                                    waitingLogin = false;
                                    // Runs only once the login check reports a login; it follows
                                    // with type 0 and no popup.
                                    changeFollowState(followBtn, cancelBtn, item.getUserId() + "", 0, null);
                                }
                            },UserFollowFansUIA.this);
                        }
                    });
                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Unfollowing always asks for confirmation first, in a centered popup
                            // anchored on contentView.
                            PopupHelper.showCenterPopup(mContext, UserFollowFansUIA.this.contentView, R.layout.dialog_auto_normal_lay, new CommonPopWindow.ViewClickListener() {
                                @Override
                                public void getChildView(PopupWindow popupWindow, View childView, int layoutResId) {

                                }

                                @Override
                                public void getDialogChildView(final PopupWindow popup, View childView, int layoutResId) {
                                    TextView textContent = childView.findViewById(R.id.text_content);
                                    TextView cancelText = childView.findViewById(R.id.dialog_cancel_text);
                                    TextView delText = childView.findViewById(R.id.dialog_del_text);
                                    textContent.setText("是否取消关注：\n" + item.getUserNickName());
                                    cancelText.setText("再想想");
                                    delText.setText("确定");
                                    cancelText.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // "再想想" only closes the dialog, and the follow stays.
                                            popup.dismiss();
                                        }
                                    });
                                    delText.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // "确定" passes the popup along, so changeFollowState
                                            // closes it only after the server reports success.
                                            changeFollowState(followBtn, cancelBtn, item.getUserId() + "", 1, popup);
                                        }
                                    });
                                }
                            });
                        }
                    });
                }
            };
        }
    }

    private void showSkeleton(int layoutId) {
        // After firstLoad is cleared, later calls leave skeletonScreen as it is. layoutId is the
        // shimmer row layout that loadData passes in.
        if (firstLoad) {
            skeletonScreen = com.ethanhua.skeleton.c.a(recyclerView)
                    .a(followAdapter)
                    .a(true)
                    .d(30)
                    .c(R.color.shimmer_transparent)
                    .b(true)
                    .b(1500)
                    .a(10)
                    .e(layoutId)
                    .a();
        }
    }

    //finish当前页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishThis(FinishPageEvent event) {
        // Any FinishPageEvent received closes this page, whatever its contents.
        finish();
    }
}
