/*
 * Shows one user's stories of a single type as a paged list, with pull-to-refresh, like, collect,
 * comment and play actions, and delete or republish from a long-press dialog. initData reads the
 * fragment arguments and calls loadStories, which fetches page 1 into the shared stories list and
 * creates the adapter on first success. The adapter's load-more listener advances page and calls
 * loadMoreStories, which appends rows. Row taps go through a login check to toggleStoryState or to
 * the comment screen, and dialog buttons call deleteStory, which removes the row by position.
 * EventBus registration runs from onCreate to onDestroy, and a ProduceRefreshEvent reloads the
 * list.
 */
package com.lansalia.huisheng.discover.UIF;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.github.library.BaseQuickAdapter;
import com.github.library.BaseViewHolder;
import com.fenrotix.Axutil.bean.NetBaseInfo;
import com.fenrotix.Axutil.http.AlRequestCallBack;
import com.fenrotix.Axutil.http.AlXutil;
import com.lansalia.huisheng.R;
import com.lansalia.huisheng.base.BaseFragment;
import com.lansalia.huisheng.discover.UIA.StoryCommentUIA;
import com.lansalia.huisheng.discover.bean.DiscoverStoryPageListBean;
import com.lansalia.huisheng.discover.bean.StoryDetailsBean;
import com.lansalia.huisheng.login.event.LoginEvent;
import com.lansalia.huisheng.mine.event.MineRefreshEvent2;
import com.lansalia.huisheng.mine.event.ProduceRefreshEvent;
import com.lansalia.huisheng.play.UIA.PlayDetailUIA;
import com.lansalia.huisheng.play.event.SkipEvent;
import com.lansalia.huisheng.play.service.AudioPlaySerivce;
import com.lansalia.huisheng.login.tools.LoginHelper;
import com.lansalia.huisheng.tools.ApiUrls;
import com.lansalia.huisheng.tools.PopupHelper;
import com.lansalia.huisheng.vadatools.tools.ClickUtils;
import com.lansalia.huisheng.vadatools.tools.CountFormatter;
import com.lansalia.huisheng.vadatools.tools.RequestKeys;
import com.lansalia.huisheng.vadatools.tools.SpUtils;
import com.lansalia.huisheng.vadatools.view.AspectRatioImageView;
import com.lansalia.huisheng.view.CommonPopWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnRefreshListener so that a swipe on refreshLayout calls onRefresh, which reloads
 * page 1.
 */
