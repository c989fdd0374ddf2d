package com.lansalia.huisheng.mine.UIF;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fenrotix.Axutil.bean.NetBaseInfo;
import com.fenrotix.Axutil.http.AlRequestCallBack;
import com.fenrotix.Axutil.http.AlXutil;
import com.lansalia.huisheng.R;
import com.lansalia.huisheng.activity.MainActivity;
import com.lansalia.huisheng.base.BaseFragment;
import com.lansalia.huisheng.discover.UIF.UserDetailsChildUif;
import com.lansalia.huisheng.discover.adapter.FragmentViewPagerAdapter;
import com.lansalia.huisheng.discover.bean.DiscoverStoryTypesItemBean;
import com.lansalia.huisheng.discover.event.FragmentSwitchEvent;
import com.lansalia.huisheng.jpush.JPushHuiShengReceiver;
import com.lansalia.huisheng.jpush.payload.PushExtra;
import com.lansalia.huisheng.jpush.payload.PushSwitch;
import com.lansalia.huisheng.login.bean.LoginBean;
import com.lansalia.huisheng.mine.UIA.MineMeMsgUIA;
import com.lansalia.huisheng.mine.UIA.MineSettingUIA;
import com.lansalia.huisheng.mine.UIA.MineUserInfoEditUIA;
import com.lansalia.huisheng.mine.UIA.UserFollowFansUIA;
import com.lansalia.huisheng.mine.event.MineRefreshEvent2;
import com.lansalia.huisheng.mine.event.ProduceRefreshEvent;
import com.lansalia.huisheng.mine.event.UserLoginEvent;
import com.lansalia.huisheng.mine.event.MineRefreshEvent;
import com.lansalia.huisheng.mine.callback.CurrentItemSelector;
import com.lansalia.huisheng.tools.ApiUrls;
import com.lansalia.huisheng.tools.PopupHelper;
import com.lansalia.huisheng.vadatools.tools.LogUtils2;
import com.lansalia.huisheng.vadatools.tools.RequestKeys;
import com.lansalia.huisheng.vadatools.tools.SpUtils;
import com.lansalia.huisheng.vadatools.view.CircleImageView;
import com.lansalia.huisheng.vadatools.view.ScrollTextView;
import com.lansalia.huisheng.view.CommonPopWindow;
import com.lansalia.huisheng.view.NiceViewPagerIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的
 *
 */
public class MineUIF extends BaseFragment implements MineWorksVIewPagerUIF.MineWorksPageSelectListener {

    private static MineUIF instance;

    /**
     * Lazily creates one shared instance, which is not thread-safe. onDestroy releases it, so the
     * next call after that creates a new one.
     */
    public static MineUIF getInstance() {
        if (instance == null) {
            instance = new MineUIF();
        }
        return instance;
    }

