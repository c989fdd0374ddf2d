/*
 * Shows a paged, pull-to-refresh list of stories from followed users, and lets the user like,
 * collect, comment on or follow from each row. loadFollowedStories fetches currentPage (1 at start
 * and after a refresh) into the shared list and hides the first-load skeleton. It also installs a
 * load-more listener that advances currentPage and calls loadMoreFollowedStories until the
 * server's page count is passed. Row actions pass a login check before toggleStoryAction,
 * followUser or the comment popup run; sendComment posts for the story saved in bean. EventBus
 * events, registered in getLayoutId and unregistered in onDestroy, either reload from page 1 or
 * update follow flags in the list.
 */
package com.lansalia.huisheng.discover.UIA;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ethanhua.skeleton.Skeleton;
import com.github.library.BaseQuickAdapter;
import com.github.library.BaseViewHolder;
import com.fenrotix.Axutil.bean.NetBaseInfo;
import com.fenrotix.Axutil.http.AlRequestCallBack;
import com.fenrotix.Axutil.http.AlXutil;
import com.lansalia.huisheng.R;
import com.lansalia.huisheng.base.BaseActivity;
import com.lansalia.huisheng.discover.bean.CommentListBean;
import com.lansalia.huisheng.discover.bean.DiscoverStoryPageListBean;
import com.lansalia.huisheng.discover.bean.StoryDetailsBean;
import com.lansalia.huisheng.discover.value.FollowChangeEvent;
import com.lansalia.huisheng.discover.value.TextValue;
import com.lansalia.huisheng.login.event.LoginEvent;
import com.lansalia.huisheng.login.tools.LoginHelper;
import com.lansalia.huisheng.play.UIA.PlayDetailUIA;
import com.lansalia.huisheng.play.service.AudioPlaySerivce;
import com.lansalia.huisheng.produce.event.CountHolder;
import com.lansalia.huisheng.tools.ApiUrls;
import com.lansalia.huisheng.tools.PopupHelper;
import com.lansalia.huisheng.tools.UserProfileNavigator;
import com.lansalia.huisheng.vadatools.tools.ClickUtils;
import com.lansalia.huisheng.vadatools.tools.CountFormatter;
import com.lansalia.huisheng.vadatools.tools.LogUtils2;
import com.lansalia.huisheng.vadatools.tools.RequestKeys;
import com.lansalia.huisheng.vadatools.tools.SpUtils;
import com.lansalia.huisheng.vadatools.view.AspectRatioImageView;
import com.lansalia.huisheng.vadatools.view.CircleImageView;
import com.lansalia.huisheng.view.CommonPopWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 发现页-我的关注
 */
public class V2DiscoverMyConcernAct extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, CommonPopWindow.ViewClickListener {

     /**
     * 标题
     */
    private TextView head_title;
    /**
     * 回退
     */
    private ImageView head_back;
    /**
     * 下拉刷新
     */
    private SwipeRefreshLayout discover_refresh_lay;
    /**
     * 列表
     */
    private RecyclerView discover_child_list;
    private int pageSize = 10;
    private LinearLayout no_data_lay;
    private TextView no_data_text;
    private TextView start_location_btn;
    private boolean isWantAvate = false;
    /**
     * Set to true just before a row action asks for login and cleared in that action's onLoggedIn
     * callback; loginSuccess reads it to decide whether to ask for login again.
     */
    private boolean isLogin_want = false;
    /**
     * True until the first successful load's delayed runnable clears it; while true, showSkeleton
     * builds a new skeleton and the success path schedules its removal.
     */
    private boolean isFirst = true;
    /**
     * Story picked by the last tap on a row's comment text; sendComment reads it, so it must be
     * set before the popup's submit button is pressed.
     */
    private StoryDetailsBean bean;
    /**
     * 数据
     */
    private List<StoryDetailsBean> list = new ArrayList<>();
    private List<String> imageList = new ArrayList<>();
    /**
     * Built once in setupAdapter over the shared list, so it stays null until loadFollowedStories
     * first runs; every later reload reuses the same instance.
     */
    private BaseQuickAdapter<StoryDetailsBean, BaseViewHolder> adapter;
    /**
     * One-based page number shared by the first load, the load-more listener and
     * loadMoreFollowedStories, which sends whatever value it holds when its request is built.
     */
    private int currentPage = 1;
    /**
     * Holds "refresh" only between onRefresh and the next successful load; only in that state does
     * the success path hand the list to adapter.setNewData.
     */
    private String REFRESH_MODE = "";
    /**
     * Created when the activity is constructed, so its posts run on that thread's looper; used to
     * defer load-more end and next-page calls.
     */
    private Handler handler = new Handler();

