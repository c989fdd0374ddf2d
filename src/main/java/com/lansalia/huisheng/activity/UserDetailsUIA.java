/*
 * Deprecated screen that shows a story's header (cover, name, intro and author line) above three
 * tab pages. initData builds one DiscoverDetailItemUIF per tab title, passes it the user and story
 * ids from the intent, and registers this activity as each page's StoryDataListener. onStoryLoaded
 * fills the header from the StoryDetailsBean it receives. The pager adapter reads the same
 * fragments and tabTitles, so the two must stay the same length.
 */
package com.lansalia.huisheng.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.library.BaseQuickAdapter;
import com.github.library.BaseViewHolder;
import com.lansalia.huisheng.R;
import com.lansalia.huisheng.base.BaseActivity;
import com.lansalia.huisheng.discover.UIF.DiscoverDetailItemUIF;
import com.lansalia.huisheng.discover.bean.StoryDetailsBean;
import com.lansalia.huisheng.vadatools.view.AspectRatioImageView;
import com.lansalia.huisheng.view.NiceViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 「用户详情页」（作品，收藏，喜欢）
 */
@Deprecated
public class UserDetailsUIA extends BaseActivity implements DiscoverDetailItemUIF.StoryDataListener {

    private Toolbar toolbar;
    private FloatingActionButton fab;
    private ImageView headBackIco;
    private ImageView openIco;
    private TextView headTitle;
    private TextView nameText;
    private TextView authorText;
    private TextView introText;
    private AspectRatioImageView coverImage;
    private LinearLayout openTextLay;
    private String userId;
    private String storyId;
    private NiceViewPagerIndicator indicator;
    private ViewPager viewPager;
    private DetailPagerAdapter pagerAdapter;
    private BaseQuickAdapter<String, BaseViewHolder> adapter;
    private List<String> dataList = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private String[] tabTitles = new String[]{"作品", "收藏", "喜欢"};
    private boolean isFirst = true;

    /**
     * Serves pages straight from fragments and labels from tabTitles by index, so a position is
     * valid only while fragments holds one page per title.
     */
    class DetailPagerAdapter extends FragmentPagerAdapter {

        public DetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

    @Override
    public int getLayoutId() {
        super.initWindow();
        return R.layout.user_details_uia;
    }

    @Override
    public void initViews() {
        setStatusBarStyle(true, R.color.black, R.color.white);
        // Fills dataList with 50 copies of the same string for the list adapter built below.
        for (int i = 0; i < 50; i++) {
            dataList.add("别了，康桥");
        }
        indicator = (NiceViewPagerIndicator) findViewById(R.id.line_indicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        headBackIco = (ImageView) findViewById(R.id.head_back);
        headTitle = (TextView) findViewById(R.id.head_title);
        openIco = (ImageView) findViewById(R.id.detail_open_ico);
        nameText = (TextView) findViewById(R.id.detail_name);
        authorText = (TextView) findViewById(R.id.detail_author);
        introText = (TextView) findViewById(R.id.detail_introduction);
        coverImage = (AspectRatioImageView) findViewById(R.id.detail_story_cover);
        openTextLay = (LinearLayout) findViewById(R.id.detail_text_open_lay);

        headTitle.setText("用户详情");

        // Toolbar and fab are looked up through contentView, and this activity is set as the fab's
        // click listener.
        toolbar = (Toolbar) contentView.findViewById(R.id.toobar);
        fab = (FloatingActionButton) contentView.findViewById(R.id.flatingactionbutton);

        fab.setOnClickListener(this);

        setSupportActionBar(toolbar);
        // Binds each string in dataList to the detail_user_name text of a
        // discover_detail_user_item row.
        adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.discover_detail_user_item, dataList) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.detail_user_name, item);
            }
        };
    }

    @Override
    public void initData() {
        this.userId = getIntent().getStringExtra("id");
        this.storyId = getIntent().getStringExtra("storyId");
        // Each page gets its tab title plus the user and story ids; a missing extra is passed on
        // as null.
        for (int i = 0; i < tabTitles.length; i++) {
            DiscoverDetailItemUIF child = new DiscoverDetailItemUIF();
            Bundle bundle = new Bundle();
            bundle.putString("title", tabTitles[i]);
            bundle.putString("id", userId);
            bundle.putString("storyId", storyId);
            child.setArguments(bundle);
            child.setStoryDataListener(this);
            fragments.add(child);
        }
        styleTabIndicator();
        // The adapter is created only when none exists, so a later call reuses the existing one.
        if (null == pagerAdapter) {
            pagerAdapter = new DetailPagerAdapter(getSupportFragmentManager());
        }
        viewPager.setAdapter(pagerAdapter);
        indicator.setUpViewPager(viewPager);
    }

    private void styleTabIndicator() {
        indicator.setIndicatorLengthType(NiceViewPagerIndicator.IndicatorType.ABSOLUTE_LENGTH)
                .setIndicatorShapeType(NiceViewPagerIndicator.IndicatorShape.LINEAR)
                .setIndicatorColor(Color.parseColor("#00FFCD01"))
                .setNormalTextColor(Color.parseColor("#626262"))
                .setSelectedTextColor(Color.parseColor("#333233"))
                .setNormalTextSize(16)
                .setSelectedTextSize(16)
                .setIsBoldText(true)
                .setIndicatorLength(30)
                .setIndicatorHorlPadding(10);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onStoryLoaded(StoryDetailsBean storyDetails) {
        String tag = "";
        Glide.with(context).load(storyDetails.getRectImage()).into(coverImage);
        nameText.setText(storyDetails.getStoryName());
        introText.setText(storyDetails.getIntroduction());
        // Joins the type names with a trailing space after each, e.g. ["A", "B"] gives "A B ";
        // each element is cast to String.
        for (int i = 0; i < storyDetails.getTypeList().size(); i++) {
            tag += (String) storyDetails.getTypeList().get(i) + " ";
        }
        authorText.setText("作者：" + storyDetails.getAuthor() + "  故事类型：" + tag + " 共" + storyDetails.getSceneCount() + "页");
    }
}
