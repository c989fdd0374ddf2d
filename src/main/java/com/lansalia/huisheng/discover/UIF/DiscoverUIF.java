/*
 * Hosts three tab pages in a ViewPager, each a DiscoverChildUIF given its title and index as
 * arguments, with a NiceViewPagerIndicator tab strip linked to the pager. initView pads the top
 * with the status bar height, and initData rebuilds the page list, styles the indicator and
 * creates the pager adapter once. Two buttons open the search screen and the type list screen, and
 * onDestroy drops the view references and clears the page list.
 */
package com.lansalia.huisheng.discover.UIF;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lansalia.huisheng.R;
import com.lansalia.huisheng.base.BaseFragment;
import com.lansalia.huisheng.discover.UIA.DiscoverMoreTypeAct;
import com.lansalia.huisheng.discover.UIA.DiscoverSearchUIA;
import com.lansalia.huisheng.vadatools.tools.LogUtils2;
import com.lansalia.huisheng.vadatools.tools.ScreenUtils;
import com.lansalia.huisheng.view.NiceViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class DiscoverUIF extends BaseFragment {
    private NiceViewPagerIndicator indicator;
    private ViewPager viewPager;
    private DiscoverPagerAdapter pagerAdapter;
    private List<Fragment> fragments = new ArrayList<>();
    private String[] titles = new String[]{"推荐", "关注", "附近"};
    private int currentPage = 1;
    private ImageView typeMoreBtn, searchBtn;
    private LinearLayout statusBarView;

    @Override
    public void initView() {
        indicator = contentView.findViewById(R.id.line_indicator);
        viewPager = contentView.findViewById(R.id.viewpager);
        typeMoreBtn = contentView.findViewById(R.id.discover_type_more_btn);
        searchBtn = contentView.findViewById(R.id.discover_search_btn);
        statusBarView = contentView.findViewById(R.id.status_height);

        // The spacer view is sized to the status bar height, so the content below starts under the
        // status bar.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight((Context) getActivity()));
        statusBarView.setLayoutParams(layoutParams);

    }

    @Override
    public void initData() {
        // Cleared first so that calling initData again does not add a second set of three pages.
        fragments.clear();
        for (int i = 0; i < titles.length; i++) {
            DiscoverChildUIF discoverChildUIF = new DiscoverChildUIF();
            Bundle bundle = new Bundle();
            bundle.putString("title", titles[i]);
            // fragmentId is the tab index, 0 to 2, matching the order of titles.
            bundle.putInt("fragmentId", i);
            discoverChildUIF.setArguments(bundle);
            fragments.add(discoverChildUIF);
        }
        styleIndicator();

        // The adapter is created only once; getItem and getCount read the shared fragments list on
        // each call.
        if (pagerAdapter == null) {
            pagerAdapter = new DiscoverPagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            indicator.setUpViewPager(viewPager);
        }
    }

    @Override
    public void initListener() {
        // Both buttons are registered with BaseFragment's click helper, which routes their taps to
        // onViewClick below.
        setClickListeners(typeMoreBtn, searchBtn);
        setClickCallback(new ClickCallback() {
            @Override
            public void onViewClick(View view, int i) {
                switch (view.getId()) {
                    case R.id.discover_search_btn: {
                        Intent intent = new Intent(getActivity(), DiscoverSearchUIA.class);
                        startActivity(intent);
                    }
                    break;
                    case R.id.discover_type_more_btn: {
                        Intent intent = new Intent(getActivity(), DiscoverMoreTypeAct.class);
                        startActivity(intent);
                    }
                    break;
                }
            }
        });
    }

    /**
     * An inner class, so it reads the enclosing fragment's fragments and titles directly.
     */
    class DiscoverPagerAdapter extends FragmentPagerAdapter {
        public DiscoverPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // FragmentPagerAdapter calls this only for a position whose fragment is not already in
            // the FragmentManager.
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            LogUtils2.debug("现在的position == " + position);
            // Positions range over the fragments list, which initData fills with one page per
            // entry of titles, so the index stays in range.
            return titles[position];
            //返回Tab标题
        }
    }

    private void styleIndicator() {
        //配置指示器
        indicator.setIndicatorLengthType(NiceViewPagerIndicator.IndicatorType.ABSOLUTE_LENGTH);
        //种类
        indicator.setIndicatorShapeType(NiceViewPagerIndicator.IndicatorShape.LINEAR);
        //颜色
        indicator.setIndicatorColor(Color.parseColor("#FFCD01"));
        //文字
        indicator.setNormalTextColor(Color.parseColor("#787878"));
        indicator.setSelectedTextColor(Color.parseColor("#300000"));
        //尺寸
        indicator.setNormalTextSize(16);
        indicator.setSelectedTextSize(18);
        indicator.setIndicatorLength(20);
        //加粗
        indicator.setIsBoldText(true);
        indicator.setIndicatorHorlPadding(10);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view references and the adapter are nulled and the page list is cleared when the
        // fragment is destroyed.
        viewPager = null;
        indicator = null;
        pagerAdapter = null;
        fragments.clear();
    }

    @Override
    public int getLayoutId() {
        return R.layout.discover_uif;
    }
}
