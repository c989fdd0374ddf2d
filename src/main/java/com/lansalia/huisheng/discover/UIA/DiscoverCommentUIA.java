/*
 * Shows and edits the comment thread of one story, whose details arrive in the launching intent
 * under "bean". The first page of top-level comments is loaded into a paged list, and each
 * comment's replies are fetched into a nested list when it is expanded or tapped. Tapping a
 * comment, reply or the input box records the target in shared fields (targetId, toUserId,
 * isReply, selectedPosition, replyPosition, childAdapter). It then opens a popup with this
 * activity as listener, and getChildView or getDialogChildView wires its buttons. postComment and
 * deleteComment read those fields when the buttons are pressed, update the local lists and dismiss
 * the stored popupWindow, so the fields must be set before the popup opens.
 */
package com.lansalia.huisheng.discover.UIA;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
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
import com.fenrotix.Axutil.bean.NetPageBean;
import com.fenrotix.Axutil.http.AlRequestCallBack;
import com.fenrotix.Axutil.http.AlXutil;
import com.lansalia.huisheng.R;
import com.lansalia.huisheng.base.BaseActivity;
import com.lansalia.huisheng.discover.adapter.DiscoverCommentChildAdapter;
import com.lansalia.huisheng.discover.bean.CommentListBean;
import com.lansalia.huisheng.discover.bean.CommentReplyListBean;
import com.lansalia.huisheng.discover.bean.StoryDetailsBean;
import com.lansalia.huisheng.discover.view.scroll.ScrollLayout;
import com.lansalia.huisheng.discover.view.scroll.ScrollRecyclerView;
import com.lansalia.huisheng.discover.view.scroll.ScrollTextView;
import com.lansalia.huisheng.tools.ApiUrls;
import com.lansalia.huisheng.tools.PopupHelper;
import com.lansalia.huisheng.vadatools.tools.LogUtils2;
import com.lansalia.huisheng.vadatools.tools.RequestKeys;
import com.lansalia.huisheng.vadatools.tools.SpUtils;
import com.lansalia.huisheng.vadatools.view.AspectRatioImageView;
import com.lansalia.huisheng.vadatools.view.CircleImageView;
import com.lansalia.huisheng.view.CommonPopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description: 评论界面
 */
public class DiscoverCommentUIA extends BaseActivity implements DiscoverCommentChildAdapter.ReplyActionListener, CommonPopWindow.ViewClickListener {
    /**
     * Built from the story's sid with "" appended, and sent as the story id in the list, post and
     * delete requests.
     */
    private String storyId;//故事Id
    private TextView titleText;//抬头
    private ImageView backButton;//返回按钮
    private ScrollRecyclerView commentList;//评条列表框
    private BaseQuickAdapter<CommentListBean, BaseViewHolder> commentAdapter;//评论列表适配器
    private List<String> stringList = new ArrayList<>();
    private ScrollLayout scrollLayout;//滚动界面
    private ScrollTextView bottomText;//下拉框
    /**
     * The same list instance is handed to commentAdapter, so its indexes match adapter positions,
     * and loads clear and refill it in place rather than replacing it.
     */
    private List<CommentListBean> comments = new ArrayList<>();//装评论用的容器
    private FrameLayout headBg;//头部背景色
    private AspectRatioImageView storyCover;//故事封面
    private LinearLayout listHeadLayout;//评论头部布局
    private TextView refreshText;//提示下啦刷新的文本
    private CircleImageView userHeadIcon;//故事作者头像
    private CircleImageView masterHeadIcon;//当前用户头像
    private TextView nameText;//故事作者名称
    private LinearLayout followButton;//关注按钮
    private EditText commentEditText;//编辑输入框
    private LinearLayout noDataLayout;//无数据时展示内容
    private PopupWindow popupWindow;//弹窗
    private CommentListBean selectedComment;//被选中的评论
    private RecyclerView replyListView;//跟回复一样的list列表
    private String replyHint;//回复提示文字
    /**
     * Set by onRefreshText once the pull passes the threshold, and read by onRefreshStart on
     * release to decide between refreshing and springing back.
     */
    private boolean refreshReady = false;//是否准备刷新标识
    /**
     * Index into comments of the comment last tapped or whose reply was tapped; it stays -1 until
     * the first such tap, and post and delete use it to find the row to change.
     */
    private int selectedPosition = -1;//被选中的列表项索引
    /**
     * One-based page number sent to the server. Load-more increments it, it is decremented again
     * when a page fails, and refreshComments resets it to 1.
     */
    private int pageNum = 1;//页码标识
    /**
     * Holds "refresh" only between refreshComments and the next response of loadComments, which
     * pushes the reloaded list into the existing adapter and then clears it.
     */
    private String loadMode = "";//加载模式
    /**
     * Created on the thread that builds the activity, so posted runnables run on that thread's
     * looper.
     */
    private Handler mainHandler = new Handler();//子线程中做UI线程的事
    private StoryDetailsBean storyDetails;//故事详情界面传过来的内容
    /**
     * User id sent as toUserId when posting: the story author for a top-level comment, or the
     * author of the comment or reply being answered.
     */
    private String toUserId;//评论或回复的对象Id
    private String draft = "";
    private Handler delayHandler = new Handler();
    /**
     * Id of the comment or reply being acted on; postComment sends it as commentId, and
     * deleteComment sends it as both commentId and replyId.
     */
    private String targetId = "";//发送id
    /**
     * Chooses the endpoint in postComment (comment vs reply) and in deleteComment (delete comment
     * vs delete reply), and which list is updated on success.
     */
    private boolean isReply = false;//是否回复
    /**
     * Reply adapter that post and delete notify after changing a reply list; it is replaced by
     * each reply load and by each reply click or long press.
     */
    private DiscoverCommentChildAdapter childAdapter;//回复item适配器
    private boolean flag = false;
    /**
     * Index, within the reply list of comments[selectedPosition], of the reply to remove when a
     * delete succeeds.
     */
    private int replyPosition;//回复列表中的回复被选中的位置

