/*
 * Activity for one story's playback page. It has a player fragment in a small frame, like, collect
 * and comment counters, and a comment list whose header shows the author, tags, introduction and
 * recommended stories. initData reads the intent extras. It then either shows the passed story
 * directly or calls loadStoryDetails, which fills the shared commentList, detailStory and
 * commentTotal, attaches the player and builds the adapter once. Liking, collecting, following,
 * commenting, replying and deleting each post a request and then patch that shared state and the
 * views in place. Paging goes through the page field, which onRefresh resets and load-more
 * advances. EventBus events can close the page or start an upload. initViews must run before
 * initData, because initData writes into masterHeadImage.
 */
package com.lansalia.huisheng.play.UIA;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.library.BaseQuickAdapter;
import com.github.library.BaseViewHolder;
import com.fenrotix.Axutil.bean.NetBaseInfo;
import com.fenrotix.Axutil.http.AlRequestCallBack;
import com.fenrotix.Axutil.http.AlXutil;
import com.lansalia.huisheng.R;
import com.lansalia.huisheng.activity.MainActivity;
import com.lansalia.huisheng.base.BaseActivity;
import com.lansalia.huisheng.discover.UIA.StoryCommentUIA;
import com.lansalia.huisheng.discover.bean.StoryCommentBean;
import com.lansalia.huisheng.discover.bean.StoryDetailsBean;
import com.lansalia.huisheng.discover.bean.StoryLikeUserBean;
import com.lansalia.huisheng.login.tools.LoginHelper;
import com.lansalia.huisheng.play.AudioPlayState;
import com.lansalia.huisheng.play.bean.PlayDetailsBean;
import com.lansalia.huisheng.play.event.FlagEvent;
import com.lansalia.huisheng.play.event.NameEvent;
import com.lansalia.huisheng.play.event.SkipEvent;
import com.lansalia.huisheng.play.event.StatusEvent;
import com.lansalia.huisheng.play.service.AudioPlaySerivce;
import com.lansalia.huisheng.produce.activity.ProduceStoryDetailsUIA;
import com.lansalia.huisheng.produce.event.RecordEvent;
import com.lansalia.huisheng.produce.event.TitleHolder;
import com.lansalia.huisheng.produce.view.TagLayout;
import com.lansalia.huisheng.tools.ApiUrls;
import com.lansalia.huisheng.tools.PopupHelper;
import com.lansalia.huisheng.tools.ScreenUtils;
import com.lansalia.huisheng.tools.UserProfileNavigator;
import com.lansalia.huisheng.tools.core.ScreenInfo;
import com.lansalia.huisheng.tools.upload.CosUploader;
import com.lansalia.huisheng.vadatools.tools.ClickUtils;
import com.lansalia.huisheng.vadatools.tools.CountFormatter;
import com.lansalia.huisheng.vadatools.tools.ImageLoader;
import com.lansalia.huisheng.vadatools.tools.LogUtils2;
import com.lansalia.huisheng.vadatools.tools.RequestKeys;
import com.lansalia.huisheng.vadatools.tools.SpUtils;
import com.lansalia.huisheng.vadatools.view.CircleImageView;
import com.lansalia.huisheng.view.CommonPopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayDetailUIA extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView playDetailsList, recommendList;
    private EditText commentEditText;
    private ImageView backImage, likeIcon, collectIcon, commentIcon, introToggleIcon;
    private CircleImageView masterHeadImage;
    private TextView likeCountText, collectCountText, commentCountText, followText, recommendText, titleText
            , rightText, introText;
    private LinearLayout followLay, likeLay, collectLay, commentLay, introToggleLay;
    private FrameLayout playerSmallLay,headBgLay;
    private SwipeRefreshLayout refreshLayout;
    private List<StoryLikeUserBean> commentList = new ArrayList<>();
    private BaseQuickAdapter<StoryLikeUserBean, BaseViewHolder> commentAdapter;
    private PlayerFragmentUIF playerFragment;
    /**
     * likeState and collectState mirror the server's 0/1 flags and are passed to postStoryAction
     * as the current state. page is the 1-based comment page shared by refresh and load-more.
     * commentTotal drives the comment-count label in the header.
     */
    private int likeState, collectState, screenWidth, screenHeight, page = 1, commentTotal;
    /**
     * loadMode is set to "refresh" only by onRefresh and is cleared when the next load succeeds.
     * replyHint is set before a reply popup opens and is used by that popup only once.
     */
    private String storyId, loadMode = "", replyHint;
    /**
     * Holds the most recently shown popup, so the request callbacks in postComment and
     * deleteComment can dismiss it later.
     */
    private PopupWindow popupWindow;
    /**
     * The story passed in the intent, or picked from storyList. It supplies the story id, the
     * author for new comments and the name used for uploads.
     */
    private StoryDetailsBean intentStory;
    /**
     * The story shown on the page: the server copy after loadStoryDetails, or intentStory when no
     * id is available. Like, collect, comment and create actions do nothing while it is null.
     */
    private StoryDetailsBean detailStory;
    private PlayDetailsBean playDetailsBean;
    private List<StoryDetailsBean> storyList;
    /**
     * Created when the activity is constructed. Load-more uses it to post work back to that
     * thread's queue.
     */
    private Handler handler = new Handler();
    private boolean isAgainInto = false;
    public boolean isFirstIn = true;

    /**
     * Sets window flags before returning the layout: the screen stays on, the status bar is
     * hidden, and FLAG_SECURE blocks screenshots of this window.
     */
    @Override
    public int getLayoutId() {
        removePlaceholderView();
        //保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //设置无状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //防止截屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        return R.layout.play_detail_uia;
    }

    @Override
    public void initViews() {
        // Reads the screen size once. The width and height are later handed to the player fragment
        // as arguments.
        setStatusBarStyle(true, R.color.black, R.color.white);
        ScreenInfo screenInfo = new ScreenInfo();
        screenInfo.readScreenMetrics(this);
        screenWidth = screenInfo.getWidthPixels();
        screenHeight = screenInfo.getHeightPixels();
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.play_details_refresh_lay);
        playDetailsList = (RecyclerView) findViewById(R.id.play_details_list);
        commentEditText = (EditText) findViewById(R.id.comment_edit_text);
        backImage = (ImageView) findViewById(R.id.head_back);
        titleText = (TextView) findViewById(R.id.head_title);
        masterHeadImage = (CircleImageView) findViewById(R.id.comment_master_head_ico);
        playerSmallLay = (FrameLayout) findViewById(R.id.play_player_small_lay) ;
        headBgLay = (FrameLayout) findViewById(R.id.head_bg) ;
        likeIcon = (ImageView) findViewById(R.id.discover_like_ico);
        collectIcon = (ImageView) findViewById(R.id.discover_collection_ico);
        commentIcon = (ImageView) findViewById(R.id.discover_comment_ico);
        likeCountText = (TextView) findViewById(R.id.discover_like_num);
        collectCountText = (TextView) findViewById(R.id.discover_collection_num);
        commentCountText = (TextView) findViewById(R.id.discover_comment_num);
        likeLay = (LinearLayout) findViewById(R.id.discover_like_lay);
        collectLay = (LinearLayout) findViewById(R.id.discover_collection_lay);
        commentLay = (LinearLayout) findViewById(R.id.discover_comment_lay);
        rightText = (TextView) findViewById(R.id.head_right_text);
        playDetailsList.setLayoutManager(new LinearLayoutManager(context));
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(this);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("我来创作");
        // Tells EventBus subscribers that the status is back to TYPE_DEFAULT when this page opens.
        EventBus.getDefault().post(new StatusEvent(StatusEvent.TYPE_DEFAULT));
        ScreenUtils.applyFullScreen(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void initData() {
        // Both flags default to false when the extras are missing. This overwrites the field's
        // initial true for isFirstIn.
        isFirstIn = getIntent().getBooleanExtra("isFirst", false);
        isAgainInto = getIntent().getBooleanExtra("isAgainInto", false);
        intentStory = (StoryDetailsBean) getIntent().getSerializableExtra("bean");
        storyList = (List<StoryDetailsBean>) getIntent().getSerializableExtra("storyDetailsBean");
        // When no single bean is passed, the story is taken from the passed list at the service's
        // current listPosition. So the caller must supply either "bean" or "storyDetailsBean".
        if (null==intentStory){
            intentStory = storyList.get(AudioPlaySerivce.listPosition);
        }
        storyId = intentStory.getSid();
        LogUtils2.debug("视频链接 == "+intentStory.getVideoUrl());
        Glide.with(context).load(SpUtils.getInstance(context).getString(RequestKeys.USER_HEAD)).into(masterHeadImage);
        // On a fresh entry the global play state is reset so playback starts automatically. When
        // isAgainInto is set, the existing state is left untouched.
        if (!isAgainInto){
            AudioPlayState.autoPlay = true;
            AudioPlayState.playing = false;
        }
        // A story with an id is fetched from the server together with its comments. Without an id,
        // the passed bean is shown as it is and no comment list or header is built.
        if (!TextUtils.isEmpty(storyId)) {
            loadStoryDetails();
        } else {
            showIntentStory();
        }
    }

    @Override
    public void initListeners() {
        // Registers one shared click handler for these views. It dispatches on the view id below.
        setClickListeners(backImage, commentEditText, likeLay, collectLay, commentLay,
                rightText);
        setOnViewClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view, int viewId) {
                switch (view.getId()) {
                    case R.id.discover_like_lay:
                        // Like, collect and comment taps are dropped if they come too fast. Each
                        // one runs only after the login check calls onLoggedIn.
                        if (!ClickUtils.isFastClick()) {
                            LoginHelper.checkLoginWithCallback(context, new LoginHelper.LoginCallback() {
                                @Override
                                public void onLoggedIn() {
                                    // Passes the current likeState, so the server receives the
                                    // opposite action: 0 likes, 1 cancels.
                                    postStoryAction(likeIcon, likeState, "点赞");
                                }
                            }, PlayDetailUIA.this);
                        }
                        break;
                    case R.id.discover_collection_lay:
                        if (!ClickUtils.isFastClick()) {
                            LoginHelper.checkLoginWithCallback(context, new LoginHelper.LoginCallback() {
                                @Override
                                public void onLoggedIn() {
                                    postStoryAction(collectIcon, collectState, "收藏");
                                }
                            }, PlayDetailUIA.this);
                        }
                        break;
                    case R.id.discover_comment_lay:
                        if (!ClickUtils.isFastClick()) {
                            LoginHelper.checkLoginWithCallback(context, new LoginHelper.LoginCallback() {
                                @Override
                                public void onLoggedIn() {
                                    if (null == detailStory) {
                                        return;
                                    }
                                    Intent intent = new Intent(context, StoryCommentUIA.class);
                                    intent.putExtra("bean", detailStory);
                                    // Opens the full comment screen with request code 100. No
                                    // onActivityResult is present here, so the result is not read.
                                    startActivityForResult(intent, 100);
                                }
                            }, PlayDetailUIA.this);
                        }
                        break;
                    case R.id.comment_edit_text:
                        // The comment box opens a top-level comment popup. The empty commentId
                        // makes postComment choose the comment URL, and the reply goes to the
                        // story author.
                        replyHint = "";
                        showCommentPopup("", intentStory.getUserId()+"");
                        break;
                    case R.id.head_back:
                        // Back goes through the player fragment's exit dialog when the fragment
                        // exists, the same rule as the hardware back key in onKeyDown.
                        if (null != playerFragment) {
                            playerFragment.showExitDialog();
                        } else {
                            finish();
                        }
                        break;
                    case R.id.head_right_text:
                        if (null == detailStory) {
                            break;
                        }
                        Intent intent = new Intent(context, ProduceStoryDetailsUIA.class);
                        intent.putExtra("storyBean", detailStory);
                        // Opens the create screen for this story, with the extra noShowSmallWindow
                        // set to 1.
                        intent.putExtra("noShowSmallWindow",1);
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    /**
     * Used when no story id exists. The intent story becomes the displayed story and only the
     * player is attached.
     */
    private void showIntentStory() {
        detailStory = intentStory;
        attachPlayerFragment();
    }

    /**
     * Loads story details plus one page of comments (page size 10) for the current page; onRefresh
     * resets page to 1 first.
     */
    private void loadStoryDetails() {
        Map<String, Object> map = new HashMap();
        map.put(RequestKeys.USER_ID, SpUtils.getInstance(context).getString(RequestKeys.USER_ID));
        map.put("sid", storyId);
        map.put(RequestKeys.PAGE, page);
        map.put(RequestKeys.PAGE_SIZE, "10");
        // Fetches details, recommendations and the current comment page. A response code of 1 is
        // treated as success, and any other code is ignored.
        AlXutil.Get(ApiUrls.getStoryPlayUrl(), map, new AlRequestCallBack<NetBaseInfo<PlayDetailsBean>>() {
            @Override
            public void onSuccess(Object result) {
                // The callback hands the raw result to handleSuccess, which does the typed work.
                handleSuccess((NetBaseInfo) result);
            }

            public void handleSuccess(final NetBaseInfo<PlayDetailsBean> response) {
                super.onSuccess(response);
                if (response.getCode() == 1) {
                    playDetailsBean = response.getData();
                    // The list is cleared and refilled in place, so the adapter, which holds this
                    // same list object, sees the new page without a new list being created.
                    commentList.clear();
                    commentList.addAll(response.getData().getComment().getRecords());
                    commentTotal = response.getData().getComment().getTotal();
                    detailStory = response.getData().getStory();
                    titleText.setText(detailStory.getStoryName());
                    // Replaces the playback service's list with just this story, so the service
                    // plays only the loaded story.
                    AudioPlaySerivce.getPlayList().clear();
                    AudioPlaySerivce.getPlayList().add(detailStory);
                    // Creates the player fragment on the first load only. Later refreshes only
                    // re-apply the header-bar visibility.
                    attachPlayerFragment();
                    updateStateViews();
                    // After a pull-to-refresh the adapter is handed the refilled list again.
                    // loadMode is cleared first, so the next load-more success is not treated as a
                    // refresh.
                    if (loadMode.equals("refresh")) {
                        loadMode = "";
                        if (null != commentAdapter) {
                            commentAdapter.setNewData(commentList);
                        }
                    }
                    // The adapter and its header are built on the first successful load only.
                    // Tags, follow state and recommendations in the header therefore come from
                    // that first response and are not rebuilt on refresh.
                    if (null == commentAdapter) {
                        commentAdapter = new BaseQuickAdapter<StoryLikeUserBean, BaseViewHolder>(R.layout.play_story_comment_item, commentList) {
                            @Override
                            protected void convert(final BaseViewHolder holder, final StoryLikeUserBean comment) {
                                Glide.with(mContext).load(comment.getUserHead()).into((CircleImageView) holder.getView(R.id.comment_user_head_ico));
                                holder.setText(R.id.comment_user_nickname, comment.getUserNickName());
                                holder.setText(R.id.comment_time_text, CountFormatter.formatTime(comment.getCreateTime(), CountFormatter.TIME_PATTERN));
                                if (TextUtils.isEmpty(comment.getToUserNickName())) {
                                    holder.setText(R.id.comment_content_text, comment.getContent());
                                } else {
                                    // Replies are shown as the reply label plus the target's
                                    // nickname in a colored HTML font tag, followed by the
                                    // content.
                                    holder.setText(R.id.comment_content_text, Html.fromHtml("回复<font color= '#2E75D6'>" + comment.getToUserNickName() + ":</font> " + comment.getContent()));
                                }
                                holder.getView(R.id.comment_item_lay).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Tapping your own comment opens a delete confirmation.
                                        // Tapping anyone else's opens a reply popup addressed to
                                        // that commenter, with a hint naming them.
                                        if (comment.getUserId().equals(SpUtils.getInstance(mContext).getString(RequestKeys.USER_ID))) {
                                            PopupHelper.showCenterPopup(mContext, commentEditText, R.layout.dialog_normal_lay, new CommonPopWindow.ViewClickListener() {
                                                @Override
                                                public void getDialogChildView(PopupWindow popupWindow, View popupWindowView, int layoutResId) {
                                                    PlayDetailUIA.this.popupWindow = popupWindow;
                                                    TextView cancelText = (TextView) popupWindowView.findViewById(R.id.dialog_cancel_text),
                                                            deleteText = (TextView) popupWindowView.findViewById(R.id.dialog_del_text);
                                                    cancelText.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            PlayDetailUIA.this.popupWindow.dismiss();
                                                        }
                                                    });
                                                    deleteText.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // The header view takes adapter position 0, so the
                                                            // layout position is shifted by one to index
                                                            // commentList. For example, adapter row 3 is list
                                                            // index 2.
                                                            deleteComment(comment.getIsComment(), comment.getId(), holder.getLayoutPosition() - 1);
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void getChildView(PopupWindow popupWindow, View popupWindowView, int layoutResId) {

                                                }
                                            });
                                        } else {
                                            replyHint = "回复@" + comment.getUserNickName();
                                            showCommentPopup(comment.getId(), comment.getUserId());
                                        }
                                    }
                                });
                            }
                        };
                        commentAdapter.addHeaderView(createHeaderView(response.getData()));
                        playDetailsList.setAdapter(commentAdapter);
                    }
                    // The listener is registered again after every successful load. It captures
                    // that response, so the page limit comes from the latest load. For example,
                    // with pages = 3, requests go out for pages 2 and 3, and the next request
                    // makes page 4, which is over 3 and ends loading.
                    commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                        @Override
                        public void onLoadMoreRequested() {
                            // page is advanced before the check, so loadMoreComments sends the new
                            // page number. That method steps it back if the request fails.
                            page++;
                            if (page > response.getData().getComment().getPages()) {
                                // The end-of-list signal is posted to the handler's queue instead
                                // of being called inside the load-more callback.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        commentAdapter.loadMoreEnd();
                                    }
                                });
                            } else {
                                // The next page is fetched after a 1500 ms delay.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadMoreComments();
                                    }
                                }, 1500);
                            }

                        }
                    });
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Stops the pull-to-refresh spinner when the request finishes. This covers both
                // the first load and refreshes.
                refreshLayout.setRefreshing(false);
            }
        });
    }


    @Override
    public void onRefresh() {
        // Refresh always starts from page 1, and loadMode marks the next successful load as a
        // refresh.
        page = 1;
        loadMode = "refresh";
        loadStoryDetails();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the fragment reference, so the back handling here no longer reaches the fragment
        // after destroy.
        playerFragment = null;
    }

    /**
     * Hides the header bar in landscape and shows it in portrait. screen_status is true only in
     * landscape. The fragment gets the screen size, the displayed story and the entry flags as
     * arguments. Because creation happens once, the fragment keeps the story it was created with.
     */
    private void attachPlayerFragment() {
        boolean status = false;
        switch (getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                //横屏
                getHeadBgLayout().setVisibility(View.GONE);
                status = true;
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                //竖屏
                getHeadBgLayout().setVisibility(View.VISIBLE);
                break;
        }
        if (playerFragment == null) {
            playerFragment = PlayerFragmentUIF.newInstance();
            Bundle bundle = new Bundle();
            bundle.putInt("width", screenWidth);
            bundle.putInt("heigth", screenHeight);
            bundle.putSerializable("bean", detailStory);
            bundle.putBoolean("screen_status", status);
            bundle.putBoolean("isAgainInto", isAgainInto);
            bundle.putBoolean("isFirstIn",isFirstIn);
            playerFragment.setArguments(bundle);
            // Puts the player into the small frame. With playerFragment set, later calls skip this
            // block.
            getSupportFragmentManager().beginTransaction().add(R.id.play_player_small_lay, playerFragment).commit();
        }
    }

    /**
     * Maps each 0/1 flag on detailStory to an icon and a text color, and stores likeState and
     * collectState. Any non-zero flag counts as active. The three counts are formatted through
     * CountFormatter.
     */
    private void updateStateViews() {
        if (detailStory.getIsLike() == 0) {
            likeIcon.setImageResource(R.mipmap.like_unselect);
            likeState = 0;
            likeCountText.setTextColor(Color.parseColor("#999999"));
        } else {
            likeIcon.setImageResource(R.mipmap.like_select);
            likeState = 1;
            likeCountText.setTextColor(Color.parseColor("#FFDF62"));
        }
        if (detailStory.getIsCollect() == 0) {
            collectIcon.setImageResource(R.mipmap.collection_unselect_ico);
            collectState = 0;
            collectCountText.setTextColor(Color.parseColor("#999999"));
        } else {
            collectIcon.setImageResource(R.mipmap.collection_select_ico);
            collectState = 1;
            collectCountText.setTextColor(Color.parseColor("#FFDF62"));
        }
        if (detailStory.getIsComment() == 0) {
            commentIcon.setImageResource(R.mipmap.comment_unselect);
            commentCountText.setTextColor(Color.parseColor("#999999"));
        } else {
            commentIcon.setImageResource(R.mipmap.comment_select);
            commentCountText.setTextColor(Color.parseColor("#FFDF62"));
        }
        likeCountText.setText(CountFormatter.formatCount(detailStory.getLikeCount()));
        collectCountText.setText(CountFormatter.formatCount(detailStory.getCollectCount()));
        commentCountText.setText(CountFormatter.formatCount(detailStory.getCommentCount()));
    }

    /**
     * 点赞/收藏故事
     *
     * @param state 1 取消点赞/收藏 0 点赞/收藏
     */
    private void postStoryAction(final ImageView icon, final int state, final String action) {
        // Nothing is sent until a story is displayed, because the request needs its sid.
        if (null == detailStory) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("storyId", detailStory.getSid());
        map.put(RequestKeys.USER_ID, SpUtils.getInstance(context).getString(RequestKeys.USER_ID));
        // The URL comes from the current state and the action label, so one method serves like,
        // unlike, collect and uncollect.
        AlXutil.Post(ApiUrls.getStoryActionUrl(state, action), map, new AlRequestCallBack<NetBaseInfo>() {
            @Override
            public void onSuccess(Object result) {
                handleSuccess((NetBaseInfo) result);
            }

            public void handleSuccess(NetBaseInfo response) {
                super.onSuccess(response);
                if (response.getCode() == 1) {
                    // Action labels are compared against the same literals the click handler
                    // passes. The first one is used with likeIcon, the second with collectIcon.
                    if (action.equals("点赞")) {
                        if (state == 1) {
                            detailStory.setIsLike(0);
                            // Counts are stored as strings, so they are parsed, adjusted and
                            // turned back into strings. For example, likeCount "12" with state 0
                            // becomes "13" and isLike becomes 1. Integer.parseInt throws on a
                            // non-numeric count.
                            detailStory.setLikeCount(Integer.parseInt(detailStory.getLikeCount()) - 1 + "");
                            icon.setImageResource(R.mipmap.like_unselect);
                        } else {
                            detailStory.setIsLike(1);
                            detailStory.setLikeCount(Integer.parseInt(detailStory.getLikeCount()) + 1 + "");
                            icon.setImageResource(R.mipmap.like_select);
                        }
                    } else if (action.equals("收藏")) {
                        if (state == 1) {
                            detailStory.setIsCollect(0);
                            detailStory.setCollectCount(Integer.parseInt(detailStory.getCollectCount()) - 1 + "");
                            icon.setImageResource(R.mipmap.collection_unselect_ico);
                        } else {
                            detailStory.setIsCollect(1);
                            detailStory.setCollectCount(Integer.parseInt(detailStory.getCollectCount()) + 1 + "");
                            icon.setImageResource(R.mipmap.collection_select_ico);
                        }
                    }
                    // Redraws from detailStory. This also flips likeState or collectState, so the
                    // next tap sends the opposite action.
                    updateStateViews();
                } else {
                    // Only failures show the server message here. On success the changed icon is
                    // the only feedback.
                    showMessageTip(response.getMsg());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * Builds the comment list header from the first loaded response. It also assigns
     * recommendText, introText, followText, followLay and the intro toggle views, which
     * postComment, deleteComment, toggleFollow and the intro listener use later. Those features
     * need this header to exist.
     */
    private View createHeaderView(final PlayDetailsBean bean) {
        final StoryDetailsBean story = bean.getStory();
        final List<StoryDetailsBean> records = bean.getRecommendStory().getRecords();
        // Inflated with the list's parent only so layout params resolve. It is not attached there,
        // because the adapter adds it as a header.
        View header = getLayoutInflater().inflate(R.layout.include_paly_detail_head_item, (ViewGroup) playDetailsList.getParent(), false);
        recommendText = (TextView) header.findViewById(R.id.play_details_recomment_text);
        introText = (TextView) header.findViewById(R.id.detail_introduction);
        introToggleIcon = (ImageView) header.findViewById(R.id.produce_open_ico);
        introToggleLay = (LinearLayout) header.findViewById(R.id.produce_text_open_lay);
        ImageView headIcon = (ImageView) header.findViewById(R.id.user_head_ico);
        TextView nameText = (TextView) header.findViewById(R.id.user_name_text), fansText = (TextView) header.findViewById(R.id.user_fans_num);
        followText = (TextView) header.findViewById(R.id.concern_follow_text);
        followLay = (LinearLayout) header.findViewById(R.id.concern_follow_lay);
        recommendList = (RecyclerView) header.findViewById(R.id.play_recommend_list);
        TextView recommentMoreText = (TextView) header.findViewById(R.id.play_user_recomment_more);
        LinearLayout followMainLay = (LinearLayout) header.findViewById(R.id.user_follow_main_lay);
        //处理标签
        TagLayout tagLayout = (TagLayout) header.findViewById(R.id.produce_type_text);
        // Adds one gray, rounded TextView per type name. Each has a 10 dp left and bottom margin
        // and 10/5 dp horizontal/vertical padding, so the tags wrap inside TagLayout.
        for (int i = 0; i < story.getTypeList().size(); i++) {
            TextView text = new TextView(context);
            text.setTextColor(Color.parseColor("#9C9C9C"));
            text.setBackgroundResource(R.drawable.produce_5dp_gray);
            text.setText(story.getTypeList().get(i));
            text.setTextSize(12.0f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(ScreenUtils.dp2px(context, 10), ScreenUtils.dp2px(context, 0), ScreenUtils.dp2px(context, 0), ScreenUtils.dp2px(context, 10));
            text.setPadding(ScreenUtils.dp2px(context, 10), ScreenUtils.dp2px(context, 5), ScreenUtils.dp2px(context, 10), ScreenUtils.dp2px(context, 5));
            text.setLayoutParams(params);
            tagLayout.addView(text);
        }
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recommendList.setLayoutManager(manager);
        Glide.with(context).load(story.getUserHead()).into(headIcon);
        nameText.setText(story.getUserNickName());
        fansText.setText(story.getFans() + " 粉丝");
        // Follow state 1 shows the followed label in yellow with a stroked background. Any other
        // value shows the follow label.
        if (story.getIsFollow() == 1) {
            followText.setText("已关注");
            followText.setTextColor(Color.parseColor("#FFCD01"));
            followLay.setBackgroundResource(R.drawable.round_180dp_stroke_bg_yellow);
        } else {
            followText.setText("关注");
            followText.setTextColor(Color.parseColor("#222222"));
            followLay.setBackgroundResource(R.drawable.login_botton_bg);
        }
        // The follow row is hidden when the story's author is the logged-in user, matched by
        // comparing the stored user id string with the author id as text.
        if (SpUtils.getInstance(context).getString(RequestKeys.USER_ID).equals(story.getUserId() + "")) {
            followMainLay.setVisibility(View.GONE);
        } else {
            followMainLay.setVisibility(View.VISIBLE);
        }
        introText.setText(story.getIntroduction());
        // The comment-count label is hidden when there are no comments. Otherwise it shows the
        // total that was just loaded.
        if (commentTotal == 0) {
            recommendText.setVisibility(View.GONE);
        } else {
            recommendText.setVisibility(View.VISIBLE);
            recommendText.setText("评论 " + commentTotal);
        }
        BaseQuickAdapter recommendAdapter = new BaseQuickAdapter<StoryDetailsBean, BaseViewHolder>(R.layout.play_remmend_list_item, records) {
            @Override
            protected void convert(BaseViewHolder holder, final StoryDetailsBean recommend) {
                ImageLoader.display(mContext, recommend.getSquareImage(), (ImageView) holder.getView(R.id.carefully_ico));
                holder.setText(R.id.carefully_story_name, recommend.getStoryName());
                holder.getView(R.id.carefully_ico).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opening a recommended story starts a new detail page for it.
                        // listPosition is set to 0 so that page finds the single bean. Playback is
                        // then paused and stopped, both positions reset, a FlagEvent(false)
                        // posted, and this page closed, so only one detail page stays open.
                        Intent intent = new Intent(mContext, PlayDetailUIA.class);
                        AudioPlaySerivce.listPosition = 0;
                        intent.putExtra("bean", recommend);
                        startActivity(intent);
                        AudioPlaySerivce.pausePlayback();
                        AudioPlaySerivce.pagePosition = 0;
                        AudioPlaySerivce.listPosition = 0;
                        MainActivity.audioBinder.stop();
                        EventBus.getDefault().post(new FlagEvent(false));
                        finish();
                    }
                });
            }
        };
        recommendList.setAdapter(recommendAdapter);

        // One listener class serves the introduction toggle, the more text and the author row.
        // Only the author-row instance carries a user id.
        introText.setOnClickListener(new IntroToggleListener());
        introToggleLay.setOnClickListener(new IntroToggleListener());
        recommentMoreText.setOnClickListener(new IntroToggleListener());
        followMainLay.setOnClickListener(new IntroToggleListener(story.getUserId() + ""));
        followLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFollow(story);
            }
        });
        return header;
    }

    /**
     * Chooses the follow or unfollow URL from the story's current isFollow flag. On success it
     * flips the flag and redraws the button. The server message is shown whatever the outcome.
     */
    private void toggleFollow(final StoryDetailsBean story) {
        String action;
        if (story.getIsFollow() == 0) {
            action = ApiUrls.getFollowUserUrl();
        } else {
            action = ApiUrls.getCancelFollowUrl();
        }
        Map<String, Object> map = new HashMap<>();
        map.put("followUserId", story.getUserId());
        map.put("userId", SpUtils.getInstance(context).getString(RequestKeys.USER_ID));
        AlXutil.Post(action, map, new AlRequestCallBack<NetBaseInfo>() {
            @Override
            public void onSuccess(Object result) {
                handleSuccess((NetBaseInfo) result);
            }

            public void handleSuccess(NetBaseInfo response) {
                super.onSuccess(response);
                if (response.getCode() == 1) {
                    if (story.getIsFollow() == 0) {
                        story.setIsFollow(1);
                    } else {
                        story.setIsFollow(0);
                    }
                    if (story.getIsFollow() != 0) {
                        followText.setText("已关注");
                        followText.setTextColor(Color.parseColor("#FFCD01"));
                        followLay.setBackgroundResource(R.drawable.round_180dp_stroke_bg_yellow);
                    } else {
                        followText.setText("关注");
                        followText.setTextColor(Color.parseColor("#222222"));
                        followLay.setBackgroundResource(R.drawable.login_botton_bg);
                    }
                }
                showMessageTip(response.getMsg());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * An empty commentId means a top-level comment, and a non-empty one means a reply to that
     * comment. The popup's own EditText is used, not the page's comment box.
     */
    private void showCommentPopup(final String commentId, final String toUserId) {
        PopupHelper.showBottomPopup(context, commentEditText, R.layout.comment_popup_lay, new CommonPopWindow.ViewClickListener() {
            @Override
            public void getChildView(PopupWindow popupWindow, View popupWindowView, int layoutResId) {
                PlayDetailUIA.this.popupWindow = popupWindow;
                final EditText text = (EditText) popupWindowView.findViewById(R.id.comment_edit_text);
                final TextView submitText = (TextView) popupWindowView.findViewById(R.id.comment_submit_text);
                text.setFocusable(true);
                text.setFocusableInTouchMode(true);
                text.requestFocus();
                // A reply hint replaces the default hint once and is then cleared, so the next
                // top-level popup shows the default.
                if (!TextUtils.isEmpty(replyHint)) {
                    text.setHint(replyHint);
                    replyHint = "";
                }
                // After 300 ms, on the Timer's own thread, the soft keyboard is toggled so it
                // shows for the focused field.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        InputMethodManager inputManager = (InputMethodManager) text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }, 300);
                text.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The submit text turns yellow once the input is non-empty and gray when
                        // it is empty again.
                        if (!TextUtils.isEmpty(text.getText().toString())) {
                            submitText.setTextColor(Color.parseColor("#FFCD01"));
                        } else {
                            submitText.setTextColor(Color.parseColor("#A0A0A0"));
                        }
                    }
                });
                submitText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Empty input is ignored, so no request is sent for a blank comment.
                        if (!TextUtils.isEmpty(text.getText().toString())) {
                            postComment(text.getText().toString(), toUserId, commentId);
                        }
                    }
                });
            }

            @Override
            public void getDialogChildView(PopupWindow popupWindow, View popupWindowView, int layoutResId) {

            }
        });
    }

    /**
     * 发表评论
     */
    private void postComment(String comment, String toUserId, String commentId) {
        // commentId is always sent, empty for top-level comments. Its emptiness picks the comment
        // or reply URL. On success the returned comment goes to the top of the list, the total
        // rises by one, and both count labels are rewritten.
        String action;
        Map<String, Object> map = new HashMap();
        map.put("content", comment);
        map.put("storyId", storyId);
        map.put("toUserId", toUserId);
        map.put("userId", SpUtils.getInstance(context).getString(RequestKeys.USER_ID));
        map.put("commentId", commentId);
        if (TextUtils.isEmpty(commentId)) {
             action = ApiUrls.getCommentUrl();
        } else {
             action = ApiUrls.getReplyUrl();
        }
        AlXutil.Post(action, map, new AlRequestCallBack<NetBaseInfo<StoryLikeUserBean>>() {
            @Override
            public void onSuccess(Object result) {
                handleSuccess((NetBaseInfo<StoryLikeUserBean>) result);
            }

            public void handleSuccess(NetBaseInfo<StoryLikeUserBean> response) {
                super.onSuccess(response);
                if (response.getCode() == 1) {
                    // Index 0 in commentList is the first row under the header.
                    commentList.add(0,response.getData());
                    commentTotal+=1;
                    if (commentTotal > 0) {
                        recommendText.setVisibility(View.VISIBLE);
                    } else {
                        recommendText.setVisibility(View.GONE);
                    }
                    recommendText.setText("评论 " + commentTotal);
                    // The bottom counter gets the plain total here, not the CountFormatter text
                    // that updateStateViews uses.
                    commentCountText.setText(commentTotal + "");
                    commentAdapter.notifyDataSetChanged();
                }
                showMessageTip(response.getMsg());
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // The popup is dismissed whenever the request ends, whether it succeeded or
                // failed.
                popupWindow.dismiss();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }


    /**
     * 删除评论
     */
    private void deleteComment(String isComment, String commentId, final int position) {
        // isComment "1" selects the comment-delete URL, and anything else selects the reply-delete
        // URL. The id is sent as both commentId and replyId, so either endpoint finds it. position
        // is the list index already shifted past the header.
        String action;
        Map<String, Object> map = new HashMap();
        map.put("userId", SpUtils.getInstance(context).getString(RequestKeys.USER_ID));
        map.put("commentId", commentId);
        map.put("storyId", storyId);
        map.put("replyId", commentId);
        if (isComment.equals("1")){
             action = ApiUrls.getDelCommentUrl();
        } else {
             action = ApiUrls.getDelReplyUrl();
        }
        AlXutil.Post(action, map, new AlRequestCallBack<NetBaseInfo>() {
            @Override
            public void onSuccess(Object result) {
                handleSuccess((NetBaseInfo) result);
            }

            public void handleSuccess(NetBaseInfo response) {
                super.onSuccess(response);
                if (response.getCode() == 1) {
                    // On success the total drops by one and the label is hidden at zero. The row
                    // is then removed from the shared list and the confirmation popup closed. On
                    // failure the popup stays open.
                    commentTotal-=1;
                    if (commentTotal > 0) {
                        recommendText.setVisibility(View.VISIBLE);
                    } else {
                        recommendText.setVisibility(View.GONE);
                    }
                    recommendText.setText("评论 " + commentTotal);
                    commentCountText.setText(commentTotal + "");
                    commentList.remove(position);
                    commentAdapter.notifyDataSetChanged();
                    popupWindow.dismiss();
                }
                showMessageTip(response.getMsg());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * 加载下一页评论
     */
    private void loadMoreComments() {
        // Fetches the page that onLoadMoreRequested has already advanced to, from a separate
        // endpoint that takes the story id under "id".
        Map<String, Object> map = new HashMap();
        map.put("id", storyId);
        map.put(RequestKeys.PAGE, page);
        map.put(RequestKeys.PAGE_SIZE, "10");
        AlXutil.Post(ApiUrls.getCommentNewPageUrl(), map, new AlRequestCallBack<NetBaseInfo<StoryCommentBean>>() {
            @Override
            public void onSuccess(Object result) {
                handleSuccess((NetBaseInfo<StoryCommentBean>) result);
            }

            public void handleSuccess(NetBaseInfo<StoryCommentBean> response) {
                super.onSuccess(response);
                if (response.getCode() == 1) {
                    // New records are appended after the existing rows, and loading is marked
                    // complete so the next scroll can trigger again.
                    commentAdapter.addData(response.getData().getComment().getRecords());
                    commentAdapter.loadMoreComplete();
                } else {
                    // A failed page is stepped back, so the next trigger asks for the same page
                    // again. For example, page 2 fails, page goes back to 1, and the next pull
                    // increments it to 2.
                    page--;
                    commentAdapter.loadMoreComplete();
                }
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                page--;
                commentAdapter.loadMoreComplete();
            }
        });
    }

    /**
     * Handled on the main thread. It runs the same teardown as opening a recommended story, but
     * without starting a new page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishPlayDetailUIAEvent(SkipEvent skipEvent) {
        //停止播放
        AudioPlaySerivce.pausePlayback();
        AudioPlaySerivce.pagePosition = 0;
        AudioPlaySerivce.listPosition = 0;
        MainActivity.audioBinder.stop();
        EventBus.getDefault().post(new FlagEvent(false));
        finish();
    }

    /**
     * Applies the same rule as attachPlayerFragment: the header bar is hidden in landscape.
     * Android calls this only when the activity handles the configuration change itself.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            headBgLay.setVisibility(View.GONE);
        } else {
            headBgLay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used by attachPlayerFragment. It is public so that code outside this class can reach the
     * header bar as well.
     */
    public FrameLayout getHeadBgLayout() {
        return headBgLay;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here. It goes to the fragment's exit dialog, or finishes when
        // there is no fragment. All other keys use the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (null != playerFragment) {
                playerFragment.showExitDialog();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A RecordEvent closes this page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishActEvent(RecordEvent recordEvent) {
        finish();
    }

    /**
     * A TitleHolder event starts an upload for the carried title on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void uploadEvent(TitleHolder event) {
        uploadVideo(event.getTitle());
    }

    /**
     * Sends the storage path carried by the NameEvent to the server as "file", together with this
     * story's id. The result is only logged, and errors get the base handling.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sentServerEvent(NameEvent event) {
        String cosPath = event.getName();
        Map<String, Object> body = new HashMap();
        body.put("file", cosPath);
        body.put("storyId", storyId);
        AlXutil.Post(ApiUrls.getUploadVideoPlusUrl(), body, new AlRequestCallBack<NetBaseInfo>() {
            @Override
            public void onSuccess(Object result) {
                handleSuccess((NetBaseInfo) result);
            }

            public void handleSuccess(NetBaseInfo response) {
                super.onSuccess(response);
                LogUtils2.debug("上传视频成功");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

        });
    }

    /**
     * Uploads with the stored user id, the intent story's name and the given title. intentStory is
     * used instead of detailStory.
     */
    private void uploadVideo(String title) {
        CosUploader uploader = new CosUploader();
        uploader.uploadStoryAudio(context, 3, SpUtils.getInstance(context).getString(RequestKeys.USER_ID), intentStory.getStoryName(), title);
    }

    /**
     * Shared by all IntroToggleListener instances, because it is a field of the activity. The
     * introduction starts collapsed.
     */
    private boolean introCollapsed = true;   // 默认折叠

    /**
     * 简介展开/收起 + 跳转用户主页 统一 clickListener
     */
    private class IntroToggleListener implements View.OnClickListener {
        private String userId;

        public IntroToggleListener() {
        }

        /**
         * Only the author-row listener is built with a user id. The others leave it null and never
         * reach the profile case.
         */
        public IntroToggleListener(String userId) {
            this.userId = userId;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.detail_introduction:
                case R.id.produce_text_open_lay:
                    if (introCollapsed) {
                        introCollapsed = false;
                        // Expanding removes the ellipsis and lifts the line cap to 10000, so the
                        // whole text shows.
                        introText.setEllipsize(null);
                        introText.setMaxLines(10000);
                        introToggleIcon.setImageResource(R.mipmap.detail_close_text_ico);
                    } else {
                        introCollapsed = true;
                        // Collapsing sets exactly 3 lines ending in an ellipsis, and the icon
                        // switches back to the open form.
                        introText.setEllipsize(TextUtils.TruncateAt.END);
                        introText.setLines(3);
                        introToggleIcon.setImageResource(R.mipmap.detail_open_text_ico);
                    }
                    break;
                case R.id.play_user_recomment_more:
                    break;
                case R.id.user_follow_main_lay:
                    UserProfileNavigator.openUserMain(context, userId);
                    break;
            }
        }
    }

}
