/*
 * Drives the discover feed's "my concern" list, which mixes two row types. A type-0 row sends a
 * request for recommended users each time it is bound, and the callback refills the shared
 * concernList and rebuilds the horizontal guessAdapter over it. A type-1 row shows one followed
 * user and a nested vertical list of that user's stories. The follow, dismiss, like and collect
 * actions each post to the server. On code 1 they change the bean and redraw the row, and the
 * follow, like and collect actions then show the server message through showMessage.
 */
package com.lansalia.huisheng.discover.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dingmouren.paletteimageview.PaletteImageView;
import com.github.library.BaseMultiItemQuickAdapter;
import com.github.library.BaseQuickAdapter;
import com.github.library.BaseViewHolder;
import com.fenrotix.Axutil.bean.NetBaseInfo;
import com.fenrotix.Axutil.bean.NetPageBean;
import com.fenrotix.Axutil.http.AlRequestCallBack;
import com.fenrotix.Axutil.http.AlXutil;
import com.lansalia.huisheng.R;
import com.lansalia.huisheng.discover.UIA.StoryCommentUIA;
import com.lansalia.huisheng.discover.bean.MyConcernBean;
import com.lansalia.huisheng.discover.bean.StoryDetailsBean;
import com.lansalia.huisheng.play.UIA.PlayDetailUIA;
import com.lansalia.huisheng.tools.ApiUrls;
import com.lansalia.huisheng.tools.UserProfileNavigator;
import com.lansalia.huisheng.vadatools.tools.ImageLoader;
import com.lansalia.huisheng.vadatools.tools.LoadingDialog2;
import com.lansalia.huisheng.vadatools.tools.RequestKeys;
import com.lansalia.huisheng.vadatools.tools.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Item type 0 uses the recommendation strip layout and type 1 the followed-user card. Any other
 * type falls through convert without binding anything.
 */
public class MyConcernAdapter extends BaseMultiItemQuickAdapter<MyConcernBean, BaseViewHolder> {

    /**
     * Replaced by every successful recommendation fetch and null until the first one, which is
     * also what getGuessAdapter returns before then.
     */
    private BaseQuickAdapter<MyConcernBean,BaseViewHolder>guessAdapter;
    /**
     * Overwritten on every user-row bind. Each nested RecyclerView keeps its own adapter, so this
     * field only refers to the most recently bound one.
     */
    private BaseQuickAdapter<StoryDetailsBean,BaseViewHolder>userStoryAdapter;
    /**
     * Backing list for every guessAdapter built here. It is cleared and refilled in place, so the
     * list object is the same one each adapter is built over.
     */
    private List<MyConcernBean>concernList=new ArrayList<>();
    /**
     * Remembers the last dialog built by showMessage so that it can be cancelled before the next
     * one appears.
     */
    private LoadingDialog2 messageDialog;
    public MyConcernAdapter(List<MyConcernBean> data) {
        super(data);
        addItemType(0,R.layout.discover_my_concern_item_guess_lay);
        addItemType(1,R.layout.discover_my_concern_item_user_lay);
    }




    @Override
    protected void convert(BaseViewHolder helper, MyConcernBean item) {

        // Type 0 binds nothing right away. It only starts a request, and the strip is filled in
        // later by the request callback using this holder.
        switch (item.getItemType()){
            case 0:
                loadConcernList(helper);
                break;
            case 1:
                bindUserItem(helper,item);
                break;
            default:
                break;
        }

    }

