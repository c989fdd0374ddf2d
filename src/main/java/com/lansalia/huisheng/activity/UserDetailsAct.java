/*
 * Shows another user's profile page. It reads which user to show from the launching intent,
 * fetches that user's profile to fill the header, builds three tab pages for that user, and fades
 * a toolbar in as the header collapses. The user id comes from one of two intent beans, chosen by
 * actType. That same id (otherUserId) feeds the profile request, each tab fragment, the
 * follow/fans navigation and the follow and unfollow requests. Following first passes through a
 * login check. A successful follow or unfollow swaps the two buttons, updates the bean that opened
 * the page and posts an EventBus event describing the change.
 */
package com.lansalia.huisheng.activity;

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
import android.widget.FrameLayout;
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
import com.lansalia.huisheng.discover.bean.MyConcernBean;
import com.lansalia.huisheng.discover.bean.StoryDetailsBean;
import com.lansalia.huisheng.discover.value.CodeLabel;
import com.lansalia.huisheng.discover.value.FollowChangeEvent;
import com.lansalia.huisheng.login.bean.LoginBean;
import com.lansalia.huisheng.login.event.LoginEvent;
import com.lansalia.huisheng.login.tools.LoginHelper;
import com.lansalia.huisheng.tools.ApiUrls;
import com.lansalia.huisheng.tools.UserProfileNavigator;
import com.lansalia.huisheng.vadatools.tools.LogUtils2;
import com.lansalia.huisheng.vadatools.tools.RequestKeys;
import com.lansalia.huisheng.vadatools.tools.SpUtils;
import com.lansalia.huisheng.vadatools.view.CircleImageView;
import com.lansalia.huisheng.vadatools.view.ScrollTextView;
import com.lansalia.huisheng.view.NiceViewPagerIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 「用户信息页」
 */

public class UserDetailsAct extends BaseActivity {

    private ImageView headBackIco;
    private ImageView editIco;
    private ImageView backBtn;
    private CircleImageView headIco;
    private TextView userName;
    private TextView userSign;
    private TextView sexText;
    private TextView fansText;
    private TextView fansNum;
    private TextView followText;
    private TextView followNum;
    private TextView likeNum;
    private TextView msgNum;
    private TextView msgNum2;
    private TextView followCancelBtn;
    private LinearLayout followLay;
    private LinearLayout fansLay;
    private LinearLayout followBtn;
    private LinearLayout headPlaceholderLay;
    private LinearLayout headRightChildLay;
    private LinearLayout headRightLay;
    private LinearLayout userHomeLay;
    private LinearLayout locationLay;
    private ViewPager viewPager;
    private FrameLayout headMainLay;
    private ImageView sexIco;
    private ScrollTextView headTitle;
    private NiceViewPagerIndicator indicator;
    /**
     * Child pages for the ViewPager, filled once in setUpTabPages in the same order as tabTitles.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private Toolbar toolbar;
    private CollapsingToolbarLayout toolbarLayout;
    /**
     * Tab labels; each one is also passed to its child page as the "type" argument and used as the
     * tab bean's name.
     */
    private String[] tabTitles = new String[]{"作品", "收藏", "喜欢"};
    private boolean isFirst = true;
    /**
     * Profile returned by the server; stays null until a request succeeds with code 1, so readers
     * such as the offset listener must null-check it.
     */
    private LoginBean userInfo;
    /**
     * Id of the profile being shown, as a String; set in initData before any request or tab page
     * reads it.
     */
    private String otherUserId;
    private AppBarLayout appBar;
    /**
     * 1 means the page was opened with a MyConcernBean; any other value, including the -1 default
     * when the extra is absent, means a StoryDetailsBean.
     */
    private int actType;
    /**
     * Only one of myConcern and storyDetails is set, chosen by actType; follow results write back
     * into whichever one it is.
     */
    private MyConcernBean myConcern;
    /**
     * Index passed in by the caller (default -1), echoed back in the CodeLabel events posted after
     * a follow change.
     */
    private int position;
    private StoryDetailsBean storyDetails;
    /**
     * True from a follow-button tap until the login callback runs; loginSuccess uses it to tell
     * whether this page started a login.
     */
    private boolean waitingLogin = false;

