/*
 * Shows story comment messages in a paged list with pull-to-refresh. initData and onRefresh both
 * call loadMessages, which fetches page pageNum, replaces messageList, builds the adapter once and
 * registers a load-more listener. That listener raises pageNum and either ends loading past the
 * last page or calls loadMoreMessages after a delay; loadMoreMessages appends records or rolls
 * pageNum back. A row tap opens the comment screen and marks the story read. A long press offers
 * deletion, which removes the row by position once the server agrees.
 */
package com.lansalia.huisheng.mine.UIA;

import android.content.Intent;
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
import com.lansalia.huisheng.discover.UIA.StoryCommentUIA;
import com.lansalia.huisheng.discover.bean.StoryDetailsBean;
import com.lansalia.huisheng.jpush.payload.PushExtra;
import com.lansalia.huisheng.mine.bean.MessageBean;
import com.lansalia.huisheng.tools.ApiUrls;
import com.lansalia.huisheng.tools.PopupHelper;
import com.lansalia.huisheng.vadatools.tools.CountFormatter;
import com.lansalia.huisheng.vadatools.tools.RequestKeys;
import com.lansalia.huisheng.vadatools.tools.SpUtils;
import com.lansalia.huisheng.vadatools.view.CircleImageView;
import com.lansalia.huisheng.view.CommonPopWindow;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineMeMsgUIA extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private TextView titleText;
    private ImageView backButton;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout emptyLayout;
    private RecyclerView recyclerView;

    /**
     * This list is the adapter's data from construction on. loadMessages clears and refills it,
     * and deleteMessage removes from it by index.
     */
    private List<MessageBean> messageList = new ArrayList<>();
    private BaseQuickAdapter<MessageBean, BaseViewHolder> adapter;

    /**
     * One-based page number, shared by loadMessages and loadMoreMessages. Load-more raises it
     * before fetching and a failed fetch lowers it again.
     */
    private int pageNum = 1;
    /**
     * onRefresh sets "refresh", and the next successful loadMessages clears it after handing the
     * list to the adapter.
     */
    private String refreshType = "";
    /**
     * Created with the activity, this handler runs the load-more actions on the thread that built
     * it.
     */
    private Handler handler = new Handler();

    @Override
    public int getLayoutId() {
        removePlaceholderView();
        return R.layout.mine_me_msg_uia;
    }

    @Override
    public void initViews() {
        setStatusBarStyle(true, R.color.black, R.color.white);

        backButton = findViewById(R.id.head_back);
        titleText = findViewById(R.id.head_title);
        refreshLayout = findViewById(R.id.discover_refresh_lay);
        recyclerView = findViewById(R.id.discover_child_list);
        emptyLayout = findViewById(R.id.no_data_lay);

        // 设置RecyclerView布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        // 设置刷新控件
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // The activity is its own refresh listener, so a swipe calls onRefresh.
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void initData() {
        titleText.setText("消息中心");
        // First load runs with pageNum at its starting value of 1.
        loadMessages();
    }

    @Override
    public void initListeners() {
        setClickListeners(backButton);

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
        // Going back to page 1 makes the next result replace the list from the start.
        pageNum = 1;
        refreshType = "refresh";
        loadMessages();
    }

    private void loadMessages() {
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put(RequestKeys.TOKEN, SpUtils.getInstance(context).getString(RequestKeys.TOKEN));
        requestParams.put(RequestKeys.PAGE_NUM, pageNum);
        // Page size goes as the string "10" while pageNum goes as an int.
        requestParams.put(RequestKeys.PAGE_SIZE, "10");

        AlXutil.Post(ApiUrls.getStoryMessageUrl(), requestParams, new AlRequestCallBack<NetBaseInfo<NetPageBean<MessageBean>>>() {
            @Override
            public void onSuccess(final Object data) {
                super.onSuccess((NetBaseInfo<NetPageBean<MessageBean>>) data);
                // The spinner stops for every reply, whatever its code.
                refreshLayout.setRefreshing(false);

                // Code 1 counts as success. Any other code leaves the list and adapter untouched
                // and returns at the check below.
                if (((NetBaseInfo<NetPageBean<MessageBean>>) data).getCode() == 1) {
                    // Clearing first means messageList holds only the page just fetched, not
                    // earlier pages.
                    messageList.clear();
                    messageList.addAll(((NetBaseInfo<NetPageBean<MessageBean>>) data).getData().getRecords());

                    if (messageList.size() > 0) {
                        emptyLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }

                    // This branch runs before the null check, so it only hands the list to an
                    // adapter built by an earlier load.
                    if (refreshType.equals("refresh")) {
                        refreshType = "";
                        if (adapter != null) {
                            adapter.setNewData(messageList);
                        }
                    }

                    // The adapter is built once, on the first successful load, around messageList.
                    // Later loads reuse it.
                    if (adapter == null) {
                        adapter = new BaseQuickAdapter<MessageBean, BaseViewHolder>(R.layout.item_msg_lay, messageList) {
                            @Override
                            protected void convert(final BaseViewHolder holder, final MessageBean bean) {
                                // Held as final so the row's click listener can hide this badge
                                // later.
                                final TextView msg_num2 = (TextView) holder.getView(R.id.mine_msg_num2);
                                Glide.with(mContext)
                                        .load(bean.getUserHead())
                                        .into((CircleImageView) holder.getView(R.id.msg_head));

                                // 设置消息数量
                                if (bean.getCommentCount() > 99) {
                                    msg_num2.setText("99+");
                                } else {
                                    msg_num2.setText(bean.getCommentCount() + "");
                                }

                                holder.setText(R.id.msg_name, bean.getStoryName());
                                holder.setText(R.id.msg_introduction_text, "创作者：" + bean.getUserNickName());

                                // 设置时间
                                if (TextUtils.isEmpty(bean.getCommentTime())) {
                                    holder.getView(R.id.msg_time_text).setVisibility(View.GONE);
                                } else {
                                    holder.getView(R.id.msg_time_text).setVisibility(View.VISIBLE);
                                    holder.setText(R.id.msg_time_text,
                                            CountFormatter.formatTime(bean.getCommentTime(), CountFormatter.TIME_PATTERN));
                                }

                                // 显示/隐藏消息数量标签
                                if (bean.getCommentCount() > 0) {
                                    msg_num2.setVisibility(View.VISIBLE);
                                } else {
                                    msg_num2.setVisibility(View.GONE);
                                }

                                // 长按删除消息
                                holder.getView(R.id.item_main_lay).setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        // The confirm popup is centred over the activity's
                                        // contentView.
                                        PopupHelper.showCenterPopup(mContext, contentView,
                                                R.layout.dialog_auto_normal_lay, new CommonPopWindow.ViewClickListener() {
                                                    @Override
                                                    public void getDialogChildView(final PopupWindow popup, View view, final int itemPosition) {
                                                        TextView text_content = (TextView) view.findViewById(R.id.text_content);
                                                        TextView cancel = (TextView) view.findViewById(R.id.dialog_cancel_text);
                                                        TextView confirm = (TextView) view.findViewById(R.id.dialog_del_text);

                                                        text_content.setText("是否要删除该消息");
                                                        cancel.setText("取消");
                                                        confirm.setText("删除");

                                                        confirm.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                popup.dismiss();
                                                                // The layout position is read when delete is
                                                                // confirmed, not when the row was bound, so it
                                                                // points to the row's current index.
                                                                deleteMessage(bean.getStoryId(), holder.getLayoutPosition());
                                                            }
                                                        });

                                                        cancel.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                popup.dismiss();
                                                            }
                                                        });
                                                    }

                                                    @Override
                                                    public void getChildView(PopupWindow pop, View view, int index) {
                                                        // No action needed
                                                    }
                                                });
                                        return true;
                                    }
                                });

                                // 点击查看详情
                                holder.getView(R.id.item_main_lay).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Only the fields the comment screen needs are copied from
                                        // the message into a new StoryDetailsBean, which is passed
                                        // as the "bean" extra.
                                        StoryDetailsBean storyInfo = new StoryDetailsBean();
                                        storyInfo.setSid(bean.getStoryId());
                                        storyInfo.setUserNickName(bean.getUserNickName());
                                        storyInfo.setRectImage(bean.getRectImage());
                                        storyInfo.setIsFollow(bean.getIsFollow());
                                        storyInfo.setUserHead(bean.getUserHead());
                                        storyInfo.setUserId(bean.getUserId());
                                        storyInfo.setStoryName(bean.getStoryName());
                                        storyInfo.setMoodText(bean.getMoodText());

                                        Intent intent = new Intent(mContext, StoryCommentUIA.class);
                                        intent.putExtra("bean", storyInfo);
                                        startActivity(intent);

                                        // 标记为已读
                                        markStoryAsRead(bean.getStoryId());

                                        // 隐藏消息数量标签
                                        msg_num2.setVisibility(View.GONE);
                                    }
                                });
                            }
                        };
                    }

                    // setAdapter runs on every successful load, including when the same adapter is
                    // reused.
                    recyclerView.setAdapter(adapter);
                }

                // Stops here when the load failed or no adapter exists, so no load-more listener
                // is set.
                if (adapter == null || ((NetBaseInfo<NetPageBean<MessageBean>>) data).getCode() != 1) {
                    return;
                }

                // 设置加载更多监听
                adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                    @Override
                    public void onLoadMoreRequested() {
                        // The page is raised before the check. For example, with 3 pages and
                        // pageNum at 3 it becomes 4, 4 > 3, and loading ends with pageNum left at
                        // 4 until a refresh resets it.
                        pageNum++;
                        // The page bean is cast to raw NetPageBean only to read its page count.
                        if (pageNum > ((NetPageBean) ((NetBaseInfo<NetPageBean<MessageBean>>) data).getData()).getPages()) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.loadMoreEnd();
                                }
                            });
                        } else {
                            // The next page is fetched 1500 ms after the request.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadMoreMessages();
                                }
                            }, 1500L);
                        }
                    }
                });
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
                // Stop the refresh indicator and show the empty view when nothing is listed
                refreshLayout.setRefreshing(false);
                // Messages already listed stay visible. The empty view appears only when nothing
                // is listed.
                if (messageList.isEmpty()) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    // 加载更多消息
    private void loadMoreMessages() {
        // Uses the same parameters as loadMessages, with the pageNum that the load-more listener
        // already raised.
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put(RequestKeys.TOKEN, SpUtils.getInstance(context).getString(RequestKeys.TOKEN));
        requestParams.put(RequestKeys.PAGE_NUM, pageNum);
        requestParams.put(RequestKeys.PAGE_SIZE, "10");

        AlXutil.Post(ApiUrls.getStoryMessageUrl(), requestParams, new AlRequestCallBack<NetBaseInfo<NetPageBean<MessageBean>>>() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess((NetBaseInfo<NetPageBean<MessageBean>>) data);

                if (((NetBaseInfo<NetPageBean<MessageBean>>) data).getCode() == 1) {
                    // New records are added through the adapter, and loading is marked finished.
                    adapter.addData(((NetBaseInfo<NetPageBean<MessageBean>>) data).getData().getRecords());
                    // Marking the load complete lets the adapter trigger the next load-more when
                    // the list end is reached again.
                    adapter.loadMoreComplete();
                } else {
                    // Rolling the page back makes the next load-more retry the same page. For
                    // example, if page 3 fails, pageNum drops to 2 and the next request asks for 3
                    // again.
                    pageNum--;
                    adapter.loadMoreComplete();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
                // A network error gets the same rollback, so a failed page is requested again next
                // time.
                pageNum--;
                adapter.loadMoreComplete();
            }
        });
    }

    // 删除消息
    private void deleteMessage(String storyId, final int position) {
        // Sends the story id with isStoryMessage "0". The local list changes only when the reply
        // code is 1.
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put(RequestKeys.TOKEN, SpUtils.getInstance(context).getString(RequestKeys.TOKEN));
        requestParams.put("storyId", storyId);
        requestParams.put("isStoryMessage", "0");

        AlXutil.Post(ApiUrls.getUpdateIsStoryMessageUrl(), requestParams, new AlRequestCallBack<NetBaseInfo>() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess((NetBaseInfo) data);

                if (((NetBaseInfo) data).getCode() == 1) {
                    // remove(int) removes by index, the position captured at confirm time.
                    // notifyDataSetChanged then rebinds every row.
                    messageList.remove(position);
                    adapter.notifyDataSetChanged();
                    showMessageTip(((NetBaseInfo) data).getMsg());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
                // No action on error
            }
        });
    }

    // 标记为已读
    private void markStoryAsRead(String storyId) {
        // Asks the server to mark the story's messages read. On code 1 an empty PushExtra is
        // posted on the default EventBus for any subscribers of that type.
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put(RequestKeys.TOKEN, SpUtils.getInstance(context).getString(RequestKeys.TOKEN));
        requestParams.put("storyId", storyId);

        AlXutil.Post(ApiUrls.getUpdateReadStatusUrl(), requestParams, new AlRequestCallBack<NetBaseInfo>() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess((NetBaseInfo) data);

                if (((NetBaseInfo) data).getCode() == 1) {
                    EventBus.getDefault().post(new PushExtra());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
                // No action on error
            }
        });
    }
}