    private void bindUserItem(BaseViewHolder helper, MyConcernBean item) {

        ImageView userHead=helper.getView(R.id.user_head_ico);
        ImageLoader.load(mContext,item.getUserHead(),userHead);
        helper.setText(R.id.user_concern_name,item.getUserNickName());
        helper.setText(R.id.user_concern_num,"作品数："+item.getWorksCount()+"  粉丝数："+item.getFans());
        helper.getView(R.id.user_name_lay).setOnClickListener(view -> openUserDetail(item,helper.getLayoutPosition()));
        RecyclerView recyclerView=helper.getView(R.id.user_recycler_list);

        // Vertical scrolling is disabled on the nested list, so vertical scrolling is left to the
        // outer list.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // A fresh adapter is built over the item's own story list. Flag and count changes made to
        // a StoryDetailsBean therefore stay in that list and survive a rebind.
        userStoryAdapter=new BaseQuickAdapter<StoryDetailsBean, BaseViewHolder>(
                R.layout.discover_my_concern_item_user_item,item.getNewStoryList()) {
            @Override
            protected void convert(BaseViewHolder helper, StoryDetailsBean item) {
                TextView likeText=helper.getView(R.id.user_like_btn);
                TextView collectText=helper.getView(R.id.user_collect_btn);
                ImageView concernIco=helper.getView(R.id.user_concern_ico);
                ImageView likeIcon=helper.getView(R.id.user_like_ico);
                ImageView collectIco=helper.getView(R.id.user_collect_ico);

                // The same square image is loaded twice. It goes once into the plain icon and once
                // as a decoded Bitmap that the target hands to the PaletteImageView through
                // setBitmap.
                ImageLoader.load(mContext,item.getSquareImage(),concernIco);
                Glide.with(mContext)
                        .asBitmap()
                        .load(item.getSquareImage())
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                PaletteImageView userHead=helper.getView(R.id.user_concern_head);
                                if (bitmap!=null){
                                    userHead.setBitmap(bitmap);
                                }
                            }
                        });

                helper.setText(R.id.user_story_name,item.getStoryName());
                helper.setText(R.id.user_story_time,item.getCreateTime());
                helper.setText(R.id.user_comment_btn,item.getCommentCount());
                likeText.setText(item.getLikeCount());
                collectText.setText(item.getCollectCount());
                // Only a value of 1 counts as liked or collected. Any other value draws the grey
                // inactive style and the "un" icon.
                if (item.getIsLike()==1){
                    likeText.setTextColor(Color.parseColor("#FFCD01"));
                    helper.getView(R.id.user_like_ico).setBackgroundResource(R.mipmap.concern_like_ico);
                }else {
                    likeText.setTextColor(Color.parseColor("#999999"));
                    helper.getView(R.id.user_like_ico).setBackgroundResource(R.mipmap.concern_unlike_ico);
                }

                if (item.getIsCollect()==1){
                    collectText.setTextColor(Color.parseColor("#FFCD01"));
                    helper.getView(R.id.user_collect_ico).setBackgroundResource(R.mipmap.concern_collect_ico);
                }else {
                    collectText.setTextColor(Color.parseColor("#999999"));
                    helper.getView(R.id.user_collect_ico).setBackgroundResource(R.mipmap.concern_uncollect_ico);
                }

                helper.getView(R.id.user_comment_btn).setOnClickListener(view -> {
                    Intent intent=new Intent(mContext, StoryCommentUIA.class);
                    intent.putExtra("bean",item);
                    mContext.startActivity(intent);
                });

                helper.getView(R.id.user_collect_lay).setOnClickListener(view -> {
                    // The current collect flag is passed as status. On success the callback
                    // inverts the flag from this value and moves the count by one.
                    toggleLikeOrCollect(item,likeText,collectText,likeIcon,collectIco,item.getIsCollect(),
                            "收藏");
                });

                // Same call with the like flag. The type string decides which flag and counter the
                // callback updates, and it is also part of the URL lookup.
                helper.getView(R.id.user_like_lay).setOnClickListener(view -> toggleLikeOrCollect(item,likeText,collectText,likeIcon,collectIco,item.getIsLike(),"点赞"));

