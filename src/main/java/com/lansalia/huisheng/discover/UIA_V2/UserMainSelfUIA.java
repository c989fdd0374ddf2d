/*
 * Shows another user's profile page: it reads the target user id from the launching intent, posts
 * one profile request, and on a success code fills the header views, builds the three pager tabs
 * and wires the follow toggle. The follow and unfollow requests flip the shared userInfo follow
 * flag and the button icon, so each tap picks the opposite request. A scroll listener on the app
 * bar fades the toolbar in and out and shows the nickname as the title once the header is more
 * than half collapsed. Back buttons, the toolbar navigation icon and two kinds of EventBus events
 * all close the page.
 */
package com.lansalia.huisheng.discover.UIA_V2;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrotix.Axutil.bean.NetBaseInfo;
import com.fenrotix.Axutil.http.AlRequestCallBack;
import com.fenrotix.Axutil.http.AlXutil;
import com.lansalia.huisheng.R;
import com.lansalia.huisheng.base.BaseActivity;
import com.lansalia.huisheng.discover.UIF.UserDetailsChildUif;
import com.lansalia.huisheng.discover.adapter.FragmentViewPagerAdapter;
import com.lansalia.huisheng.discover.bean.DiscoverStoryTypesItemBean;
import com.lansalia.huisheng.discover.value.Stub;
import com.lansalia.huisheng.login.bean.LoginBean;
import com.lansalia.huisheng.mine.UIF.UserMainChildUIF;
import com.lansalia.huisheng.produce.event.RecordEvent;
import com.lansalia.huisheng.tools.ApiUrls;
import com.lansalia.huisheng.tools.UserProfileNavigator;
import com.lansalia.huisheng.vadatools.tools.LogUtils2;
import com.lansalia.huisheng.vadatools.tools.RequestKeys;
import com.lansalia.huisheng.vadatools.tools.ScreenUtils;
import com.lansalia.huisheng.vadatools.tools.SpUtils;
import com.lansalia.huisheng.vadatools.view.CircleImageView;
import com.lansalia.huisheng.view.NiceViewPagerIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fields are bound once in initViews. userInfo stays null until the profile request returns a
 * success code, and otherUserId is set in initData.
 */
public class UserMainSelfUIA extends BaseActivity {

    private ImageView backBtn;
    private TextView headTitle;
    private CircleImageView headIcon;
    private TextView nameText;
    private ImageView followBtn;
    private TextView areaSexText, followNumText, fansNumText, likeNumText;
    private TextView introText;
    private ViewPager viewPager;

    /**
     * Filled by setUpTabs in tab order, and handed to the pager adapter as its pages.
     */
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Tab titles in display order. Index 0 becomes the detail fragment and the others become
     * UserMainChildUIF pages, and each index doubles as the tab's type id.
     */
    private String[] tabTitles = new String[]{"作品","专辑","关于TA"};

    private LoginBean userInfo;
    private String otherUserId;
    private LinearLayout editSettingLay, statusLay, headStatusLay;
    private ImageView backgroundWall;

    private LinearLayout followLay;
    private LinearLayout fansLay;

    private CollapsingToolbarLayout toolbarlayout;

    private NiceViewPagerIndicator indicator;

    private Toolbar toolbar;
    private AppBarLayout appbar;

    private ImageView toolbarBackBtn;
    private TextView toolbarTitle;

    /**
     * Window setup runs here as a side effect, so it happens whenever the base class asks for the
     * layout id.
     */
    @Override
    public int getLayoutId() {
        initWindow();
        return R.layout.concern_user_main_uia_lay;
    }