    @Override
    public int getLayoutId() {
        removePlaceholderView();
        return R.layout.dicover_comment_uia;
    }

    @Override
    public void initViews() {
        setStatusBarStyle(true, R.color.black, R.color.white);
        titleText = (TextView) findViewById(R.id.head_title);
        backButton = (ImageView) findViewById(R.id.head_back);
        commentList = (ScrollRecyclerView) findViewById(R.id.scroll_list);
        headBg = (FrameLayout) findViewById(R.id.head_bg);
        storyCover = (AspectRatioImageView) findViewById(R.id.detail_story_cover);
        scrollLayout = (ScrollLayout) findViewById(R.id.scroll_layout);
        bottomText = (ScrollTextView) findViewById(R.id.scroll_bottom);
        listHeadLayout = (LinearLayout) findViewById(R.id.comment_list_head_lay);
        refreshText = (TextView) findViewById(R.id.comment_refresh_text);
        userHeadIcon = (CircleImageView) findViewById(R.id.comment_user_head_ico);
        masterHeadIcon = (CircleImageView) findViewById(R.id.comment_master_head_ico);
        nameText = (TextView) findViewById(R.id.comment_name);
        followButton = (LinearLayout) findViewById(R.id.comment_follow_btn);
        noDataLayout = (LinearLayout) findViewById(R.id.comment_no_data_lay);
        commentEditText = (EditText) findViewById(R.id.comment_edit_text);
        // Hidden until the first page arrives, when loadComments shows either the list or this
        // layout.
        noDataLayout.setVisibility(View.GONE);
        titleText.setText("评论");
        // The header starts opaque white and the scroll layout fully transparent; onScrollProgress
        // later drives the layout's black alpha.
        headBg.setBackgroundColor(Color.argb(255, 255, 255, 255));
        scrollLayout.setBackgroundColor(Color.argb(0, 0, 0, 0));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        commentList.setLayoutManager(layoutManager);
    }

