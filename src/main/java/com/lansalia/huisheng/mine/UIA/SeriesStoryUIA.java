/*
 * Shows one album: a collapsing header with cover, blurred backdrop, album name and owner, above a
 * tab strip and a pager that holds the album's story list and its introduction. The intent
 * supplies the category id, the story count for the first tab title, and the owner as a LoginBean.
 * initData sets the tab titles, requests the album by GET and sets up the toolbar. Only a reply
 * with code 1 builds the fragments, tabs and adapter and loads the images. As the header scrolls,
 * an offset listener tints and fades the toolbar and, past half the scroll range, reveals the
 * small back button and title.
 */
package com.lansalia.huisheng.mine.UIA;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fenrotix.Axutil.bean.NetBaseInfo;
import com.fenrotix.Axutil.http.AlRequestCallBack;
import com.fenrotix.Axutil.http.AlXutil;
import com.lansalia.huisheng.R;
import com.lansalia.huisheng.base.BaseActivity;
import com.lansalia.huisheng.discover.adapter.FragmentViewPagerAdapter;
import com.lansalia.huisheng.discover.bean.DiscoverStoryTypesItemBean;
import com.lansalia.huisheng.login.bean.LoginBean;
import com.lansalia.huisheng.mine.UIF.SeriesStoryIntroductionUIF;
import com.lansalia.huisheng.mine.UIF.UserMainChildUIF;
import com.lansalia.huisheng.mine.bean.UserAlbumInfoBean;
import com.lansalia.huisheng.tools.ApiUrls;
import com.lansalia.huisheng.tools.blur.BlurController;
import com.lansalia.huisheng.vadatools.tools.LogUtils2;
import com.lansalia.huisheng.vadatools.tools.ScreenUtils;
import com.lansalia.huisheng.vadatools.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeriesStoryUIA extends BaseActivity{

    private CollapsingToolbarLayout collapsingToolbar;
    private Toolbar                 toolbar;
    private AppBarLayout            appBarLayout;
    private TabLayout               tabLayout;
    private ViewPager viewPager;

    private ImageView       headBack,includeHeadBack;
    private TextView        headTitle,includeHeadTitle,seriesName,userName;
    private CircleImageView userHeadIco;
    private FrameLayout headBg;
    private ImageView seriesIco,seriesBgIco;

    /**
     * Created on the first showAlbum call and reused afterwards. fragments is cleared and refilled
     * in place rather than replaced.
     */
    private FragmentViewPagerAdapter pagerAdapter;
    private List<Fragment>           fragments = new ArrayList<>();
    /**
     * Placeholder titles that initData replaces. Their length, two, decides how many pages and
     * tabs showAlbum and setupTabs create.
     */
    private String[] tabTitles = {"故事","简介"};

    /**
     * Both come from the intent in initData. categoryTypeId is the only parameter of the album
     * request, and workNum is used only in the first tab title.
     */
    private String categoryTypeId,workNum;
    /**
     * Album owner from the intent. Its head image and nickname fill the header and its user id
     * goes to the story fragment, so it must be set before the reply arrives.
     */
    private LoginBean loginBean;

    private LinearLayout statusLay;

    private BlurController imageBlurer;

    @Override
    public int getLayoutId() {
        removePlaceholderView();
        return R.layout.series_story_uia;
    }

    @Override
    public void initViews() {
        ScreenUtils.setStatusBarMode(this,true);

        collapsingToolbar = (CollapsingToolbarLayout) this.findViewById(R.id.toolbar_layout);
        toolbar = (Toolbar) this.findViewById(R.id.toolbaretail);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        tabLayout = (TabLayout) findViewById(R.id.line_indicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        headBack = (ImageView) findViewById(R.id.head_back);
        includeHeadBack = (ImageView) findViewById(R.id.include_concern_user_main_head_back);
        includeHeadTitle = (TextView) findViewById(R.id.include_concern_user_main_head_title);
        headTitle = (TextView) findViewById(R.id.head_title);
        headBg = (FrameLayout) findViewById(R.id.head_bg);
        seriesIco = (ImageView) findViewById(R.id.series_ico);
        seriesBgIco = (ImageView) findViewById(R.id.series_bg_ico);
        seriesName = (TextView) findViewById(R.id.series_name);
        userHeadIco = (CircleImageView) findViewById(R.id.user_head_ico);
        userName = (TextView) findViewById(R.id.user_name);

        statusLay = (LinearLayout) findViewById(R.id.status_lay);

        // #00000000 has alpha zero, so the header frame starts fully transparent.
        headBg.setBackgroundColor(Color.parseColor("#00000000"));
        headTitle.setText("专辑");
    }

    @Override
    public void initData() {

        imageBlurer = new BlurController(SeriesStoryUIA.this);

        categoryTypeId = getIntent().getStringExtra("categoryTypeId");
        workNum = getIntent().getStringExtra("workNum");
        loginBean = (LoginBean) getIntent().getSerializableExtra("bean");

        // For example, workNum "12" gives the tabs "故事 12" and "简介". The titles are set before
        // loadAlbumInfo because showAlbum reads them when the reply arrives.
        tabTitles = new String[]{"故事 " + workNum,"简介"};
        loadAlbumInfo();
        initToolbar();
    }

    @Override
    public void initListeners() {
        // Both back buttons close the activity: the one in the expanded header and the one
        // revealed in the collapsed bar.
        setClickListeners(headBack,includeHeadBack);
        setOnViewClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view, int position) {
                switch (view.getId()){
                    case R.id.head_back:
                    case R.id.include_concern_user_main_head_back:
                        finish();
                        break;
                }
            }
        });
    }

    private void loadAlbumInfo(){
        Map<String,Object> map = new HashMap<>();
        map.put("categoryTypeId",categoryTypeId);
        // GET keyed by categoryTypeId. The callback runs the album setup only when the code is 1;
        // any other code changes nothing here.
        AlXutil.Get(ApiUrls.getUserAlbumInfoUrl(), map, new AlRequestCallBack<NetBaseInfo<UserAlbumInfoBean>>(){
            @Override
            public void onSuccess(Object result) {
                // The raw result is cast to the response envelope and given to handleResponse,
                // which also forwards it to the base callback's onSuccess.
                handleResponse((NetBaseInfo) result);
            }

            public void handleResponse(final NetBaseInfo<UserAlbumInfoBean> info){
                super.onSuccess(info);
                if(info.getCode() == 1){
                    UserAlbumInfoBean infoBean = info.getData();
                    showAlbum(infoBean);
                    // The small cover comes from the album in the reply. The avatar and nickname
                    // come from the intent's LoginBean, not from the reply.
                    Glide.with(SeriesStoryUIA.this.context).load(infoBean.getImage()).into(seriesIco);
                    Glide.with(SeriesStoryUIA.this.context).load(loginBean.getUserHead()).into(userHeadIco);
                    userName.setText(loginBean.getUserNickName());
                    seriesName.setText(infoBean.getName());

                    // The large image is requested as a Bitmap so it can be set directly on
                    // seriesBgIco. The bitmap is set first and only then handed to imageBlurer, so
                    // the blur step works on the loaded image.
                    Glide.with(SeriesStoryUIA.this.context).asBitmap().load(infoBean.getImageMax()).into(new SimpleTarget() {
                        @Override
                        public void onResourceReady(Object resource, @Nullable Transition transition) {
                            showBitmap((Bitmap) resource,transition);
                        }

                        public void showBitmap(Bitmap resource, @Nullable Transition<? super Bitmap> transition){
                            seriesBgIco.setImageBitmap(resource);
                            imageBlurer.applyBlur(seriesBgIco, 18.0f);
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds one fragment and one title bean per tab title. Index 0 gets the story-list fragment
     * with type 故事, the album id from the reply (not the intent's categoryTypeId) and the owner's
     * user id as other. Every other index gets the introduction fragment with the album id. Each
     * title bean carries its index as typeId and its tab title as name, and goes to the adapter
     * together with the fragments.
     */
    private void showAlbum(UserAlbumInfoBean infoBean){
        List<DiscoverStoryTypesItemBean> storyTypeList = new ArrayList<>();
        fragments.clear();
        for (int i = 0; i < tabTitles.length; i++) {
            if(i == 0){
                UserMainChildUIF userMainChildUIF = new UserMainChildUIF();
                Bundle bundle = new Bundle();
                bundle.putString("type","故事");
                bundle.putString("categoryTypeId",infoBean.getId());
                bundle.putString("other",loginBean.getUserId());
                userMainChildUIF.setArguments(bundle);
                fragments.add(userMainChildUIF);
            }else{
                SeriesStoryIntroductionUIF introductionUIF = new SeriesStoryIntroductionUIF();
                Bundle bundle = new Bundle();
                bundle.putString("categoryTypeId",infoBean.getId());
                introductionUIF.setArguments(bundle);
                fragments.add(introductionUIF);
            }
            DiscoverStoryTypesItemBean storyTypesListBean = new DiscoverStoryTypesItemBean();
            storyTypesListBean.setTypeId(i + "");
            storyTypesListBean.setName(tabTitles[i]);
            storyTypeList.add(storyTypesListBean);
        }
        // Tab selection moves the pager, and the TabLayoutOnPageChangeListener added below moves
        // the tab indicator when the pager is swiped, so the two stay in step.
        setupTabs();

        if(pagerAdapter == null){
            pagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(),
                    viewPager,fragments, storyTypeList);
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * Tabs are added in title order, so each tab position matches a pager index.
     */
    private void setupTabs(){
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


    /**
     * The toolbar becomes the action bar, and the collapsing layout's own title is turned off. The
     * visible small title is includeHeadTitle, which the offset listener sets.
     */
    private void initToolbar(){
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.BLACK);
        collapsingToolbar.setTitleEnabled(false);
        collapsingToolbar.setExpandedTitleGravity(Gravity.CENTER);
        collapsingToolbar.setCollapsedTitleGravity(Gravity.CENTER);
        //设置CollapsingToolbarLayout和Toolbar两个，即伸缩状态和缩小的状态的字体颜色
        collapsingToolbar.setExpandedTitleColor(Color.BLACK);
        collapsingToolbar.setCollapsedTitleTextColor(Color.BLACK);
        //监听toolbar的标题  显示与隐藏的动画
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                LogUtils2.debug("当前的偏移量是   ===  " + Math.abs(verticalOffset));
                // verticalOffset runs from 0 when fully expanded to minus the total scroll range
                // when collapsed. percentage therefore goes from 0 to 1 and drives the toolbar
                // tint through blendAlpha.
                float percentage = Math.abs(verticalOffset)*1.0f / appBarLayout.getTotalScrollRange();
                int abs = Math.abs(verticalOffset);
                int color = getResources().getColor(R.color.colorPrimary);
                toolbar.setBackgroundColor(blendAlpha(color,percentage));
                // The halfway point uses integer division. With a range of 400, offset -100 gives
                // abs 100, which is below 200: the title is cleared, alpha is (200-100)/200 = 0.5,
                // and the bar and small back button are hidden. Offset -300 gives alpha
                // (300-200)/200 = 0.5, sets the title 专辑 and shows both. At exactly abs 200
                // neither branch runs, so the previous state stays.
                if(abs < appBarLayout.getTotalScrollRange()/2){
                    includeHeadTitle.setText("");
                    float alpha = (appBarLayout.getTotalScrollRange()/2 - abs*1.0f)/(appBarLayout.getTotalScrollRange()/2);
                    toolbar.setAlpha(alpha);
                    toolbar.setVisibility(View.GONE);
                    includeHeadBack.setVisibility(View.GONE);
                }else if(abs > appBarLayout.getTotalScrollRange()/2){
                    float alpha = (abs - appBarLayout.getTotalScrollRange()/2)*1.0f/(appBarLayout.getTotalScrollRange()/2);
                    toolbar.setAlpha(alpha);
                    includeHeadTitle.setText("专辑");
                    includeHeadBack.setVisibility(View.VISIBLE);
                    toolbar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Only the alpha of color is used, scaled by factor; the RGB is always 0xff, 0xcd, 0x01. With
     * an opaque color (alpha 255) and factor 0.25, alpha is (int) 63.75 = 63.
     */
    public int blendAlpha(int color, float factor) {
        int alpha = (int) (Color.alpha(color) * factor);
        return Color.argb(alpha, 0xff, 0xcd, 0x01);
    }

}