    @Override
    public int getLayoutId() {
        // Window setup runs here, before the layout id is returned.
        super.initWindow();
        return R.layout.user_details_act;
    }

    @Override
    public void initViews() {
        toolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbaretail);
        appBar = (AppBarLayout) findViewById(R.id.app_bar);
        indicator = (NiceViewPagerIndicator) findViewById(R.id.line_indicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        backBtn = (ImageView) findViewById(R.id.user_home_back);
        editIco = (ImageView) findViewById(R.id.user_info_edit_ico);
        headTitle = (ScrollTextView) findViewById(R.id.head_title);
        followText = (TextView) findViewById(R.id.mine_follow_text);
        followNum = (TextView) findViewById(R.id.mine_follow_num);
        fansNum = (TextView) findViewById(R.id.mine_fans_num);
        fansText = (TextView) findViewById(R.id.mine_fans_text);
        headBackIco = (ImageView) findViewById(R.id.head_back);
        userHomeLay = (LinearLayout) findViewById(R.id.user_home_lay);
        followBtn = (LinearLayout) findViewById(R.id.detail_follow_btn);
        headIco = (CircleImageView) findViewById(R.id.user_head_ico);
        headRightLay = (LinearLayout) findViewById(R.id.head_right_lay);
        headPlaceholderLay = (LinearLayout) findViewById(R.id.head_placeholder_lay);
        headRightChildLay = (LinearLayout) findViewById(R.id.head_right_child_lay);
        headMainLay = (FrameLayout) findViewById(R.id.user_info_head_main_lay);
        userName = (TextView) findViewById(R.id.mine_user_name);
        locationLay = (LinearLayout) findViewById(R.id.user_location_lay);
        userSign = (TextView) findViewById(R.id.mine_user_sign);
        likeNum = (TextView) findViewById(R.id.mine_like_num);
        sexIco = (ImageView) findViewById(R.id.sex_ico);
        sexText = (TextView) findViewById(R.id.sex_text);
        followLay = (LinearLayout) findViewById(R.id.mine_follow_lay);
        fansLay = (LinearLayout) findViewById(R.id.mine_fans_lay);
        followCancelBtn = (TextView) findViewById(R.id.follow_cancel_btn);
        // These two are looked up through contentView rather than the activity's findViewById;
        // both are hidden below.
        msgNum = (TextView) contentView.findViewById(R.id.mine_msg_num);
        msgNum2 = (TextView) contentView.findViewById(R.id.mine_msg_num2);

        // Header title starts empty; the offset listener sets it to the nickname once the bar is
        // more than half collapsed.
        headTitle.setText("");
        editIco.setVisibility(View.GONE);
        headRightLay.setVisibility(View.GONE);
        headPlaceholderLay.setVisibility(View.GONE);
        headRightChildLay.setVisibility(View.GONE);
        msgNum.setVisibility(View.GONE);
        msgNum2.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        actType = getIntent().getIntExtra("UserDetailsActType", -1);
        // Any value other than 1 falls to the story branch, so the matching bean extra must be
        // present or getUserId is called on null.
        if (actType == 1) {
            this.myConcern = (MyConcernBean) getIntent()
                    .getSerializableExtra("MyConcernBean");
            // Appending an empty string turns the id into a String whatever its type in the bean.
            otherUserId = myConcern.getUserId() + "";
        } else {
            this.storyDetails = (StoryDetailsBean) getIntent()
                    .getSerializableExtra("StoryDetailsBean");
            otherUserId = storyDetails.getUserId() + "";
        }
        position = getIntent().getIntExtra("position", -1);
        // All three calls read otherUserId, so it must be set first; the request is asynchronous,
        // so tabs and toolbar are built before the profile arrives.
        loadUserInfo();
        setUpTabPages();
        setUpToolbar();
    }