    @Override
    public void initData() {
        // The intent must carry a StoryDetailsBean under "bean"; if it is absent, storyDetails is
        // null and the next line throws a NullPointerException.
        storyDetails = (StoryDetailsBean) getIntent().getSerializableExtra("bean");
        storyId = storyDetails.getSid() + "";
        LogUtils2.log("故事id === " + storyId);
        Glide.with(context).load(storyDetails.getRectImage()).into(storyCover);
        Glide.with(context).load(storyDetails.getUserHead()).into(userHeadIcon);
        // The current user's avatar comes from the locally stored USER_HEAD value, not from the
        // story.
        Glide.with(context).load(SpUtils.getInstance(context).getString(RequestKeys.USER_HEAD)).into(masterHeadIcon);
        nameText.setText(storyDetails.getUserNickName());
        // The follow button appears only when all three hold: the user does not yet follow the
        // author (isFollow 0), the author has a non-empty head image, and the stored user id
        // differs from the author id compared as strings.
        if (storyDetails.getIsFollow() == 0 && !TextUtils.isEmpty(storyDetails.getUserHead()) && !SpUtils.getInstance(context).getString(RequestKeys.USER_ID).equals(storyDetails.getUserId() + "")) {
            followButton.setVisibility(View.VISIBLE);
        } else {
            followButton.setVisibility(View.GONE);
        }
        // Scroll and refresh listeners are attached before the first request so the pull state can
        // be reset when it finishes.
        setUpScrollLayout();
        loadComments();
    }

    @Override
    public void initListeners() {
        setClickListeners(new View[]{backButton, followButton, commentEditText});
        setOnViewClickListener(new ViewClickListener() {

            @Override
            public void onViewClick(View view, int pos) {
                switch (view.getId()) {
                    case R.id.head_back:
                        finish();
                        break;
                    case R.id.comment_follow_btn:
                        followUser(storyDetails.getUserId() + "", followButton);
                        break;
                    case R.id.comment_edit_text:
                        // Tapping the input opens the popup for a top-level comment aimed at the
                        // story author; isReply false sends postComment to the comment endpoint.
                        toUserId = storyDetails.getUserId() + "";
                        isReply = false;
                        PopupHelper.showBottomPopup(context, commentEditText, R.layout.comment_popup_lay, DiscoverCommentUIA.this);
                        break;
                }
            }
        });
    }