    /**
     * 相关权限
     */
    private List<String> permissionCategories = new ArrayList<>();
    /**
     * The five permissions are copied one by one into permissionCategories in initData, in this
     * order.
     */
    private String[] permissionList = {
            Manifest.permission.READ_PHONE_STATE,//系统
            Manifest.permission.ACCESS_COARSE_LOCATION,//位置
            Manifest.permission.ACCESS_FINE_LOCATION,//详细位置
            Manifest.permission.READ_EXTERNAL_STORAGE,//读本地存储空间
            Manifest.permission.WRITE_EXTERNAL_STORAGE//写本地存储空间
    };
    /**
     * Written by the three-argument StoryItemClickListener constructor each time a row binds, so
     * it holds the follow button of the row bound most recently.
     */
    private LinearLayout follow_lay;

    private int count = 0;

    @Override
    public int getLayoutId() {
        // EventBus registration happens here rather than in initViews; the isRegistered check
        // avoids registering twice, since EventBus throws if the same subscriber registers again.
        removePlaceholderView();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return R.layout.v2_discover_my_concern_act;
    }

    @Override
    public void initViews() {
        setStatusBarStyle(true, R.color.black, R.color.white);
        head_title = (TextView) findViewById(R.id.head_title);
        head_back = (ImageView) findViewById(R.id.head_back);

        // The header views are looked up on the activity, while the list, refresh and empty-state
        // views are looked up on contentView.
        no_data_text = (TextView) contentView.findViewById(R.id.no_data_text);
        start_location_btn = (TextView) contentView.findViewById(R.id.start_location_btn);
        discover_child_list = (RecyclerView) contentView.findViewById(R.id.discover_child_list);
        discover_refresh_lay = (SwipeRefreshLayout) contentView.findViewById(R.id.discover_refresh_lay);
        discover_child_list.setLayoutManager(new LinearLayoutManager(context));
        no_data_lay = (LinearLayout) contentView.findViewById(R.id.no_data_lay);
        // The empty-state layout starts hidden and is only shown by a load result: an empty page
        // or a request error.
        no_data_lay.setVisibility(View.GONE);
        discover_refresh_lay.setColorSchemeResources(R.color.colorPrimary);
        // A pull gesture calls onRefresh on this activity, which resets the page and reloads
        // through loadFollowedStories.
        discover_refresh_lay.setOnRefreshListener(this);
        head_title.setText("我的关注");
    }

    @Override
    public void initData() {
        // permissionCategories is appended to rather than replaced, so each initData call adds the
        // five permissions again.
        for (int i = 0; i < permissionList.length; i++) {
            permissionCategories.add(permissionList[i]);
        }
        no_data_text.setText("暂无数据");
        start_location_btn.setVisibility(View.GONE);
        // The first request starts as soon as the data step runs; the skeleton and adapter are set
        // up inside this call.
        loadFollowedStories();
    }

    @Override
    public void initListeners() {
        // Both views are registered, but the shared listener below only reacts to the back button,
        // which closes the screen.
        setClickListeners(start_location_btn, head_back);
        setOnViewClickListener(new BaseActivity.ViewClickListener() {
            @Override
            public void onViewClick(View view, int position) {
                if (view.getId() ==  R.id.head_back){
                    finish();
                }
            }
        });
    }