    /**
     * Posts the signed-in user's stored id together with otherUserId to the profile endpoint; the
     * answer is handled in handleUserInfo.
     */
    private void loadUserInfo() {
        //获取用户详细信息
        Map<String, Object> map = new HashMap<>();
        map.put(RequestKeys.USER_ID, SpUtils.getInstance(context)
                .getString(RequestKeys.USER_ID));
        map.put("otherUserId", otherUserId);

        AlXutil.Post(ApiUrls.getUserDataUrl(), map,
                new AlRequestCallBack<NetBaseInfo<LoginBean>>() {
                    @Override
                    public void onSuccess(Object objectResponse) {
                        // The raw response is cast and handed on; handleUserInfo then calls the
                        // base onSuccess itself.
                        handleUserInfo((NetBaseInfo) objectResponse);
                    }

                    public void handleUserInfo(NetBaseInfo<LoginBean> dataFromNet) {
                        super.onSuccess(dataFromNet);
                        // Only code 1 fills the header; any other code leaves the views as laid
                        // out and userInfo unchanged.
                        if (dataFromNet.getCode() == 1) {
                            userInfo = dataFromNet.getData();

                            Glide.with((Context) context).load(userInfo.getUserHead())
                                    .into(headIco);
                            userName.setText(userInfo.getUserNickName());
                            // INVISIBLE rather than GONE keeps the location row's space when the
                            // area is empty or null.
                            if (TextUtils.isEmpty(userInfo.getArea())) {
                                locationLay.setVisibility(View.INVISIBLE);
                            } else {
                                locationLay.setVisibility(View.VISIBLE);
                            }

                            // "0" means not following, so the follow button shows; any other value
                            // shows the cancel button.
                            if (userInfo.getIsFollow().equals("0")) {
                                followBtn.setVisibility(View.VISIBLE);
                                followCancelBtn.setVisibility(View.GONE);
                            } else {
                                followBtn.setVisibility(View.GONE);
                                followCancelBtn.setVisibility(View.VISIBLE);
                            }

                            // Viewing one's own profile overrides the previous step: both buttons
                            // are hidden, and the follow button uses INVISIBLE so it keeps its
                            // place in the layout.
                            if (otherUserId.equals(SpUtils.getInstance(context)
                                    .getString(RequestKeys.USER_ID))) {
                                followCancelBtn.setVisibility(View.GONE);
                                followBtn.setVisibility(View.INVISIBLE);
                            }

                            followNum.setText(userInfo.getFollows());
                            fansNum.setText(userInfo.getFans());
                            likeNum.setText(userInfo.getLikeCount());
                            userSign.setText(userInfo.getUserSign());
                            // Sex arrives as a numeric string: 0 shows male and any other number
                            // shows female; a non-numeric value makes parseInt throw
                            // NumberFormatException.
                            if (Integer.parseInt(userInfo.getSex()) == 0) {
                                sexText.setText("男");
                                sexIco.setImageResource(R.mipmap.man_ico);
                            } else {
                                sexText.setText("女");
                                sexIco.setImageResource(R.mipmap.woman_ico);
                            }
                        }
                    }
                });
    }