    private void setUpScrollLayout() {
        scrollLayout.setOnScrollChangedListener(new ScrollLayout.OnScrollChangedListener() {
            @Override
            public void onScrollProgress(int progress) {
                // Any positive progress shows the header and switches the list head to its
                // scrolled background; zero restores the original background.
                if (progress > 0) {
                    headBg.setVisibility(View.VISIBLE);
                    listHeadLayout.setBackgroundResource(R.drawable.discover_comment_list_head_bg);
                } else {
                    listHeadLayout.setBackgroundResource(R.drawable.discover_comment_bg);
                }
                headBg.setBackgroundColor(Color.argb(255, 255, 255, 255));
                // Progress is used directly as the alpha of black, which Color.argb takes in 0 to
                // 255; for example 128 gives a roughly half-opaque dark overlay, and 0 leaves it
                // transparent.
                scrollLayout.setBackgroundColor(Color.argb(progress, 0, 0, 0));//详情界面黑色渐变过渡
            }

            @Override
            public void onScrollChange(int yOffset) {
                onScrollChanged(yOffset);
            }
        });
        scrollLayout.setOnRefreshTextListent(new ScrollLayout.OnRefreshTextListent() {
            @Override
            public void onRefreshText(int height) {
                // A pull reported below -340, such as -400, arms the refresh and changes the hint;
                // a value such as -200 disarms it again without changing the text.
                if (height < -340) {
                    refreshText.setText("松开刷新...");
                    refreshReady = true;
                } else {
                    refreshReady = false;
                }
            }

            @Override
            public void onRefreshStart(int height) {
                // On release, an armed pull reloads page 1, and its onFinished later calls
                // dealUp(0); an unarmed pull is handed straight back to dealUp with the current
                // height.
                if (refreshReady) {
                    refreshText.setText("刷新中...");
                    refreshComments();
                } else {
                    scrollLayout.dealUp(height);
                }
            }
        });
        bottomText.setOnTextViewListener(new ScrollTextView.OnTextViewListener() {
            @Override
            public void onClick(View view) {
                scrollLayout.toggle(0);
            }
        });
        storyCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void onScrollChanged(int yOffset) {
    }

    /**
     * <b>功能描述：</b> 获取评论列表内容 <br>
     */
    private void loadComments() {
        // Requests the current page, 10 per page, of top-level comments for this story.
        Map<String, Object> map = new HashMap<>();
        map.put("id", storyId);
        map.put(RequestKeys.PAGE_NUM, pageNum);
        map.put(RequestKeys.PAGE_SIZE, "10");
        AlXutil.Post(ApiUrls.getCommentNewPageUrl(), map, new AlRequestCallBack<NetBaseInfo<NetPageBean<CommentListBean>>>() {

            @Override
            public void onSuccess(Object o) {
                // The callback receives a plain Object, which is cast to the paged comment
                // response type declared for this request.
                handleCommentPage((NetBaseInfo<NetPageBean<CommentListBean>>) o);
            }

            private void handleCommentPage(NetBaseInfo<NetPageBean<CommentListBean>> info) {
                super.onSuccess(info);
                // A code of 1 is the only case treated as success; any other code leaves the list
                // and adapter untouched.
                if (info.getCode() == 1) {
                    // Clearing and refilling the shared list in place keeps commentAdapter, which
                    // holds the same instance, in step on both first load and refresh.
                    comments.clear();
                    comments.addAll(info.getData().getRecords());
                    if (comments.size() > 0) {
                        commentList.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                    } else {
                        commentList.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                    // Only a refresh response resets loadMode and passes the reloaded list to the
                    // existing adapter; the first load falls through to build the adapter below.
                    if (loadMode.equals("refresh")) {
                        loadMode = "";
                        if (commentAdapter != null) {
                            commentAdapter.setNewData(comments);
                        }
                    }
                    // The adapter is created once, on the first successful response, and later
                    // loads reuse it.
                    if (commentAdapter == null) {
                        commentAdapter = new BaseQuickAdapter<CommentListBean, BaseViewHolder>(R.layout.comment_user_out_reply_item, comments) {
                            @Override
                            protected void convert(BaseViewHolder holder, CommentListBean item) {
                                final TextView moreText = (TextView) holder.getView(R.id.comment_child_more_text);
                                LinearLayout commentItemLayout = (LinearLayout) holder.getView(R.id.comment_main_item_lay);
                                TextView creatorText = (TextView) holder.getView(R.id.comment_creator_text);
                                // The author badge shows when the comment's user id equals the
                                // story author's id.
                                if (storyDetails.getUserId() == (item.getUserId())) {
                                    creatorText.setVisibility(View.VISIBLE);
                                } else {
                                    creatorText.setVisibility(View.GONE);
                                }
                                Glide.with(mContext).load(item.getUserHead()).into((CircleImageView) holder.getView(R.id.comment_user_head_ico));
                                holder.setText(R.id.comment_name_text, item.getUserNickName());
                                holder.setText(R.id.comment_content_text, item.getContent());
                                holder.setText(R.id.comment_time_text, item.getCreateTime());
                                // A comment with replies shows the expand text with its count, for
                                // example 3 gives "展开3条回复"; a comment with none hides it and marks
                                // its main part visible.
                                if (item.getReplyCount() > 0) {
                                    moreText.setVisibility(View.VISIBLE);
                                    moreText.setText("展开" + item.getReplyCount() + "条回复");
                                    item.setMainVisiable(false);
                                } else {
                                    moreText.setVisibility(View.GONE);
                                    item.setMainVisiable(true);
                                }
                                final RecyclerView childList = (RecyclerView) holder.getView(R.id.comment_child_item_list);
                                // Each bind gives the nested list a new layout manager and hides
                                // it, so a recycled row shows no replies until loadReplies fills
                                // it for this comment.
                                childList.setLayoutManager(new LinearLayoutManager(mContext));
                                childList.setVisibility(View.GONE);
                                moreText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The row's layout position is passed as the index into
                                        // comments where the loaded replies are stored.
                                        loadReplies(childList, moreText, item, holder.getLayoutPosition());
                                    }
                                });
                                commentItemLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Tapping your own comment opens the delete dialog, and
                                        // tapping anyone else's opens the reply popup. The stored
                                        // user id must be a numeric string, because
                                        // Integer.parseInt throws NumberFormatException otherwise.
                                        selectedPosition = holder.getLayoutPosition();
                                        if (item.getUserId() == Integer.parseInt(SpUtils.getInstance(mContext).getString(RequestKeys.USER_ID))) {
                                            targetId = item.getId();
                                            isReply = false;
                                            PopupHelper.showCenterPopup(mContext, commentEditText, R.layout.dialog_normal_lay, DiscoverCommentUIA.this);//弹出删除一级评论对话框
                                        } else {
                                            replyHint = "回复@" + item.getUserNickName();
                                            toUserId = item.getUserId() + "";
                                            targetId = item.getId();
                                            isReply = true;
                                            selectedComment = item;
                                            replyListView = childList;
                                            PopupHelper.showBottomPopup(mContext, commentEditText, R.layout.comment_popup_lay, DiscoverCommentUIA.this);
                                        }
                                        // Both branches also fetch this comment's replies, so
                                        // tapping a comment always expands its reply list.
                                        loadReplies(childList, moreText, item, holder.getLayoutPosition());
                                    }
                                });
                            }
                        };
                        commentList.setAdapter(commentAdapter);
                    }
                    // The listener is set again after every successful first-page load, so the
                    // page count it checks is the one from the most recent response.
                    commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {

                        @Override
                        public void onLoadMoreRequested() {
                            pageNum++;
                            // With 3 pages in total, the request after page 3 makes pageNum 4,
                            // which exceeds 3 and ends loading; otherwise the next page is fetched
                            // after 1500 ms.
                            if (pageNum > info.getData().getPages()) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        commentAdapter.loadMoreEnd();
                                    }
                                });
                            } else {
                                mainHandler.postDelayed(new Runnable() {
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
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Runs after success or error, so the pull-to-refresh header always springs back
                // and its text returns to the idle hint.
                scrollLayout.dealUp(0);
                refreshText.setText("下拉刷新...");
            }
        });
    }

    /**
     * Fetches page pageNum with the same parameters as loadComments, but appends the results
     * instead of replacing the list.
     */
    private void loadMoreComments() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", storyId);
        map.put(RequestKeys.PAGE_NUM, pageNum);
        map.put(RequestKeys.PAGE_SIZE, "10");
        AlXutil.Post(ApiUrls.getCommentNewPageUrl(), map, new AlRequestCallBack<NetBaseInfo<NetPageBean<CommentListBean>>>() {

            @Override
            public void onSuccess(Object o) {
                handleNextPage((NetBaseInfo<NetPageBean<CommentListBean>>) o);
            }

            private void handleNextPage(NetBaseInfo<NetPageBean<CommentListBean>> info) {
                super.onSuccess(info);
                if (info.getCode() == 1) {
                    // New records are appended after the rows already shown, and the load-more
                    // footer is released so the next page can be requested.
                    commentAdapter.addData(info.getData().getRecords());
                    commentAdapter.loadMoreComplete();
                } else {
                    // The failed page number is undone so that the next load-more asks for the
                    // same page again.
                    pageNum--;
                    commentAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                // A transport error rolls back the page number the same way as a non-success code.
                pageNum--;
                commentAdapter.loadMoreComplete();
            }
        });
    }

    /**
     * <b>功能描述：</b> 刷新列表 <br>
     */
    private void refreshComments() {
        // Resetting to page 1 and flagging "refresh" makes loadComments replace the shown list in
        // the existing adapter.
        pageNum = 1;
        loadMode = "refresh";
        loadComments();
    }

    /**
     * <b>功能描述：</b> 加载回复 <br>
     *
     * @param replyList   回复到哪里
     * @param replyText   回复内容
     * @param commentBean 评论内容
     */
    private void loadReplies(final RecyclerView replyList, final TextView replyText, final CommentListBean commentBean, final int position) {
        // Always asks for the first 10 replies of the comment; later pages come through onLoadMore
        // and expandReplies.
        Map<String, Object> map = new HashMap<>();
        map.put("commentId", commentBean.getId());
        map.put(RequestKeys.PAGE_NUM, "1");
        map.put(RequestKeys.PAGE_SIZE, "10");
        map.put(RequestKeys.USER_ID, SpUtils.getInstance(context).getString(RequestKeys.USER_ID));
        AlXutil.Post(ApiUrls.getReplyPageUrl(), map, new AlRequestCallBack<NetBaseInfo<NetPageBean<CommentReplyListBean>>>() {

            @Override
            public void onSuccess(Object o) {
                handleReplyPage((NetBaseInfo<NetPageBean<CommentReplyListBean>>) o);
            }

            private void handleReplyPage(NetBaseInfo<NetPageBean<CommentReplyListBean>> info) {
                super.onSuccess(info);
                if (info.getCode() == 1) {
                    // The expand text is hidden only when the replies arrive; after a failed
                    // request it stays so the user can tap again.
                    replyText.setVisibility(View.GONE);
                    // The replies are stored on comments[position], and the child adapter is given
                    // that same list. Adds and removes made later through
                    // comments.get(selectedPosition).getReplyList() therefore appear once the
                    // adapter is notified.
                    comments.get(position).setReplyList(info.getData().getRecords());
                    // The server's current page and page count are kept on the comment bean so the
                    // child adapter can decide whether more pages exist.
                    commentBean.setCurrent(info.getData().getCurrent());
                    commentBean.setPages(info.getData().getPages());
                    // Each load builds a new child adapter and overwrites childAdapter, so the
                    // field refers to the reply list loaded most recently.
                    childAdapter = new DiscoverCommentChildAdapter(context, R.layout.comment_user_in_reply_item, comments.get(position).getReplyList(), commentBean, storyDetails.getUserId(), position);
                    // The activity receives the adapter's load-more, reply click and long-press
                    // events through onLoadMore, onReplyClick and onReplyLongClick.
                    childAdapter.setListener(DiscoverCommentUIA.this);
                    replyList.setAdapter(childAdapter);
                    replyList.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }


    /**
     * <b>功能描述：</b> 请求关注 <br>
     *
     * @param id 目标Id
     */
    private void followUser(String id, final LinearLayout followLayout) {
        // Follows the user with the given id on behalf of the stored user; on success the given
        // follow layout is hidden, and the server message is shown whether or not it succeeded.
        Map<String, Object> map = new HashMap<>();
        map.put("followUserId", id);
        map.put("userId", SpUtils.getInstance(context).getString(RequestKeys.USER_ID));
        AlXutil.Post(ApiUrls.getFollowUserUrl(), map, new AlRequestCallBack<NetBaseInfo>() {
            @Override
            public void onSuccess(Object o) {
                handleFollowResult((NetBaseInfo) o);
            }

            private void handleFollowResult(NetBaseInfo info) {
                super.onSuccess(info);
                if (info.getCode() == 1) {
                    followLayout.setVisibility(View.GONE);
                }
                showMessageTip(info.getMsg());
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
            }
        });
    }

    /**
     * <b>功能描述：</b> 获取弹窗内容 <br>
     *
     * @param popupWindow 弹窗
     * @param contentView 弹窗试图
     * @param layoutId    布局Id
     */
    @Override
    public void getChildView(final PopupWindow popupWindow, View contentView, int layoutId) {
        // The popup is kept so that postComment's onFinished can dismiss it after the request
        // ends.
        this.popupWindow = popupWindow;
        final EditText editText = (EditText) contentView.findViewById(R.id.comment_edit_text);
        final TextView submitText = (TextView) contentView.findViewById(R.id.comment_submit_text);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // The reply hint is used once and then cleared, so a later top-level comment popup shows
        // the layout's default hint.
        if (!TextUtils.isEmpty(replyHint)) {
            editText.setHint(replyHint);
            replyHint = "";
        }
        // The keyboard toggle runs 300 ms later on the Timer's own background thread.
        new Timer().schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 300);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The submit text turns yellow when the field has text and grey when it is empty.
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    submitText.setTextColor(Color.parseColor("#FFCD01"));
                } else {
                    submitText.setTextColor(Color.parseColor("#A0A0A0"));
                }
            }
        });
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submitting empty text does nothing, so no request is sent and the popup stays
                // open.
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    postComment(editText.getText().toString());
                }
            }
        });
    }

    /**
     * <b>功能描述：</b> 删除确认弹窗内容 <br>
     *
     * @param dialog  弹窗
     * @param childAt 弹窗试图
     * @param layout  弹窗布局
     */
    @Override
    public void getDialogChildView(final PopupWindow dialog, View childAt, int layout) {
        // Kept so that a successful delete can dismiss the dialog; cancel only dismisses it and
        // changes no state.
        popupWindow = dialog;
        TextView cancelText = (TextView) childAt.findViewById(R.id.dialog_cancel_text);
        TextView deleteText = (TextView) childAt.findViewById(R.id.dialog_del_text);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes whatever targetId, isReply, selectedPosition and replyPosition were set
                // to by the tap or long press that opened this dialog.
                deleteComment();
            }
        });
    }

    /**
     * <b>功能描述：</b> 请求展开所有回复列表 <br>
     *
     * @param adapter     回复列表适配器
     * @param commentBean 回复项
     * @param pageNum     页码
     */
    @Override
    public void onLoadMore(DiscoverCommentChildAdapter adapter, CommentListBean commentBean, int pageNum) {
        // pageNum is the reply page the child adapter asks for next.
        expandReplies(adapter, commentBean, pageNum);
    }

    /**
     * <b>功能描述：</b> 弹窗回复二级评论 <br>
     *
     * @param adapter      回复列表适配器
     * @param replyBean    回复列表bean
     * @param mainPosition 主列表位置
     * @param position     回复列表适配器中的位置
     */
    @Override
    public void onReplyClick(DiscoverCommentChildAdapter adapter, CommentReplyListBean replyBean, int mainPosition, int position) {
        // Replying to a reply targets the comment at mainPosition and addresses the reply's
        // author.
        selectedPosition = mainPosition;
        targetId = comments.get(mainPosition).getId();
        // Keeping the clicked adapter lets a successful reply refresh the nested list it came
        // from.
        childAdapter = adapter;
        replyHint = "回复@" + replyBean.getUserNickName();
        toUserId = replyBean.getUserId() + "";
        isReply = true;
        PopupHelper.showBottomPopup(context, commentEditText, R.layout.comment_popup_lay, DiscoverCommentUIA.this);
    }

    @Override
    public void onReplyLongClick(DiscoverCommentChildAdapter adapter, CommentReplyListBean replyBean, int mainPosition, int position) {
        // isReply true sends the delete to the reply endpoint, with targetId as the reply id and
        // replyPosition as the entry to remove locally.
        childAdapter = adapter;
        isReply = true;
        selectedPosition = mainPosition;
        targetId = replyBean.getId();
        replyPosition = position;//主页面回复列表的回复中选中的item位置
        PopupHelper.showCenterPopup(context, commentEditText, R.layout.dialog_normal_lay, DiscoverCommentUIA.this);
    }

    /**
     * <b>功能描述：</b> 发表评论 <br>
     *
     * @param content 评论内容
     */
    private void postComment(final String content) {
        // Both paths send the same five fields. A top-level comment carries whatever targetId
        // holds at the time, and a reply carries the parent comment id.
        Map<String, Object> map = new HashMap<>();
        map.put("content", content);
        map.put("storyId", storyId);
        map.put("toUserId", toUserId);
        map.put("userId", SpUtils.getInstance(context).getString(RequestKeys.USER_ID));
        map.put("commentId", targetId);
        if (!isReply) {
            AlXutil.Post(ApiUrls.getCommentUrl(), map, new AlRequestCallBack<NetBaseInfo<CommentListBean>>() {
                @Override
                public void onSuccess(Object o) {
                    handleCommentPost((NetBaseInfo<CommentListBean>) o);
                }

                private void handleCommentPost(NetBaseInfo<CommentListBean> info) {
                    super.onSuccess(info);
                    if (info.getCode() == 1) {
                        if (!isReply) {
                            // A new top-level comment is inserted at index 0, so it appears first,
                            // and the whole list is redrawn.
                            comments.add(0, info.getData());
                            commentAdapter.notifyDataSetChanged();
                        }
                        showMessageTip(info.getMsg());
                        // At least one comment now exists, so the empty-state layout is replaced
                        // by the list.
                        noDataLayout.setVisibility(View.GONE);
                        commentList.setVisibility(View.VISIBLE);
                    } else {
                        showMessageTip(info.getMsg());
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    super.onError(throwable, b);
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    // onFinished runs after success or error, so the input popup closes in both
                    // cases.
                    popupWindow.dismiss();
                }
            });
        } else {
            AlXutil.Post(ApiUrls.getReplyUrl(), map, new AlRequestCallBack<NetBaseInfo<CommentReplyListBean>>() {
                @Override
                public void onSuccess(Object o) {
                    handleReplyPost((NetBaseInfo<CommentReplyListBean>) o);
                }

                private void handleReplyPost(NetBaseInfo<CommentReplyListBean> info) {
                    super.onSuccess(info);
                    if (info.getCode() == 1) {
                        // The new reply is appended to the reply list of
                        // comments[selectedPosition], which is the list the child adapter shows.
                        comments.get(selectedPosition).getReplyList().add(info.getData());
                        if (childAdapter != null) {
                            childAdapter.notifyDataSetChanged();
                        }
                        showMessageTip(info.getMsg());
                        noDataLayout.setVisibility(View.GONE);
                        commentList.setVisibility(View.VISIBLE);
                    } else {
                        showMessageTip(info.getMsg());
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    super.onError(throwable, b);
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    popupWindow.dismiss();
                }
            });
        }
    }

    /**
     * <b>功能描述：</b> 请求展开所有回复 <br>
     *
     * @param adapter     回复列表适配器
     * @param commentBean 回复项bean
     * @param pageNum     页码
     */
    private void expandReplies(final DiscoverCommentChildAdapter adapter, final CommentListBean commentBean, int pageNum) {
        // Requests reply page pageNum, 10 per page, for the given comment.
        Map<String, Object> map = new HashMap<>();
        map.put("commentId", commentBean.getId());
        map.put(RequestKeys.PAGE_NUM, pageNum);
        map.put(RequestKeys.PAGE_SIZE, "10");
        map.put(RequestKeys.USER_ID, SpUtils.getInstance(context).getString(RequestKeys.USER_ID));
        AlXutil.Post(ApiUrls.getReplyPageUrl(), map, new AlRequestCallBack<NetBaseInfo<NetPageBean<CommentReplyListBean>>>() {

            @Override
            public void onSuccess(Object o) {
                handleRepliesPage((NetBaseInfo<NetPageBean<CommentReplyListBean>>) o);
            }

            private void handleRepliesPage(NetBaseInfo<NetPageBean<CommentReplyListBean>> info) {
                super.onSuccess(info);
                if (info.getCode() == 1) {
                    // The returned page info is written back to the bean and given to the adapter,
                    // which uses it to decide on further pages.
                    commentBean.setPages(info.getData().getPages());
                    commentBean.setCurrent(info.getData().getCurrent());
                    adapter.setCommentList(commentBean);
                    // An empty page turns off the adapter's load-more; otherwise the records are
                    // appended to the adapter's data before it is redrawn.
                    if (info.getData().getRecords().size() == 0) {
                        adapter.setEnableLoadMore(false);
                    } else {
                        adapter.getData().addAll(info.getData().getRecords());
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
            }
        });
    }

    /**
     * <b>功能描述：</b>删除评论 <br>
     */
    private void deleteComment() {
        // targetId goes out as both commentId and replyId, and isReply picks the endpoint; for
        // example a tap on your own comment leaves isReply false and calls the comment delete URL.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", SpUtils.getInstance(context).getString(RequestKeys.USER_ID));
        map.put("commentId", targetId);
        map.put("storyId", storyId);
        map.put("replyId", targetId);
        AlXutil.Post(!isReply ? ApiUrls.getDelCommentUrl() : ApiUrls.getDelReplyUrl(), map, new AlRequestCallBack<NetBaseInfo>() {

            @Override
            public void onSuccess(Object o) {
                handleDeleteResult((NetBaseInfo) o);
            }

            private void handleDeleteResult(NetBaseInfo info) {
                super.onSuccess(info);
                if (info.getCode() == 1) {
                    if (!isReply) {
                        // A top-level delete removes the row at selectedPosition; a reply delete
                        // removes entry replyPosition from that comment's reply list.
                        comments.remove(selectedPosition);
                        commentAdapter.notifyDataSetChanged();
                    } else {
                        comments.get(selectedPosition).getReplyList().remove(replyPosition);
                        childAdapter.notifyDataSetChanged();
                    }
                    showMessageTip("删除成功");
                    // Deleting the last comment switches to the empty-state layout.
                    if (comments.size() <= 0) {
                        commentList.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                    // The dialog is dismissed only on success; on failure it stays open and the
                    // server message is shown.
                    popupWindow.dismiss();
                } else {
                    showMessageTip(info.getMsg());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
            }
        });
    }
}
