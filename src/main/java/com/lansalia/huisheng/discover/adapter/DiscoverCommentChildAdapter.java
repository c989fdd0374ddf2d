/*
 * Binds one comment's replies as rows with avatar, nickname, time, an author badge and the reply
 * text, which gets an "@ nickname" prefix when the reply targets another user. The last row can
 * show a "more" link while the parent comment's current page is below its page count. Tapping that
 * link asks the listener for page current+1 and passes this adapter along. Tapping a reply's text
 * goes to one of two listener callbacks, depending on whether the reply's author matches the user
 * id read through SpUtils under RequestKeys.USER_ID.
 */
package com.lansalia.huisheng.discover.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.library.BaseQuickAdapter;
import com.github.library.BaseViewHolder;
import com.lansalia.huisheng.R;
import com.lansalia.huisheng.discover.bean.CommentListBean;
import com.lansalia.huisheng.discover.bean.CommentReplyListBean;
import com.lansalia.huisheng.vadatools.tools.RequestKeys;
import com.lansalia.huisheng.vadatools.tools.SpUtils;
import com.lansalia.huisheng.vadatools.view.CircleImageView;

import java.util.List;

public class DiscoverCommentChildAdapter extends BaseQuickAdapter<CommentReplyListBean, BaseViewHolder>{
    /**
     * Defaults to true; when false it overrides the paging check and hides the more link on every
     * row.
     */
    private boolean showMore = true;
    /**
     * Supplies the paging state (current, pages) for the more link; convert reads it on every bind
     * without a null check, so it must be set before rows bind.
     */
    private CommentListBean commentList;
    /**
     * The same list object handed to super, so the last-row check in convert compares against the
     * list the base adapter displays.
     */
    private List<CommentReplyListBean> replyList;
    private Context context;
    private DiscoverCommentChildAdapter.ReplyActionListener listener;
    /**
     * currentUserId decides which rows show the creator badge; parentId is only passed through to
     * the reply-click callbacks.
     */
    private int currentUserId,parentId;

    public DiscoverCommentChildAdapter(Context context, int layoutResId, List<CommentReplyListBean> data, CommentListBean commentListBean,int currentUserId,int parentId) {
        super(layoutResId, data);
        this.replyList = data;
        this.commentList = commentListBean;
        this.context = context;
        this.currentUserId = currentUserId;
        this.parentId = parentId;
    }

    public List<CommentReplyListBean> getReplyList() {
        return replyList;
    }

    public void setCommentList(CommentListBean commentList) {
        this.commentList = commentList;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CommentReplyListBean item) {
        TextView creatorText = helper.getView(R.id.comment_creator_text);
        final LinearLayout to_user_lay = helper.getView(R.id.comment_to_user_lay);
        final TextView to_user_text = helper.getView(R.id.comment_to_user);
        final TextView more_text = helper.getView(R.id.comment_child_more_text);
        final TextView content_text = helper.getView(R.id.comment_content_text);

        CircleImageView head = helper.getView(R.id.comment_user_head_ico);
        Glide.with(context).load(item.getUserHead()).into(head);
        helper.setText(R.id.comment_name_text, item.getUserNickName());//回复人
        helper.setText(R.id.comment_time_text, item.getCreateTime());
        // The badge compares against the id given to the constructor, not the stored id that the
        // click handler below parses.
        if (currentUserId == item.getUserId()){
            creatorText.setVisibility(View.VISIBLE);
        }else {
            creatorText.setVisibility(View.GONE);
        }

        /*回复内容*/
        if (TextUtils.isEmpty(item.getToUserNickName())){
            to_user_lay.setVisibility(View.GONE);
            helper.setText(R.id.comment_content_text, item.getContent());
        }else {
            to_user_lay.setVisibility(View.VISIBLE);//被回复人布局
            to_user_text.setText("@ " + item.getToUserNickName());
            content_text.setText(Html.fromHtml("回复 <font color= '#94B0E5'>@ " + item.getToUserNickName() + "</font> ：" + item.getContent()));//回复内容
        }

        // Rows are recycled, so every branch sets the visibility explicitly. Example: current 1 of
        // 3 pages with five replies shows the link only at position 4, and current 3 of 3 shows it
        // nowhere.
        if (commentList.getCurrent() < commentList.getPages()) {
            if (helper.getLayoutPosition() == replyList.size() - 1) {
                more_text.setVisibility(View.VISIBLE);
            }else {
                more_text.setVisibility(View.GONE);
            }
        }else {
            more_text.setVisibility(View.GONE);
        }

        // Runs after the paging check so that setShowMore(false) always wins.
        if (!showMore){
            more_text.setVisibility(View.GONE);
        }

        // The listener is read at click time, so setting it after binding still works; the page
        // number is computed from commentList without advancing it.
        more_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onLoadMore(DiscoverCommentChildAdapter.this, commentList, commentList.getCurrent()+1);
                }
            }
        });

        to_user_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
            }
        });

        content_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Integer.parseInt throws NumberFormatException if the stored id is not a decimal
                // integer. A plain tap on the user's own reply goes to onReplyLongClick, and the
                // row position is read at tap time.
                if (item.getUserId() == Integer.parseInt(SpUtils.getInstance(context).getString(RequestKeys.USER_ID))){
                    if (listener != null){
                        listener.onReplyLongClick(DiscoverCommentChildAdapter.this, item,parentId, helper.getLayoutPosition());
                    }
                }else {
                    if (listener != null){
                        listener.onReplyClick(DiscoverCommentChildAdapter.this, item,parentId, helper.getLayoutPosition());
                    }
                }
            }
        });
    }

    /**
     * Callbacks for paging and reply taps; each one receives the adapter, so one listener can
     * serve several reply lists.
     */
    public interface ReplyActionListener{
        void onLoadMore(DiscoverCommentChildAdapter adapter, CommentListBean commentList, int current);
        void onReplyClick(DiscoverCommentChildAdapter adapter,CommentReplyListBean commentListBean,int parentId, int position);
        // called when the clicked reply belongs to the current user
        void onReplyLongClick(DiscoverCommentChildAdapter adapter,CommentReplyListBean commentListBean,int parentId, int position);
    }

    /**
     * May be called at any time, since the click handlers read the field only when tapped.
     */
    public void setListener(DiscoverCommentChildAdapter.ReplyActionListener listener) {
        this.listener = listener;
    }
}
