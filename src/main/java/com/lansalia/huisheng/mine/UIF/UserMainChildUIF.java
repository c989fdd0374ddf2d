/*
 * Fragment that fills one tab of a user's profile page, choosing its content from the "type"
 * argument read in initData. loadStories dispatches the work: an about tab chains loadLikes into
 * loadCollects to build a two-section overview, the two work tabs load the user's stories into a
 * two-column grid, "故事" loads the stories of one album, and every other type loads albums. Story
 * lists share pageNum, loadMode, storyList and storyAdapter. onRefresh resets the page and marks
 * the next first-page response as a refresh, and the load-more listener advances pageNum and calls
 * loadMore after a delay. Row handlers open detail screens or call toggleAction and deleteStory,
 * which update rows in place, and EventBus events trigger onRefresh.
 */
package com.lansalia.huisheng.mine.UIF;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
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
import com.lansalia.huisheng.base.BaseFragment;
import com.lansalia.huisheng.discover.UIA.StoryCommentUIA;
import com.lansalia.huisheng.discover.bean.DiscoverStoryPageListBean;
import com.lansalia.huisheng.discover.bean.StoryDetailsBean;
import com.lansalia.huisheng.login.bean.LoginBean;
import com.lansalia.huisheng.mine.UIA.SeriesStoryUIA;
import com.lansalia.huisheng.mine.UIA.UserAboutUIA;
import com.lansalia.huisheng.mine.bean.UserAlbumInfoBean;
import com.lansalia.huisheng.mine.event.MineRefreshEvent2;
import com.lansalia.huisheng.mine.event.MineRefreshEvent;
import com.lansalia.huisheng.mine.event.ProduceRefreshEvent;
import com.lansalia.huisheng.mine.event.UserLoginEvent;
import com.lansalia.huisheng.play.UIA.PlayDetailUIA;
import com.lansalia.huisheng.play.event.SkipEvent;
import com.lansalia.huisheng.play.service.AudioPlaySerivce;
import com.lansalia.huisheng.tools.ApiUrls;
import com.lansalia.huisheng.tools.PopupHelper;
import com.lansalia.huisheng.tools.UserProfileNavigator;
import com.lansalia.huisheng.vadatools.tools.CountFormatter;
import com.lansalia.huisheng.vadatools.tools.ImageLoader;
import com.lansalia.huisheng.vadatools.tools.RequestKeys;
import com.lansalia.huisheng.vadatools.tools.SpUtils;
import com.lansalia.huisheng.view.CommonPopWindow;
import com.lansalia.huisheng.view.SeriesStoryTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>个人主界面对应的子界面</p>
 */

