/*
 * An activity that shows one story's comments in a pull-to-refresh list that loads more pages as
 * it scrolls, with a header card above the comments showing the story cover, its author, a follow
 * button and a grid of users who liked it. initViews reads the story passed in the intent, and
 * initData then starts the first-page request through loadComments. handleComments fills
 * commentList, which is the adapter's own backing list, builds the adapter once and wires paging,
 * which advances the shared page counter into loadMoreComments. Tapping a comment posts a reply
 * or, for the current user's own comment, opens a delete dialog. postComment, deleteComment and
 * toggleFollow update the same list or header views in place, and the popupWindow field holds
 * whichever popup they should dismiss.
 */
package com.lansalia.huisheng.discover.UIA;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import com.lansalia.huisheng.base.BaseActivity;
import com.lansalia.huisheng.discover.bean.StoryCommentBean;
import com.lansalia.huisheng.discover.bean.StoryDetailsBean;
import com.lansalia.huisheng.discover.bean.StoryLikeUserBean;
import com.lansalia.huisheng.discover.value.FollowChangeEvent;
import com.lansalia.huisheng.play.UIA.PlayDetailUIA;
import com.lansalia.huisheng.play.service.AudioPlaySerivce;
import com.lansalia.huisheng.tools.ApiUrls;
import com.lansalia.huisheng.tools.PopupHelper;
import com.lansalia.huisheng.tools.UserProfileNavigator;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the refresh listener itself, so a pull gesture on refreshLayout lands in onRefresh,
 * which resets paging and reloads the first page.
 */
