/*
 * Shows one tab of a story feed, chosen by the "title" argument, in a paged RecyclerView with
 * pull-to-refresh and load-more. For the 附近 tab, initData first checks that the location service
 * is on and permissions are granted; requestLocation then saves a fix and calls loadStories, while
 * other tabs load at once. loadStories replaces page one in storyList, the list the adapter was
 * built on, and installs a load-more listener that calls loadMoreStories to append later pages.
 * Row buttons pass a login check, then send like, collect, follow or comment requests and update
 * that row's bean. EventBus events, registered in getLayoutId and unregistered in onDestroy,
 * trigger reloads or follow-state updates, and returns from the settings screens rerun the
 * permission check.
 */
package com.lansalia.huisheng.discover.UIF;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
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
import com.github.library.BaseQuickAdapter;
import com.github.library.BaseViewHolder;
import com.fenrotix.Axutil.bean.NetBaseInfo;
import com.fenrotix.Axutil.http.AlRequestCallBack;
import com.fenrotix.Axutil.http.AlXutil;
import com.lansalia.huisheng.R;
import com.lansalia.huisheng.base.BaseFragment;
import com.lansalia.huisheng.discover.UIA.StoryCommentUIA;
import com.lansalia.huisheng.discover.UIA.StoryDetailsUIA;
import com.lansalia.huisheng.discover.bean.CommentListBean;
import com.lansalia.huisheng.discover.bean.DiscoverStoryPageListBean;
import com.lansalia.huisheng.discover.bean.StoryDetailsBean;
import com.lansalia.huisheng.discover.value.FollowChangeEvent;
import com.lansalia.huisheng.discover.value.TextValue;
import com.lansalia.huisheng.login.bean.LocationVO;
import com.lansalia.huisheng.login.event.LoginEvent;
import com.lansalia.huisheng.login.tools.LoginHelper;
import com.lansalia.huisheng.play.UIA.PlayDetailUIA;
import com.lansalia.huisheng.play.service.AudioPlaySerivce;
import com.lansalia.huisheng.produce.event.CountHolder;
import com.lansalia.huisheng.tools.ApiUrls;
import com.lansalia.huisheng.tools.LocationHelper;
import com.lansalia.huisheng.tools.PopupHelper;
import com.lansalia.huisheng.tools.UserProfileNavigator;
import com.lansalia.huisheng.vadatools.perms.EasyPermissions;
import com.lansalia.huisheng.vadatools.tools.ClickUtils;
import com.lansalia.huisheng.vadatools.tools.CountFormatter;
import com.lansalia.huisheng.vadatools.tools.LogUtils2;
import com.lansalia.huisheng.vadatools.tools.PhoneValidator;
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

public class DiscoverChildUIF extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, CommonPopWindow.ViewClickListener{

    private TextView noDataText;
    private LinearLayout noDataLayout;
    private TextView startLocationBtn;
    private SwipeRefreshLayout refreshLayout;

    private BaseQuickAdapter<StoryDetailsBean,BaseViewHolder> adapter;
    private RecyclerView recyclerView;
    private com.ethanhua.skeleton.d shimmerScreen;
    private LinearLayout followBtnLayout;
    /**
     * Story targeted by the comment popup; the comment-text click sets it just before the popup
     * opens, and sendComment reads it.
     */
    private StoryDetailsBean storyDetailsBean;

    /**
     * The adapter is constructed on this same list instance, so clear, addAll and addData on
     * either side change what the adapter shows; the whole list is also passed to the player
     * screen.
     */
    private List<StoryDetailsBean> storyList = new ArrayList<>();
    private List<String> tagList = new ArrayList<>();
    /**
     * Number of the last page requested; load-more increments it before fetching and a failed
     * fetch steps it back.
     */
    private int pageNum = 1;
    /**
     * Set to "refresh" by onRefresh and reset to empty after a successful page-one load.
     */
    private String loadType = "";
    private String category;
    private int fragmentId;
    /**
     * Coordinates start from the values saved by an earlier fix, are overwritten by
     * requestLocation, and are sent with every page request whatever the tab.
     */
    private String latitude;
    private String longitude;
    private LocationHelper mLocationHelper;
    /**
     * Request code for the system location-settings screen; openAppSettings uses 1, and
     * onActivityResult accepts both.
     */
    private int locationRequestCode = 10;
    /**
     * Set to true before each row action's login check and cleared once its logged-in callback
     * runs; loginSuccess reads it to decide whether to prompt again.
     */
    private boolean waitLogin = false;