    /**
     * Binds every view field. The header's edit and settings row and the in-header title are
     * hidden because this page shows someone else's profile.
     */
    @Override
    public void initViews() {
        toolbarlayout                   =   (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        toolbar                         =   (Toolbar) findViewById(R.id.toolbaretail);
        appbar                          =   (AppBarLayout) findViewById(R.id.app_bar);
        indicator                       =   (NiceViewPagerIndicator) findViewById(R.id.line_indicator);
        viewPager                       =   (ViewPager) findViewById(R.id.viewPager);

        backBtn = (ImageView) findViewById(R.id.head_back);
        toolbarBackBtn                  =   (ImageView) findViewById(R.id.include_concern_user_main_head_back);
        toolbarTitle                    =   (TextView) findViewById(R.id.include_concern_user_main_head_title);
        statusLay = (LinearLayout) findViewById(R.id.status_lay);
        headStatusLay = (LinearLayout) findViewById(R.id.head_status_lay);
        headIcon = (CircleImageView) findViewById(R.id.user_head_ico);
        headTitle = (TextView) findViewById(R.id.head_title);
        nameText = (TextView) findViewById(R.id.user_name_text);
        introText = (TextView) findViewById(R.id.user_introduce_text);
        areaSexText = (TextView) findViewById(R.id.user_area_sex);
        followNumText = (TextView) findViewById(R.id.user_follow_num);
        fansNumText = (TextView) findViewById(R.id.user_fans_num);
        likeNumText = (TextView) findViewById(R.id.user_like_num);
        followBtn = (ImageView) findViewById(R.id.user_add_follow_btn);

        followLay = (LinearLayout) findViewById(R.id.user_follow_lay);
        fansLay = (LinearLayout) findViewById(R.id.user_fans_lay);
        editSettingLay = (LinearLayout) findViewById(R.id.user_edit_setting_lay);
        backgroundWall = (ImageView) findViewById(R.id.user_background_wall);

        editSettingLay.setVisibility(View.GONE);
        headTitle.setVisibility(View.GONE);

        // Both status spacers share one parameter object: full width and exactly the status bar
        // height, so header content starts below the status bar.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(context));

        statusLay.setLayoutParams(params);
        headStatusLay.setLayoutParams(params);
    }

    /**
     * The profile request is asynchronous, so initToolbar runs before userInfo exists. This is why
     * the offset listener has to tolerate a null userInfo.
     */
    @Override
    public void initData() {
        otherUserId = getIntent().getStringExtra("userId");
        loadUserInfo();
        initToolbar();
    }

    /**
     * One shared handler dispatches on view id for all four registered views. The follow button is
     * not registered here; its listener is attached only after the profile loads.
     */
    @Override
    public void initListeners() {
        setClickListeners(toolbarBackBtn, backBtn, fansLay, followLay);
        setOnViewClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view, int position) {
                switch (view.getId()) {
                    case R.id.head_back:
                    case R.id.include_concern_user_main_head_back:
                        finish();
                        break;
                    case R.id.user_fans_lay:
                    case R.id.user_follow_lay:
                        // The fans row gets the fans list title and the follow row gets the
                        // following list title. Both pass otherUserId, so the list belongs to the
                        // viewed user, not the signed-in one.
                        String type = view.getId() == R.id.user_fans_lay ? "TA的粉丝" : "TA的关注";
                        UserProfileNavigator.openUserFollowFans(context, type, otherUserId);
                        break;

                }
            }
        });
    }

    /**
     * Sends the signed-in user's stored id together with the viewed user's id, which lets the
     * server report whether one follows the other.
     */
    private void loadUserInfo() {
        Map<String, Object> params = new HashMap<>();
        params.put(RequestKeys.USER_ID, SpUtils.getInstance(context).getString(RequestKeys.USER_ID));
        params.put("otherUserId", otherUserId);
        AlXutil.Post(ApiUrls.getUserDataUrl(), params, new AlRequestCallBack<NetBaseInfo<LoginBean>>() {
            @Override
            public void onSuccess(Object result) {
                // The callback hands over an untyped result, so it is cast and routed to the typed
                // handler below.
                onUserInfoLoaded((NetBaseInfo<LoginBean>) result);
            }

            public void onUserInfoLoaded(NetBaseInfo<LoginBean> bean) {
                super.onSuccess(bean);
                // A code of 1 means success. Any other code leaves the page with empty header
                // views and no tabs.
                if (bean.getCode() == 1) {
                    userInfo = bean.getData();

                    // Tabs are built only here, after userInfo is set, because tabs after the
                    // first receive userInfo as a serialized argument.
                    setUpTabs();

                    Glide.with((Context) context).load(userInfo.getBackground()).into(backgroundWall);
                    Glide.with((Context) context).load(userInfo.getUserHead()).into(headIcon);
                    headTitle.setText(userInfo.getUserNickName());
                    nameText.setText(userInfo.getUserNickName());
                    introText.setText(userInfo.getUserSign());
                    followNumText.setText(userInfo.getFollows());
                    fansNumText.setText(userInfo.getFans());
                    likeNumText.setText(userInfo.getLikeCount());
                    // An isFollow value of "0" means not followed. Any other value is treated as
                    // followed.
                    if (userInfo.getIsFollow().equals("0")) {
                        //未关注
                        followBtn.setBackgroundResource(R.mipmap.concern_add_user_ico);
                    } else {
                        //已关注
                        followBtn.setBackgroundResource(R.mipmap.concern_added_user_ico);
                    }

                    // When the viewed id equals the signed-in id, the button becomes INVISIBLE
                    // rather than GONE, so the header layout keeps its space.
                    if (otherUserId.equals(SpUtils.getInstance(context).getString(RequestKeys.USER_ID))) {
                        followBtn.setVisibility(View.INVISIBLE);
                    }

                    // With no city, the whole line is hidden even if a sex is present. For
                    // example, city "X" with sex "0" gives "X  |  男", while sex "1" or any other
                    // non-empty value gives the 女 suffix.
                    if (TextUtils.isEmpty(userInfo.getUserCity())) {
                        areaSexText.setVisibility(View.GONE);
                    } else {
                        areaSexText.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(userInfo.getSex())) {
                            areaSexText.setText(userInfo.getUserCity());
                        } else {
                            if (userInfo.getSex().equals("0")) {
                                areaSexText.setText(userInfo.getUserCity() + "  |  " + "男");
                            } else {
                                areaSexText.setText(userInfo.getUserCity() + "  |  " + "女");
                            }
                        }
                    }
                    // The flag is read at tap time rather than captured here. As a result, the
                    // toggles done by followUser and unfollowUser decide which request the next
                    // tap sends.
                    followBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (userInfo.getIsFollow().equals("0")) {
                                //未关注 -- > 执行关注请求
                                followUser();
                            } else {
                                //已关注 -- > 执行取消关注
                                unfollowUser();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Posts a follow of otherUserId by the signed-in user.
     */
    private void followUser() {
        Map<String, Object> params = new HashMap<>();
        params.put("followUserId", otherUserId);
        params.put("userId", SpUtils.getInstance(context).getString(RequestKeys.USER_ID));
        AlXutil.Post(ApiUrls.getFollowUserUrl(), params, new AlRequestCallBack<NetBaseInfo>() {
            @Override
            public void onSuccess(Object result) {
                onFollowResult((NetBaseInfo) result);
            }

            public void onFollowResult(NetBaseInfo bean) {
                super.onSuccess(bean);
                // Only on success are the icon and flag switched to followed. The server message
                // is shown whatever the code.
                if (bean.getCode() == 1) {
                    followBtn.setBackgroundResource(R.mipmap.concern_added_user_ico);
                    userInfo.setIsFollow("1");
                }
                showMessageTip(bean.getMsg());
            }

            // Errors add nothing beyond the base callback, and the button state stays as it was.
            @Override
            public void onError(Throwable t, boolean isNetWorkError) {
                super.onError(t, isNetWorkError);
            }
        });
    }

    /**
     * Mirror of followUser. It posts to the cancel-follow endpoint and, on success, resets the
     * flag to "0".
     */
    private void unfollowUser() {
        Map<String, Object> params = new HashMap<>();
        params.put("followUserId", otherUserId);
        params.put("userId", SpUtils.getInstance(context).getString(RequestKeys.USER_ID));
        AlXutil.Post(ApiUrls.getCancelFollowUrl(), params, new AlRequestCallBack<NetBaseInfo>() {
            @Override
            public void onSuccess(Object result) {
                onUnfollowResult((NetBaseInfo) result);
            }

            public void onUnfollowResult(NetBaseInfo bean) {
                super.onSuccess(bean);
                if (bean.getCode() == 1) {
                    followBtn.setBackgroundResource(R.mipmap.concern_add_user_ico);
                    userInfo.setIsFollow("0");
                }
                showMessageTip(bean.getMsg());
            }

            @Override
            public void onError(Throwable t, boolean isNetWorkError) {
                super.onError(t, isNetWorkError);
            }
        });
    }

    /**
     * Creates one fragment and one indicator item per title, in the same loop so their indices
     * match. Each call appends to the fragments field.
     */
    private void setUpTabs() {
        List<DiscoverStoryTypesItemBean> beans = new ArrayList<>();

        for (int i = 0; i < tabTitles.length; i++) {
            if (i == 0) {
                UserDetailsChildUif f = new UserDetailsChildUif();
                Bundle b = new Bundle();
                b.putString("type", tabTitles[i]);
                // Only the first tab gets the viewed user's id. The other tabs get an empty id and
                // the whole userInfo object, plus a fixed class tag.
                b.putString("other", otherUserId);
                f.setArguments(b);
                fragments.add(f);
            } else {
                UserMainChildUIF f = new UserMainChildUIF();
                Bundle b = new Bundle();
                b.putString("type", tabTitles[i]);
                b.putString("other", "");
                b.putSerializable("bean",userInfo);
                b.putString("class", "mineUIF");
                f.setArguments(b);
                fragments.add(f);
            }

            DiscoverStoryTypesItemBean bean = new DiscoverStoryTypesItemBean();
            // The loop index, as a string, is the tab's type id. For example, the third title gets
            // "2".
            bean.setTypeId(i + "");
            bean.setName(tabTitles[i]);
            beans.add(bean);
        }
        configIndicator();
        viewPager.setAdapter(new FragmentViewPagerAdapter(getSupportFragmentManager(), viewPager, fragments, beans));
        // The indicator is configured before the adapter is created and bound after it, so the
        // pager already has an adapter when the indicator attaches to it.
        indicator.setUpViewPager(viewPager);
    }


    /**
     * Sets the toolbar as the action bar and makes its navigation icon close the page. The
     * collapsing layout's own title is disabled, so the separate toolbarTitle view is the only
     * title shown.
     */
    private void initToolbar() {
        //Toolbar代替ActionBar
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        toolbar.setTitleTextColor(Color.BLACK);

        //初始化CollapsingToolbarLayout
        toolbarlayout.setTitleEnabled(false);
        toolbarlayout.setExpandedTitleGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
        toolbarlayout.setCollapsedTitleGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
        toolbarlayout.setExpandedTitleColor(Color.BLACK);
        toolbarlayout.setCollapsedTitleTextColor(Color.BLACK);

        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {

                // The offset runs from 0 when fully expanded down to minus the total scroll range
                // when collapsed, so its absolute value is the collapsed distance.
                LogUtils2.log("当前的偏移量是   ===  " + Math.abs(i));
                int realHeight = Math.abs(i);
                // The background alpha grows with collapse. With a range of 400 and an offset of
                // -300, the factor is 0.75, applied to the primary color's alpha.
                toolbar.setBackgroundColor(colorWithAlpha(getResources().getColor(R.color.colorPrimary), Math.abs(i * 1.0f) / appBarLayout.getTotalScrollRange()));
                // Half the range uses integer division. A range of 401 gives 200, and a distance
                // exactly equal to that half matches neither branch, so the toolbar keeps its
                // previous state.
                if (realHeight < appBarLayout.getTotalScrollRange() / 2) {
                    toolbarTitle.setText("");
                    // This alpha is computed but is immediately hidden by setting the toolbar to
                    // GONE below.
                    toolbar.setAlpha((appBarLayout.getTotalScrollRange() / 2 - realHeight * 1.0f) / (appBarLayout.getTotalScrollRange() / 2));
                    toolbar.setVisibility(View.GONE);
                    toolbarBackBtn.setVisibility(View.GONE);
                } else if (realHeight > appBarLayout.getTotalScrollRange() / 2) {
                    // Past the midpoint, the alpha rises from 0 to 1. With a range of 400 and a
                    // distance of 300, it is (300 - 200) / 200 = 0.5.
                    float alpha = ((realHeight - appBarLayout.getTotalScrollRange() / 2) * 1.0f / (appBarLayout.getTotalScrollRange() / 2));
                    toolbar.setAlpha(alpha);
                    // userInfo is null until the profile request succeeds, so collapsing past half
                    // before then leaves the title empty.
                    toolbarTitle.setText(userInfo == null ? "" : userInfo.getUserNickName());
                    toolbarBackBtn.setVisibility(View.VISIBLE);
                    toolbar.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Only the alpha of the passed color is used, scaled by the factor and truncated. The red,
     * green and blue channels are always the fixed values in the call. For example, an alpha of
     * 255 with a factor of 0.75 gives 191.
     */
    public int colorWithAlpha(int color, float alpha) {
        return Color.argb((int) (Color.alpha(color) * alpha),255,205,1);
    }

    /**
     * note: 配置指示器
     */
    private void configIndicator() {
        // The chained setters return the indicator, so a single expression applies all styling.
        // The selected text is one size larger than the normal text.
        indicator.setIndicatorLengthType(NiceViewPagerIndicator.IndicatorType.ABSOLUTE_LENGTH)
                .setIndicatorShapeType(NiceViewPagerIndicator.IndicatorShape.LINEAR)
                .setIndicatorColor(Color.parseColor("#00FFCD01"))
                .setNormalTextColor(Color.parseColor("#626262"))
                .setSelectedTextColor(Color.parseColor("#333233"))
                .setNormalTextSize(16)
                .setSelectedTextSize(17)
                .setIsBoldText(true)
                .setIndicatorLength(30)
                .setIndicatorHorlPadding(10);
    }

    /**
     * note: 结束当前Activity
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishThisEvent(Stub event) {
        // When delivered, on the main thread, a Stub event closes the page.
        finish();
    }

    /**
     * note: 结束当前Activity
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishEvent(RecordEvent event) {
        // A RecordEvent closes the page as well, through the same main-thread delivery.
        finish();
    }
}
