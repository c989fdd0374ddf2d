package com.lansalia.huisheng.mine.UIF;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrotix.Axutil.bean.NetBaseInfo;
import com.fenrotix.Axutil.http.AlRequestCallBack;
import com.fenrotix.Axutil.http.AlXutil;
import com.lansalia.huisheng.R;
import com.lansalia.huisheng.activity.MainActivity;
import com.lansalia.huisheng.base.BaseFragment;
import com.lansalia.huisheng.discover.adapter.FragmentViewPagerAdapter;
import com.lansalia.huisheng.discover.bean.DiscoverStoryTypesItemBean;
import com.lansalia.huisheng.jpush.JPushHuiShengReceiver;
import com.lansalia.huisheng.jpush.payload.PushExtra;
import com.lansalia.huisheng.jpush.payload.PushSwitch;
import com.lansalia.huisheng.login.bean.LoginBean;
import com.lansalia.huisheng.login.tools.LoginHelper;
import com.lansalia.huisheng.mine.UIA.MineMessageCenterUIA;
import com.lansalia.huisheng.mine.UIA.MineSettingUIA;
import com.lansalia.huisheng.mine.UIA.MineUserInfoEditUIA;
import com.lansalia.huisheng.mine.event.MineRefreshEvent2;
import com.lansalia.huisheng.mine.event.UserLoginEvent;
import com.lansalia.huisheng.mine.callback.CurrentItemSelector;
import com.lansalia.huisheng.produce.event.DurationHolder;
import com.lansalia.huisheng.tools.ApiUrls;
import com.lansalia.huisheng.tools.UserProfileNavigator;
import com.lansalia.huisheng.vadatools.tools.LogUtils2;
import com.lansalia.huisheng.vadatools.tools.PhoneValidator;
import com.lansalia.huisheng.vadatools.tools.RequestKeys;
import com.lansalia.huisheng.vadatools.tools.ScreenUtils;
import com.lansalia.huisheng.vadatools.tools.SpUtils;
import com.lansalia.huisheng.vadatools.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的个人页面
 */
public class MineMainSelfUIF extends BaseFragment implements MineWorksVIewPagerUIFV2.MineWorksV2PageSelectListener {

    private static MineMainSelfUIF instance;
    //背景图片
    private ImageView backgroundWall;
    private ImageView settingIcon;
    //用户名称标题
    private TextView includeTitleText;
    private TextView headTitle;
    //用户昵称
    private TextView nameText;
    //用户简介
    private TextView introduceText;
    //用户地区和性别
    private TextView areaSexText;
    //关注数量和粉丝数量
    private TextView followNumText;
    private TextView fansNumText;
    private TextView likeNumText;
    private TextView editButton;
    private LinearLayout releaseLayout;
    private LinearLayout statusLayout;
    private LinearLayout headStatusLayout;
    private TextView leftSelectText;
    private TextView rightSelectText;
    //消息数量
    private TextView msgNumText;
    private FrameLayout msgLayout;

    private CollapsingToolbarLayout collapsingToolbar;
    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView backButton;
    private ImageView includeBackButton;
    //关注按钮
    private ImageView addFollowButton;
    //用户头像
    private CircleImageView userHeadImage;
    private LinearLayout followLayout;
    private LinearLayout fansLayout;
    //编辑设置
    private LinearLayout editSettingLayout;
    private ImageView qqServiceIcon;

    //记录页面被跳转到哪一个界面展示内容
    private int currentType = 0;

    public void setCurrentType(int type) {
        this.currentType = type;
    }

    private List<Fragment> fragments = new ArrayList<>();
    private FragmentViewPagerAdapter pagerAdapter;
    //标签集合
    private String[] tabTitles = new String[]{"作品", "专辑", "关于我"};