@SuppressWarnings("unchecked")
public class UserMainChildUIF extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * List for every tab; its layout manager is swapped between linear and two-column grid
     * depending on which loader last succeeded.
     */
    private RecyclerView recyclerView;          // 展示界面
    /**
     * Pull-to-refresh container; every loader's onFinished stops its spinner, whether the request
     * succeeded or failed.
     */
    private SwipeRefreshLayout refreshLayout;   // 模块刷新
    /**
     * Placeholder shown when a loaded list is empty; it is toggled alongside the list rather than
     * instead of it.
     */
    private LinearLayout noDataLayout;          // 暂无数据View

    /**
     * Page number sent with story requests. It starts at 1, is reset to 1 by onRefresh, is raised
     * by the load-more listeners and is lowered again when a loadMore request fails.
     */
    private int pageNum = 1;                    // 请求页
    /**
     * Set to "refresh" only by onRefresh and cleared by the first success handler that sees it;
     * that handler then pushes its list into the existing adapter.
     */
    private String loadMode = "";               // 刷新或加载更多

    /**
     * Tab type from the "type" argument. Code compares it with equals against "未发布", "已发布" and
     * "故事", but tests the about tab with contains("关于").
     */
    private String pageType;                    // 选项卡类型
    /**
     * User id from the "other" argument; loadCategoryStories falls back to the stored login id
     * when it is empty.
     */
    private String otherUserId;                 // 他人用户Id
    /**
     * Profile owner from the "bean" argument, replaced by userLoginEvent. loadAlbums and loadLikes
     * return without a request while it is null.
     */
    private LoginBean userBean;                 // 当前用户资料

    /**
     * 0 only when pageType is "未发布", 1 for every other tab; sent as the "sign" request value and
     * passed to the play screen.
     */
    private int signState;                      // 是否已经发布
    /**
     * Album id, read from the arguments only on the "故事" path, so that loadMore can request later
     * pages of the same album.
     */
    private String categoryTypeId;              // 所选ID

    /**
     * Defers loadMoreEnd and delayed loadMore calls out of the adapter's load-more callback.
     */
    private Handler handler = new Handler();                // 延时加载更多
    /**
     * Shared by the album-story, works and about paths. The first two build it only while it is
     * null, whereas loadCollects replaces it on every success.
     */
    private BaseQuickAdapter<StoryDetailsBean, BaseViewHolder> storyAdapter;        // 故事适配器
    private BaseQuickAdapter<UserAlbumInfoBean, BaseViewHolder> albumAdapter;       // 专辑适配器
    /**
     * Backing list for storyAdapter. First-page loaders clear and refill it in place instead of
     * reassigning it, and deleteStory removes rows from it by position. On the about tab it
     * instead holds one marker bean per non-empty section.
     */
    private List<StoryDetailsBean> storyList = new ArrayList<>();                   // 故事集合
    /**
     * Liked stories for the about tab; filled by loadLikes and shown by a nested adapter.
     */
    private List<StoryDetailsBean> likeList = new ArrayList<>();                    // 喜欢集合
    /**
     * Collected stories for the about tab; filled by loadCollects and shown by a nested adapter.
     */
    private List<StoryDetailsBean> collectList = new ArrayList<>();                 // 收藏集合
    /**
     * Reassigned to the response list on every successful album load rather than refilled.
     */
    private List<UserAlbumInfoBean> albumList = new ArrayList<>();                  // 专辑集合

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps the two @Subscribe handlers active
        // for the fragment's whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getLayoutId() {
        // Layout shared with the discover child screen; initView expects it to contain
        // discover_refresh_lay, discover_child_list and no_data_lay.
        return R.layout.discover_child_uif;
    }

    @Override
    public void initView() {
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.discover_refresh_lay);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.discover_child_list);
        // Starts as a vertical list; loadUserWorks later switches to a grid and
        // loadCategoryStories sets a fresh linear manager.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        noDataLayout = (LinearLayout) contentView.findViewById(R.id.no_data_lay);              // 暂无数据View
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);

        // A pull gesture calls onRefresh, which restarts the current tab from page 1.
        refreshLayout.setOnRefreshListener(this);   // 设置刷新监听
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        // pageType must be present, because equals is called on it below and contains is called on
        // it in loadStories.
        pageType = getArguments().getString("type");
        otherUserId = getArguments().getString("other");
        userBean = (LoginBean) getArguments().getSerializable("bean");
        // For example, type "未发布" gives signState 0, while "已发布", "故事" or an about tab gives 1.
        if (pageType.equals("未发布"))
            signState = 0;          // 未发布
        else
            signState = 1;          // 已发布

        // The first load runs with pageNum 1 and loadMode "", so the success handler builds the
        // adapter instead of calling setNewData.
        loadStories();
    }

    @Override
    public void onRefresh() {
        // Reset before loading so the first-page request asks for page 1, whatever page load-more
        // had reached.
        pageNum = 1;
        // Tells the success handler to hand the refilled list to the existing adapter with
        // setNewData.
        loadMode = "refresh";
        // Notifies other MineRefreshEvent2 subscribers before this tab reloads; this fragment only
        // subscribes to MineRefreshEvent, so the post does not loop back here.
        EventBus.getDefault().post(new MineRefreshEvent2());
        loadStories();
    }

    private void loadStories() {
        // This check runs first, so any type containing "关于" takes the about path.
        if (pageType.contains("关于")) {
            // loadLikes and loadCollects only append, so without these clears each refresh would
            // repeat the like and collect sections.
            collectList.clear();
            likeList.clear();
            storyList.clear();

            loadLikes();
        } else if (pageType.equals("未发布") || pageType.equals("已发布")) {
            // Both publish-state tabs share one loader, which sends pageType to
            // getStoryListByTypeUrl and signState as "sign".
            loadUserWorks();
        } else if (pageType.equals("故事")) {
            // Read on each load so the first page and later loadMore("故事") calls use the same
            // album id.
            categoryTypeId = getArguments().getString("categoryTypeId");
            loadCategoryStories();
        } else {
            // Every type not matched above ends here, including unknown ones.
            loadAlbums();
        }
    }

    /**
     * 加载用户专辑集合
     */
    private void loadAlbums() {
        if (userBean == null)
            return;

        Map<String, Object> map = new HashMap<>();
        // Albums are requested for the profile owner in userBean, not for the stored login id.
        map.put(RequestKeys.USER_ID, userBean.getUserId());
        AlXutil.Get(ApiUrls.getUserAlbumUrl(), map, new AlRequestCallBack<NetBaseInfo<List<UserAlbumInfoBean>>>() {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                NetBaseInfo<List<UserAlbumInfoBean>> info = (NetBaseInfo<List<UserAlbumInfoBean>>) result;
                // Only code 1 changes the list; for any other code the view stays as it was and
                // onFinished still stops the spinner.
                if (info.getCode() == 1) {
                    albumList = info.getData();
                    if (albumList.size() > 0) {
                        noDataLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        // 添加“暂无数据”的View
                        noDataLayout.setVisibility(View.VISIBLE);
                        // The list stays visible even when empty, so the placeholder is shown in
                        // addition to it.
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    // On a refresh the existing adapter receives the new list; on the first load
                    // albumAdapter is still null and is built below with the same list.
                    if (loadMode.equals("refresh")) {       // 刷新
                        loadMode = "";
                        if (albumAdapter != null)
                            albumAdapter.setNewData(albumList);
                    }
                    // Built only once; later loads reuse this adapter.
                    if (albumAdapter == null) {
                        albumAdapter = new BaseQuickAdapter<UserAlbumInfoBean, BaseViewHolder>(R.layout.mine_user_album_item, albumList) {
                            @Override
                            protected void convert(BaseViewHolder holder, final UserAlbumInfoBean album) {
                                SeriesStoryTextView textView = (SeriesStoryTextView) holder.getView(R.id.series_story_name);
                                Glide.with(mContext).load(album.getImage()).into((ImageView) holder.getView(R.id.series_ico));
                                // Album titles get a fixed yellow background, whatever the album.
                                textView.setBgColor(Color.parseColor("#FFC322"));
                                textView.setTextString(album.getName());

                                holder.setText(R.id.series_num, album.getResourceCount());
                                holder.setText(R.id.series_illustrator, "插画师：" + album.getIllustrator());
                                holder.setText(R.id.series_introduce, album.getRemark());

                                holder.getView(R.id.series_main_lay).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Opens the album's story list with the album id, the
                                        // owner bean and the album's story count.
                                        Intent intent = new Intent(mContext, SeriesStoryUIA.class);
                                        intent.putExtra("categoryTypeId", album.getId());
                                        intent.putExtra("bean", userBean);
                                        intent.putExtra("workNum", album.getResourceCount());
                                        startActivity(intent);
                                    }
                                });
                            }
                        };
                    }
                    // Reattached after each success, because other paths may have set a different
                    // adapter on the same list.
                    recyclerView.setAdapter(albumAdapter);
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // onFinished follows both success and error, so the spinner stops either way.
                refreshLayout.setRefreshing(false);     // 完成刷新
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * 加载专辑中的故事集合
     */
    private void loadCategoryStories() {
        Map<String, Object> map = new HashMap<>();
        // TextUtils.isEmpty is true for both null and "", so in either case the stored login id is
        // used.
        if (TextUtils.isEmpty(otherUserId)) {
            map.put(RequestKeys.USER_ID, SpUtils.getInstance(getActivity()).getString(RequestKeys.USER_ID));
        } else
            map.put(RequestKeys.USER_ID, otherUserId);

        // Page size is sent as the string "10"; pageNum is an int.
        map.put(RequestKeys.PAGE_NUM, pageNum);
        map.put(RequestKeys.PAGE_SIZE, "10");
        map.put("categoryTypeId", categoryTypeId);

        AlXutil.Get(ApiUrls.getUserAlbumListUrl(), map, new AlRequestCallBack<NetBaseInfo<DiscoverStoryPageListBean>>() {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                final NetBaseInfo<DiscoverStoryPageListBean> info = (NetBaseInfo<DiscoverStoryPageListBean>) result;
                if (info.getCode() == 1) {
                    // Clearing first means a refresh replaces the earlier pages instead of
                    // appending to them.
                    storyList.clear();
                    storyList.addAll(info.getData().getRecords());
                    if (storyList.size() > 0) {
                        noDataLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        // 添加“暂无数据”的View
                        noDataLayout.setVisibility(View.VISIBLE);
                        // As with albums, an empty result shows the placeholder over a
                        // still-visible list.
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    if (loadMode.equals("refresh")) {       // 刷新
                        loadMode = "";
                        // When the adapter already exists, setNewData hands it the refilled
                        // storyList.
                        if (storyAdapter != null)
                            storyAdapter.setNewData(storyList);
                    }
                    if (storyAdapter == null) {
                        // Built once with storyList; this adapter is shared with the load-more
                        // path in loadMore("故事").
                        storyAdapter = new BaseQuickAdapter<StoryDetailsBean, BaseViewHolder>(R.layout.include_series_story_item, storyList) {
                            @Override
                            protected void convert(final BaseViewHolder holder, final StoryDetailsBean bean) {
                                final TextView likeBtn = (TextView) holder.getView(R.id.user_like_btn);
                                final TextView collectBtn = (TextView) holder.getView(R.id.user_collect_btn);

                                final ImageView concernIco = (ImageView) holder.getView(R.id.user_concern_ico);
                                final ImageView likeIco = (ImageView) holder.getView(R.id.user_like_ico);
                                final ImageView collectIco = (ImageView) holder.getView(R.id.user_collect_ico);

                                Glide.with(mContext).load(bean.getSquareImage()).into((ImageView) holder.getView(R.id.discover_story_cover));
                                holder.setText(R.id.item_story_name, bean.getStoryName());
                                holder.setText(R.id.item_story_time, bean.getCreateTime());


                                // Like and comment counts are shown as the bean's count values.
                                likeBtn.setText(bean.getLikeCount());
                                holder.setText(R.id.user_comment_btn, bean.getCommentCount());

                                // A like flag of 0 means not liked and shows grey text with the
                                // unlike icon; any other value shows yellow with the like icon.
                                if (bean.getIsLike() == 0) {
                                    likeBtn.setTextColor(Color.parseColor("#999999"));
                                    holder.getView(R.id.user_like_ico).setBackgroundResource(R.mipmap.concern_unlike_ico);
                                } else {
                                    likeBtn.setTextColor(Color.parseColor("#FFCD01"));
                                    holder.getView(R.id.user_like_ico).setBackgroundResource(R.mipmap.concern_like_ico);
                                }

                                // The collect flag is read the same way: 0 is grey with the
                                // uncollect icon, and anything else is yellow with the collect
                                // icon.
                                if (bean.getIsCollect() == 0) {
                                    collectBtn.setTextColor(Color.parseColor("#999999"));
                                    holder.getView(R.id.user_collect_ico).setBackgroundResource(R.mipmap.concern_uncollect_ico);
                                } else {
                                    collectBtn.setTextColor(Color.parseColor("#FFCD01"));
                                    holder.getView(R.id.user_collect_ico).setBackgroundResource(R.mipmap.concern_collect_ico);
                                }

                                holder.getView(R.id.user_comment_btn).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The comment screen receives the whole story bean.
                                        Intent intent = new Intent(mContext, StoryCommentUIA.class);
                                        intent.putExtra("bean", bean);
                                        mContext.startActivity(intent);
                                    }
                                });

                                holder.getView(R.id.user_collect_lay).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The current flag is passed as actionType. With isCollect
                                        // 0 the request adds the story and toggleAction sets the
                                        // flag to 1, so the next tap sends 1 and removes it.
                                        toggleAction(bean, likeBtn, collectBtn, likeIco, collectIco, bean.getIsCollect(), "收藏");
                                    }
                                });

                                holder.getView(R.id.user_like_lay).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Same flow for likes. With isLike 0 and a count of "5", a
                                        // successful tap sets the flag to 1 and the count to "6".
                                        toggleAction(bean, likeBtn, collectBtn, likeIco, collectIco, bean.getIsLike(), "点赞");
                                    }
                                });

                                holder.getView(R.id.item_play_btn).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(getActivity(), PlayDetailUIA.class);
                                        // The static play index is set to this row's position
                                        // before the play screen starts.
                                        AudioPlaySerivce.listPosition = holder.getLayoutPosition();
                                        intent.putExtra("bean", bean);
                                        startActivity(intent);

                                        // SkipEvent is posted after the play screen is started.
                                        EventBus.getDefault().post(new SkipEvent());
                                    }
                                });
                            }
                        };
                    }
                    // A new linear manager replaces the grid that loadUserWorks may have installed
                    // on the shared list.
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    recyclerView.setAdapter(storyAdapter);
                }
                // The load-more listener is attached again after every successful first-page
                // response. It reads the page count from the response captured here.
                if (info.getCode() == 1) storyAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                    @Override
                    public void onLoadMoreRequested() {
                        // pageNum is raised before the check. With 3 pages, calls move it to 2 and
                        // 3 and load each, and the next call reaches 4 and ends loading; it stays
                        // at 4 until onRefresh resets it.
                        pageNum += 1;
                        if (pageNum > info.getData().getPages()) {
                            // loadMoreEnd is posted through the handler instead of being called
                            // inside the adapter's load-more callback.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    storyAdapter.loadMoreEnd();
                                }
                            });
                        } else {
                            // The next page is fetched 1500 ms after the request, with the type
                            // "故事" that selects the album branch of loadMore.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadMore("故事");
                                }
                            }, 1500);
                        }
                    }
                });
            }

            @Override
            public void onFinished() {
                super.onFinished();
                refreshLayout.setRefreshing(false);     // 完成刷新
            }

        });
    }

    /**
     * 加载用户作品
     */
    private void loadUserWorks() {
        Map<String, Object> map = new HashMap<>();
        // The stored login id goes in as the user id and the viewed user goes in as otherUserId;
        // signState selects published or unpublished works.
        map.put(RequestKeys.USER_ID, SpUtils.getInstance(getActivity()).getString(RequestKeys.USER_ID));
        map.put("otherUserId", otherUserId);
        map.put(RequestKeys.PAGE_NUM, pageNum);
        map.put(RequestKeys.PAGE_SIZE, "10");
        map.put("sign", signState);

        // The tab's own type string chooses the list endpoint.
        AlXutil.Post(ApiUrls.getStoryListByTypeUrl(pageType), map, new AlRequestCallBack<NetBaseInfo<DiscoverStoryPageListBean>>() {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                final NetBaseInfo<DiscoverStoryPageListBean> info = (NetBaseInfo<DiscoverStoryPageListBean>) result;
                if (info.getCode() == 1) {
                    storyList.clear();
                    storyList.addAll(info.getData().getRecords());
                    if (storyList.size() > 0) {
                        noDataLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        // 添加“暂无数据”的View
                        noDataLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    if (loadMode.equals("refresh")) {       // 刷新
                        loadMode = "";
                        if (storyAdapter != null)
                            storyAdapter.setNewData(storyList);
                    }
                    if (storyAdapter == null) {
                        // Built only once; this adapter is shared with the later-page branch of
                        // loadMore.
                        storyAdapter = new BaseQuickAdapter<StoryDetailsBean, BaseViewHolder>(R.layout.mine_user_works_item, storyList) {
                            @Override
                            protected void convert(final BaseViewHolder holder, final StoryDetailsBean bean) {
                                final TextView likeNumText = (TextView) holder.getView(R.id.user_like_num);
                                Glide.with(mContext).load(bean.getSquareImage()).into((ImageView) holder.getView(R.id.discover_story_cover));
                                holder.setText(R.id.user_story_name, bean.getStoryName());
                                holder.setText(R.id.user_story_time_text, bean.getCreateTime());
                                likeNumText.setText(bean.getLikeCount());

                                // A long press opens a centred confirm dialog; returning true
                                // keeps the long press from also firing the click listener.
                                holder.getView(R.id.user_main_item_lay).setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View view) {
                                        // getChildView is left empty; the dialog's buttons are
                                        // wired in getDialogChildView.
                                        PopupHelper.showCenterPopup(getActivity(), contentView, R.layout.dialog_auto_normal_lay, new CommonPopWindow.ViewClickListener() {
                                            @Override
                                            public void getChildView(PopupWindow window, View view, int layoutId) {

                                            }

                                            @Override
                                            public void getDialogChildView(final PopupWindow window, View view, int id) {
                                                TextView contentText = (TextView) view.findViewById(R.id.text_content);
                                                TextView cancelText = (TextView) view.findViewById(R.id.dialog_cancel_text);
                                                TextView delText = (TextView) view.findViewById(R.id.dialog_del_text);

                                                // The two buttons mean different things per tab. On
                                                // "已发布" the left button cancels and the right
                                                // deletes; on other tabs the left deletes and the
                                                // right republishes.
                                                if (pageType.equals("已发布")) {
                                                    contentText.setText("是否要删除该故事\n《" + bean.getStoryName() + "》");
                                                    cancelText.setText("取消");
                                                    delText.setText("删除");
                                                } else {
                                                    contentText.setText("重新发布或删除故事\n《" + bean.getStoryName() + "》");
                                                    cancelText.setText("删除");
                                                    delText.setText("重新发布");
                                                }

                                                cancelText.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        // On the unpublished tab the left button deletes
                                                        // (type 0); on other tabs it only closes the dialog.
                                                        if (pageType.equals("未发布"))
                                                            deleteStory(bean.getSid(), window, holder.getLayoutPosition(), 0);
                                                        else
                                                            window.dismiss();
                                                    }
                                                });

                                                delText.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        // On the published tab the right button deletes
                                                        // (type 0); on other tabs it republishes (type 1).
                                                        if (pageType.equals("已发布"))
                                                            deleteStory(bean.getSid(), window, holder.getLayoutPosition(), 0);
                                                        else
                                                            deleteStory(bean.getSid(), window, holder.getLayoutPosition(), 1);
                                                    }
                                                });
                                            }
                                        });
                                        return true;
                                    }
                                });

                                holder.getView(R.id.user_main_item_lay).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(getActivity(), PlayDetailUIA.class);
                                        // Sets the same static play index as the album-story rows
                                        // before starting playback.
                                        AudioPlaySerivce.listPosition = holder.getLayoutPosition();
                                        intent.putExtra("bean", bean);
                                        // The publish state travels with the story to the play
                                        // screen.
                                        intent.putExtra("sign", signState);
                                        startActivity(intent);
                                    }
                                });

                                holder.getView(R.id.works_like_lay).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Null collect views are allowed because the "点赞" path of
                                        // toggleAction touches only likeText and likeIco.
                                        toggleAction(bean, likeNumText, null, (ImageView) holder.getView(R.id.user_like_ico), null, bean.getIsLike(), "点赞");
                                    }
                                });

                                // Sets the initial like colour and icon, using the same 0-or-other
                                // rule as the album-story rows.
                                if (bean.getIsLike() == 0) {
                                    likeNumText.setTextColor(Color.parseColor("#999999"));
                                    holder.getView(R.id.user_like_ico).setBackgroundResource(R.mipmap.concern_unlike_ico);
                                } else {
                                    likeNumText.setTextColor(Color.parseColor("#FFCD01"));
                                    holder.getView(R.id.user_like_ico).setBackgroundResource(R.mipmap.concern_like_ico);
                                }
                            }
                        };
                    }
                    // Works are laid out two per row; a later album-story load switches the list
                    // back to linear.
                    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                    recyclerView.setAdapter(storyAdapter);

                }
                // Same paging rule as above, but any type other than "专辑" and "故事" reaches
                // loadMore's last branch, which passes the string to getStoryListByTypeUrl.
                if (info.getCode() == 1) storyAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                    @Override
                    public void onLoadMoreRequested() {
                        pageNum += 1;
                        if (pageNum > info.getData().getPages()) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    storyAdapter.loadMoreEnd();
                                }
                            });
                        } else {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadMore("作品/关于TA");
                                }
                            }, 1500);
                        }
                    }
                });
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                refreshLayout.setRefreshing(false);     // 完成刷新
            }
        });
    }

    /**
     * 删除或重新发布故事
     *
     * @param sid    故事ID
     * @param window 弹框
     */
    private void deleteStory(String sid, final PopupWindow window, final int position, final int type) {
        // The story id and the stored login id are sent for both delete and republish.
        Map<String, Object> map = new HashMap<>();
        map.put("storyId", sid);
        map.put(RequestKeys.USER_ID, SpUtils.getInstance(getActivity()).getString(RequestKeys.USER_ID));
        String url;
        // type 0 deletes; any other value republishes and adds sign 1 to the request.
        if (type == 0)
            url = ApiUrls.getDelStoryUrl();
        else {
            url = ApiUrls.getReleaseUrl();
            map.put("sign", 1);
        }

        AlXutil.Post(url, map, new AlRequestCallBack<NetBaseInfo>() {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                NetBaseInfo info = (NetBaseInfo) result;
                if (info.getCode() == 1) {
                    // The row is removed by the position captured when the dialog button was
                    // tapped, and the whole list is then redrawn.
                    window.dismiss();
                    storyList.remove(position);
                    storyAdapter.notifyDataSetChanged();
                    // Deleting the last row shows the placeholder.
                    if (storyList.size() <= 0)
                        noDataLayout.setVisibility(View.VISIBLE);
                    else
                        noDataLayout.setVisibility(View.GONE);
                    // Republishing also posts MineRefreshEvent, which this fragment subscribes to,
                    // so the current tab reloads through onRefresh as well.
                    if (type != 0) {
                        EventBus.getDefault().post(new ProduceRefreshEvent());
                        EventBus.getDefault().post(new MineRefreshEvent(true, 1));
                    }
                    // Posted after both deleting and republishing.
                    EventBus.getDefault().post(new MineRefreshEvent2());
                }
                // The server message is shown whether or not the code was 1.
                showProgressDialog(info.getMsg());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }


    /**
     * 加载更多
     *
     * @param type 故事类型
     */
    private void loadMore(String type) {
        // Album branch: the request carries the stored login id and no page number, and the
        // records are appended to albumAdapter.
        if (type.equals("专辑")) {
            Map<String, Object> map = new HashMap<>();
            map.put(RequestKeys.USER_ID, SpUtils.getInstance(getActivity()).getString(RequestKeys.USER_ID));

            AlXutil.Get(ApiUrls.getUserAlbumUrl(), map, new AlRequestCallBack<NetBaseInfo<NetPageBean<UserAlbumInfoBean>>>() {
                @Override
                public void onSuccess(Object result) {
                    super.onSuccess(result);
                    NetBaseInfo<NetPageBean<UserAlbumInfoBean>> info = (NetBaseInfo<NetPageBean<UserAlbumInfoBean>>) result;
                    if (info.getCode() == 1) {
                        albumAdapter.addData(info.getData().getRecords());
                        // loadMoreComplete lets the adapter fire its load-more callback again at
                        // the end of the list.
                        albumAdapter.loadMoreComplete();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                }
            });
        } else if (type.equals("故事")) {
            Map<String, Object> map = new HashMap<>();
            map.put(RequestKeys.USER_ID, SpUtils.getInstance(getActivity()).getString(RequestKeys.USER_ID));
            // Unlike the first-page request, which puts the viewed user into the user id, this
            // sends the stored id plus otherUserId.
            map.put("otherUserId", otherUserId);
            map.put(RequestKeys.PAGE_NUM, pageNum);
            map.put(RequestKeys.PAGE_SIZE, "10");
            map.put("categoryTypeId", categoryTypeId);

            AlXutil.Get(ApiUrls.getUserAlbumListUrl(), map, new AlRequestCallBack<NetBaseInfo<DiscoverStoryPageListBean>>() {
                @Override
                public void onSuccess(Object result) {
                    super.onSuccess(result);
                    NetBaseInfo<DiscoverStoryPageListBean> info = (NetBaseInfo<DiscoverStoryPageListBean>) result;
                    if (info.getCode() == 1) {
                        storyAdapter.addData(info.getData().getRecords());
                        storyAdapter.loadMoreComplete();
                    } else {
                        // Rolling the page back means the next scroll requests the same page
                        // again. For example, a failed page 3 leaves pageNum at 2, and the next
                        // call raises it to 3 and retries.
                        pageNum--;
                        storyAdapter.loadMoreComplete();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    // Network errors roll the page back and reset the load-more state in the same
                    // way.
                    pageNum--;
                    storyAdapter.loadMoreComplete();
                }
            });
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put(RequestKeys.USER_ID, SpUtils.getInstance(getActivity()).getString(RequestKeys.USER_ID));
            // This branch sends the same otherUserId as the first page.
            map.put("otherUserId", otherUserId);
            map.put(RequestKeys.PAGE_NUM, pageNum);
            map.put(RequestKeys.PAGE_SIZE, "10");
            // The publish state keeps later pages in the same tab as the first one.
            map.put("sign", signState);

            AlXutil.Post(ApiUrls.getStoryListByTypeUrl(type), map, new AlRequestCallBack<NetBaseInfo<DiscoverStoryPageListBean>>() {
                @Override
                public void onSuccess(Object result) {
                    super.onSuccess(result);
                    NetBaseInfo<DiscoverStoryPageListBean> info = (NetBaseInfo<DiscoverStoryPageListBean>) result;
                    if (info.getCode() == 1) {
                        // Appends the new page's records after the rows already shown.
                        storyAdapter.addData(info.getData().getRecords());
                        storyAdapter.loadMoreComplete();
                    } else {
                        pageNum--;
                        storyAdapter.loadMoreComplete();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    // As in the album branch, a failed page is retried on the next scroll.
                    pageNum--;
                    storyAdapter.loadMoreComplete();
                }
            });
        }
    }

    /**
     * 加载喜欢的故事，完成后加载收藏
     */
    private void loadLikes() {
        if (userBean == null)
            return;

        Map<String, Object> map = new HashMap<>();
        // Either branch sends the profile owner's id, because the else branch runs only when the
        // stored id equals it.
        if (!SpUtils.getInstance(getActivity()).getString(RequestKeys.USER_ID).equals(userBean.getUserId()))
            map.put(RequestKeys.USER_ID, userBean.getUserId());
        else
            map.put(RequestKeys.USER_ID, SpUtils.getInstance(getActivity()).getString(RequestKeys.USER_ID));
        // Only the first six items are fetched; this tab has no load-more, and "look all" opens a
        // separate screen.
        map.put(RequestKeys.PAGE_NUM, "1");
        map.put(RequestKeys.PAGE_SIZE, "6");

        AlXutil.Get(ApiUrls.getUserHistorySeeUrl(), map, new AlRequestCallBack<NetBaseInfo<NetPageBean<StoryDetailsBean>>>() {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                NetBaseInfo<NetPageBean<StoryDetailsBean>> info = (NetBaseInfo<NetPageBean<StoryDetailsBean>>) result;
                if (info.getCode() == 1) {
                    // A marker bean tagged "喜欢" becomes one outer row, and the real stories go
                    // into likeList for its nested grid.
                    if (info.getData().getRecords().size() > 0) {        // 有喜欢的故事
                        StoryDetailsBean bean = new StoryDetailsBean();
                        bean.setFollowFansString("喜欢");
                        storyList.add(bean);
                        likeList.addAll(info.getData().getRecords());
                    }
                    // The placeholder is decided from the marker rows, so it shows only when
                    // neither section is present yet.
                    if (storyList.size() <= 0)
                        noDataLayout.setVisibility(View.VISIBLE);
                    else
                        noDataLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Called from onFinished so the collect request runs after the like request,
                // whether that succeeded or failed; the like section therefore comes before the
                // collect section.
                loadCollects();
            }
        });
    }

    private void loadCollects() {
        Map<String, Object> map = new HashMap<>();
        // The stored login id is always the user id; otherUserId is added only when viewing
        // another user's profile.
        map.put(RequestKeys.USER_ID, SpUtils.getInstance(getActivity()).getString(RequestKeys.USER_ID));
        if (!SpUtils.getInstance(getActivity()).getString(RequestKeys.USER_ID).equals(userBean.getUserId()))
            map.put("otherUserId", userBean.getUserId());

        map.put(RequestKeys.PAGE_NUM, "1");
        map.put(RequestKeys.PAGE_SIZE, "6");
        // On about tabs signState is always 1, because only "未发布" sets 0.
        map.put("sign", signState);

        // Collected stories come from the same typed-list endpoint as the works tabs, using the
        // type "收藏".
        AlXutil.Post(ApiUrls.getStoryListByTypeUrl("收藏"), map, new AlRequestCallBack<NetBaseInfo<DiscoverStoryPageListBean>>() {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                NetBaseInfo<DiscoverStoryPageListBean> info = (NetBaseInfo<DiscoverStoryPageListBean>) result;
                if (info.getCode() == 1) {
                    if (info.getData().getRecords().size() > 0) {        // 有收藏的故事
                        StoryDetailsBean bean = new StoryDetailsBean();
                        bean.setFollowFansString("收藏");
                        // Appended after any "喜欢" marker, so the outer list holds at most one row
                        // per non-empty section.
                        storyList.add(bean);
                        collectList.addAll(info.getData().getRecords());
                    }

                    if (storyList.size() <= 0)
                        noDataLayout.setVisibility(View.VISIBLE);
                    else
                        noDataLayout.setVisibility(View.GONE);

                    // Unlike the other loaders, a new adapter is built on every success, replacing
                    // any works or album-story adapter in storyAdapter.
                    storyAdapter = new BaseQuickAdapter<StoryDetailsBean, BaseViewHolder>(R.layout.mine_user_about_ta_item, storyList) {
                        @Override
                        protected void convert(final BaseViewHolder holder, final StoryDetailsBean bean) {
                            RecyclerView followFansList = (RecyclerView) holder.getView(R.id.user_follow_fans_head_list);
                            // Each section shows its stories two per row; nested scrolling is off
                            // so scrolling is left to the outer list.
                            followFansList.setLayoutManager(new GridLayoutManager(mContext, 2));
                            followFansList.setNestedScrollingEnabled(false);
                            // The marker text decides which list feeds the nested grid and which
                            // title the row shows.
                            if (bean.getFollowFansString().equals("喜欢")) {
                                holder.setText(R.id.user_follow_fans_text_num, "喜欢");
                                followFansList.setAdapter(buildCarefullyAdapter(likeList));
                            } else {
                                holder.setText(R.id.user_follow_fans_text_num, "收藏");
                                followFansList.setAdapter(buildCarefullyAdapter(collectList));
                            }
                            holder.getView(R.id.user_look_all_text).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(getActivity(), UserAboutUIA.class);
                                    // The "look all" screen receives the section name and the
                                    // profile owner's id.
                                    intent.putExtra("type", bean.getFollowFansString());
                                    intent.putExtra("otherUserId", userBean.getUserId());
                                    startActivity(intent);
                                }
                            });
                        }
                    };
                    recyclerView.setAdapter(storyAdapter);
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();

                refreshLayout.setRefreshing(false);     // 完成刷新
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * Builds a card adapter over the given list, which is likeList or collectList, so cards show
     * whatever those lists hold when bound.
     */
    private BaseQuickAdapter<StoryDetailsBean, BaseViewHolder> buildCarefullyAdapter(List<StoryDetailsBean> list) {
        BaseQuickAdapter<StoryDetailsBean, BaseViewHolder> adapter =
                new BaseQuickAdapter<StoryDetailsBean, BaseViewHolder>(R.layout.v2_discover_carefully_chose_item, list) {
                    @Override
                    protected void convert(final BaseViewHolder holder, final StoryDetailsBean bean) {
                        ImageLoader.loadImage(mContext, bean.getSquareImage(), (ImageView) holder.getView(R.id.carefully_ico));
                        ImageLoader.loadImage(mContext, bean.getUserHead(), (ImageView) holder.getView(R.id.carefully_user_head));

                        holder.setText(R.id.carefully_story_name, bean.getStoryName());
                        holder.setText(R.id.carefully_user_name, bean.getUserNickName());
                        // The read count is shown through CountFormatter rather than as the raw
                        // value.
                        holder.setText(R.id.carefully_user_see, CountFormatter.format(bean.getReadCount()));

                        holder.getView(R.id.carefully_ico).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The card's layout position minus one is passed as the play
                                // index.
                                playStory(holder.getLayoutPosition() - 1, bean);
                            }
                        });

                        holder.getView(R.id.carefully_user_details).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Tapping the author area opens that author's profile.
                                openUserProfile(bean);
                            }
                        });
                    }
                };
        return adapter;
    }

    /**
     * 播放故事
     *
     * @param bean 故事详情
     */
    private void playStory(int position, StoryDetailsBean bean) {
        Intent intent = new Intent(getActivity(), PlayDetailUIA.class);
        // The play index is stored in the service's static field before the play screen is
        // launched.
        AudioPlaySerivce.listPosition = position;
        intent.putExtra("bean", bean);
        getActivity().startActivity(intent);

        // SkipEvent is posted after the play screen starts, matching the album-story play button.
        EventBus.getDefault().post(new SkipEvent());
    }

    /**
     * 跳转个人主页
     *
     * @param bean 故事详情
     */
    private void openUserProfile(StoryDetailsBean bean) {
        // Prefixing "" turns the user id into a String for the navigator.
        UserProfileNavigator.openUserMain(getActivity(), "" + bean.getUserId());
    }

    /**
     * 点赞与收藏按钮
     *
     * @param bean         故事详情
     * @param likeText     点赞数量
     * @param collectText  收藏数量
     * @param likeIco      点赞图标
     * @param collectIco   收藏图标
     * @param actionType   当前行为 1.取消 0.加入
     * @param actionString 行为标志 点赞 | 收藏
     */
    private void toggleAction(final StoryDetailsBean bean, final TextView likeText, final TextView collectText, final ImageView likeIco, final ImageView collectIco, final int actionType, final String actionString) {
        Map<String, Object> map = new HashMap<>();
        map.put("storyId", bean.getSid());
        map.put(RequestKeys.USER_ID, SpUtils.getInstance(getActivity()).getString(RequestKeys.USER_ID));

        // The endpoint is chosen from both values, so the same call adds or removes a like or a
        // collect.
        AlXutil.Post(ApiUrls.getStoryActionUrl(actionType, actionString), map, new AlRequestCallBack<NetBaseInfo>() {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                NetBaseInfo info = (NetBaseInfo) result;
                // Local state changes only on code 1, so a failed request leaves the flag, the
                // count and the icons untouched.
                if (info.getCode() == 1) {
                    if (actionString.equals("点赞")) {
                        if (actionType == 1) {
                            bean.setIsLike(0);
                            // The count is stored as a string, so it is parsed, adjusted by one
                            // and turned back into text. For example, "12" becomes "11" when a
                            // like is removed.
                            bean.setLikeCount("" + (Integer.parseInt(bean.getLikeCount()) - 1));
                        } else {
                            bean.setIsLike(1);
                            bean.setLikeCount("" + (Integer.parseInt(bean.getLikeCount()) + 1));
                        }

                        // Colour and icon follow the updated flag, not actionType.
                        if (bean.getIsLike() == 1) {
                            likeText.setTextColor(Color.parseColor("#FFCD01"));
                            likeIco.setBackgroundResource(R.mipmap.concern_like_ico);
                        } else {
                            likeText.setTextColor(Color.parseColor("#999999"));
                            likeIco.setBackgroundResource(R.mipmap.concern_unlike_ico);
                        }

                        likeText.setText(bean.getLikeCount());
                    } else if (actionString.equals("收藏")) {
                        if (actionType == 1) {
                            bean.setIsCollect(0);
                            // Collect counts follow the same string round trip as like counts.
                            bean.setCollectCount("" + (Integer.parseInt(bean.getCollectCount()) - 1));
                        } else {
                            bean.setIsCollect(1);
                            bean.setCollectCount("" + (Integer.parseInt(bean.getCollectCount()) + 1));
                        }

                        // collectText and collectIco are used only on this path; the works grid
                        // passes null for them and only ever sends "点赞".
                        if (bean.getIsCollect() == 1) {
                            collectText.setTextColor(Color.parseColor("#FFCD01"));
                            collectIco.setBackgroundResource(R.mipmap.concern_collect_ico);
                        } else {
                            collectText.setTextColor(Color.parseColor("#999999"));
                            collectIco.setBackgroundResource(R.mipmap.concern_uncollect_ico);
                        }
                        collectText.setText(bean.getCollectCount());
                    }
                }
                // The server message is shown whether or not the action succeeded.
                showProgressDialog(info.getMsg());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * 接受是否已经发布改变的事件
     *
     * @param event 刷新Event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectUnReleaseUIFEvent(MineRefreshEvent event) {
        // Any MineRefreshEvent reloads this tab from page 1 through onRefresh, including the one
        // deleteStory posts after republishing.
        onRefresh();
    }

    /**
     * 接受登陆成功的事件
     *
     * @param event 刷新Event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userLoginEvent(UserLoginEvent event) {
        // The new login bean is stored before refreshing, so the album and about loaders query the
        // logged-in user.
        userBean = event.getLoginBean();
        onRefresh();
    }
}