    /**
     * Gates creation of shimmerScreen in initShimmer and is cleared 200 ms after the first
     * successful load.
     */
    private boolean firstLoad = true;
    private Handler handler=new Handler();
    private List<String> permissionList = new ArrayList<>();
    /**
     * hasLocationPermission requires all five of these, not only the two location ones, before it
     * reports locationState 2.
     */
    private String[] permissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    private int locationState = 0;

    @Override
    public int getLayoutId() {
        // Registration happens here because getLayoutId runs when the view is built; the
        // isRegistered guard matters because EventBus throws if the same subscriber registers
        // twice.
        if(!EventBus.getDefault().isRegistered(this))EventBus.getDefault().register(this);
        return R.layout.discover_child_uif;
    }

    @Override
    public void initView() {
        noDataText = contentView.findViewById(R.id.no_data_text);
        startLocationBtn = contentView.findViewById(R.id.start_location_btn);
        recyclerView = contentView.findViewById(R.id.discover_child_list);
        refreshLayout = contentView.findViewById(R.id.discover_refresh_lay);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        noDataLayout = contentView.findViewById(R.id.no_data_lay);
        // Kept hidden until a load or the location check decides whether the empty state applies.
        noDataLayout.setVisibility(View.GONE);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void initData() {

        for (int i = 0; i < permissions.length; i++) {
            permissionList.add(permissions[i]);
        }

        // Both arguments must be present; a missing "title" leaves category null, and every later
        // category.equals call would throw.
        category = getArguments().getString("title");
        fragmentId = getArguments().getInt("fragmentId");
        latitude = SpUtils.getInstance(getActivity()).getString(RequestKeys.LATITUDE);
        longitude = SpUtils.getInstance(getActivity()).getString(RequestKeys.LONGITUDE);

        //附近走定位逻辑
        if(category.equals("附近")){
            // Besides the boolean, this call sets locationState, which the else branch reads.
            boolean hasMobilePermi = hasLocationPermission();

            if (hasMobilePermi) { //有权限
                requestLocation();
            } else {
                // State 0 (service off) shows no dialog here; the visible start-location button
                // then opens the system location settings instead.
                if(locationState == 1){
                    popPermission();
                }
                noDataText.setText("页面无法获取位置信息...");
                startLocationBtn.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            noDataText.setText("暂无数据");
            startLocationBtn.setVisibility(View.GONE);
            loadStories();
        }
    }

    @Override
    public void initListener() {
        setClickListeners(new View[]{startLocationBtn});
        setClickCallback(new ClickCallback() {
            @Override
            public void onViewClick(View v, int id) {
                // returnFromSettings makes onResume rerun the location check; state 0 opens
                // location settings with request code 10, state 1 shows the permission dialog, and
                // state 2 does nothing.
                if(v.getId() == R.id.start_location_btn){
                    returnFromSettings = true;
                    if(locationState == 0){
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, locationRequestCode);
                    } else if (locationState == 1){
                        popPermission();
                    }
                }
            }
        });
    }

    /**
     * Reloads page one and replaces the list. 推荐 uses the recommend endpoint and layout, 关注 the
     * followed endpoint with its own row and skeleton layouts, and every other category, 附近
     * included, the nearby endpoint with the generic row layout and the recommend skeleton.
     */
    private void loadStories() {
        String url = "";
        pageNum = 1;
        boolean isRecommend = category.equals("推荐");
        int shimmerMode = R.layout.discover_recommend_shimmer_item;
        int mode;
        if (isRecommend) {
            url = ApiUrls.getRecommendListUrl();
            mode = R.layout.discover_recommend_item;
        } else if (category.equals("关注")) {
            url = ApiUrls.getFollowedStoryUrl();
            mode = R.layout.discover_follow_item;
            shimmerMode = R.layout.discover_follow_shimmer_item;
        } else {
            url = ApiUrls.getNearbyUrl();
            mode = R.layout.discover_orther_item;
        }
        // setupAdapter builds the adapter only while it is null, so the row layout chosen on the
        // first call stays even if a later call passes a different one.
        setupAdapter(mode);
        initShimmer(shimmerMode);
        // The page size is sent as the string "10" and the page number as an int; latitude and
        // longitude go with every request, not only for 附近.
        Map<String, Object> map = new HashMap<>();
        map.put(RequestKeys.USER_ID, SpUtils.getInstance(getActivity()).getString(RequestKeys.USER_ID));
        map.put(RequestKeys.PAGE_NUM,pageNum);
        map.put(RequestKeys.PAGE_SIZE,"10");
        map.put(RequestKeys.LATITUDE, latitude);
        map.put(RequestKeys.LONGITUDE, longitude);
        int finalMode = mode;
        AlXutil.Post(url, map, new AlRequestCallBack<NetBaseInfo<DiscoverStoryPageListBean>>() {
            @Override
            public void onSuccess(NetBaseInfo<DiscoverStoryPageListBean> result) {
                super.onSuccess(result);
                refreshLayout.setRefreshing(false);
                // A code other than 1 leaves storyList and the adapter untouched, though the
                // refresh spinner has already stopped.
                if(result.getCode() == 1){
                    // Clearing and refilling the shared list in place keeps the adapter pointing
                    // at the same instance.
                    storyList.clear();
                    storyList.addAll(result.getData().getRecords());
                    // An empty page shows the no-data layout but leaves the RecyclerView visible
                    // as well.
                    if (storyList.size() > 0) {
                        noDataLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        noDataLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    // Every page-one load hands the list to the adapter again so it redraws.
                    if (loadType.equals("refresh")) {
                        loadType = "";
                    }
                    adapter.setNewData(storyList);
                    // Only the first successful load clears firstLoad, 200 ms after the data is
                    // set; later loads skip this block and initShimmer stops creating
                    // shimmerScreen.
                    if (firstLoad) {
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                firstLoad = false;
                                shimmerScreen.b();
                            }
                        }, 200);
                    }
                }
                // The listener is installed after every response, even a failed one, and it
                // captures this response's result, so the page limit comes from the latest
                // page-one load.
                adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                    @Override
                    public void onLoadMoreRequested() {
                        // pageNum is advanced before it is checked; with getPages() of 3, scrolls
                        // request pages 2 and 3, and the next one makes it 4, which exceeds 3 and
                        // ends load-more.
                        pageNum++;
                        if (result.getData() == null || pageNum > result.getData().getPages()) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.loadMoreEnd();
                                }
                            });
                        } else {
                            // The next page is fetched 1500 ms after the scroll reaches the end.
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
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                LogUtils2.logError("报错日志： === "+ex.getMessage());
                refreshLayout.setRefreshing(false);
                noDataLayout.setVisibility(View.VISIBLE);
                // setupAdapter runs on failure too, so a first load that fails still leaves the
                // RecyclerView with an adapter.
                setupAdapter(finalMode);
            }
        });

    }

    /**
     * Fetches page pageNum for the same endpoint as loadStories and appends it. It does not clear
     * the list, and a failure steps pageNum back and completes the load-more round.
     */
    private void loadMoreStories() {
        // This category-to-endpoint mapping duplicates the one in loadStories and must match it,
        // or page one and later pages come from different feeds.
        String url = "";
        if (category.equals("推荐")) {
            url = ApiUrls.getRecommendListUrl();
        } else if (category.equals("关注")) {
            url = ApiUrls.getFollowedStoryUrl();
        } else {
            url = ApiUrls.getNearbyUrl();
        }
        Map<String, Object> map = new HashMap<>();
        map.put(RequestKeys.USER_ID, SpUtils.getInstance(getActivity()).getString(RequestKeys.USER_ID));
        map.put(RequestKeys.PAGE_NUM,pageNum);
        map.put(RequestKeys.PAGE_SIZE,"10");
        map.put(RequestKeys.LATITUDE, latitude);
        map.put(RequestKeys.LONGITUDE, longitude);
        AlXutil.Post(url, map, new AlRequestCallBack<NetBaseInfo<DiscoverStoryPageListBean>>() {
            @Override
            public void onSuccess(NetBaseInfo<DiscoverStoryPageListBean> result) {
                super.onSuccess(result);
                if(result.getCode() == 1){
                    // addData appends to storyList through the adapter, so the cover click hands
                    // the player every page loaded so far.
                    adapter.addData(result.getData().getRecords());
                    adapter.loadMoreComplete();
                } else {
                    // Stepping back lets the next scroll request the same page again.
                    pageNum--;
                    adapter.loadMoreComplete();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                pageNum--;
                adapter.loadMoreComplete();
            }
        });

    }

    /**
     * id is the row's like or collect state captured when the row was bound (1 means set), and
     * ApiUrls.getStoryActionUrl picks the endpoint from it and the type. On success the flag flips
     * and the count moves by one: a likeCount of "12" with id 1 becomes "11" with the unselected
     * icon. Integer.parseInt throws if the count string is not a plain integer.
     */
    private void toggleStoryAction(StoryDetailsBean bean, ImageView imageView, int id, String type) {
        Map<String, Object> map = new HashMap<>();
        map.put("storyId",bean.getSid());
        map.put(RequestKeys.USER_ID, SpUtils.getInstance(getActivity()).getString(RequestKeys.USER_ID));
        AlXutil.Post(ApiUrls.getStoryActionUrl(id, type), map, new AlRequestCallBack<NetBaseInfo>() {
            @Override
            public void onSuccess(NetBaseInfo result) {
                super.onSuccess(result);
                if(result.getCode() == 1){
                    if(type.equals("点赞")){
                        if (id == 1) {
                            bean.setIsLike(0);
                            bean.setLikeCount("" + (Integer.parseInt(bean.getLikeCount()) - 1));
                            imageView.setImageResource(R.mipmap.like_unselect);
                        } else {
                            bean.setIsLike(1);
                            bean.setLikeCount("" + (Integer.parseInt(bean.getLikeCount()) + 1));
                            imageView.setImageResource(R.mipmap.like_select);
                        }
                    } else if(type.equals("收藏")){
                        if (id == 1) {
                            bean.setIsCollect(0);
                            bean.setCollectCount("" + (Integer.parseInt(bean.getCollectCount()) - 1));
                            imageView.setImageResource(R.mipmap.collection_unselect_ico);
                        } else {
                            bean.setIsCollect(1);
                            bean.setCollectCount("" + (Integer.parseInt(bean.getCollectCount()) + 1));
                            imageView.setImageResource(R.mipmap.collection_select_ico);
                        }
                    }
                    // Rebinding every row refreshes the icons and gives each click listener the
                    // new state as its id for the next toggle.
                    adapter.notifyDataSetChanged();
                }
                // The server message is shown whether or not the code was 1.
                showProgressDialog(result.getMsg());
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                showProgressDialog("请求异常",R.mipmap.toast_remind_ico);
            }
        });

    }

    @Override
    public void onRefresh() {
        // Reset here as well as in loadStories; loadType marks the load as a pull-to-refresh.
        pageNum = 1;
        loadType = "refresh";
        loadStories();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in getLayoutId.
        EventBus.getDefault().unregister(this);
    }

    /**
     * On success this row's follow button is hidden and a TextValue carrying this fragment's own
     * category is posted.
     */
    private void followUser(String followUserId,LinearLayout followBtn) {
        Map<String, Object> map = new HashMap<>();
        map.put("followUserId",followUserId);
        map.put("userId", SpUtils.getInstance(getActivity()).getString(RequestKeys.USER_ID));
        AlXutil.Post(ApiUrls.getFollowUserUrl(), map, new AlRequestCallBack<NetBaseInfo>() {
            @Override
            public void onSuccess(NetBaseInfo result) {
                super.onSuccess(result);
                if (result.getCode() == 1) {
                    followBtn.setVisibility(View.GONE);
                    // Every registered instance receives this; only when it comes from the 关注 tab
                    // does refreshFollowEvent match, and then each instance reloads its own
                    // category.
                    EventBus.getDefault().post(new TextValue(category));
                }
                showProgressDialog(result.getMsg());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshFollowEvent(TextValue value) {
        if (value.getText().equals("关注")) {
            loadStories();
        }
    }

    /**
     * Updates every loaded story by the followed user, comparing user ids as strings; the null
     * check covers events that arrive before any adapter exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeFollowBtnEvent(FollowChangeEvent value) {
        for (int i = 0; i < storyList.size(); i++) {
            if (value.getUserId().equals("" + storyList.get(i).getUserId())) {
                storyList.get(i).setIsFollow(value.getIsFollow());
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Called when the comment popup's view is ready: it focuses the input, toggles the soft
     * keyboard after 300 ms from a Timer thread, tints the submit text while there is input, and
     * sends on tap.
     */
    @Override
    public void getChildView(PopupWindow popupWindow, View view, int layoutResId) {
        EditText editText = (EditText) view.findViewById(R.id.comment_edit_text);
        TextView textView = (TextView) view.findViewById(R.id.comment_submit_text);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }

        }, 300);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Submit text is yellow with input and grey when empty.
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    textView.setTextColor(Color.parseColor("#FFCD01"));
                }
                else {
                    textView.setTextColor(Color.parseColor("#A0A0A0"));
                }
            }
        });
        textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An empty input is ignored, and the popup stays open.
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    sendComment(popupWindow,editText.getText().toString());
                }
            }
        });
    }

    /**
     * Needs storyDetailsBean to be set; when it is null nothing is sent and the popup stays open.
     * commentId is filled from the story bean's getId.
     */
    private void sendComment(PopupWindow popupWindow,String text) {

        if (storyDetailsBean != null) {
            Map<String, Object> commentMap = new HashMap<>();
            commentMap.put("content",text);
            commentMap.put("storyId",storyDetailsBean.getSid());
            commentMap.put("toUserId",storyDetailsBean.getUserId());
            commentMap.put("userId",SpUtils.getInstance(getActivity()).getString(RequestKeys.USER_ID));
            commentMap.put("commentId",storyDetailsBean.getId());
            AlXutil.Post(ApiUrls.getCommentUrl(),commentMap, new AlRequestCallBack<NetBaseInfo<CommentListBean>>() {
                @Override
                public void onSuccess(NetBaseInfo<CommentListBean> result) {
                    super.onSuccess(result);
                    if (result.getCode() == 1) {
                        showProgressDialog("发表成功");
                    } else {
                        showProgressDialog(result.getMsg());
                    }
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    popupWindow.dismiss();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                }
            });
        }
    }

    // locationState：0 定位服务未开启，1 缺少定位权限，2 可以定位
    private boolean hasLocationPermission() {
        // Order matters: a disabled location service returns state 0 before the permission is
        // looked at. With the service on, an AppOps fine_location result of MODE_IGNORED for
        // either checked op gives state 1 and the dialog. Otherwise any missing permission gives
        // 1, and only when all pass is the state 2 with true.
        if (!EasyPermissions.hasPermissions(getActivity(), permissions)) {
            // This early value is overwritten by every later branch.
            locationState = 1;
        }
        if (PhoneValidator.isLocationEnabled(getActivity())) {
            //定位服务已开启，再检查权限
            int flag1 = PhoneValidator.checkOp(getActivity(), 2, "android:fine_location");
            int flag2 = PhoneValidator.checkOp(getActivity(), 1, "android:fine_location");
            if (AppOpsManager.MODE_IGNORED == flag1
                    || AppOpsManager.MODE_IGNORED == flag2) {
                locationState = 1;
                popPermission();
                return false;
            }
        } else {
            locationState = 0;
            return false;
        }
        if (!EasyPermissions.hasPermissions(getActivity(), permissions)) { //权限判断项
            locationState = 1;
            return false;
        }
        locationState = 2;
        return true;
    }

    /**
     * The dialog is not cancelable: "取消" records state 1, and "设置" opens this app's settings page.
     */
    private void popPermission(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("设置权限");
        builder.setMessage("请为应用开启定位权限");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                locationState = 1;
            }
        });
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openAppSettings();
            }
        });
        builder.setCancelable(false);
        builder.show();

    }

    private void openAppSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + getActivity().getPackageName());
        intent.setData(uri);
        // Request code 1 is one of the two that onActivityResult handles.
        startActivityForResult(intent, 1);
    }

    private boolean returnFromSettings = false;

    @Override
    public void onResume() {
        // returnFromSettings is set only by the start-location button, so this recheck follows
        // that path and runs before super.onResume.
        if (returnFromSettings) {
            returnFromSettings = false;
            if(category.equals("附近")){
                boolean hasMobilePermi = hasLocationPermission();
                if (hasMobilePermi) { //有权限
                    requestLocation();
                } else {
                    if(locationState == 1){
                        popPermission();
                    }
                    noDataText.setText("页面无法获取位置信息...");
                    startLocationBtn.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        }
        super.onResume();
    }

    /**
     * A new LocationHelper is made on each call. A non-null fix is saved to SpUtils for later
     * launches, copied into the fields, and triggers loadStories; a null fix loads nothing and
     * leaves the current view as it is.
     */
    private void requestLocation() {
        mLocationHelper = new LocationHelper(getActivity());
        mLocationHelper.setCallback(new LocationHelper.LocationCallback() {
            @Override
            public void onLocation(LocationVO locationVO) {
                if (locationVO != null) {
                    String cityName = locationVO.getCity();
                    double longitude = locationVO.getLontitude(); //地址信息
                    double latitude = locationVO.getLatitude();
                    SpUtils.getInstance(getActivity()).putString(RequestKeys.LATITUDE,""+latitude);
                    SpUtils.getInstance(getActivity()).putString(RequestKeys.LONGITUDE,""+longitude);
                    SpUtils.getInstance(getActivity()).putString(RequestKeys.CITY,cityName);
                    DiscoverChildUIF.this.latitude = "" + latitude;
                    DiscoverChildUIF.this.longitude = "" + longitude;
                    loadStories();
                }
            }
        });
        mLocationHelper.startLocation(false);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles both settings screens, 10 for location services and 1 for app details, and only
        // for 附近; unlike onResume it shows no dialog when the check still fails.
        if ((requestCode == locationRequestCode || requestCode == 1) && category.equals("附近")) {

            boolean hasMobilePermi = hasLocationPermission();
            if (hasMobilePermi) { //有权限
                requestLocation();
            } else {
                noDataText.setText("页面无法获取位置信息...");
                startLocationBtn.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(LoginEvent event) {
        // Acts only when a row action started a login check and SpUtils still reports no login,
        // and then asks for login again.
        if (!SpUtils.isLoggedIn(getActivity())) {
            if(waitLogin){
                LoginHelper.checkLogin(getActivity());
            }
        }
    }

    /**
     * The adapter is built once on storyList with the given row layout; setAdapter runs on every
     * call and reattaches the same adapter.
     */
    private void setupAdapter(int mode) {
        if (adapter == null) {
            adapter = new BaseQuickAdapter<StoryDetailsBean, BaseViewHolder>(mode, storyList) {
                @Override
                protected void convert(BaseViewHolder viewHolder,StoryDetailsBean jsonBean) {
                    CircleImageView userHead = (CircleImageView) viewHolder.getView(R.id.discover_user_head_ico);
                    TextView distanceText = (TextView) viewHolder.getView(R.id.discover_distance_text);
                    ImageView distanceIcon = (ImageView) viewHolder.getView(R.id.discover_distance_ico);
                    LinearLayout followBtn = (LinearLayout) viewHolder.getView(R.id.discover_follow_btn);
                    LinearLayout likeLay = (LinearLayout) viewHolder.getView(R.id.discover_like_lay);
                    LinearLayout collectionLay = (LinearLayout) viewHolder.getView(R.id.discover_collection_lay);
                    LinearLayout commentLay = (LinearLayout) viewHolder.getView(R.id.discover_comment_lay);
                    ImageView likeIcon = (ImageView) viewHolder.getView(R.id.discover_like_ico);
                    ImageView collectionIcon = (ImageView) viewHolder.getView(R.id.discover_collection_ico);
                    ImageView commentIcon = (ImageView) viewHolder.getView(R.id.discover_comment_ico);
                    AspectRatioImageView cover = (AspectRatioImageView) viewHolder.getView(R.id.discover_story_cover);
                    Glide.with(getActivity()).load(jsonBean.getRectImage()).into(cover);
                    Glide.with(getActivity()).load(jsonBean.getUserHead()).into(userHead);
                    if(TextUtils.isEmpty(jsonBean.getMoodText())){
                        viewHolder.setText(R.id.discover_introduction_or_mood,"");
                        viewHolder.getView(R.id.discover_introduction_or_mood).setVisibility(View.GONE);
                    } else {
                        viewHolder.setText(R.id.discover_introduction_or_mood,jsonBean.getMoodText());
                        viewHolder.getView(R.id.discover_introduction_or_mood).setVisibility(View.VISIBLE);
                    }
                    // These bind-time states are captured below and passed as the id to
                    // toggleStoryAction.
                    int likeState = 0;
                    if (jsonBean.getIsLike() == 0) {
                        likeIcon.setImageResource(R.mipmap.like_unselect);
                    } else {
                        likeState = 1;
                        likeIcon.setImageResource(R.mipmap.like_select);
                    }
                    int collectionState = 0;
                    if (jsonBean.getIsCollect() == 0) {
                        collectionIcon.setImageResource(R.mipmap.collection_unselect_ico);
                    } else {
                        collectionState = 1;
                        collectionIcon.setImageResource(R.mipmap.collection_select_ico);
                    }
                    if (jsonBean.getIsComment() == 0) {
                        commentIcon.setImageResource(R.mipmap.comment_unselect);
                    } else {
                        commentIcon.setImageResource(R.mipmap.comment_select);
                    }
                    if (jsonBean.getIsFollow() == 0) {
                        followBtn.setVisibility(View.VISIBLE);
                    } else {
                        followBtn.setVisibility(View.GONE);
                    }
                    // The follow button is hidden on the user's own stories, even when isFollow is
                    // 0.
                    if (SpUtils.getInstance(getActivity()).getString(RequestKeys.USER_ID).equals("" + jsonBean.getUserId())) {
                        followBtn.setVisibility(View.GONE);
                    }
                    // Distance is shown only on the 附近 tab; other tabs leave these views as the
                    // layout sets them.
                    if (category.equals("附近")) {
                        distanceText.setVisibility(View.VISIBLE);
                        distanceIcon.setVisibility(View.VISIBLE);
                        distanceText.setText(CountFormatter.format(jsonBean.getDistance()));
                    }
                    viewHolder.setText(R.id.discover_time,getResources().getString(R.string.read_text)+jsonBean.getReadCount());
                    viewHolder.setText(R.id.discover_user_name,jsonBean.getUserNickName());
                    viewHolder.setText(R.id.discover_like_num,CountFormatter.format(jsonBean.getLikeCount()));
                    viewHolder.setText(R.id.discover_collection_num,CountFormatter.format(jsonBean.getCollectCount()));
                    viewHolder.setText(R.id.discover_comment_num,CountFormatter.format(jsonBean.getCommentCount()));

                    //封面点击监听
                    cover.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), PlayDetailUIA.class);
                            // The player reads the starting row from the static listPosition and
                            // gets the whole list; the Serializable cast holds because storyList
                            // is an ArrayList.
                            AudioPlaySerivce.listPosition = viewHolder.getLayoutPosition();
                            intent.putExtra("storyDetailsBean", (Serializable) storyList);
                            startActivity(intent);
                        }
                    });

                    //故事详情
                    viewHolder.getView(R.id.discover_detail_btn).setOnClickListener(new StoryClickListener(jsonBean));
                    int finalLikeState = likeState;
                    likeLay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // isFastClick drops repeated taps before a login check or request
                            // starts.
                            if(ClickUtils.isFastClick()){
                                return;
                            }
                            waitLogin = true;
                            LoginHelper.checkLoginWithCallback(getActivity(), new LoginHelper.LoginCallback() {
                                @Override
                                public void onLoggedIn() {
                                    toggleStoryAction(jsonBean, likeIcon, finalLikeState,"点赞");
                                    waitLogin = false;
                                }
                            },getActivity());
                        }
                    });
                    int finalCollectionState = collectionState;
                    collectionLay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(ClickUtils.isFastClick()){
                                return;
                            }
                            waitLogin = true;
                            LoginHelper.checkLoginWithCallback(getActivity(), new LoginHelper.LoginCallback() {
                                @Override
                                public void onLoggedIn() {
                                    toggleStoryAction(jsonBean, collectionIcon, finalCollectionState,"收藏");
                                    waitLogin = false;
                                }
                            },getActivity());
                        }
                    });
                    commentLay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(ClickUtils.isFastClick()){
                                return;
                            }
                            waitLogin = true;
                            LoginHelper.checkLoginWithCallback(getActivity(), new LoginHelper.LoginCallback() {
                                @Override
                                public void onLoggedIn() {
                                    Intent intent = new Intent(getActivity(), StoryCommentUIA.class);
                                    intent.putExtra("bean",jsonBean);
                                    startActivity(intent);
                                    waitLogin = false;
                                }
                            },getActivity());
                        }
                    });
                    viewHolder.getView(R.id.discover_comment_text).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            waitLogin = true;
                            LoginHelper.checkLoginWithCallback(getActivity(), new LoginHelper.LoginCallback() {
                                @Override
                                public void onLoggedIn() {
                                    // Must be set before the popup opens, since sendComment reads
                                    // this field to know which story to target.
                                    storyDetailsBean = jsonBean;
                                    PopupHelper.showBottomPopup(getActivity(), recyclerView, R.layout.comment_popup_lay, DiscoverChildUIF.this);
                                    waitLogin = false;
                                }
                            },getActivity());
                        }
                    });
                    followBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            waitLogin = true;
                            LoginHelper.checkLoginWithCallback(getActivity(), new LoginHelper.LoginCallback() {
                                @Override
                                public void onLoggedIn() {
                                    followUser("" + jsonBean.getUserId(),followBtn);
                                    waitLogin = false;
                                }
                            },getActivity());
                        }
                    });
                    // This constructor also writes the row's follow button into the outer
                    // followBtnLayout field, so each bind overwrites it.
                    userHead.setOnClickListener(new StoryClickListener(jsonBean,followBtn,viewHolder.getLayoutPosition()));
                }
            };
        }
        recyclerView.setAdapter(adapter);
    }

    /**
     * Handles clicks by view id: the avatar opens the author's profile, the detail button opens
     * story details with the story and resource ids as strings, and the cover id does nothing
     * because the cover has its own listener.
     */
    private class StoryClickListener implements View.OnClickListener {

        private int position;
        private StoryDetailsBean jsonBean;

        public StoryClickListener(StoryDetailsBean jsonBean) {
            this.jsonBean = jsonBean;
        }
        public StoryClickListener(StoryDetailsBean jsonBean,LinearLayout view,int position) {
            super();
            this.jsonBean = jsonBean;
            followBtnLayout = view;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.discover_story_cover:
                    break;
                case R.id.discover_user_head_ico:
                    UserProfileNavigator.openUserMain(getActivity(), "" + jsonBean.getUserId());
                    break;
                case R.id.discover_detail_btn:
                    Intent intent = new Intent(getActivity(), StoryDetailsUIA.class);
                    intent.putExtra("storyId",""+jsonBean.getSid());
                    intent.putExtra("id",""+jsonBean.getResourceId());
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void produceUpdateDiscoverListEvent(CountHolder countHolder){
        // A count of 0 triggers a full pull-to-refresh style reload.
        if(countHolder.getCount() == 0){
            onRefresh();
        }
    }

    /**
     * Runs only until the first load succeeds, and it must follow setupAdapter because the chain
     * receives the adapter.
     */
    private void initShimmer(int flag) {
        if(firstLoad){
            shimmerScreen = com.ethanhua.skeleton.c.a(recyclerView).a(adapter).a(true).d(30).c(R.color.shimmer_transparent).b(true)
                    .b(1500).a(10).e(flag).a();
        }
    }

    @Override
    public void getDialogChildView(PopupWindow popupWindow, View view, int layoutResId) { }
}
