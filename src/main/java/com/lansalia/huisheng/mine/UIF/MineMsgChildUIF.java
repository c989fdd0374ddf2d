/*
 * Shows one tab of the user's message list as a refreshable, pageable RecyclerView that is filled
 * from the story message list endpoint. initData reads the tab index and calls loadMessages. A
 * successful response refills the shared messages list, builds or updates the adapter, and
 * registers a load-more listener. That listener raises page and, after a 1500 ms delay, calls
 * loadMoreMessages, which appends rows or rolls page back on failure. Tapping a row calls
 * markMessageRead, and type 0 rows also open the story comment screen. A long press on a type 0
 * row offers deletion through deleteMessage, which removes the row from messages by position.
 */
package com.lansalia.huisheng.mine.UIF;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的,消息
 */
public class MineMsgChildUIF extends BaseFragment implements SwipeRefreshLayout
        .OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    /**
     * Built once, on the first successful loadMessages response, and reused after that.
     */
    private BaseQuickAdapter<MessageBean, BaseViewHolder> adapter;
    /**
     * Tab index read from the "type" argument; the list and load-more requests send type + 1 as
     * groupId.
     */
    private int type;

    /**
     * Records from the latest loadMessages response. Each success clears and refills it, and
     * deleteMessage removes from it by row position.
     */
    private List<MessageBean> messages = new ArrayList<>();
    /**
     * One-based page number sent as PAGE_NUM. onRefresh sets it back to 1, the load-more listener
     * raises it, and a failed load-more lowers it again.
     */
    private int page = 1;
    /**
     * Holds "refresh" between a pull-to-refresh and its response, so only that response pushes
     * setNewData into an existing adapter.
     */
    private String refreshAction = "";
    /**
     * Created on the thread that builds the fragment. It is used to post loadMoreEnd and to delay
     * load-more requests.
     */
    private Handler handler = new android.os.Handler();

    @Override
    public int getLayoutId() {
        return R.layout.mine_msg_child_uif;
    }

    @Override
    public void initView() {
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.discover_refresh_lay);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.discover_child_list);
        emptyLayout = (LinearLayout) contentView.findViewById(R.id.no_data_lay);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void initData() {
        // Arguments must be set before this runs, or getArguments() returns null. A missing "type"
        // key reads as 0.
        type = getArguments().getInt("type");
        loadMessages();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onRefresh() {
        // page is reset before the request so that page 1 is fetched, and refreshAction marks the
        // response as a refresh.
        page = 1;
        refreshAction = "refresh";
        loadMessages();
    }

    /**
     * Fetches page `page` with page size 10 and replaces the whole list with the result. It
     * creates the adapter on first success and re-registers the load-more listener on every
     * successful response.
     */
    private void loadMessages() {
        Map<String, Object> map = new HashMap<String,
                Object>();
        // The user key stored in SpUtils preferences is sent with every request this fragment
        // makes.
        map.put(RequestKeys.USER_KEY, SpUtils.getInstance
                (getActivity()).getValue(RequestKeys.USER_KEY));
        map.put(RequestKeys.PAGE_NUM, page);
        // The page size is sent as the string "10", while the page number is sent as an int.
        map.put(RequestKeys.PAGE_SIZE, "10");
        map.put("groupId", type + 1);
        AlXutil.Post(ApiUrls.getStoryMessageListUrl(), map,
                new AlRequestCallBack<NetBaseInfo<NetPageBean<MessageBean>>>() {
                    @Override
                    public void onSuccess(Object o) {
                        // onSuccess gets a plain Object, so it is cast to the typed page response
                        // before handling.
                        handleResponse((NetBaseInfo<NetPageBean<MessageBean>>) o);
                    }

                    public void handleResponse(NetBaseInfo<NetPageBean<MessageBean>>
                                        response) {
                        super.onSuccess(response);
                        // The spinner is stopped before the code is checked, so a response with a
                        // code other than 1 also ends the refresh animation.
                        refreshLayout.setRefreshing(false);
                        if (response.getCode() == 1) {
                            // The list is replaced rather than appended to, so rows added by
                            // earlier load-more calls are dropped on every refresh.
                            messages.clear();
                            messages.addAll(response.getData().getRecords());
                            // An empty records list shows emptyLayout.
                            if (messages.size() > 0) {
                                emptyLayout.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            } else {
                                emptyLayout.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            // Runs only on a refresh when the adapter already exists; on the first
                            // load the adapter is null and is built below instead. refreshAction
                            // is cleared so later responses do not take this path.
                            if (refreshAction.equals("refresh") && adapter != null) {
                                refreshAction = "";
                                adapter.setNewData(messages);
                            }
                            // The first successful response builds the adapter around messages.
                            if (adapter == null) {
                                adapter = new BaseQuickAdapter<MessageBean,
                                        BaseViewHolder>(R.layout
                                        .item_msg_lay, messages) {
                                    @Override
                                    protected void convert(final BaseViewHolder holder, final MessageBean bean) {
                                        final TextView num2 = (TextView) holder.getView(R.id.mine_msg_num2);
                                        final TextView num3 = (TextView) holder.getView(R.id.mine_msg_num3);
                                        Glide.with(mContext).load(bean.getUserHead()).into((CircleImageView) holder.getView(R.id.msg_head));
                                        // num2 is hidden on every row.
                                        num2.setVisibility(View.GONE);
                                        // isRead must be non-null here, or equals throws. Only "0"
                                        // shows the unread dot.
                                        if (bean.getIsRead().equals("0")) {
                                            num3.setVisibility(View.VISIBLE);
                                        } else {
                                            num3.setVisibility(View.GONE);
                                        }
                                        // Tab 1 shows the title and the raw createTime. Every
                                        // other tab shows the sender's nickname and createTime
                                        // passed through CountFormatter with TIME_PATTERN.
                                        if (type == 1) {
                                            holder.setText(R.id.msg_name, bean.getTitle());
                                            holder.setText(R.id.msg_introduction_text, bean.getContent());
                                            holder.setText(R.id.msg_time_text, bean.getCreateTime());
                                        } else {
                                            holder.setText(R.id.msg_name, bean.getUserNickName());
                                            holder.setText(R.id.msg_introduction_text, bean.getContent());
                                            holder.setText(R.id.msg_time_text, CountFormatter.formatTime(bean.getCreateTime(), CountFormatter.TIME_PATTERN));
                                        }
                                        if (type == 0) {//只有类型 0 的消息支持长按删除
                                            // type is fixed for the fragment, so every row of a
                                            // tab either gets this listener or none does.
                                            holder.getView(R.id.item_main_lay).setOnLongClickListener(new View.OnLongClickListener() {
                                                @Override
                                                public boolean onLongClick(View v) {
                                                    // Shows dialog_auto_normal_lay centred over
                                                    // contentView. getDialogChildView fills in its texts
                                                    // and wires its two buttons.
                                                    PopupHelper.showCenterPopup(mContext, contentView, R.layout
                                                                    .dialog_auto_normal_lay,
                                                            new CommonPopWindow
                                                                    .ViewClickListener() {
                                                                // No setup is done in this callback.
                                                                @Override
                                                                public void getChildView
                                                                        (PopupWindow
                                                                                 popupWindow,
                                                                         View view,
                                                                         int position) {

                                                                }

                                                                @Override
                                                                public void
                                                                getDialogChildView
                                                                        (final PopupWindow
                                                                                 popup,
                                                                         View dialogview,
                                                                         int position) {
                                                                    TextView tv_content = (TextView) dialogview.findViewById(R.id.text_content);
                                                                    TextView tv_cancel = (TextView) dialogview.findViewById(R.id.dialog_cancel_text);
                                                                    TextView tv_delete = (TextView) dialogview.findViewById(R.id.dialog_del_text);
                                                                    tv_content.setText("是否要删除该消息");
                                                                    tv_cancel.setText("取消");
                                                                    tv_delete.setText("删除");
                                                                    tv_delete.setOnClickListener(new View
                                                                            .OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View v) {
                                                                            // The popup is closed first. The position passed to
                                                                            // deleteMessage is the holder's layout position read
                                                                            // at tap time, not at bind time.
                                                                            popup.dismiss();
                                                                            deleteMessage(bean.getStoryId(),
                                                                                    holder
                                                                                            .getLayoutPosition
                                                                                                    ());
                                                                        }
                                                                    });
                                                                    tv_cancel.setOnClickListener(new View
                                                                            .OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View v) {
                                                                            popup.dismiss();
                                                                        }
                                                                    });
                                                                }
                                                            });
                                                    // Returning true consumes the long press, so the
                                                    // row's click listener does not also fire.
                                                    return true;
                                                }
                                            });
                                        }
                                        holder.getView(R.id.item_main_lay)
                                                .setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // Copies the message's story and author fields into
                                                        // a StoryDetailsBean, which becomes the "bean" extra
                                                        // for StoryCommentUIA.
                                                        StoryDetailsBean bean1 = new StoryDetailsBean();
                                                        bean1.setSid(bean.getStoryId());
                                                        bean1.setUserNickName(bean.getUserNickName());
                                                        bean1.setRectImage(bean.getRectImage());
                                                        bean1.setIsFollow(bean.getIsFollow());
                                                        bean1.setUserHead(bean.getUserHead());
                                                        bean1.setUserId(bean.getUserId());
                                                        // Type 0 opens the story's comments and marks the
                                                        // message read with its storyId. Other tabs only
                                                        // mark it read, with an empty storyId.
                                                        if (type == 0) {
                                                            Intent intent = new Intent
                                                                    (getActivity(), StoryCommentUIA
                                                                            .class);
                                                            intent.putExtra("bean", bean1);
                                                            startActivity(intent);
                                                            markMessageRead(bean.getStoryId(), bean.getMessageId());
                                                        } else {
                                                            markMessageRead("", bean.getMessageId());
                                                        }
                                                        // The dot is hidden at once, without waiting for the
                                                        // read request to finish.
                                                        num3.setVisibility(View.GONE);
                                                    }
                                                });
                                    }

                                };
                            }
                            // Set on every successful response, refreshes included.
                            recyclerView.setAdapter(adapter);
                        }

                        // Registered only when the code is 1, and again on every refresh.
                        if (response.getCode() == 1) adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                            @Override
                            public void onLoadMoreRequested() {
                                // page is raised before the bound check, so it already names the
                                // page to fetch next.
                                page++;
                                // Reads the page count from the response captured when this
                                // listener was registered, which was always a successful one.
                                if (page > response.getData().getPages()) {
                                    // loadMoreEnd is posted so it runs after this callback returns
                                    // rather than inside it.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            adapter.loadMoreEnd();
                                        }
                                    });
                                    return;
                                }
                                // Waits 1500 ms before asking for the already-raised page.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadMoreMessages();
                                    }
                                }, 1500);
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Only delegates, so on an error the list, page and adapter stay as they
                        // were.
                        super.onError(ex, isOnCallback);
                    }
                });
    }

    /**
     * 加载更多消息
     */
    private void loadMoreMessages() {
        Map<String, Object> map = new HashMap<String,
                Object>();
        map.put(RequestKeys.USER_KEY, SpUtils.getInstance
                (getActivity()).getValue(RequestKeys.USER_KEY));
        // Sends the page the load-more listener has just raised.
        map.put(RequestKeys.PAGE_NUM, page);
        map.put(RequestKeys.PAGE_SIZE, "10");
        map.put("groupId", type + 1);
        AlXutil.Post(type == 0 ? ApiUrls.getStoryMessageListUrl() : ApiUrls.getStoryMessageListUrl(), map,
                new AlRequestCallBack<NetBaseInfo<NetPageBean<MessageBean>>>() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((NetBaseInfo<NetPageBean<MessageBean>>) o);
                    }

                    public void handleResponse(NetBaseInfo<NetPageBean<MessageBean>>
                                        response) {
                        super.onSuccess(response);
                        if (response.getCode() == 1) {
                            // New records go to the adapter through addData; this method does not
                            // touch messages directly.
                            adapter.addData(response.getData().getRecords
                                    ());
                            // loadMoreComplete is called in both branches and in onError, so the
                            // adapter can ask for more again.
                            adapter.loadMoreComplete();
                        } else {
                            // Undoing the increment makes the next attempt fetch the same page.
                            // For example, if page 3 fails, page goes back to 2, and the next
                            // load-more raises it to 3 again.
                            page--;
                            adapter.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        page--;
                        adapter.loadMoreComplete();
                    }
                });
    }

    /**
     * 删除消息
     */
    private void deleteMessage(String storyId, final int position) {
        Map<String, Object> map = new HashMap<String,
                Object>();
        map.put(RequestKeys.USER_KEY, SpUtils.getInstance
                (getActivity()).getValue(RequestKeys.USER_KEY));
        map.put("storyId", storyId);
        // The request names the story by storyId, with isStoryMessage set to "0", rather than
        // naming the single message.
        map.put("isStoryMessage", "0");
        AlXutil.Post(ApiUrls.getUpdateIsStoryMessageUrl(), map,
                new AlRequestCallBack<NetBaseInfo>() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((NetBaseInfo) o);
                    }

                    public void handleResponse(NetBaseInfo response) {
                        super.onSuccess(response);
                        if (response.getCode() == 1) {
                            // Runs only on code 1. notifyDataSetChanged then redraws the whole
                            // list.
                            messages.remove(position);
                            adapter.notifyDataSetChanged();
                            // The server's msg text is shown through showProgressDialog.
                            showProgressDialog(response.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                    }
                });
    }

    /**
     * 标记消息已读
     */
    private void markMessageRead(String storyId, String messageId) {
        Map<String, Object> map = new HashMap<String,
                Object>();
        map.put(RequestKeys.USER_KEY, SpUtils.getInstance
                (getActivity()).getValue(RequestKeys.USER_KEY));
        map.put("storyId", storyId);
        map.put("messageId", messageId);
        AlXutil.Post(ApiUrls.getUpdateReadStatusUrl(), map,
                new AlRequestCallBack<NetBaseInfo>() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((NetBaseInfo) o);
                    }

                    public void handleResponse(NetBaseInfo response) {
                        super.onSuccess(response);
                        // A confirmed read has the Mine tab count its unread messages again.
                        if (response.getCode() == 1) EventBus.getDefault().post(new PushExtra());
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                    }
                });
    }


}