    /**
     * 主体部分
     */
    private void loadFollowedStories() {
        String url = ApiUrls.getFollowedStoryUrl();
        // setupAdapter must run before showSkeleton, because the skeleton builder is given the
        // adapter field, which is null until this line runs for the first time.
        setupAdapter(R.layout.discover_follow_item);
        showSkeleton(R.layout.discover_follow_shimmer_item);
        Map<String, Object> params = new HashMap<>();
        // The user id comes from SpUtils storage and the page number from currentPage; the page
        // size is sent as the string "10".
        params.put(RequestKeys.USER_ID, SpUtils.getInstance(context).getString(RequestKeys.USER_ID));
        params.put(RequestKeys.PAGE_NUM, currentPage);
        params.put(RequestKeys.PAGE_SIZE, "10");
        AlXutil.Post(url, params, new AlRequestCallBack<NetBaseInfo<DiscoverStoryPageListBean>>() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                NetBaseInfo<DiscoverStoryPageListBean> info = (NetBaseInfo<DiscoverStoryPageListBean>) data;
                // The spinner is stopped before the code check, so a reply with a code other than
                // 1 still ends the pull-to-refresh animation.
                discover_refresh_lay.setRefreshing(false);
                if (info.getCode() == 1) {
                    /** 清空数据 */
                    list.clear();
                    /** 添加数据 */
                    list.addAll(info.getData().getRecords());
                    /**显示空布局*/
                    if (list.size() >0){
                        // An empty page shows the empty-state layout, but the list stays visible
                        // in both branches; only the no-data layout changes.
                        no_data_lay.setVisibility(View.GONE);
                        discover_child_list.setVisibility(View.VISIBLE);
                    }else {
                        no_data_lay.setVisibility(View.VISIBLE);
                        discover_child_list.setVisibility(View.VISIBLE);
                    }
                    /**设置刷新适配器*/
                    if (REFRESH_MODE.equals("refresh")){
                        REFRESH_MODE = "";
                        // REFRESH_MODE is cleared before the list is handed over, so a later
                        // reload counts as a refresh only if it sets the flag again.
                        adapter.setNewData(list);
                    }
                    /**骨架屏幕消失*/
                    if (isFirst){
                        // isFirst is cleared only inside this runnable, 200 ms after the reply, so
                        // a load started within that window builds its skeleton again.
                        discover_child_list.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isFirst = false;
                                skeletonScreen.b();
                            }
                        },200);
                    }
                } else {
                    // A failed reply has no page count for the load-more listener.
                    return;
                }
                /**加载更多*/
                adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                    @Override
                    public void onLoadMoreRequested() {
                        currentPage = currentPage + 1;
                        // getPages() is read from the response captured when this listener was
                        // set, so the last page is fixed by the most recent successful
                        // loadFollowedStories call. With 23 records and a page size of 10 the
                        // server reports 3 pages, so the fourth scroll to the end ends loading.
                        if (currentPage > info.getData().getPages()) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.loadMoreEnd();
                                }
                            });
                        } else {
                            // The next page is requested 1.5 seconds after the scroll reaches the
                            // end, and loadMoreFollowedStories sends whatever currentPage holds when
                            // the request is built.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadMoreFollowedStories();
                                }
                            }, 1500);
                        }
                    }
                });
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                LogUtils2.logError("报错日志： === " + ex.getMessage());
                discover_refresh_lay.setRefreshing(false);
                no_data_lay.setVisibility(View.VISIBLE);
                setupAdapter(R.layout.discover_follow_item);
            }
        });
    }

    /**
     * Fetches the page held in currentPage with the same URL and parameters as loadFollowedStories
     * and appends it to the adapter instead of replacing the list.
     */
    private void loadMoreFollowedStories() {
        String url = ApiUrls.getFollowedStoryUrl();
        Map<String, Object> params = new HashMap<>();
        params.put(RequestKeys.USER_ID, SpUtils.getInstance(context).getString(RequestKeys.USER_ID));
        params.put(RequestKeys.PAGE_NUM, currentPage);
        params.put(RequestKeys.PAGE_SIZE, "10");
        AlXutil.Post(url, params, new AlRequestCallBack<NetBaseInfo<DiscoverStoryPageListBean>>() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                NetBaseInfo<DiscoverStoryPageListBean> info = (NetBaseInfo<DiscoverStoryPageListBean>) data;
                // When the code is not 1, nothing is appended, currentPage is stepped back and the
                // load-more round is finished.
                if (info.getCode() == 1) {
                    // The records are added through the adapter rather than the activity list, and
                    // loadMoreComplete closes this load-more round so the next scroll to the end
                    // can trigger another.
                    adapter.addData(info.getData().getRecords());
                    adapter.loadMoreComplete();
                } else {
                    currentPage--;
                    adapter.loadMoreComplete();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Stepping back keeps currentPage equal to the last page actually appended; for
                // example, a failed request for page 3 leaves it at 2, so the next scroll to the
                // end asks for page 3 again.
                currentPage--;
                adapter.loadMoreComplete();
            }
        });
    }

    /**
     * 点赞、收藏故事接口
     */
    private void toggleStoryAction(StoryDetailsBean item, ImageView iv, int selectionType, String actType ){
        // selectionType is the state captured when the row was bound (1 when liked or collected, 0
        // otherwise); it goes to ApiUrls together with actType to pick the endpoint, and it also
        // picks the local update below.
        Map<String, Object> params = new HashMap<>();
        params.put("storyId", item.getSid());
        params.put(RequestKeys.USER_ID, SpUtils.getInstance(context).getString(RequestKeys.USER_ID));
        AlXutil.Post(ApiUrls.getStoryActionUrl(selectionType, actType), params, new AlRequestCallBack<NetBaseInfo>() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                NetBaseInfo info = (NetBaseInfo) data;
                if(info.getCode() == 1){
                    // actType must be exactly "点赞" or "收藏" for the item to change; another value
                    // still sends the request and shows the reply message.
                    if (actType.equals("点赞")){
                        if (selectionType == 1){
                            item.setIsLike(0);
                            // Counts are stored as strings, so they are parsed, moved by one and
                            // written back; for example, likeCount "12" with selectionType 1
                            // becomes "11" and the icon switches to unselected. parseInt throws
                            // NumberFormatException on non-numeric text.
                            item.setLikeCount(""+(Integer.parseInt(item.getLikeCount())-1));
                            iv.setImageResource(R.mipmap.like_unselect);
                        }else {
                            item.setIsLike(1);
                            item.setLikeCount(""+(Integer.parseInt(item.getLikeCount())+1));
                            iv.setImageResource(R.mipmap.like_select);
                        }
                    }else if (actType.equals("收藏")){
                        if (selectionType == 1){
                            item.setIsCollect(0);
                            item.setCollectCount(""+(Integer.parseInt(item.getCollectCount())-1));
                            iv.setImageResource(R.mipmap.collection_unselect_ico);
                        }else {
                            item.setIsCollect(1);
                            item.setCollectCount(""+(Integer.parseInt(item.getCollectCount())+1));
                            iv.setImageResource(R.mipmap.collection_select_ico);
                        }
                    }
                    // Rebinding every row makes convert recompute the captured selection from the
                    // item's new flag, so the next click on the same row sends the opposite
                    // action.
                    adapter.notifyDataSetChanged();
                }
                // The server message is shown for any reply that reaches onSuccess, whatever its
                // code; network errors show a fixed tip instead.
                showMessageTip(info.getMsg());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                showTipWithIcon("请求异常", R.mipmap.toast_remind_ico);
            }
        });

    }

    /**
     * Starting again from page 1 with the refresh flag set makes loadFollowedStories give the
     * refreshed list to the adapter.
     */
    @Override
    public void onRefresh() {
        currentPage = 1;
        REFRESH_MODE = "refresh";
        loadFollowedStories();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in getLayoutId so the event handlers below stop receiving
        // events after the screen is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 关注用户
     *
     * @param user_id
     * @param follow_lay
     */
    private void followUser(String user_id, LinearLayout follow_lay){
        // The followed user's id goes under "followUserId" and the signed-in user's id under
        // "userId"; the follow button passed in belongs to the tapped row.
        Map<String, Object> params = new HashMap<>();
        params.put("followUserId", user_id);
        params.put("userId", SpUtils.getInstance(context).getString(RequestKeys.USER_ID));
        AlXutil.Post(ApiUrls.getFollowUserUrl(), params, new AlRequestCallBack<NetBaseInfo>() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                NetBaseInfo info = (NetBaseInfo) data;
                if (info.getCode() == 1){
                    // Only the tapped row's button is hidden; the item's isFollow flag in the list
                    // is not changed here, so that row shows the button again if it is rebound.
                    follow_lay.setVisibility(View.GONE);
                    // The posted text "1" does not match the "关注" text that refreshFollowEvent
                    // checks, so this activity does not refresh itself from its own post.
                    EventBus.getDefault().post(new TextValue("1"));
                }
                showMessageTip(info.getMsg());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * 接收EventBus 处理的消息
     *
     * @param textValue
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshFollowEvent(TextValue textValue) {
        // Only the exact text "关注" triggers a reload from page 1; any other TextValue is ignored.
        if (textValue.getText().equals("关注")) {
            onRefresh();
        }
    }

    /**
     * 接收EventBus 处理的消息
     *
     * @param followEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeFollowBtnEvent(FollowChangeEvent followEvent) {
        // The event's user id is compared as a string with "" plus each item's userId, so every
        // story by that author gets the new follow flag, not just the first match.
        for (int i = 0; i < list.size(); i++) {
            if (followEvent.getUserId().equals("" + list.get(i).getUserId())) {
                list.get(i).setIsFollow(followEvent.getIsFollow());
            }
        }
        // Rebinding makes convert show the follow button where isFollow is 0 and hide it
        // otherwise, and it still hides the button on the user's own stories.
        adapter.notifyDataSetChanged();
    }

    /**
     * Serves the detail button, the cover and the author avatar, and acts on the id of the clicked
     * view rather than on the constructor used.
     */
    private class StoryItemClickListener implements View.OnClickListener{
        private StoryDetailsBean bean;
        private int position;


        public StoryItemClickListener(StoryDetailsBean bean) {
            this.bean = bean;
        }

        public StoryItemClickListener(StoryDetailsBean bean, LinearLayout follow_lay, int position) {
            this.bean = bean;
            // This constructor writes the activity's follow_lay field, not a field of the
            // listener, so the activity-level value changes each time a row is bound.
            V2DiscoverMyConcernAct.this.follow_lay = follow_lay;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.discover_detail_btn:
                    // Both ids are sent as strings built by concatenation, under the keys
                    // "storyId" and "id".
                    Intent intent = new Intent(context, StoryDetailsUIA.class);
                    intent.putExtra("storyId", ""+bean.getSid());
                    intent.putExtra("id", ""+bean.getResourceId());
                    startActivity(intent);
                    break;
                case R.id.discover_story_cover:
                    // A click on the cover with this listener does nothing here; cover clicks are
                    // handled by the listener that convert sets directly on the cover.
                    break;
                case R.id.discover_user_head_ico:
                    UserProfileNavigator.openUserMain(context, "" + bean.getUserId());
                    break;

            }
        }
    }

    @Override
    public void onResume() {
        // The flag is cleared before the superclass resume runs; nothing else on this screen sets
        // it.
        if (isWantAvate) {
            isWantAvate = false;
        }
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int currentPageSize = pageSize;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(LoginEvent event) {
        // Acts only when SpUtils still reports no login and a row action was waiting for one; in
        // that case the login check is started again.
        if (!SpUtils.isLoggedIn(context)) {
            if (isLogin_want){
                LoginHelper.checkLogin(context);
            }
        }
    }

    /**
     * 条目适配器
     * @param itemLayoutId
     */
    private void setupAdapter(int itemLayoutId) {
        // The adapter and its row binding are created once; later calls ignore itemLayoutId and
        // only attach the existing adapter to the list again.
        if (adapter == null) {
            adapter = new BaseQuickAdapter<StoryDetailsBean, BaseViewHolder>(itemLayoutId, list) {
                @Override
                protected void convert(BaseViewHolder helper, final StoryDetailsBean item) {
                    CircleImageView icon = (CircleImageView) helper.getView(R.id.discover_user_head_ico);
                    TextView name = (TextView) helper.getView(R.id.discover_distance_text);
                    ImageView img = (ImageView) helper.getView(R.id.discover_distance_ico);
                    final LinearLayout follow_lay = (LinearLayout) helper.getView(R.id.discover_follow_btn);
                    final LinearLayout love_lay = (LinearLayout) helper.getView(R.id.discover_like_lay);
                    final LinearLayout collection_lay = (LinearLayout) helper.getView(R.id.discover_collection_lay);
                    final LinearLayout comment_lay2 = (LinearLayout) helper.getView(R.id.discover_comment_lay);
                    final ImageView loveImage = (ImageView) helper.getView(R.id.discover_like_ico);
                    final ImageView collectionImage = (ImageView) helper.getView(R.id.discover_collection_ico);
                    ImageView commentImage = (ImageView) helper.getView(R.id.discover_comment_ico);
                    AspectRatioImageView story_cover = (AspectRatioImageView) helper.getView(R.id.discover_story_cover);
                    Glide.with(contentView).load(item.getRectImage()).into(story_cover);

                    Glide.with(contentView).load(item.getUserHead()).into(icon);
                    // An empty or null mood text hides its view and clears it, because recycled
                    // rows would otherwise keep the previous story's text.
                    if (TextUtils.isEmpty(item.getMoodText())){
                        helper.setText(R.id.discover_introduction_or_mood,"");
                        helper.getView(R.id.discover_introduction_or_mood).setVisibility(View.GONE);
                    }else {
                        helper.setText(R.id.discover_introduction_or_mood,item.getMoodText());
                        helper.getView(R.id.discover_introduction_or_mood).setVisibility(View.VISIBLE);
                    }
                    int selection = 0;
                    // Any isLike value other than 0 counts as liked, so selection is 1 for it; for
                    // example, isLike 2 shows the liked icon and sends selectionType 1.
                    if (item.getIsLike() == 0){
                        loveImage.setImageResource(R.mipmap.like_unselect);
                        selection = 0;
                    }else {
                        loveImage.setImageResource(R.mipmap.like_select);
                        selection = 1;
                    }
                    int selection_want = 0;
                    if (item.getIsCollect() == 0){
                        collectionImage.setImageResource(R.mipmap.collection_unselect_ico);
                        selection_want = 0;
                    }else {
                        collectionImage.setImageResource(R.mipmap.collection_select_ico);
                        selection_want = 1;
                    }
                    if (item.getIsComment() == 0){
                        commentImage.setImageResource(R.mipmap.comment_unselect);
                    }else {
                        commentImage.setImageResource(R.mipmap.comment_select);
                    }
                    /**
                     * 判断用户身份，如果用户是作者自己则不显示关注按钮
                     */
                    if (item.getIsFollow() == 0){
                        follow_lay.setVisibility(View.VISIBLE);
                    }else {
                        follow_lay.setVisibility(View.GONE);
                    }
                    if (SpUtils.getInstance(contentView).getString(RequestKeys.USER_ID).equals("" + item.getUserId())){
                        follow_lay.setVisibility(View.GONE);
                    }
                    // The read count is appended to the read_text string resource, with no
                    // formatting of the number.
                    helper.setText(R.id.discover_time, getResources().getString(R.string.read_text) + item.getReadCount());
                    helper.setText(R.id.discover_user_name, item.getUserNickName());
                    helper.setText(R.id.discover_like_num,CountFormatter.format(item.getLikeCount()));
                    helper.setText(R.id.discover_collection_num, CountFormatter.format(item.getCollectCount()));
                    helper.setText(R.id.discover_comment_num, CountFormatter.format(item.getCommentCount()));
                    story_cover.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(contentView.getContext(), PlayDetailUIA.class);
                            // The tapped row's position is stored in a static field on
                            // AudioPlaySerivce, and the whole story list (an ArrayList) goes to
                            // PlayDetailUIA as a Serializable extra.
                            AudioPlaySerivce.listPosition = helper.getLayoutPosition();
                            intent.putExtra("storyDetailsBean", (Serializable) list);
                            startActivity(intent);
                        }
                    });
                    helper.getView(R.id.discover_detail_btn).setOnClickListener(new StoryItemClickListener(item));
                    // The like state is captured at bind time; toggleStoryAction's rebind after a
                    // successful reply refreshes it for the next click.
                    final int finalSelection = selection;
                    love_lay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The action proceeds only when ClickUtils.isFastClick returns false,
                            // and even then the like request is sent only from the login callback.
                            if (!ClickUtils.isFastClick()) {
                                isLogin_want = true;
                                LoginHelper.checkLoginWithCallback(contentView.getContext(), new LoginHelper.LoginCallback() {
                                    @Override
                                    public void onLoggedIn() {
                                        toggleStoryAction(item, loveImage, finalSelection, "点赞");
                                        isLogin_want = false;
                                    }
                                }, V2DiscoverMyConcernAct.this);


                            }
                        }
                    });
                    final int finalSelection_want = selection_want;
                    collection_lay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickUtils.isFastClick()) {
                                isLogin_want = true;
                                LoginHelper.checkLoginWithCallback(contentView.getContext(), new LoginHelper.LoginCallback() {
                                    @Override
                                    public void onLoggedIn() {
                                        toggleStoryAction(item, collectionImage, finalSelection_want, "收藏");
                                        isLogin_want = false;
                                    }
                                }, V2DiscoverMyConcernAct.this);
                            }
                        }
                    });
                    comment_lay2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!ClickUtils.isFastClick()) {
                                isLogin_want = true;
                                LoginHelper.checkLoginWithCallback(contentView.getContext(), new LoginHelper.LoginCallback() {
                                    @Override
                                    public void onLoggedIn() {
                                        Intent intent = new Intent(contentView.getContext(), StoryCommentUIA.class);
                                        intent.putExtra("bean", item);
                                        startActivity(intent);
                                        isLogin_want = false;
                                    }
                                }, V2DiscoverMyConcernAct.this);
                            }
                        }
                    });
                    // A tap on the comment text stores this row's item in bean and opens the
                    // comment popup anchored to the list, with this activity as its view-click
                    // listener.
                    helper.getView(R.id.discover_comment_text).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isLogin_want = true;
                            LoginHelper.checkLoginWithCallback(contentView.getContext(), new LoginHelper.LoginCallback() {
                                @Override
                                public void onLoggedIn() {
                                    bean = item;
                                    PopupHelper.showBottomPopup(contentView.getContext(), discover_child_list, R.layout.comment_popup_lay, V2DiscoverMyConcernAct.this);
                                    isLogin_want = false;
                                }
                            }, V2DiscoverMyConcernAct.this);

                        }
                    });
                    follow_lay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isLogin_want = true;
                            LoginHelper.checkLoginWithCallback(contentView.getContext(), new LoginHelper.LoginCallback() {
                                @Override
                                public void onLoggedIn() {
                                    // The row's own follow button is passed on, so a successful
                                    // follow hides only this row's button.
                                    followUser(""+ item.getUserId(), follow_lay);
                                    isLogin_want = false;
                                }
                            }, V2DiscoverMyConcernAct.this);
                        }
                    });
                    // The avatar click is handled by StoryItemClickListener's avatar case, which
                    // opens the author's profile; this also records the row's follow button and
                    // position.
                    icon.setOnClickListener(new StoryItemClickListener(item, follow_lay, helper.getLayoutPosition()));
                }
            };
        }
        // This runs on every call, so each reload re-attaches the same adapter to the
        // RecyclerView.
        discover_child_list.setAdapter(adapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void produceUpdateDiscoverListEvent(CountHolder info) {
        // Only a count of 0 triggers a reload from page 1; other counts are ignored.
        if (info.getCount() == 0) {
            /** 重新请求数据*/
            onRefresh();
        }
    }

    /**
     * Built in showSkeleton and used by the delayed runnable in loadFollowedStories' first
     * successful reply.
     */
    private com.ethanhua.skeleton.d skeletonScreen;

    /**
     * 骨架屏
     *
     * @param layoutReference
     */
    private void showSkeleton(int layoutReference) {
        // The skeleton is built only while isFirst is true and is bound to the list with the
        // current adapter and the shimmer layout that loadFollowedStories passes.
        if (isFirst) {
            skeletonScreen = Skeleton
                    .bind(discover_child_list)
                    .a(adapter)
                    .a(true)
                    .d(30)
                    .c(R.color.shimmer_transparent)
                    .b(true)
                    .b(1500)
                    .a(10)
                    .e(layoutReference)
                    .a();
        }
    }

    @Override
    public void getChildView(PopupWindow popupWindow, View view, int layoutResId) {
        EditText edit_comment = (EditText) view.findViewById(R.id.comment_edit_text);
        TextView comment_submit = (TextView) view.findViewById(R.id.comment_submit_text);
        edit_comment.setFocusable(true);
        edit_comment.setFocusableInTouchMode(true);
        edit_comment.requestFocus();
        // Focus is requested first, and the keyboard is toggled 300 ms later from a Timer task
        // rather than right away.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) edit_comment.getContext().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 300);
        edit_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The submit text switches between two fixed colours depending on whether the
                // input is empty, which signals when a submit will be accepted.
                if (!TextUtils.isEmpty(edit_comment.getText().toString())){
                    comment_submit.setTextColor(Color.parseColor("#FFCD01"));
                }else {
                    comment_submit.setTextColor(Color.parseColor("#A0A0A0"));
                }
            }
        });
        comment_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is ignored, so sendComment only receives non-empty text together
                // with the popup it should close.
                if (!TextUtils.isEmpty(edit_comment.getText().toString())) {
                    sendComment(popupWindow, edit_comment.getText().toString());
                }
            }
        });
    }

    @Override
    public void getDialogChildView(PopupWindow view, View childView, int layoutResId) {

    }

    private void sendComment(final PopupWindow popupWindow, String comment) {
        // Nothing is sent when no story has been picked; the popup then stays open because the
        // dismiss lives in the request callback.
        if (bean != null) {
            Map<String, Object> param = new HashMap<>();
            param.put("content", comment);
            param.put("storyId", bean.getSid());
            // The story author's id is sent as the comment's target user, and the story's own id
            // goes under "commentId" next to its story id.
            param.put("toUserId", bean.getUserId());
            param.put("userId", SpUtils.getInstance(context).getString(RequestKeys.USER_ID));
            param.put("commentId", bean.getId());
            AlXutil.Post(ApiUrls.getCommentUrl(), param, new AlRequestCallBack<NetBaseInfo>() {
                @Override
                public void onSuccess(Object data) {
                    super.onSuccess(data);
                    NetBaseInfo<CommentListBean> info = (NetBaseInfo<CommentListBean>) data;
                    if (info.getCode() == 1) {
                        showMessageTip("发表成功");

                    } else {
                        showMessageTip(info.getMsg());
                    }
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    // The popup is dismissed in onFinished, apart from the code check, so closing
                    // it does not depend on whether the reply's code was 1.
                    popupWindow.dismiss();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                }
            });
        }
    }


}