    private CollapsingToolbarLayout toolbarLayout;
    private Toolbar toolbar;
    private AppBarLayout appBar;
    private ImageView headBack, headRightChildSettingIco, headRightSettingIco, headRightChildMsgIco, headRightMsgIco;
    private ImageView userHomeBack;
    private ScrollTextView headTitle;
    private TextView mineFollowText, mineFollowNum, mineLikeNum, mineFansNum, mineFansText, userFollowText;
    private LinearLayout mineFansLay, mineFollowLay, userOtherLay, detailFollowBtn, headRightLay, headRightChildLay, mineUserReleaseLay;
    private TextView selectLeftText, selectRightText, mineUserSign, mineUserName, mineMsgNum, mineMsgNum2;
    private CircleImageView userHeadIco;
    private FrameLayout userInfoHeadLay;
    private LinearLayout userInfoEditBtn;
    private CurrentItemSelector selectListener;
    private NiceViewPagerIndicator indicator;
    private ViewPager viewPager;
    private LoginBean mineInfo;//我的信息

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so the events also arrive while
        // the view is gone. That is why fragmentEvent checks headTitle for null.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (instance == this) {
            instance = null;
        }
    }

    private List<Fragment> fragments = new ArrayList<>();
    private String[] tabTitles = new String[]{"作品", "收藏", "喜欢"};
    private boolean titleReset = false;
    private boolean titleVisible = false;

    @Override
    public int getLayoutId() {
        return R.layout.user_details_act;
    }

    @Override
    public void initView() {
        toolbarLayout = contentView.findViewById(R.id.toolbar_layout);
        toolbar = contentView.findViewById(R.id.toolbaretail);
        appBar = contentView.findViewById(R.id.app_bar);
        indicator = contentView.findViewById(R.id.line_indicator);
        viewPager = contentView.findViewById(R.id.viewPager);
        headBack = contentView.findViewById(R.id.head_back);
        headRightChildSettingIco = contentView.findViewById(R.id.head_right_child_setting_ico);//设置
        headRightSettingIco = contentView.findViewById(R.id.head_right_setting_ico);//设置
        headRightChildMsgIco = contentView.findViewById(R.id.head_right_child_msg_ico);//消息
        headRightMsgIco = contentView.findViewById(R.id.head_right_msg_ico);//消息
        userHomeBack = contentView.findViewById(R.id.user_home_back);
        headTitle = contentView.findViewById(R.id.head_title);
        mineFollowText = contentView.findViewById(R.id.mine_follow_text);
        mineFollowNum = contentView.findViewById(R.id.mine_follow_num);
        mineLikeNum = contentView.findViewById(R.id.mine_like_num);
        mineFansNum = contentView.findViewById(R.id.mine_fans_num);
        mineFansLay = contentView.findViewById(R.id.mine_fans_lay);
        mineFollowLay = contentView.findViewById(R.id.mine_follow_lay);
        mineFansText = contentView.findViewById(R.id.mine_fans_text);
        userInfoHeadLay = contentView.findViewById(R.id.user_info_head_main_lay);
        userInfoEditBtn = contentView.findViewById(R.id.user_info_edit_btn);
        userHeadIco = contentView.findViewById(R.id.user_head_ico);
        userOtherLay = contentView.findViewById(R.id.user_other_lay);
        userFollowText = contentView.findViewById(R.id.user_follow_text);
        detailFollowBtn = contentView.findViewById(R.id.detail_follow_btn);
        headRightLay = contentView.findViewById(R.id.head_right_lay);
        headRightChildLay = contentView.findViewById(R.id.head_right_child_lay);
        mineUserReleaseLay = contentView.findViewById(R.id.mine_user_release_lay);//未完成按钮
        selectLeftText = contentView.findViewById(R.id.select_left_text);
        selectRightText = contentView.findViewById(R.id.select_right_text);
        mineUserSign = contentView.findViewById(R.id.mine_user_sign);
        mineUserName = contentView.findViewById(R.id.mine_user_name);
        mineMsgNum = contentView.findViewById(R.id.mine_msg_num);//消息
        mineMsgNum2 = contentView.findViewById(R.id.mine_msg_num2);//消息

        headTitle.setText("");
        headBack.setVisibility(View.INVISIBLE);
        userHomeBack.setVisibility(View.INVISIBLE);
        userOtherLay.setVisibility(View.GONE);
        detailFollowBtn.setVisibility(View.GONE);
        userFollowText.setVisibility(View.INVISIBLE);
        headRightLay.setVisibility(View.VISIBLE);
        headRightChildLay.setVisibility(View.VISIBLE);
        mineUserReleaseLay.setVisibility(View.VISIBLE);

        mineMsgNum.setVisibility(View.GONE);
        mineMsgNum2.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        setupViewPager();
        setupToolbar();
        loadUserInfo();
    }

    private void loadUserInfo() {
        Map<String, Object> map = new HashMap<>();
        map.put(RequestKeys.USER_ID, SpUtils.getInstance(getActivity()).getString(RequestKeys.USER_ID));//自己的id
        map.put("otherUserId", "");//空表示查询自己
        // The callback does not check whether the fragment is still attached, and bindUserInfo
        // calls getActivity() for Glide and preferences.
        AlXutil.Post(ApiUrls.getUserDataUrl(), map, new AlRequestCallBack<NetBaseInfo<LoginBean>>() {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                NetBaseInfo<LoginBean> bean = (NetBaseInfo<LoginBean>) result;
                // Only code 1 counts as success. Any other code leaves mineInfo and the screen
                // unchanged, with no message shown.
                if (bean.getCode() == 1) {
                    mineInfo = bean.getData();
                    bindUserInfo();
                    // The message count is fetched only after user info succeeds. It is also
                    // fetched again on each PushExtra.
                    loadMessageCount();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    private void bindUserInfo() {
        // Disk and memory caching are off, so a newly uploaded avatar at the same URL shows at
        // once, at the cost of a reload every time.
        RequestOptions options = RequestOptions.circleCropTransform()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true);
        Glide.with(getActivity()).load(mineInfo.getUserHead()).apply(options).into(userHeadIco);
        headTitle.setText(mineInfo.getUserNickName());
        userFollowText.setText("积分" + mineInfo.getScore());
        mineFollowNum.setText(mineInfo.getFollows());//关注
        mineFansNum.setText(mineInfo.getFans());//粉丝
        mineLikeNum.setText(mineInfo.getLikeCount());//喜欢
        mineUserSign.setText(mineInfo.getUserSign());//签名
        mineUserName.setText(mineInfo.getUserNickName());//个人名称
        // The return value is discarded. The call is made only so the helper is initialised before
        // the static save below.
        SpUtils.getInstance(getActivity());
        SpUtils.putString("guessLike", mineInfo.getInterest());//喜欢的标签
    }

    @Override
    public void initListener() {
        setClickListeners(headBack, userFollowText, mineFansLay, mineFollowLay,
                userInfoEditBtn, userHeadIco, headRightChildSettingIco,
                headRightSettingIco, headRightChildMsgIco, headRightMsgIco,
                selectLeftText, selectRightText);
        setClickCallback(new BaseFragment.ClickCallback() {
            @Override
            public void onViewClick(View view, int position) {
                switch (view.getId()) {
                    case R.id.user_head_ico:
                    case R.id.user_info_edit_btn: {
                        Intent intent = new Intent(getActivity(), MineUserInfoEditUIA.class);
                        // mineInfo is null until the first load succeeds, so the edit screen may
                        // receive a null extra.
                        intent.putExtra("mineInfoBean", mineInfo);
                        startActivity(intent);
                        break;
                    }
                    case R.id.head_right_child_setting_ico:
                    case R.id.head_right_setting_ico: {
                        Intent intent = new Intent(getActivity(), MineSettingUIA.class);
                        startActivity(intent);
                        break;
                    }
                    case R.id.head_right_child_msg_ico:
                    case R.id.head_right_msg_ico: {
                        Intent intent = new Intent(getActivity(), MineMeMsgUIA.class);
                        startActivity(intent);
                        break;
                    }
                    case R.id.user_follow_text: {
                        PopupHelper.showCenterPopup(getActivity(), contentView, R.layout.dialog_integral_lay, new CommonPopWindow.ViewClickListener() {
                            @Override
                            public void getChildView(PopupWindow window, View view, int layoutResId) {

                            }

                            @Override
                            public void getDialogChildView(PopupWindow window, View view, int layoutResId) {
                                ImageView dialog_close_ico = view.findViewById(R.id.dialog_close_ico);
                                dialog_close_ico.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        window.dismiss();
                                    }
                                });
                            }
                        });
                        break;
                    }
                    case R.id.select_left_text: {
                        if (selectListener != null) {
                            // 0 and 1 select the left and right sub-list of the works page.
                            // selectListener is the first tab's fragment, set in setupViewPager.
                            selectListener.selectPage(0);
                        }
                        break;
                    }
                    case R.id.select_right_text: {
                        if (selectListener != null) {
                            selectListener.selectPage(1);
                        }
                        break;
                    }
                    case R.id.mine_fans_lay:
                    case R.id.mine_follow_lay: {
                        Intent intent = new Intent(getActivity(), UserFollowFansUIA.class);
                        // The Chinese labels here are the values UserFollowFansUIA receives as its
                        // type. An empty otherUserId means the user's own lists.
                        intent.putExtra("type", view.getId() == R.id.mine_fans_lay ? "粉丝" : "关注");
                        intent.putExtra("otherUserId", "");
                        startActivity(intent);
                        break;
                    }
                }
            }
        });
    }

    private void setupIndicator() {
        indicator.setIndicatorLengthType(NiceViewPagerIndicator.IndicatorType.ABSOLUTE_LENGTH)
                .setIndicatorShapeType(NiceViewPagerIndicator.IndicatorShape.LINEAR)
                .setIndicatorColor(Color.parseColor("#00FFCD01"))
                .setNormalTextColor(Color.parseColor("#626262"))
                .setSelectedTextColor(Color.parseColor("#333233"))
                .setNormalTextSize(16)
                .setSelectedTextSize(17)
                .setIsBoldText(true)
                .setIndicatorLength(30).setIndicatorHorlPadding(10);
    }

    private void setupViewPager() {
        List<DiscoverStoryTypesItemBean> colorIdChildList = new ArrayList<>();
        // Clearing keeps the list from growing if initData runs again on the reused singleton.
        fragments.clear();
        // Tab 0 is the works fragment with the left/right selector. The other titles go to
        // UserDetailsChildUif as their type, so the title strings double as request keys.
        for (int i = 0; i < tabTitles.length; i++) {
            if (i == 0) {
                MineWorksVIewPagerUIF uif = new MineWorksVIewPagerUIF();
                Bundle bundle = new Bundle();
                bundle.putString("class", "mineUIF");
                uif.setArguments(bundle);
                uif.setPageSelectListener(this);
                setSelectListener(uif);
                fragments.add(uif);
            } else {
                UserDetailsChildUif childUif = new UserDetailsChildUif();
                Bundle bundle = new Bundle();
                bundle.putString("type", tabTitles[i]);
                bundle.putString("other", "");
                bundle.putString("class", "mineUIF");
                childUif.setArguments(bundle);
                fragments.add(childUif);
            }
            DiscoverStoryTypesItemBean typesBean = new DiscoverStoryTypesItemBean();
            // The type id is the tab index as a string, for example "0", "1" and "2".
            typesBean.setTypeId("" + i);
            typesBean.setName(tabTitles[i]);
            colorIdChildList.add(typesBean);
        }

        setupIndicator();

        FragmentViewPagerAdapter detailsViewPagerAdapter = new FragmentViewPagerAdapter(getChildFragmentManager(), viewPager, fragments, colorIdChildList);
        viewPager.setAdapter(detailsViewPagerAdapter);
        indicator.setUpViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The unreleased button only belongs to the works tab, and INVISIBLE keeps its
                // layout space so the header does not shift.
                if (position == 0) {
                    mineUserReleaseLay.setVisibility(View.VISIBLE);
                } else {
                    mineUserReleaseLay.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setupToolbar() {
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.BLACK);
        toolbarLayout.setTitleEnabled(false);
        toolbarLayout.setExpandedTitleGravity(Gravity.CENTER);
        toolbarLayout.setCollapsedTitleGravity(Gravity.CENTER);
        toolbarLayout.setExpandedTitleColor(Color.BLACK);
        toolbarLayout.setCollapsedTitleTextColor(Color.BLACK);

        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffSet) {
                int height = Math.abs(verticalOffSet);
                // Background alpha grows linearly with how far the bar has collapsed: offset 0 is
                // fully transparent and offset equal to the total scroll range is full alpha. If
                // the scroll range is 0, the float division gives NaN or infinity and the cast
                // alpha follows from that.
                toolbar.setBackgroundColor(withAlpha(getResources().getColor(R.color.colorPrimary), Math.abs(verticalOffSet * 1f) / appBarLayout.getTotalScrollRange()));
                // The half point uses integer division, so a range of 301 splits at 150. When
                // height equals exactly that half neither branch runs and the previous toolbar
                // state stays as it was.
                if (height < appBarLayout.getTotalScrollRange() / 2) {
                    // Fade-out ratio for the lower half: with a range of 300, height 0 gives 1.0
                    // and height 75 gives (150-75)/150 = 0.5. The toolbar is set to GONE right
                    // after, so this alpha only matters once it shows again.
                    float alpha = (appBarLayout.getTotalScrollRange() / 2 - height * 1f) / (appBarLayout.getTotalScrollRange() / 2);
                    toolbar.setAlpha(alpha);
                    toolbar.setVisibility(View.GONE);
                    // titleReset records that the title was cleared, so the nickname is written
                    // back only once on the next crossing into the upper half, not on every offset
                    // callback.
                    if (!titleReset) {
                        titleReset = true;
                    }
                    headTitle.setText("");
                    titleVisible = false;
                    headRightLay.setVisibility(View.GONE);
                    userInfoHeadLay.setBackgroundResource(R.drawable.user_info_transparent_bg);
                } else if (height > appBarLayout.getTotalScrollRange() / 2) {
                    // Fade-in ratio for the upper half: with a range of 300, height 225 gives
                    // (225-150)/150 = 0.5 and height 300 gives 1.0.
                    float alpha = (height - appBarLayout.getTotalScrollRange() / 2) *
                            1f / (appBarLayout.getTotalScrollRange() / 2);
                    toolbar.setAlpha(alpha);
                    toolbar.setVisibility(View.VISIBLE);
                    if (titleReset) {
                        // This reads mineInfo, which stays null until the first user info request
                        // succeeds. Collapsing the bar before then leaves the title empty.
                        headTitle.setText(mineInfo == null ? "" : mineInfo.getUserNickName());
                        titleReset = false;
                    }
                    // titleVisible is read by fragmentEvent to decide whether page switches should
                    // show or clear the title.
                    titleVisible = true;
                    headRightLay.setVisibility(View.VISIBLE);
                    userInfoHeadLay.setBackgroundResource(R.mipmap.user_details_bg);
                }
            }
        });
    }

    /**
     * 按比例缩放颜色的透明度，RGB 固定为主题黄色
     *
     * @param color 颜色
     * @param alpha 透明度比例
     */
    public int withAlpha(int color, float alpha) {
        // Only the alpha is taken from the color; RGB is fixed at 255,205,1, so any color passed
        // in keeps just its alpha. Example: alpha 255 and ratio 0.5 give (int)127.5 = 127.
        int baseColor = Color.argb((int) (Color.alpha(color) * alpha),255,205,1);
        return baseColor;
    }

    /**
     * 点击底部切换按钮
     */
    @Override
    public void onPageSelected3(int postion) {
        if (postion == 0) {
            // Position 0 highlights the left button and greys out the right one. Any other
            // position does the reverse.
            selectRightText.setTextColor(Color.parseColor("#FFCD01"));
            selectRightText.setBackgroundResource(R.drawable.bottom_unselect_right_bg);
            selectLeftText.setTextColor(Color.parseColor("#835501"));
            selectLeftText.setBackgroundResource(R.drawable.bottom_select_left_bg);
        } else {
            selectLeftText.setTextColor(Color.parseColor("#FFCD01"));
            selectLeftText.setBackgroundResource(R.drawable.bottom_unselect_left_bg);
            selectRightText.setTextColor(Color.parseColor("#835501"));
            selectRightText.setBackgroundResource(R.drawable.bottom_select_right_bg);
        }
    }

    public void setSelectListener(CurrentItemSelector selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * 修改个人信息后刷新显示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUserInfoEvent(UserLoginEvent event) {
        // The edited bean is shown straight away, then reloaded from the server so the counts stay
        // current.
        mineInfo = event.getLoginBean();
        SpUtils.getInstance(getActivity());
        SpUtils.putString("guessLike", mineInfo.getInterest());//喜欢的标签
        loadUserInfo();
    }

    /**
     * 刷新数据刷新显示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshMineDataEvent(MineRefreshEvent2 event) {
        loadUserInfo();
    }

    /**
     * 根据切换到的页面更新标题
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fragmentEvent(FragmentSwitchEvent event) {
        if (headTitle == null) return;
        // Index 2 is treated as this page; the index values come from whoever posts
        // FragmentSwitchEvent. The nickname is shown only while the toolbar is in its collapsed,
        // visible half.
        if (event.getIndex() == 2) {
            if (titleVisible) {
                LogUtils2.log("title visible == 2");
                headTitle.setText(mineInfo.getUserNickName());
            } else {
                LogUtils2.log("title gone == 2");
                headTitle.setText("");
            }
        } else {
            if (titleVisible) {
                LogUtils2.log("title gone !=2");
                headTitle.setText("");
            }
        }
    }

    /**
     * 切换到作品页的未发布列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectUnReleaseUIFEvent(MineRefreshEvent event) {
        // The page is set to the works tab first so the selector it drives is on screen, then the
        // list is told to refresh.
        viewPager.setCurrentItem(0);
        if (selectListener != null) {
            selectListener.selectPage(1);
        }
        EventBus.getDefault().post(new ProduceRefreshEvent());//刷新未发布的作品列表
    }

    /**
     * 个人消息数量
     */
    private void loadMessageCount() {
        Map<String, Object> map = new HashMap<>();
        map.put(RequestKeys.USER_ID, SpUtils.getInstance(getActivity()).getString(RequestKeys.USER_ID));//自己的id
        AlXutil.Post(ApiUrls.getAllMessageCountUrl(), map, new AlRequestCallBack<NetBaseInfo>() {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                NetBaseInfo bean = (NetBaseInfo) result;
                if (bean.getCode() == 1) {
                    // The count is carried in the msg field. parseInt throws on a non-numeric or
                    // empty msg, and the value is stored in a shared static that other code reads.
                    JPushHuiShengReceiver.unreadCount = Integer.parseInt(bean.getMsg());
                    if (JPushHuiShengReceiver.unreadCount > 0) {
                        mineMsgNum.setText(bean.getMsg());
                        mineMsgNum2.setText(bean.getMsg());
                        mineMsgNum.setVisibility(View.VISIBLE);
                        mineMsgNum2.setVisibility(View.VISIBLE);
                        // This tells the bottom tab bar whether to show its red dot.
                        EventBus.getDefault().post(new PushSwitch(true));//tab红点
                    } else {
                        mineMsgNum.setVisibility(View.GONE);
                        mineMsgNum2.setVisibility(View.GONE);
                        EventBus.getDefault().post(new PushSwitch(false));//tab红点
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * 个人消息数量
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void jpushNumEvent(PushExtra event) {
        loadMessageCount();
    }
}