public class StoryCommentUIA extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private TextView titleText;
    private ImageView backIcon;
    private CircleImageView masterHeadImage;
    private EditText commentEditText;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView commentRecycler;
    /**
     * One-based page number sent with each list request; it is incremented before a load-more
     * request, decremented again when that request fails, and reset to 1 on refresh.
     */
    private int page = 1;
    /**
     * Set to "refresh" by onRefresh and cleared by the next successful first-page load, which lets
     * handleComments tell a pull-to-refresh apart from the first load.
     */
    private String actionState = "";
    /**
     * Created along with the activity and used to post load-more work; the next page request is
     * delayed through it.
     */
    private Handler handler = new Handler();
    /**
     * Passed to the comment adapter when it is built, so the in-place clear, addAll, add and
     * remove calls below change what the adapter shows once it is notified.
     */
    private List<StoryLikeUserBean> commentList = new ArrayList<>();

    /**
     * Null until the first successful list load; every later load reuses the same adapter instead
     * of building a new one.
     */
    private BaseQuickAdapter<StoryLikeUserBean, BaseViewHolder> commentAdapter;
    /**
     * The popup opened most recently, either the reply editor or the delete dialog; postComment
     * and deleteComment dismiss whatever this holds.
     */
    private PopupWindow popupWindow;
    /**
     * Starts as the bean from the intent extra "bean" and is replaced by the story returned with
     * each successful first-page load; the header, the follow event handler and new top-level
     * comments read it.
     */
    private StoryDetailsBean story;
    private String storyId;
    /**
     * The header's follow button, kept so toggleFollow and changeFollowBtn can show or hide it
     * after the header is built.
     */
    private LinearLayout followLay;
    /**
     * Hint text for the next reply popup; showCommentPopup uses it once and then clears it.
     */
    private String replyPrefix;

    /**
     * 获取布局界面的ID
     */
    @Override
    public int getLayoutId() {
        removePlaceholderView();
        return R.layout.story_comment_uia;
    }

    /**
     * 用于初始化布局界面中的视图控件
     */
    @Override
    public void initViews() {
        titleText = findViewById(R.id.head_title);
        backIcon = findViewById(R.id.head_back);
        masterHeadImage = findViewById(R.id.comment_master_head_ico);
        commentEditText = findViewById(R.id.comment_edit_text);
        refreshLayout = findViewById(R.id.comment_refresh_lay);
        commentRecycler = findViewById(R.id.comment_recycler);
        // Comments are laid out as a single vertical list.
        commentRecycler.setLayoutManager(new LinearLayoutManager(context));
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(this);

        setStatusBarStyle(true, R.color.black, R.color.white);

        // The caller must put a StoryDetailsBean into the extra "bean"; without it story is null
        // and the getSid call below throws.
        story = (StoryDetailsBean) getIntent().getSerializableExtra("bean");
        storyId = story.getSid();
        LogUtils2.debug("评论列表： 故事id === " + storyId);
    }

    /**
     * 用于初始化和界面相关的数据
     */
    @Override
    public void initData() {
        // The current user's avatar URL, read from SpUtils under USER_HEAD, is shown beside the
        // comment input line.
        String masterIcoUrl = SpUtils.getInstance(context).getString(RequestKeys.USER_HEAD);
        Glide.with(context).load(masterIcoUrl).into(masterHeadImage);

        // 从服务器请求评论列表数据
        loadComments();

    }

    /**
     * 用于初始化视图控件的事件监听器
     */
    @Override
    public void initListeners() {
        // Both views go through the base class's click dispatch, which calls onViewClick below
        // with the clicked view.
        setClickListeners(backIcon, commentEditText);

        setOnViewClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view, int position) {
                switch (view.getId()) {
                    case R.id.head_back:
                        finish();
                        break;
                    case R.id.comment_edit_text:
                        // 弹出评论弹窗
                        replyPrefix = "";
                        // The empty comment id makes postComment choose the top-level comment URL,
                        // and the story author's numeric id, turned into a string, becomes the
                        // recipient.
                        showCommentPopup("", story.getUserId() + "");
                        break;
                }

            }
        });
    }


    /**
     * 从服务器请求评论列表数据
     */
    private void loadComments() {
        // The request body holds the story id, the current page and a fixed page size of 10;
        // loadMoreComments sends the same fields.
        Map<String, Object> map = new HashMap<>();
        map.put("id", storyId);
        map.put(RequestKeys.PAGE, page);
        map.put(RequestKeys.PAGE_SIZE, "10");

        AlXutil.Post(ApiUrls.getCommentNewPageUrl(), map, new AlRequestCallBack<NetBaseInfo<StoryCommentBean>>() {

            @Override
            public void onSuccess(Object result) {
                // The callback hands back an untyped result, so it is cast to the envelope type
                // before handling.
                handleComments((NetBaseInfo<StoryCommentBean>) result);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Stops the refresh spinner once the request ends, so neither the first load nor a
                // pull gesture leaves it spinning.
                refreshLayout.setRefreshing(false);
            }

            /**
             * 处理服务器返回的评论列表数据
             * @param info base返回对象
             */
            public void handleComments(NetBaseInfo<StoryCommentBean> info) {
                super.onSuccess(info);
                // Only code 1 is handled as success; any other code leaves the list, title and
                // adapter unchanged.
                if (info.getCode() == 1) {
                    // Clearing and refilling the same list object keeps the adapter's reference
                    // valid instead of swapping in a new list.
                    commentList.clear();
                    // 添加评论列表
                    commentList.addAll(info.getData().getComment().getRecords());
                    // 获取文章详细数据
                    story = info.getData().getStory();
                    // The title comes from the story returned with this page, not from the intent
                    // bean.
                    titleText.setText(story.getStoryName());
                    // On a pull-to-refresh an existing adapter is handed the
                    // replaced list here; otherwise the adapter is
                    // built below.
                    if (actionState.equals("refresh")) {
                        actionState = "";
                        if (commentAdapter != null) {
                            // This hands the adapter the same list object it already holds, now
                            // holding the refreshed records.
                            commentAdapter.setNewData(commentList);
                        }
                    }
                    // 判断适配器是否为空
                    if (commentAdapter == null) {
                        // Built only on the first successful load, which also means the header
                        // view is added only once.
                        commentAdapter = new BaseQuickAdapter<StoryLikeUserBean, BaseViewHolder>(R.layout.story_comment_item, commentList) {
                            /**
                             * 将处理结果加载到ui界面中
                             * @param helper
                             * @param item
                             */
                            @Override
                            protected void convert(BaseViewHolder helper, StoryLikeUserBean item) {
                                // Binds each comment row: the author avatar, the nickname and the
                                // creation time formatted with CountFormatter's DATE_PATTERN.
                                CircleImageView userHeadIcon = (CircleImageView) helper.getView(R.id.comment_user_head_ico);
                                Glide.with(mContext).load(item.getUserHead()).into(userHeadIcon);
                                helper.setText(R.id.comment_user_nickname, item.getUserNickName());
                                helper.setText(R.id.comment_time_text, CountFormatter.format(item.getCreateTime(), CountFormatter.DATE_PATTERN));
                                // An empty target nickname marks a top-level comment shown as
                                // plain text; otherwise the text starts with a reply marker and
                                // the target nickname inside a colored font tag.
                                if (TextUtils.isEmpty(item.getToUserNickName())) {
                                    helper.setText(R.id.comment_content_text, item.getContent());
                                } else {
                                    // For example, a target nickname "Ann" and content "hi" yield
                                    // the reply marker, then "Ann:" in the colored span, then "
                                    // hi", all parsed by Html.fromHtml into a Spanned.
                                    Spanned content = Html.fromHtml("回复<font color= '#2E75D6'>" + item.getToUserNickName() + ":</font> " + item.getContent());
                                    helper.setText(R.id.comment_content_text, content);
                                }
                                // 评论项点击监听
                                helper.getView(R.id.comment_item_lay).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The current user id is read when the row is tapped, not
                                        // when it is bound.
                                        String masterId = SpUtils.getInstance(mContext).getString(RequestKeys.USER_ID);
                                        // A comment written by the current user opens a delete
                                        // confirmation dialog; anyone else's comment opens the
                                        // reply popup.
                                        if (item.getUserId().equals(masterId)) {
                                            // 弹出对话框是否删除评论
                                            PopupHelper.showCenterPopup(mContext, commentEditText, R.layout.dialog_normal_lay, new CommonPopWindow.ViewClickListener() {
                                                @Override
                                                public void getChildView(PopupWindow popupWindow, View view, int layoutResId) {

                                                }

                                                @Override
                                                public void getDialogChildView(PopupWindow popupWindow, View view, int layoutResId) {
                                                    // Stored in the activity field so the cancel button
                                                    // and a successful deleteComment can dismiss this
                                                    // dialog.
                                                    StoryCommentUIA.this.popupWindow = popupWindow;
                                                    TextView cancelButton = view.findViewById(R.id.dialog_cancel_text);
                                                    TextView deleteButton = view.findViewById(R.id.dialog_del_text);
                                                    cancelButton.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            StoryCommentUIA.this.popupWindow.dismiss();
                                                        }
                                                    });
                                                    deleteButton.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            // Subtracting 1 turns the layout position, which
                                                            // counts the single header view, into an index in
                                                            // commentList; the first comment sits at layout
                                                            // position 1 and index 0.
                                                            deleteComment(item.getIsComment(), item.getId(), helper.getLayoutPosition() - 1);
                                                        }
                                                    });
                                                }
                                            });
                                        } else {
                                            // 弹出对话框进行回复
                                            replyPrefix = "回复@" + item.getUserNickName();
                                            // Passing the tapped comment's id makes postComment
                                            // use the reply URL, with that comment's author as the
                                            // recipient.
                                            showCommentPopup(item.getId(), item.getUserId());
                                        }
                                    }
                                });
                            }
                        };
                        // 设置为列表适配器的头视图
                        commentAdapter.addHeaderView(createHeaderView(info.getData().getLike()));
                        // 将适配器加载到呈现控件中
                        commentRecycler.setAdapter(commentAdapter);
                    }
                    // 设置加载更多监听
                    commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                        @Override
                        public void onLoadMoreRequested() {
                            // The page counter is advanced before the check; with 3 pages in
                            // total, a request made after page 3 moves page to 4, which is greater
                            // than 3, so loading ends.
                            page++;
                            // 判断是否是最后一页
                            if (page > info.getData().getComment().getPages()) {
                                // Posted to the handler, so loadMoreEnd runs on a later
                                // message-loop pass instead of inside the adapter's load-more
                                // callback.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        commentAdapter.loadMoreEnd();
                                    }
                                });
                            } else {
                                // 延迟加载数据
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

            /**
             * 请求发生错误
             * @param ex 异常类对象
             */
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * 弹出评论窗口
     *
     * @param commentId 评论id
     * @param toUserId  回复对方id
     */
    private void showCommentPopup(final String commentId, final String toUserId) {
        // The popup layout has its own edit text with the id comment_edit_text, looked up from the
        // popup view below; the activity's input line only serves as the anchor.
        PopupHelper.showBottomPopup(context, commentEditText, R.layout.comment_popup_lay, new CommonPopWindow.ViewClickListener() {

            @Override
            public void getChildView(PopupWindow popupWindow, View view, int layoutResId) {
                // Saved so postComment can dismiss this popup once its request has finished.
                StoryCommentUIA.this.popupWindow = popupWindow;
                final EditText editText = view.findViewById(R.id.comment_edit_text);
                final TextView submitButton = view.findViewById(R.id.comment_submit_text);

                // Focus is requested in the popup field so typed input goes there and not to the
                // activity's input line.
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();

                // The reply hint is used once and then cleared, so a later popup does not show a
                // stale reply target.
                if (!TextUtils.isEmpty(replyPrefix)) {
                    editText.setHint(replyPrefix);
                    replyPrefix = "";
                }

                // 弹出输入法
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        InputMethodManager inputMethodManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }, 300);

                // 监听editText内容的变化
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each edit recolors the submit text: one color while the field has text
                        // and another while it is empty.
                        if (!TextUtils.isEmpty(editText.getText().toString())) {
                            submitButton.setTextColor(Color.parseColor("#FFCD01"));
                        } else {
                            submitButton.setTextColor(Color.parseColor("#A0A0A0"));
                        }
                    }
                });
                // 监听提交按钮的点击
                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 判断内容是否为空
                        if (!TextUtils.isEmpty(editText.getText().toString())) {
                            postComment(editText.getText().toString(), toUserId, commentId);
                        }
                    }
                });
            }

            @Override
            public void getDialogChildView(PopupWindow popupWindow, View view, int layoutResId) {

            }
        });
    }

    /**
     * Sends the text, story id, recipient id, current user id and comment id; an empty comment id
     * selects the comment URL, and any other id selects the reply URL.
     */
    private void postComment(String text, String toUserId, String commentId) {
        Map<String, Object> map = new HashMap<>();
        map.put("content", text);
        map.put("storyId", storyId);
        map.put("toUserId", toUserId);
        map.put("userId", SpUtils.getInstance(context).getString(RequestKeys.USER_ID));
        map.put("commentId", commentId);
        String url = "";
        if (TextUtils.isEmpty(commentId)) {
            url = ApiUrls.getCommentUrl();
        } else {
            url = ApiUrls.getReplyUrl();
        }

        AlXutil.Post(url, map, new AlRequestCallBack<NetBaseInfo<StoryLikeUserBean>>() {
            @Override
            public void onSuccess(Object result) {
                handleResult((NetBaseInfo<StoryLikeUserBean>) result);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Closes the stored popup when the request ends, whether it succeeded or failed.
                popupWindow.dismiss();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            public void handleResult(NetBaseInfo<StoryLikeUserBean> info) {
                super.onSuccess(info);
                if (info.getCode() == 1) {
                    // 插入到列表
                    commentList.add(0, info.getData());
                    commentAdapter.notifyDataSetChanged();
                }
                // The server message is shown for success and failure codes alike.
                showMessageTip(info.getMsg());
            }
        });
    }

    /**
     * 关注用户，成功后隐藏关注按钮
     *
     * @param followId 被关注用户id
     */
    private void toggleFollow(String followId, final LinearLayout followView) {
        // Sends the followed user's id and the current user id; on success the passed view is
        // hidden.
        Map<String, Object> map = new HashMap<>();
        map.put("followUserId", followId);
        map.put("userId", SpUtils.getInstance(context).getString(RequestKeys.USER_ID));

        AlXutil.Post(ApiUrls.getFollowUserUrl(), map, new AlRequestCallBack<NetBaseInfo>() {
            @Override
            public void onSuccess(Object result) {
                handleResult((NetBaseInfo) result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            public void handleResult(NetBaseInfo info) {
                super.onSuccess(info);
                if (info.getCode() == 1) {
                    followView.setVisibility(View.GONE);
                }
                showMessageTip(info.getMsg());
            }
        });
    }

    /**
     * 删除评论
     *
     * @param type     type == 1 删除评论，否则删除回复
     * @param targetId 评论或回复id
     * @param position 在列表中的位置
     */
    private void deleteComment(String type, String targetId, final int position) {
        // The same id is sent as both commentId and replyId, so the same body works for either
        // delete URL.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", SpUtils.getInstance(context).getString(RequestKeys.USER_ID));
        map.put("commentId", targetId);
        map.put("storyId", storyId);
        map.put("replyId", targetId);
        String url = "";
        // A type of "1" selects the delete-comment URL; any other value selects the delete-reply
        // URL.
        if (type.equals("1")) {
            url = ApiUrls.getDelCommentUrl();
        } else {
            url = ApiUrls.getDelReplyUrl();
        }

        AlXutil.Post(url, map, new AlRequestCallBack<NetBaseInfo>() {
            @Override
            public void onSuccess(Object result) {
                handleResult((NetBaseInfo) result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            public void handleResult(NetBaseInfo info) {
                super.onSuccess(info);
                if (info.getCode() == 1) {
                    // Removes by the index worked out when the delete button was tapped, then
                    // redraws the whole list.
                    commentList.remove(position);
                    commentAdapter.notifyDataSetChanged();
                    // The dialog closes only on success; after a failure it stays open with the
                    // message shown.
                    popupWindow.dismiss();
                }
                showMessageTip(info.getMsg());
            }
        });
    }

    /**
     * 加载更多评论
     */
    private void loadMoreComments() {
        // Requests the page that onLoadMoreRequested has already advanced, with the same fields as
        // loadComments.
        Map<String, Object> map = new HashMap<>();
        map.put("id", storyId);
        map.put(RequestKeys.PAGE, page);
        map.put(RequestKeys.PAGE_SIZE, "10");

        AlXutil.Post(ApiUrls.getCommentNewPageUrl(), map, new AlRequestCallBack<NetBaseInfo<StoryCommentBean>>() {

            @Override
            public void onSuccess(Object result) {
                handleMoreComments((NetBaseInfo<StoryCommentBean>) result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Rolling page back means the next load-more attempt asks for the same page again,
                // and loadMoreComplete lets the adapter request it.
                page--;
                commentAdapter.loadMoreComplete();
            }

            public void handleMoreComments(NetBaseInfo<StoryCommentBean> info) {
                super.onSuccess(info);
                if (info.getCode() == 1) {
                    // The adapter holds commentList itself, so appending through it adds each record once.
                    commentAdapter.addData(info.getData().getComment().getRecords());
                    commentAdapter.loadMoreComplete();
                } else {
                    // A non-success code is handled like an error: the page is rolled back and the
                    // adapter may request it again.
                    page--;
                    commentAdapter.loadMoreComplete();
                }
            }
        });
    }

    /**
     * 只创建一次头视图
     */
    private View createHeaderView(List<StoryLikeUserBean> likeList) {
        // Inflated with the recycler's parent for layout parameters but not attached; the adapter
        // attaches it as its header.
        View headerView = getLayoutInflater().inflate(R.layout.story_comment_recyclerview_head, (ViewGroup) commentRecycler.getParent(), false);
        CircleImageView userHeadIcon = headerView.findViewById(R.id.comment_user_head_ico);
        AspectRatioImageView storyCoverImage = headerView.findViewById(R.id.discover_story_cover);
        TextView userNicknameText = headerView.findViewById(R.id.comment_user_name);
        LinearLayout followButton = headerView.findViewById(R.id.comment_follow_btn);
        followLay = followButton;
        TextView moodText = headerView.findViewById(R.id.comment_mood_text);
        RecyclerView likeRecyclerView = headerView.findViewById(R.id.comment_user_like_head_recycler);
        LinearLayout lineLay = headerView.findViewById(R.id.line_lay);

        // 设置指定列表的横向个数为8个
        likeRecyclerView.setLayoutManager(new GridLayoutManager(context, 8));
        // 创建列表适配器
        BaseQuickAdapter<StoryLikeUserBean, BaseViewHolder> likeAdapter = new BaseQuickAdapter<StoryLikeUserBean, BaseViewHolder>(R.layout.story_user_like_head_item, likeList) {
            @Override
            protected void convert(BaseViewHolder helper, final StoryLikeUserBean item) {
                CircleImageView circleImageView = (CircleImageView) helper.getView(R.id.comment_user_head_ico);
                Glide.with(mContext).load(item.getUserHead()).into(circleImageView);
                circleImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        StoryDetailsBean storyDetailsBean = new StoryDetailsBean();
                        // The user id string is parsed to an int and then turned back into a
                        // string, so a liker's id must be numeric or NumberFormatException is
                        // thrown.
                        storyDetailsBean.setUserId(Integer.parseInt(item.getUserId()));
                        // 跳转到个人主页
                        UserProfileNavigator.openUserMain(mContext, storyDetailsBean.getUserId() + "");
                    }
                });
            }
        };

        likeRecyclerView.setAdapter(likeAdapter);

        // story was already replaced by the server copy in handleComments before this header is
        // built.
        Glide.with(context).load(story.getRectImage()).into(storyCoverImage);
        Glide.with(context).load(story.getUserHead()).into(userHeadIcon);
        userNicknameText.setText(story.getUserNickName());

        // 判断是否已经关注了
        if (story.getIsFollow() == 0 &&
                !TextUtils.isEmpty(story.getUserHead()) &&
                !SpUtils.getInstance(context).getString(RequestKeys.USER_ID).equals(story.getUserId() + "")
                ) {
            followButton.setVisibility(View.VISIBLE);
        } else {
            followButton.setVisibility(View.GONE);
        }

        // 判断是否有心情内容
        if (TextUtils.isEmpty(story.getMoodText())) {
            moodText.setVisibility(View.GONE);
        } else {
            moodText.setVisibility(View.VISIBLE);
            moodText.setText(story.getMoodText());
        }

        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 关注该用户
                toggleFollow(story.getUserId() + "", followLay);
            }
        });

        storyCoverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fetches the story's details from the server before opening the player.
                openStory(story.getSid());

            }
        });

        return headerView;
    }

    /**
     * 刷新监听
     */
    @Override
    public void onRefresh() {
        // Restarting at page 1 and marking the refresh lets handleComments replace the list data
        // instead of building a new adapter.
        page = 1;
        actionState = "refresh";
        loadComments();
    }

    /**
     * 切换关注状态
     *
     * @param event 关注状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeFollowBtn(FollowChangeEvent event) {
        // Handled on the main thread, as ThreadMode.MAIN requests; only events for this story's
        // author change the header's follow button.
        if (event.getUserId().equals(story.getUserId() + "")) {
            if (event.getIsFollow() == 0) {
                followLay.setVisibility(View.VISIBLE);
            } else {
                followLay.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fetches the story for the current user and opens the play screen with it.
     */
    private void openStory(final String storyId) {
        Map<String, Object> map = new HashMap<>();
        map.put(RequestKeys.USER_ID, SpUtils.getInstance(context).getString(RequestKeys.USER_ID));
        map.put("storyId", storyId);


        AlXutil.Post(ApiUrls.getStoryUrl(), map, new AlRequestCallBack<NetBaseInfo<StoryDetailsBean>>() {
            @Override
            public void onSuccess(Object result) {
                handleStory((NetBaseInfo<StoryDetailsBean>) result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            public void handleStory(NetBaseInfo<StoryDetailsBean> info) {
                super.onSuccess(info);
                if (info.getCode() == 1) {
                    // The single story is wrapped in a one-entry ArrayList, and listPosition 0
                    // points at that entry; the list travels as the Serializable extra
                    // "storyDetailsBean".
                    List<StoryDetailsBean> storyDetailsBeanList = new ArrayList<>();
                    storyDetailsBeanList.add(info.getData());
                    Intent intent = new Intent(context, PlayDetailUIA.class);
                    AudioPlaySerivce.listPosition = 0;
                    intent.putExtra("storyDetailsBean", (Serializable) storyDetailsBeanList);
                    startActivity(intent);
                }
            }
        });

    }
}