    @Override
    public void initListeners() {
        // Every view listed here is routed to the single onViewClick handler below, which switches
        // on the view id.
        setClickListeners(headBackIco, backBtn, headIco, followBtn, followLay, fansLay,
                followCancelBtn);
        setOnViewClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view, int i) {
                switch (view.getId()) {
                    case R.id.head_back:
                    case R.id.user_home_back:
                        finish();
                        break;
                    case R.id.mine_follow_lay:
                    // Both counters open the same follow/fans list for otherUserId; only the title
                    // differs, fans versus follows.
                    case R.id.mine_fans_lay:
                        String title;
                        if (view.getId() == R.id.mine_fans_lay) {
                            title = "TA的粉丝";
                        } else {
                            title = "TA的关注";
                        }
                        UserProfileNavigator.openUserFollowFans(context, title, otherUserId);
                        break;
                    case R.id.detail_follow_btn:
                        // Set before the check so that a LoginEvent arriving while the login flow
                        // is open can be matched to this tap.
                        waitingLogin = true;
                        LoginHelper.checkLoginWithCallback(context, new LoginHelper.LoginCallback() {
                            @Override
                            public void onLoggedIn() {
                                // Cleared once logged in, so later LoginEvents no longer trigger a
                                // re-check in loginSuccess.
                                waitingLogin = false;
                                followUser();
                            }
                        }, UserDetailsAct.this);
                        break;
                    case R.id.follow_cancel_btn:
                        // Unfollow goes straight to the request without a login check.
                        unfollowUser();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void styleTabIndicator() {
        // The leading 00 alpha in the indicator color makes the underline fully transparent, so
        // the selected tab is marked only by its text color and size (17 against 16).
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

    private void setUpTabPages() {
        List<DiscoverStoryTypesItemBean> tabList = new ArrayList<>();
        // For each title, e.g. index 1 "收藏", builds a child page with arguments type="收藏" and
        // other=otherUserId, plus a tab bean with typeId "1" and the same name.
        for (int i = 0; i < tabTitles.length; i++) {
            UserDetailsChildUif child = new UserDetailsChildUif();
            Bundle bundle2 = new Bundle();
            bundle2.putString("type", tabTitles[i]);
            bundle2.putString("other", otherUserId);
            child.setArguments(bundle2);
            fragments.add(child);
            DiscoverStoryTypesItemBean bean = new DiscoverStoryTypesItemBean();
            bean.setTypeId(i + "");
            bean.setName(tabTitles[i]);
            tabList.add(bean);
        }
        // Indicator styling and the pager adapter are set before setUpViewPager binds the
        // indicator to the pager.
        styleTabIndicator();
        viewPager.setAdapter(new FragmentViewPagerAdapter(getSupportFragmentManager(), viewPager, fragments, tabList));
        indicator.setUpViewPager(viewPager);
    }

    private void setUpToolbar() {
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The collapsing layout's own title is disabled below; the nickname is shown through
        // headTitle by the offset listener instead.
        toolbar.setTitleTextColor(Color.BLACK);
        //是否显示标题
        toolbarLayout.setTitleEnabled(false);
        //title位置
        toolbarLayout.setExpandedTitleGravity(Gravity.CENTER);
        toolbarLayout.setCollapsedTitleGravity(Gravity.CENTER);
        toolbarLayout.setExpandedTitleColor(Color.BLACK);
        toolbarLayout.setCollapsedTitleTextColor(Color.BLACK);
        //偏移量回调
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                //偏移量
                LogUtils2.debug("当前的偏移量是   ===  " + Math.abs(i));
                // The AppBarLayout offset is 0 when expanded and grows negative as the bar
                // collapses, so its absolute value is the distance scrolled.
                int offset = Math.abs(i);
                // Toolbar background goes from transparent at full expansion to the full alpha of
                // colorPrimary at full collapse; e.g. scroll range 400 and offset -100 give a
                // factor of 0.25.
                toolbar.setBackgroundColor(getAlphaColor(getResources().getColor(R.color.colorPrimary), (Math.abs((float) i) / appBarLayout.getTotalScrollRange())));

                // The midpoint uses integer division; e.g. range 400 gives 200. Offset 100 takes
                // the first branch, 300 takes the second, and exactly 200 takes neither, leaving
                // the previous state in place.
                if (offset < appBarLayout.getTotalScrollRange() / 2) {
                    headTitle.setText("");
                    // Alpha falls from 1 at offset 0 to 0 at the midpoint, e.g. (200-100)/200 =
                    // 0.5 for range 400; in this half the toolbar itself is GONE.
                    toolbar.setAlpha((float) (appBarLayout.getTotalScrollRange() / 2 - offset) / (appBarLayout.getTotalScrollRange() / 2));
                    toolbar.setVisibility(View.GONE);
                    headBackIco.setVisibility(View.GONE);
                    headMainLay.setBackgroundResource(R.drawable.user_info_transparent_bg);
                } else if (offset > appBarLayout.getTotalScrollRange() / 2) {
                    // Alpha rises from 0 at the midpoint to 1 at full collapse, e.g. offset 300 of
                    // range 400 gives (300-200)/200 = 0.5.
                    float alpha = (float) (offset - appBarLayout.getTotalScrollRange() / 2) / (appBarLayout.getTotalScrollRange() / 2);
                    toolbar.setAlpha(alpha);
                    // userInfo is only set by a successful profile request, so the title stays
                    // empty until it arrives.
                    headTitle.setText(userInfo == null ? "" : userInfo.getUserNickName());
                    headBackIco.setVisibility(View.VISIBLE);
                    toolbar.setVisibility(View.VISIBLE);
                    // Past the midpoint the header switches from the transparent background to the
                    // image background and shows the back icon and the nickname.
                    headMainLay.setBackgroundResource(R.mipmap.user_details_bg);
                }
            }
        });
    }