                // Tapping the card opens the play detail screen with the whole story bean as the
                // "bean" extra. The comment button also opens its screen with this same extra.
                helper.getView(R.id.my_concern_lay).setOnClickListener(view -> {

                    Intent intent=new Intent(mContext, PlayDetailUIA.class);
                    intent.putExtra("bean",item);
                    mContext.startActivity(intent);

                });

            }
        };

        recyclerView.setAdapter(userStoryAdapter);

    }

    /**
     * Called only from the recommendation fetch callback, after concernList has been refilled.
     * Each call builds a new horizontal adapter over that same list.
     */
    private void bindGuessList(BaseViewHolder helper) {


        RecyclerView recyclerView=helper.getView(R.id.guess_recycler_list);
        LinearLayoutManager manager=new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);

        guessAdapter=new BaseQuickAdapter<MyConcernBean, BaseViewHolder>(
                R.layout.discover_my_concern_item_guess_item,concernList) {
            @Override
            protected void convert(BaseViewHolder helper, MyConcernBean item) {

                TextView concernText=helper.getView(R.id.concern_follow_text);
                LinearLayout concernLay=helper.getView(R.id.concern_follow_lay);
                ImageView userHead=helper.getView(R.id.user_head_ico);
                ImageLoader.load(mContext,item.getUserHead(),userHead);
                helper.setText(R.id.user_name_text,item.getUserNickName());
                helper.setText(R.id.user_num_text,"作品数："+item.getWorksCount());

                // isFollow is compared as a string. Only "0" means not followed, and every other
                // value shows the cancel-follow text with the yellow outline.
                if (!item.getIsFollow().equals("0")){
                    concernText.setText("取消关注");
                    concernText.setTextColor(Color.parseColor("#FFCD01"));
                    concernLay.setBackgroundResource(R.drawable.round_180dp_stroke_bg_yellow);
                }else {
                    concernText.setText("关注");
                    concernText.setTextColor(Color.parseColor("#222222"));
                    concernLay.setBackgroundResource(R.drawable.login_botton_bg);
                }

                // getLayoutPosition is read at click time rather than at bind time, so the
                // position reflects the row's current place after earlier removals.
                helper.getView(R.id.guess_close_btn)
                        .setOnClickListener(view -> dismissGuessUser(item.getUserId(),
                                helper.getLayoutPosition()));
                concernLay.setOnClickListener(view -> toggleFollow(item));
                helper.getView(R.id.user_main_lay).setOnClickListener(
                        view -> openUserDetail(item,helper.getLayoutPosition()));

            }
        };
        recyclerView.setAdapter(guessAdapter);


    }

    //移除推荐
    private void dismissGuessUser(int userId, int position) {
        Map<String,Object>params=new HashMap<>();
        params.put(RequestKeys.userIdKey, SpUtils.getInstance(mContext)
                .getString(RequestKeys.userIdKey));
        params.put("otherUserId",userId);
        // The callback receives an untyped result and casts it before checking the code. onError
        // and onFinished only defer to the base callback.
        AlXutil.Get(ApiUrls.getFlagNotInterestedUrl(), params, new AlRequestCallBack<NetBaseInfo>() {
            @Override
            public void onSuccess(Object result) {
                handleResponse((NetBaseInfo)result);
            }

            public void handleResponse(NetBaseInfo response){
                super.onSuccess(response);
                if (response.getCode()==1){
                    guessAdapter.remove(position);
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * Requests page 1 with a page size of 10, using the user id stored in preferences. On code 1
     * the holder captured at bind time is used to build the strip.
     */
    private void loadConcernList(BaseViewHolder helper) {

        Map<String,Object>params=new HashMap<>();
        params.put(RequestKeys.userIdKey, SpUtils.getInstance(mContext)
                .getString(RequestKeys.userIdKey));
        params.put(RequestKeys.pageNumKey,"1");
        params.put(RequestKeys.pageSizeKey,"10");

        AlXutil.Get(ApiUrls.getMyFollowInterestedUrl(), params, new AlRequestCallBack<NetBaseInfo<NetPageBean<MyConcernBean>>>() {
            @Override
            public void onSuccess(Object result) {
                handleResponse((NetBaseInfo)result);
            }

            public void handleResponse(NetBaseInfo<NetPageBean<MyConcernBean>> response){
                super.onSuccess(response);
                if (response.getCode()==1){
                    concernList.clear();
                    // The page's records are copied as they come. An empty page leaves an empty
                    // horizontal strip rather than hiding the row.
                    concernList.addAll(response.getData().getRecords());
                    bindGuessList(helper);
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

    }

    //关注取消
    private void toggleFollow(MyConcernBean item) {
        String url;
        if (item.getIsFollow().equals("0")){
            url= ApiUrls.getFollowUserUrl();
        }else {
            url=ApiUrls.getCancelFollowUrl();
        }

        Map<String,Object>params=new HashMap<>();
        params.put("followUserId",item.getUserId());
        params.put("userId",SpUtils.getInstance(mContext).getString(RequestKeys.userIdKey));
        AlXutil.Post(url, params, new AlRequestCallBack<NetBaseInfo>() {
            @Override
            public void onSuccess(Object result) {
                handleResponse((NetBaseInfo)result);
            }

            public void handleResponse(NetBaseInfo response){
                super.onSuccess(response);
                if (response.getCode()==1){
                    // The flag is flipped only after success, so a failed response leaves the
                    // button as it was. The server message still appears below.
                    if (item.getIsFollow().equals("0")){
                        item.setIsFollow("1");
                    }else {
                        item.setIsFollow("0");
                    }
                    // A whole-list refresh redraws the button from the flipped flag.
                    guessAdapter.notifyDataSetChanged();
                }
                showMessage(response.getMsg());

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });

    }


    //跳到用户详情
    private void openUserDetail(MyConcernBean item, int layoutPosition) {
        UserProfileNavigator.openUserMain(mContext, item.getUserId() + "");
    }


    /**
     * Returns null until the first recommendation fetch has succeeded.
     */
    public BaseQuickAdapter<MyConcernBean, BaseViewHolder> getGuessAdapter() {
        return guessAdapter;
    }


    /**
     * Every call produces a new cancelable dialog in mode 0 that carries the given message. When
     * an earlier one exists it is cancelled first, so only the latest message stays visible.
     */
    protected void showMessage(String message){
        if (messageDialog==null){
            messageDialog=new LoadingDialog2.LoadingDialogBuilder(mContext)
                    .setMessage(message)
                    .setCancelable(true)
                    .setMode(0);
        }else {
            messageDialog.cancel();
            messageDialog=new LoadingDialog2.LoadingDialogBuilder(mContext)
                    .setMessage(message)
                    .setCancelable(true)
                    .setMode(0);
        }

        messageDialog.show();
    }

    //点赞或者收藏
    private void toggleLikeOrCollect(StoryDetailsBean bean, TextView likeBtn,
                                     TextView collectBtn, ImageView likeIco, ImageView collectIco,
                                     int status, String type) {

        Map<String,Object>params=new HashMap<>();
        params.put("storyId",bean.getSid());
        params.put(RequestKeys.userIdKey,SpUtils.getInstance(mContext).getString(RequestKeys.userIdKey));

        AlXutil.Post(ApiUrls.getStoryActionUrl(status,type), params, new AlRequestCallBack<NetBaseInfo>() {
            @Override
            public void onSuccess(Object result) {
                handleResponse((NetBaseInfo)result);
            }

            public void handleResponse(NetBaseInfo response){
                super.onSuccess(response);
                if (response.getCode()==1){

                    // A type string other than these two changes no flag, but the buttons are
                    // still restyled and the message shown.
                    if (type.equals("点赞")){
                        if (status==1){
                            bean.setIsLike(0);
                            bean.setLikeCount((Integer.parseInt(bean.getLikeCount())-1)+"");
                        }else {
                            bean.setIsLike(1);
                            bean.setLikeCount((Integer.parseInt(bean.getLikeCount())+1)+"");
                        }
                    }else if (type.equals("收藏")){
                        if (status==1){
                            bean.setIsCollect(0);
                            bean.setCollectCount((Integer.parseInt(bean.getCollectCount())-1)+"");
                        }else {
                            bean.setIsCollect(1);
                            bean.setCollectCount((Integer.parseInt(bean.getCollectCount())+1)+"");
                        }
                    }

                    // Both buttons are redrawn from the bean, so the views match it whichever one
                    // was toggled.
                    if (bean.getIsLike()==1){
                        likeBtn.setTextColor(Color.parseColor("#FFCD01"));
                        likeIco.setBackgroundResource(R.mipmap.concern_like_ico);
                    }else {
                        likeBtn.setTextColor(Color.parseColor("#999999"));
                        likeIco.setBackgroundResource(R.mipmap.concern_unlike_ico);
                    }

                    if (bean.getIsCollect()==1){
                        collectBtn.setTextColor(Color.parseColor("#FFCD01"));
                        collectIco.setBackgroundResource(R.mipmap.concern_collect_ico);
                    }else {
                        collectBtn.setTextColor(Color.parseColor("#999999"));
                        collectIco.setBackgroundResource(R.mipmap.concern_uncollect_ico);
                    }
                    likeBtn.setText(bean.getLikeCount());
                    collectBtn.setText(bean.getCollectCount());

                }
                // The server message is shown whether or not the code is 1.
                showMessage(response.getMsg());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });

    }
}