public class UserDetailsChildUif extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;


    private SwipeRefreshLayout refreshLayout;
    private LinearLayout noDataLayout;
    /**
     * Stays null until the first successful loadStories response. loadMoreStories,
     * toggleStoryState and deleteStory all call it without a null check, so they depend on that
     * first load having succeeded.
     */
    private BaseQuickAdapter<StoryDetailsBean, BaseViewHolder> adapter;

    /**
     * This single list instance is the adapter's backing data, is handed whole to the play screen
     * and is indexed by deleteStory's position. It is refilled in place rather than replaced so
     * that every holder sees the same rows.
     */
    private List<StoryDetailsBean> stories = new ArrayList<>();


    /**
     * initData overwrites this from the "class" argument and falls back to "TAG" when that is
     * empty. Only the value "mineUIF" has an effect, in onRefresh.
     */
    private String className = "tag";
    /**
     * Set true right before the comment screen is started with request code 100.
     */
    private boolean commentPending = false;
    /**
     * A 1-based page index. onRefresh resets it to 1, the load-more listener increments it, and a
     * failed load-more decrements it so the same page is requested again.
     */
    private int page = 1;
    /**
     * Set to "refresh" by onRefresh so that the next successful response pushes the list to the
     * adapter with setNewData. It is cleared to "" once used.
     */
    private String loadMode = "";
    private String storyType; //请求故事类型
    private String otherUserId;//被查看用户id
    /**
     * Bound to the looper of the thread that constructs the fragment. It posts the load-more end
     * and delays the request for the next page.
     */
    private Handler handler = new Handler();
    /**
     * Besides being sent to the server, a value of 0 hides the like, collect and comment layouts
     * in every row, and the value is forwarded to the play screen.
     */
    private int sign;//未发布为0，其余为1

    /**
     * True from the tap on a row action until the login callback runs. loginSuccess reads it to
     * decide whether to prompt for login again.
     */
    private boolean loginPending = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The guard prevents a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.discover_child_uif;
    }

    @Override
    public void initView() {

        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.discover_refresh_lay);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.discover_child_list);

        // A vertical LinearLayoutManager is set up here because the adapter is attached to this
        // RecyclerView later, inside the network callback.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        noDataLayout = (LinearLayout) contentView.findViewById(R.id.no_data_lay);


        refreshLayout.setColorSchemeResources(R.color.colorPrimary);

        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void initData() {

        // The arguments must be present and must include "type". A null storyType would throw at
        // the equals check below.
        storyType = getArguments().getString("type");
        otherUserId = getArguments().getString("other");
        className = getArguments().getString("class");

        if (TextUtils.isEmpty(className)) {

            className = "TAG";
        }

        // Example: a type of "未发布" (unpublished) gives sign 0. Any other value, including "已发布",
        // gives 1.
        if (storyType.equals("未发布")) {

            sign = 0;
        } else {

            sign = 1;
        }

        // This is the first request, made with page still at 1.
        loadStories();


    }

    /**
     * Posts a list request for the current page and, on a success code, replaces the contents of
     * stories with the returned records and updates the empty state. On the first success it also
     * builds the adapter and, on every success, installs the load-more listener.
     */
    private void loadStories() {

        Map<String, Object> params = new HashMap<>();
        params.put(RequestKeys.USER_ID, SpUtils.getInstance(getActivity())
                .getString(RequestKeys.USER_ID));
        params.put("otherUserId",otherUserId);
        params.put(RequestKeys.PAGE, page);
        // Page size is sent as the string "10", while page is sent as an int.
        params.put(RequestKeys.PAGE_SIZE, "10");
        params.put("sign", sign);

        AlXutil.Post(ApiUrls.getStoryListByTypeUrl(storyType), params, new AlRequestCallBack<NetBaseInfo<DiscoverStoryPageListBean>>() {
            @Override
            public void onSuccess(Object jsonBeanObj) {
                handleResponse((NetBaseInfo<DiscoverStoryPageListBean>) jsonBeanObj);
            }

            public void handleResponse(NetBaseInfo<DiscoverStoryPageListBean> info) {
                super.onSuccess(info);

                // Only code 1 counts as success. Any other code leaves the list, the adapter and
                // the load-more listener as they were.
                if (info.getCode() == 1) {

                    // clear followed by addAll keeps the same list object that the adapter was
                    // built with, so the adapter picks up the new rows.
                    stories.clear();

                    stories.addAll(info.getData().getRecords());

                    // An empty page shows noDataLayout over the list. The RecyclerView is made
                    // visible in both branches.
                    if (stories.size() > 0) {
                        noDataLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        noDataLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }

                    // On a refresh, the refilled list is handed back through setNewData so that
                    // the existing adapter redraws. On the very first load, adapter is still null
                    // and this step is skipped.
                    if (loadMode.equals("refresh")) {

                        loadMode = "";
                        if (adapter != null) {
                            adapter.setNewData(stories);
                        }
                    }



                    if (adapter == null) {

                        // Binds one row of mine_list_item per bean. convert runs again for every
                        // visible row after each notifyDataSetChanged.
                        adapter = new BaseQuickAdapter<StoryDetailsBean, BaseViewHolder>(R.layout.mine_list_item, stories) {
                            @Override
                            protected void convert(final BaseViewHolder holder, final StoryDetailsBean bean) {


                                ImageView likeIcon = (ImageView) holder.getView(R.id.discover_like_ico);
                                ImageView collectIcon = (ImageView) holder.getView(R.id.discover_collection_ico);
                                ImageView commentIcon = (ImageView) holder.getView(R.id.discover_comment_ico);

                                // Glide is tied to the host activity, so image loads follow its
                                // lifecycle.
                                Glide.with(getActivity())
                                        .load(bean.getSquareImage())
                                        .into((AspectRatioImageView)holder.getView(R.id.discover_story_cover));
                                holder.setText(R.id.more_type_name, bean.getStoryName());
                                holder.setText(R.id.read_count,
                                        getResources().getString(R.string.read_text) + bean.getReadCount());
                                // This text view shows the story's creation time formatted with
                                // DATE_FORMAT.
                                holder.setText(R.id.discover_introduction_text,
                                        CountFormatter.formatTime(bean.getCreateTime(), CountFormatter.DATE_FORMAT));

                                holder.setText(R.id.discover_like_num, CountFormatter.formatCount(bean.getLikeCount()));
                                holder.setText(R.id.discover_collection_num, CountFormatter.formatCount(bean.getCollectCount()));
                                holder.setText(R.id.discover_comment_num, CountFormatter.formatCount(bean.getCommentCount()));

                                int likeState;
                                int collectState;


                                // An isLike of 0 means not liked. Any other value shows the
                                // selected icon and records a state of 1, and collect is handled
                                // the same way.
                                if (bean.getIsLike() == 0) {

                                    likeIcon.setImageResource(R.mipmap.like_unselect);
                                    likeState = 0;
                                } else {
                                    likeIcon.setImageResource(R.mipmap.like_select);
                                    likeState = 1;
                                }
                                if (bean.getIsCollect() == 0) {

                                    collectIcon.setImageResource(R.mipmap.collection_unselect_ico);
                                    collectState = 0;
                                } else {
                                    collectIcon.setImageResource(R.mipmap.collection_select_ico);
                                    collectState = 1;
                                }

                                if (bean.getIsComment() == 0) {

                                    commentIcon.setImageResource(R.mipmap.comment_unselect);
                                } else {
                                    commentIcon.setImageResource(R.mipmap.comment_select);
                                }


                                // Unpublished stories (sign 0) get no like, collect or comment
                                // controls, so only play and long-press remain.
                                if (sign == 0) {

                                    holder.getView(R.id.discover_like_lay).setVisibility(View.GONE);
                                    holder.getView(R.id.discover_collection_lay).setVisibility(View.GONE);
                                    holder.getView(R.id.discover_comment_lay).setVisibility(View.GONE);

                                } else {

                                    holder.getView(R.id.discover_like_lay).setVisibility(View.VISIBLE);
                                    holder.getView(R.id.discover_collection_lay).setVisibility(View.VISIBLE);
                                    holder.getView(R.id.discover_comment_lay).setVisibility(View.VISIBLE);

                                }

                                // Final copies so the click listener can read the state as it was
                                // at bind time. After a toggle, notifyDataSetChanged rebinds the
                                // row, which refreshes these snapshots.
                                final int likeSnapshot = likeState;
                                final int collectSnapshot = collectState;

                                View.OnClickListener onClickListener = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        switch (v.getId()) {
                                            case R.id.discover_like_lay:

                                                // A tap that isFastClick reports as too quick is
                                                // ignored entirely.
                                                if (!ClickUtils.isFastClick()) {

                                                    // Set before the login check so that a LoginEvent
                                                    // arriving while the check is pending can see that
                                                    // an action is waiting.
                                                    loginPending = true;

                                                    LoginHelper.checkLoginWithCallback(getActivity(), new LoginHelper.LoginCallback() {
                                                        @Override
                                                        public void onLoggedIn() {
                                                            loginPending = false;
                                                            // Passes the state the row showed. A state of 1
                                                            // (liked) makes getStoryActionUrl choose the undo
                                                            // action, and 0 chooses the like action.
                                                            toggleStoryState(bean, likeIcon, likeSnapshot, "点赞");

                                                        }
                                                    }, getActivity());


                                                }
                                                break;
                                            case R.id.discover_collection_lay:
                                                if (!ClickUtils.isFastClick()) {

                                                    loginPending = true;

                                                    LoginHelper.checkLoginWithCallback(getActivity(), new LoginHelper.LoginCallback() {
                                                        @Override
                                                        public void onLoggedIn() {
                                                            loginPending = false;
                                                            toggleStoryState(bean, collectIcon, collectSnapshot, "收藏");

                                                        }
                                                    }, getActivity());


                                                }

                                                break;
                                            case R.id.discover_comment_lay:


                                                if (!ClickUtils.isFastClick()) {

                                                    loginPending = true;
                                                    LoginHelper.checkLoginWithCallback(getActivity(), new LoginHelper.LoginCallback() {
                                                        @Override
                                                        public void onLoggedIn() {

                                                            loginPending = false;
                                                            // The comment screen receives the whole bean as an
                                                            // extra and is started for a result with request
                                                            // code 100.
                                                            Intent intent = new Intent(getActivity(), StoryCommentUIA.class);
                                                            intent.putExtra("bean", bean);
                                                            commentPending = true;
                                                            startActivityForResult(intent, 100);

                                                        }
                                                    }, getActivity());

                                                }

                                                break;
                                            case R.id.discover_play_btn:

                                                // Sets the static AudioPlaySerivce.listPosition to
                                                // this row's layout position, then passes the entire
                                                // stories list (an ArrayList, hence Serializable)
                                                // plus sign. SkipEvent is posted after the activity
                                                // is started.
                                                Intent intent = new Intent(getActivity(), PlayDetailUIA.class);
                                                AudioPlaySerivce.listPosition = holder.getLayoutPosition();
                                                intent.putExtra("storyDetailsBean", (Serializable) stories);
                                                intent.putExtra("sign", sign);
                                                startActivity(intent);
                                                EventBus.getDefault().post(new SkipEvent());
                                                break;
                                        }

                                    }
                                };


                                holder.getView(R.id.discover_like_lay).setOnClickListener(onClickListener);
                                holder.getView(R.id.discover_collection_lay).setOnClickListener(onClickListener);
                                holder.getView(R.id.discover_comment_lay).setOnClickListener(onClickListener);
                                holder.getView(R.id.discover_play_btn).setOnClickListener(onClickListener);

                                // Long-press editing is offered only for the published and
                                // unpublished types. Other types get no long-click listener from
                                // this code.
                                if (storyType.equals("未发布") || storyType.equals("已发布")) {
                                    holder.getView(R.id.item_main_lay).setOnLongClickListener(new View.OnLongClickListener() {
                                        @Override
                                        public boolean onLongClick(View v) {

                                            PopupHelper.showCenterPopup(getActivity(), contentView, R.layout.dialog_auto_normal_lay, new CommonPopWindow.ViewClickListener() {
                                                @Override
                                                public void getChildView(PopupWindow popupWindow, View view, int layoutResId) {

                                                }

                                                @Override
                                                public void getDialogChildView(final PopupWindow popup, View dialogView, int layoutResId) {

                                                    TextView contentText = (TextView)dialogView.findViewById(R.id.text_content);
                                                    TextView commitText = (TextView)dialogView.findViewById(R.id.dialog_cancel_text);
                                                    TextView cancelText = (TextView)dialogView.findViewById(R.id.dialog_del_text);
                                                    // Label mapping by view: for published stories
                                                    // dialog_cancel_text reads cancel and
                                                    // dialog_del_text reads delete; otherwise
                                                    // dialog_cancel_text reads delete and
                                                    // dialog_del_text reads republish.
                                                    if (storyType.equals("已发布")){

                                                        contentText.setText("是否要删除该故事\n"+"《"+bean.getStoryName()+"》");

                                                        commitText.setText("取消");
                                                        cancelText.setText("删除");
                                                    }else {

                                                        contentText.setText("重新发布或删除故事\n"+"《"+bean.getStoryName()+"》");

                                                        commitText.setText("删除");
                                                        cancelText.setText("重新发布");
                                                    }

                                                    commitText.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {

                                                            // dialog_cancel_text deletes (type 0) when the story
                                                            // is unpublished, and only dismisses the popup when
                                                            // it is published.
                                                            if (storyType.equals("未发布")){

                                                                // The position is read at click time through
                                                                // getLayoutPosition, so it reflects rows that
                                                                // shifted after earlier removals.
                                                                deleteStory(bean.getSid(), popup, holder.getLayoutPosition(),0);

                                                            }else {

                                                                popup.dismiss();

                                                            }

                                                        }
                                                    });

                                                    cancelText.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {

                                                            // dialog_del_text deletes (type 0) a published story
                                                            // and republishes (type 1) an unpublished one.
                                                            if (storyType.equals("已发布")) {

                                                                deleteStory(bean.getSid(), popup, holder.getLayoutPosition(),0);

                                                            } else {

                                                                deleteStory(bean.getSid(), popup, holder.getLayoutPosition(),1);

                                                            }

                                                        }
                                                    });

                                                }

                                            });


                                            // Returning true consumes the long press, so no
                                            // ordinary click is delivered for the same touch.
                                            return true;
                                        }
                                    });
                                }


                            }
                        };

                        recyclerView.setAdapter(adapter);
                    }


                    // Reinstalled on every successful loadStories, so the captured info, and with
                    // it the page total, always comes from the latest page-1 response.
                    adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                        @Override
                        public void onLoadMoreRequested() {

                            // Example with getPages() = 3: after page 1, scrolling to the end
                            // loads page 2 after 1.5 s, then page 3. The next request makes page
                            // 4, which exceeds 3, so loadMoreEnd stops further requests. page
                            // stays at 4 until a refresh resets it.
                            page++;

                            // 超出总页数时结束加载，否则延时加载下一页
                            if (page > info.getData().getPages()) {

                                // Ending is posted to the handler's queue rather than called
                                // directly inside the listener callback.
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

                                        loadMoreStories();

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
                // Runs after both success and error, so the refresh spinner always stops.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });

    }

    @Override
    public void initListener() {

    }

    @Override
    public void onRefresh() {

        // Load-more pages have been appended to the list, so a refresh restarts from page 1 and
        // replaces the rows.
        page = 1;

        loadMode = "refresh";
        loadStories();

        // Only when the host passed class "mineUIF" is the refresh also announced through
        // MineRefreshEvent2.
        if (className.equals("mineUIF")) {

            EventBus.getDefault().post(new MineRefreshEvent2());
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }





    /**
     * Sends the same parameters as loadStories, with page already advanced by the load-more
     * listener, and appends the returned records instead of replacing them.
     */
    private void loadMoreStories() {

        Map<String, Object> params = new HashMap<>();
        params.put(RequestKeys.USER_ID, SpUtils.getInstance(getActivity())
                .getString(RequestKeys.USER_ID));
        params.put("otherUserId",otherUserId);
        params.put(RequestKeys.PAGE, page);
        params.put(RequestKeys.PAGE_SIZE, "10");
        params.put("sign", sign);

        AlXutil.Post(ApiUrls.getStoryListByTypeUrl(storyType), params, new AlRequestCallBack<NetBaseInfo<DiscoverStoryPageListBean>>() {
            @Override
            public void onSuccess(Object jsonBeanObj) {
                handleResponse((NetBaseInfo<DiscoverStoryPageListBean>) jsonBeanObj);
            }

            public void handleResponse(NetBaseInfo<DiscoverStoryPageListBean> info) {
                super.onSuccess(info);

                if (info.getCode() == 1) {


                    // addData appends to the adapter's data and notifies it. loadMoreComplete then
                    // lets the adapter trigger the next load-more.
                    adapter.addData(info.getData().getRecords());
                    adapter.loadMoreComplete();

                } else {

                    // Rolls the page back so that the next load-more requests the same page again.
                    page--;
                    adapter.loadMoreComplete();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A network error rolls back the page in the same way and re-enables load-more.
                page--;
                adapter.loadMoreComplete();
            }
        });
    }




    /**
     * state is the current on or off value (1 = on) and type is "点赞" (like) or "收藏" (collect). On
     * success the flag is flipped, the count string is moved by 1 and the icon is swapped.
     * Example: likeCount "12" with state 1 gives isLike 0, "11" and the unselected icon. The
     * counts must be plain integer strings for parseInt.
     */
    private void toggleStoryState(final StoryDetailsBean bean, final ImageView icon, int state, final String type) {
        Map<String, Object> params = new HashMap<>();
        params.put("storyId", bean.getSid());
        params.put(RequestKeys.USER_ID, SpUtils.getInstance(getActivity()).getString(RequestKeys.USER_ID));

        AlXutil.Post(ApiUrls.getStoryActionUrl(state, type), params, new AlRequestCallBack<NetBaseInfo>() {
            @Override
            public void onSuccess(Object jsonBeanObj) {

                handleResponse((NetBaseInfo) jsonBeanObj);
            }

            public void handleResponse(NetBaseInfo info) {

                super.onSuccess(info);

                if (info.getCode() == 1) {

                    if (type.equals("点赞")) {
                        if (state == 1) {

                            bean.setIsLike(0);

                            bean.setLikeCount("" + (Integer.parseInt(bean.getLikeCount()) - 1));

                            icon.setImageResource(R.mipmap.like_unselect);
                        } else {

                            bean.setIsLike(1);

                            bean.setLikeCount("" + (Integer.parseInt(bean.getLikeCount()) + 1));

                            icon.setImageResource(R.mipmap.like_select);

                        }
                    } else if (type.equals("收藏")) {

                        if (state == 1) {

                            bean.setIsCollect(0);

                            bean.setCollectCount("" + (Integer.parseInt(bean.getCollectCount()) - 1));

                            icon.setImageResource(R.mipmap.collection_unselect_ico);
                        } else {

                            bean.setIsCollect(1);

                            bean.setCollectCount("" + (Integer.parseInt(bean.getCollectCount()) + 1));

                            icon.setImageResource(R.mipmap.collection_select_ico);
                        }
                    }

                    // Rebinding every row refreshes the like and collect snapshots in the click
                    // listeners. Without it, the next tap would send the old state and repeat the
                    // same action.
                    adapter.notifyDataSetChanged();

                } else {

                    // On a failure code the server's message is shown through showProgressDialog,
                    // and the bean and icon stay unchanged.
                    showProgressDialog(info.getMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * type 0 posts to the delete URL. Any other type posts to the release URL with sign 1, which
     * republishes the story. In both cases a successful call removes the row at position from this
     * list.
     */
    private void deleteStory(String sid, final PopupWindow popup, final int position, final int type) {
        Map<String, Object> params = new HashMap<>();
        params.put("storyId", sid);
        params.put(RequestKeys.USER_ID, SpUtils.getInstance(getActivity()).getString(RequestKeys.USER_ID));

        String url;
        if (type == 0) {
            url = ApiUrls.getDelStoryUrl();
        } else {
            url = ApiUrls.getReleaseUrl();
            params.put("sign",1);
        }
        AlXutil.Post(url, params, new AlRequestCallBack<NetBaseInfo>() {
            @Override
            public void onSuccess(Object jsonBeanObj) {


                handleResponse((NetBaseInfo) jsonBeanObj);
            }

            public void handleResponse(NetBaseInfo info) {

                super.onSuccess(info);

                if (info.getCode() == 1) {

                    popup.dismiss();

                    // remove(int) drops the row by index from the list the adapter shares.
                    // position must still match the row, which the click-time getLayoutPosition
                    // provides.
                    stories.remove(position);

                    adapter.notifyDataSetChanged();

                    // Updates the empty-state layout, since deleting the last row leaves nothing
                    // to show.
                    if(stories.size() <= 0){

                        noDataLayout.setVisibility(View.VISIBLE);
                    }else {

                        noDataLayout.setVisibility(View.GONE);
                    }

                    // Only a republish posts ProduceRefreshEvent. This fragment also subscribes to
                    // that event, so it ends up running onRefresh and reloading page 1 as well.
                    if (type != 0){

                        EventBus.getDefault().post(new ProduceRefreshEvent());
                    }


                }
                // The server message is shown after both success and failure codes.
                showProgressDialog(info.getMsg());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }





    /**
     * Delivered on the main thread. It calls checkLogin again only when SpUtils still reports no
     * login and a row action is waiting on loginPending.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(LoginEvent loginEvent) {
        if (!SpUtils.isLoggedIn(getActivity())) {

            if (loginPending){
                LoginHelper.checkLogin(getActivity());
            }
        }
    }

    /**
     * Any ProduceRefreshEvent, including one posted by this fragment's own republish, logs a
     * message and runs a full onRefresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updataProduceEvent(ProduceRefreshEvent produceRefreshEvent) {

        LogUtils.a("刷新作品列表数据");
        onRefresh();

    }
}