    /**
     * Keeps only the alpha channel of color, scales it by op (0 to 1 from the offset listener) and
     * pairs it with fixed RGB 255, 205, 1; e.g. alpha 255 and op 0.5 give 127, because the cast
     * truncates.
     */
    public int getAlphaColor(int color, float op) {
        int alpha = Color.alpha(color);
        int alpha2 = (int) (alpha * op);
        int red = 255;
        int green = 205;
        int blue = 1;
        return Color.argb(alpha2, red, green, blue);

    }

    //关注用户
    private void followUser() {
        // Asks the server to make the stored user follow otherUserId.
        Map<String, Object> map = new HashMap<>();
        map.put("followUserId", otherUserId);
        map.put("userId", SpUtils.getInstance(context)
                .getString(RequestKeys.USER_ID));

        AlXutil.Post(ApiUrls.getFollowUserUrl(), map,
                new AlRequestCallBack<NetBaseInfo>() {
                    @Override
                    public void onSuccess(Object objectResponse) {
                        handleFollowResult((NetBaseInfo) objectResponse);
                    }

                    public void handleFollowResult(NetBaseInfo dataFromNet) {
                        super.onSuccess(dataFromNet);
                        // On code 1 the buttons swap and the page's source bean is updated. The
                        // bean type decides the event: CodeLabel with the position for a
                        // MyConcernBean, FollowChangeEvent with the user id for a
                        // StoryDetailsBean.
                        if (dataFromNet.getCode() == 1) {
                            followBtn.setVisibility(View.GONE);
                            followCancelBtn.setVisibility(View.VISIBLE);
                            if (actType == 1) {
                                myConcern.setIsFollow("1");
                                EventBus.getDefault().post(new CodeLabel(position, "1"));
                            } else {
                                storyDetails.setIsFollow(1);
                                EventBus.getDefault().post(new FollowChangeEvent(storyDetails.getUserId() + "", 1));
                            }
                        }
                        // The server message is shown whatever the code, so failures are reported
                        // through it as well.
                        showMessageTip(dataFromNet.getMsg());
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        // Errors only reach the base handler; the buttons keep their current
                        // state.
                        super.onError(throwable, b);
                    }
                });
    }

    //取关
    private void unfollowUser() {
        Map<String, Object> map = new HashMap<>();
        map.put("followUserId", otherUserId);
        map.put("userId", SpUtils.getInstance(context)
                .getString(RequestKeys.USER_ID));

        AlXutil.Post(ApiUrls.getCancelFollowUrl(), map,
                new AlRequestCallBack<NetBaseInfo>() {
                    @Override
                    public void onSuccess(Object objectResponse) {
                        handleUnfollowResult((NetBaseInfo) objectResponse);
                    }

                    public void handleUnfollowResult(NetBaseInfo dataFromNet) {
                        super.onSuccess(dataFromNet);
                        // Mirrors followUser with "0"/0 and restores the follow button.
                        if (dataFromNet.getCode() == 1) {
                            followBtn.setVisibility(View.VISIBLE);
                            followCancelBtn.setVisibility(View.GONE);
                            if (actType == 1) {
                                myConcern.setIsFollow("0");
                                EventBus.getDefault().post(new CodeLabel(position, "0"));
                            } else {
                                storyDetails.setIsFollow(0);
                                EventBus.getDefault().post(new FollowChangeEvent(storyDetails.getUserId() + "", 0));
                            }
                        }
                        showMessageTip(dataFromNet.getMsg());
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        super.onError(throwable, b);
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(LoginEvent event) {
        // Re-runs the login check only if this page started a follow and the stored state still
        // says not logged in when the event arrives.
        if (!SpUtils.isLogin(context) && waitingLogin) {
            LoginHelper.checkLogin(context);
        }
    }

    @Override
    protected void onPause() {
        // Only delegates to the base onPause.
        super.onPause();
    }
}