    //当前的用户ID
    private String currentUserId;
    //点击切换展示状态
    private CurrentItemSelector selectListener;
    //个人信息
    private LoginBean userInfo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //重置pagerAdapter
        pagerAdapter = null;
        userInfo = null;
        EventBus.getDefault().unregister(this);
        if (instance == this) {
            instance = null;
        }
    }

    public static MineMainSelfUIF getInstance() {
        if (null == instance) {
            instance = new MineMainSelfUIF();
        }
        return instance;
    }

    @Override
    public int getLayoutId() {
        return R.layout.concern_user_main_lay;
    }

    @Override
    public void initView() {
        collapsingToolbar = (CollapsingToolbarLayout) contentView.findViewById(R.id.toolbar_layout);
        toolbar = (Toolbar) contentView.findViewById(R.id.toolbaretail);
        appBarLayout = (AppBarLayout) contentView.findViewById(R.id.app_bar);
        tabLayout = (TabLayout) contentView.findViewById(R.id.line_indicator);
        viewPager = (ViewPager) contentView.findViewById(R.id.viewPager);
        backButton = (ImageView) contentView.findViewById(R.id.head_back);
        includeBackButton = (ImageView) contentView.findViewById(R.id.include_concern_user_main_head_back);
        includeTitleText = (TextView) contentView.findViewById(R.id.include_concern_user_main_head_title);
        statusLayout = (LinearLayout) contentView.findViewById(R.id.status_lay);
        headStatusLayout = (LinearLayout) contentView.findViewById(R.id.head_status_lay);

        userHeadImage = (CircleImageView) contentView.findViewById(R.id.user_head_ico);
        headTitle = (TextView) contentView.findViewById(R.id.head_title);
        nameText = (TextView) contentView.findViewById(R.id.user_name_text);
        introduceText = (TextView) contentView.findViewById(R.id.user_introduce_text);
        areaSexText = (TextView) contentView.findViewById(R.id.user_area_sex);
        followNumText = (TextView) contentView.findViewById(R.id.user_follow_num);
        fansNumText = (TextView) contentView.findViewById(R.id.user_fans_num);
        likeNumText = (TextView) contentView.findViewById(R.id.user_like_num);
        addFollowButton = (ImageView) contentView.findViewById(R.id.user_add_follow_btn);
        followLayout = (LinearLayout) contentView.findViewById(R.id.user_follow_lay);
        fansLayout = (LinearLayout) contentView.findViewById(R.id.user_fans_lay);
        editSettingLayout = (LinearLayout) contentView.findViewById(R.id.user_edit_setting_lay);
        editButton = (TextView) contentView.findViewById(R.id.user_edit_btn);
        releaseLayout = (LinearLayout) contentView.findViewById(R.id.mine_user_release_lay);
        leftSelectText = (TextView) contentView.findViewById(R.id.select_left_text);
        rightSelectText = (TextView) contentView.findViewById(R.id.select_right_text);
        backgroundWall = (ImageView) contentView.findViewById(R.id.user_background_wall);
        msgLayout = (FrameLayout) contentView.findViewById(R.id.my_msg_lay);
        msgNumText = (TextView) contentView.findViewById(R.id.mine_msg_num);
        settingIcon = (ImageView) contentView.findViewById(R.id.my_setting_ico);
        qqServiceIcon = (ImageView) contentView.findViewById(R.id.qq_kf_ico);
        //标题栏编辑设置布局显示
        editSettingLayout.setVisibility(View.VISIBLE);
        //返回功能隐藏
        backButton.setVisibility(View.INVISIBLE);
        includeBackButton.setVisibility(View.INVISIBLE);
        //作品专辑视图显示
        releaseLayout.setVisibility(View.VISIBLE);
        headTitle.setVisibility(View.GONE);

        //消息数量提示隐藏
        msgNumText.setVisibility(View.GONE);

        //计算状态栏的高度，并将其设置为占位控件的高度
        LinearLayout.LayoutParams headLay = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(getActivity()));
        statusLayout.setLayoutParams(headLay);
        headStatusLayout.setLayoutParams(headLay);

    }

    @Override
    public void initData() {
        //获取当前用户的ID
        currentUserId = SpUtils.getInstance(getActivity()).getString(RequestKeys.USER_ID);
        loadUserInfo(true);
        //初始化标题栏视图
        initToolbar();
    }

    @Override
    public void initListener() {
        setClickListeners(includeBackButton, backButton, fansLayout, followLayout, editButton, leftSelectText, rightSelectText, msgLayout, settingIcon, qqServiceIcon);
        setClickCallback(new ClickCallback() {
            @Override
            public void onViewClick(View view, int position) {
                switch (view.getId()) {
                    //个人消息中心跳转
                    case R.id.my_msg_lay:
                        Intent mineCenter = new Intent(getActivity(), MineMessageCenterUIA.class);
                        startActivity(mineCenter);
                        break;
                    //个人设置
                    case R.id.my_setting_ico:
                        Intent intent = new Intent(getActivity(), MineSettingUIA.class);
                        startActivity(intent);
                        break;
                    //qq客服
                    case R.id.qq_kf_ico:
                        if (PhoneValidator.isQqInstalled(getActivity())) {
                            String url = "mqqwpa://im/chat?chat_type=wpa&uin=100000001&version=1";
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } else {
                            showProgressDialog("未安装QQ应用，请先安装");
                        }
                        break;
                    //作品
                    case R.id.select_left_text:
                        if (selectListener != null) {
                            selectListener.selectPage(0);
                        }
                        break;
                    //专辑
                    case R.id.select_right_text:
                        if (selectListener != null) {
                            selectListener.selectPage(1);
                        }
                        break;
                    //点击编辑设置跳转设置页面
                    case R.id.user_edit_btn:
                        //判断是否有个人信息
                        if (userInfo != null) {
                            Intent editIntent = new Intent(getActivity(), MineUserInfoEditUIA.class);
                            editIntent.putExtra("mineInfoBean", userInfo);
                            startActivity(editIntent);
                        } else {
                            //判断未登录状态下
                            LoginHelper.checkLoginWithCallback(getActivity(), new LoginHelper.LoginCallback() {
                                @Override
                                public void onLoggedIn() {
                                    //登录后重新拉取个人信息
                                    Map<String, Object> mineMap = new HashMap<>();
                                    mineMap.put(RequestKeys.USER_ID, SpUtils.getInstance(getActivity()).getString(RequestKeys.USER_ID));
                                    AlXutil.Post(ApiUrls.getUserDataUrl(), mineMap, new AlRequestCallBack<NetBaseInfo<LoginBean>>() {
                                        @Override
                                        public void onSuccess(NetBaseInfo<LoginBean> result) {
                                            super.onSuccess(result);
                                            if (result.getCode() == 1) {
                                                //加载未读数量
                                                loadMsgCount();
                                                userInfo = result.getData();
                                                refreshView(false);
                                                EventBus.getDefault().post(new UserLoginEvent(userInfo));
                                            }
                                        }
                                    });

                                }
                            }, getActivity());
                        }

                        break;
                    //粉丝和关注列表跳转
                    case R.id.user_fans_lay:
                    case R.id.user_follow_lay:
                        LoginHelper.checkLoginWithCallback(getActivity(), new LoginHelper.LoginCallback() {
                            @Override
                            public void onLoggedIn() {
                                //登录成功后才可以跳转
                                currentUserId = SpUtils.getInstance(getActivity()).getString(RequestKeys.USER_ID);
                                //查看区分关注页面和粉丝页面逻辑判断
                                String followTitleText=view.getId() == R.id.user_fans_lay ? "我的粉丝" : "我的关注";
                                UserProfileNavigator.openUserFollowFans(getActivity(), followTitleText, currentUserId);
                            }
                        }, getActivity());
                        break;
                }
            }
        });
    }


    //加载用户个人信息
    public void loadUserInfo(boolean isChange) {
        Map<String, Object> mineMap = new HashMap<>();
        mineMap.put(RequestKeys.USER_ID, SpUtils.getInstance(getActivity()).getString(RequestKeys.USER_ID));
        AlXutil.Post(ApiUrls.getUserDataUrl(), mineMap, new AlRequestCallBack<NetBaseInfo<LoginBean>>() {
            @Override
            public void onSuccess(NetBaseInfo<LoginBean> result) {
                super.onSuccess(result);
                if (result.getCode() == 1) {
                    //加载未读数量
                    loadMsgCount();
                    userInfo = result.getData();
                }
                refreshView(isChange);
            }
        });
    }

    //刷新展示状态
    private void refreshView(boolean isChange) {
        if (userInfo != null) {
            //消息按钮显示
            msgLayout.setVisibility(View.VISIBLE);
            //标题数量赋值
            tabTitles = new String[]{"作品 " + userInfo.getWorksCount(), "专辑 " + userInfo.getAlbumCount(), "关于我"};
            if (isChange) {
                //初始化配置
                setupViewPager();
            } else {
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    tabLayout.getTabAt(i).setText(tabTitles[i]);
                }
            }

            Glide.with(getActivity()).load(userInfo.getBackground()).into(backgroundWall);
            Glide.with(getActivity()).load(userInfo.getUserHead()).into(userHeadImage);
            headTitle.setText(userInfo.getUserNickName());
            nameText.setText(userInfo.getUserNickName());
            introduceText.setText(userInfo.getUserSign());
            followNumText.setText(userInfo.getFollows());
            fansNumText.setText(userInfo.getFans());
            likeNumText.setText(userInfo.getLikeCount());
            if (userInfo.getIsFollow().equals("0")) {
                addFollowButton.setBackgroundResource(R.mipmap.concern_add_user_ico);
            } else {
                addFollowButton.setBackgroundResource(R.mipmap.concern_added_user_ico);
            }

            //判断是否是本人查看自己的名片
            if (currentUserId.equals(SpUtils.getInstance(getActivity()).getString(RequestKeys.USER_ID))) {
                addFollowButton.setVisibility(View.INVISIBLE);
            }

            //判断地址和性别
            if (TextUtils.isEmpty(userInfo.getUserCity())) {
                areaSexText.setVisibility(View.GONE);
            } else {
                areaSexText.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(userInfo.getSex())) {
                    areaSexText.setText(userInfo.getUserCity());
                } else {
                    if (userInfo.getSex().equals("0")) {
                        //男性
                        areaSexText.setText(userInfo.getUserCity() + "  |  " + "男");
                    } else {
                        //女性
                        areaSexText.setText(userInfo.getUserCity() + "  |  " + "女");
                    }
                }
            }

            addFollowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //判断是否关注
                    if (userInfo.getIsFollow().equals("0")) {
                        followUser();
                    } else {
                        unfollowUser();
                    }
                }
            });
        } else {
            //消息按钮隐藏
            msgLayout.setVisibility(View.GONE);
            //标题数量赋值
            tabTitles = new String[]{"作品 " + 0, "专辑 " + 0, "关于我"};
            if (isChange) {
                //初始化配置
                setupViewPager();
            }
        }
    }


    //关注人接口
    private void followUser() {
        Map<String, Object> followMap = new HashMap<>();
        //传入关注者ID
        followMap.put("followUserId", currentUserId);
        followMap.put("userId", SpUtils.getInstance(getActivity()).getString(RequestKeys.USER_ID));
        AlXutil.Post(ApiUrls.getFollowUserUrl(), followMap, new AlRequestCallBack<NetBaseInfo>() {
            @Override
            public void onSuccess(NetBaseInfo result) {
                super.onSuccess(result);
                if (result.getCode() == 1) {
                    addFollowButton.setBackgroundResource(R.mipmap.concern_added_user_ico);
                    userInfo.setIsFollow("1");
                }
                showProgressDialog(result.getMsg());
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
            }
        });
    }

    //取消关注接口
    private void unfollowUser() {
        Map<String, Object> unFollowMap = new HashMap<>();
        //传入关注者ID
        unFollowMap.put("followUserId", currentUserId);
        unFollowMap.put("userId", SpUtils.getInstance(getActivity()).getString(RequestKeys.USER_ID));
        AlXutil.Post(ApiUrls.getCancelFollowUrl(), unFollowMap, new AlRequestCallBack<NetBaseInfo>() {
            @Override
            public void onSuccess(NetBaseInfo result) {
                super.onSuccess(result);
                if (result.getCode() == 1) {
                    addFollowButton.setBackgroundResource(R.mipmap.concern_add_user_ico);
                    userInfo.setIsFollow("0");
                }
                showProgressDialog(result.getMsg());
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
            }
        });

    }

    //初始化子视图
    private void setupViewPager() {
        //设置传入DiscoverStoryTypesListBean泛型的结果集
        List<DiscoverStoryTypesItemBean> tabList = new ArrayList<>();
        fragments.clear();
        for (int i = 0; i < tabTitles.length; i++) {
            if (i == 0) {
                //作品界面
                MineWorksVIewPagerUIFV2 worksData = new MineWorksVIewPagerUIFV2();
                Bundle bundle = new Bundle();
                bundle.putString("class", "mineUIF");
                bundle.putInt("type", currentType);
                worksData.setArguments(bundle);
                worksData.setPageSelectListener(this);
                setSelectListener(worksData);
                fragments.add(worksData);
            } else {
                UserMainChildUIF childData = new UserMainChildUIF();
                Bundle bundle = new Bundle();
                bundle.putString("type", tabTitles[i]);
                bundle.putString("other", "");
                bundle.putSerializable("bean", userInfo);
                bundle.putString("class", "mineUIF");
                childData.setArguments(bundle);
                fragments.add(childData);
            }
            //给tabList赋值
            DiscoverStoryTypesItemBean data = new DiscoverStoryTypesItemBean();
            data.setTypeId(i + "");
            data.setName(tabTitles[i]);
            tabList.add(data);
        }
        //初始化标签
        setupTabs();
        if (pagerAdapter == null) {
            pagerAdapter = new FragmentViewPagerAdapter(getActivity().getSupportFragmentManager(), viewPager, fragments, tabList);
        }
        //        设置适配器
        viewPager.setAdapter(pagerAdapter);

        //tab栏和viewPager进行绑定
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    releaseLayout.setVisibility(View.VISIBLE);
                } else {
                    releaseLayout.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    //初始化标题
    private void initToolbar() {
        ((MainActivity) getActivity()).setSupportActionBar(toolbar);
        //设置标题文字颜色
        toolbar.setTitleTextColor(Color.BLACK);
        //不启用折叠布局的标题
        collapsingToolbar.setTitleEnabled(false);
        //设置展开时顶部文字水平垂直显示
        collapsingToolbar.setExpandedTitleGravity(Gravity.CENTER);
        //设置折叠时顶部文字水平垂直显示
        collapsingToolbar.setCollapsedTitleGravity(Gravity.CENTER);
        //设置展开时顶部文字颜色
        collapsingToolbar.setExpandedTitleColor(Color.BLACK);
        //设置折叠时顶部文字颜色
        collapsingToolbar.setCollapsedTitleTextColor(Color.BLACK);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                LogUtils2.debug("当前的偏移量是   ===  " + Math.abs(verticalOffset));
                //取值
                int abs = Math.abs(verticalOffset);
                toolbar.setBackgroundColor(getAlphaColor(getResources().getColor(R.color.colorPrimary), Math.abs(verticalOffset * 1f) / appBarLayout.getTotalScrollRange()));
                if (abs < appBarLayout.getTotalScrollRange() / 2) {
                    includeTitleText.setText("");
                    //设置透明
                    toolbar.setAlpha(((appBarLayout.getTotalScrollRange() / 2 - abs * 1f) / (appBarLayout.getTotalScrollRange() / 2)));
                    toolbar.setVisibility(View.GONE);
                    includeBackButton.setVisibility(View.GONE);
                } else if (abs > appBarLayout.getTotalScrollRange() / 2) {
                    float percentage = (abs - appBarLayout.getTotalScrollRange() / 2) * 1f / (appBarLayout.getTotalScrollRange() / 2);
                    //设置透明
                    toolbar.setAlpha(percentage);
                    if (userInfo == null) {
                        includeTitleText.setText("用户名");
                    } else {
                        includeTitleText.setText(userInfo.getUserNickName());
                    }
                    includeBackButton.setVisibility(View.INVISIBLE);
                    toolbar.setVisibility(View.VISIBLE);
                }


            }
        });
    }

    /**
     * 根据百分比改变颜色透明度
     * 透明度区间为0-255。
     */
    public int getAlphaColor(int colorInt, float alphaFloat) {
        int alpha = (int) (Color.alpha(colorInt) * alphaFloat);
        int red = 255;
        int green = 205;
        int blue = 1;

        return Color.argb(alpha, red, green, blue);
    }


    //设置标签布局
    private void setupTabs() {
        for (int i = 0; i < tabTitles.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTitles[i]));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    //点击切换展示状态
    public void setSelectListener(CurrentItemSelector selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public void onPageSelected2(int position) {
        //作品
        if (position == 0) {
            rightSelectText.setTextColor(Color.parseColor("#FFCD01"));
            rightSelectText.setBackgroundResource(R.drawable.bottom_unselect_right_bg);
            leftSelectText.setTextColor(Color.parseColor("#835501"));
            leftSelectText.setBackgroundResource(R.drawable.bottom_select_left_bg);
        } else {
            //专辑
            leftSelectText.setTextColor(Color.parseColor("#FFCD01"));
            leftSelectText.setBackgroundResource(R.drawable.bottom_unselect_left_bg);
            rightSelectText.setTextColor(Color.parseColor("#835501"));
            rightSelectText.setBackgroundResource(R.drawable.bottom_select_right_bg);
        }
    }

    //加载未读消息数量
    private void loadMsgCount() {
        Map<String, Object> mineMap = new HashMap<>();
        mineMap.put(RequestKeys.USER_ID, SpUtils.getInstance(getActivity()).getString(RequestKeys.USER_ID));
        AlXutil.Post(ApiUrls.getAllMessageCountUrl(), mineMap, new AlRequestCallBack<NetBaseInfo>() {
            @Override
            public void onSuccess(NetBaseInfo result) {
                super.onSuccess(result);
                if (result.getCode() == 1) {
                    JPushHuiShengReceiver.unreadCount = Integer.parseInt(result.getMsg());
                    if (JPushHuiShengReceiver.unreadCount > 0) {
                        //消息数量显示
                        msgNumText.setText(result.getMsg());
                        msgNumText.setVisibility(View.VISIBLE);
                        EventBus.getDefault().post(new PushSwitch(true));
                    } else {
                        //消息数量隐藏
                        msgNumText.setVisibility(View.GONE);
                        EventBus.getDefault().post(new PushSwitch(false));
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void jpushNumEvent(PushExtra event) {
        loadMsgCount();
    }

    //订阅用于刷新个人中心数据要求的事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshMineDataEvent(MineRefreshEvent2 event) {

        loadUserInfo(false);
    }

    //订阅拉取个人信息事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUserDataEvent(MineRefreshEvent2 event) {
        loadUserInfo(false);
    }

    //定位到指定未完成页
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectUnReleaseUIFEvent(DurationHolder durationHolder) {
        LogUtils2.debug("指定跳转指示器：" + durationHolder.getDuration());
        onPageSelected2(durationHolder.getDuration());
    }
}
