/*
 * Shows a user details screen with a collapsing app bar above a three-page ViewPager. initData
 * builds one child fragment per entry of titles, styles the indicator, and binds the pager through
 * an inner adapter that reads the shared fragments list and titles array; it then sets up the
 * toolbar. While the app bar scrolls, an offset listener scales the toolbar background alpha with
 * the scroll fraction. On either side of the halfway point it also switches the toolbar alpha,
 * title and navigation icon.
 */
package com.lansalia.huisheng.activity;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;

import com.lansalia.huisheng.R;
import com.lansalia.huisheng.base.BaseActivity;
import com.lansalia.huisheng.discover.UIF.UserDetailsChildUif;
import com.lansalia.huisheng.vadatools.tools.LogUtils2;
import com.lansalia.huisheng.view.NiceViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class UserDetailsUIANew extends BaseActivity {

    private CollapsingToolbarLayout collapsingToolbar;
    private Toolbar             toolbar;
    private AppBarLayout appBar;
    private NiceViewPagerIndicator indicator;
    private ViewPager viewPager;
    /**
     * Filled in setupViewPager; the adapter serves pages from it by position, and titles supplies
     * their labels, so the two must stay the same length.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private String titles[] = new String[] { "作品", "收藏", "喜欢" };
    private UserDetailsPagerAdapter pagerAdapter;

    @Override
    public int getLayoutId() {
        // BaseActivity calls this while building its content, before inflating this layout, so the
        // status-bar placeholder is gone and the layout starts at the top of the window.
        removePlaceholderView();
        return R.layout.user_details_uia_new;
    }

    @Override
    public void initViews() {
        collapsingToolbar = findViewById(R.id.toolbar_layout);
        toolbar = findViewById(R.id.toolbaretail);
        appBar = findViewById(R.id.app_bar);
        indicator = (NiceViewPagerIndicator) findViewById(R.id.line_indicator);
        viewPager = (ViewPager) findViewById(R.id.view_page);

    }

    @Override
    public void initData() {
        setupViewPager();
        setUpToolbar();
    }

    @Override
    public void initListeners() {

    }

    private void setupViewPager() {
        // One fragment per title, giving three pages, each a new UserDetailsChildUif with no
        // arguments.
        for (int i = 0; i < titles.length; i++) {
            UserDetailsChildUif userDetailsChildUif = new UserDetailsChildUif();
            fragments.add(userDetailsChildUif);
        }

        setupIndicator();

        if (pagerAdapter == null) {
            pagerAdapter = new UserDetailsPagerAdapter(getSupportFragmentManager());
        }
        viewPager.setAdapter(pagerAdapter);
        // Bound last, once the pager already has its adapter.
        indicator.setUpViewPager(viewPager);
    }

    /**
     * Inner class so it can read the activity's fragments and titles; FragmentPagerAdapter keeps
     * the fragments it creates in the FragmentManager, so getItem is asked for a position only
     * when none exists there yet.
     */
    class UserDetailsPagerAdapter extends FragmentPagerAdapter {

        public UserDetailsPagerAdapter(FragmentManager fm) {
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
            return titles[position];
        }
    }

    /**
     * 设置页面的滑动监听
     */
    private void setUpToolbar() {
        setSupportActionBar(toolbar);

        toolbar.setTitleTextColor(Color.BLACK);

        //设置CollapsingToolbarLayout的title
        collapsingToolbar.setTitleEnabled(false);
        // 设置标题的位置和文字颜色
        collapsingToolbar.setExpandedTitleGravity(Gravity.CENTER);
        collapsingToolbar.setCollapsedTitleGravity(Gravity.CENTER);
        collapsingToolbar.setExpandedTitleColor(Color.BLACK);
        collapsingToolbar.setCollapsedTitleTextColor(Color.BLACK);

        // verticalOffset runs from 0 when fully expanded down to minus getTotalScrollRange when
        // collapsed, so its absolute value lies in 0..range.
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                LogUtils2.debug("当前的偏移量是   ===  " + Math.abs(verticalOffset));
                int offset = Math.abs(verticalOffset);
                // Background alpha is the primary color's alpha times the scroll fraction; e.g.
                // range 400 and offset 100 give fraction 0.25, so an opaque primary yields alpha
                // 63 after truncation.
                toolbar.setBackgroundColor(
                        scaleColorAlpha(getResources().getColor(R.color.colorPrimary), Math.abs(verticalOffset * 1.0f) / appBarLayout.getTotalScrollRange()));
                // Half the range uses integer division, e.g. range 401 gives 200; at exactly that
                // offset neither branch runs and the toolbar keeps its previous state.
                if (offset < appBarLayout.getTotalScrollRange() / 2) {
                    toolbar.setTitle("");
                    // Alpha falls from 1 at offset 0 to 0 at the midpoint; e.g. with half 200,
                    // offset 150 gives (200 - 150) / 200 = 0.25.
                    toolbar.setAlpha((appBarLayout.getTotalScrollRange() / 2 - offset * 1.0f) / (appBarLayout.getTotalScrollRange() / 2));
                    toolbar.setNavigationIcon(R.drawable.user_info_transparent_bg);
                } else if (offset > appBarLayout.getTotalScrollRange() / 2) {
                    // Alpha rises from 0 at the midpoint to 1 when fully collapsed; e.g. with half
                    // 200, offset 300 gives (300 - 200) / 200 = 0.5.
                    float alphaFloat = (offset - appBarLayout.getTotalScrollRange() / 2) * 1.0f / (appBarLayout.getTotalScrollRange() / 2);
                    toolbar.setAlpha(alphaFloat);
                    toolbar.setNavigationIcon(R.mipmap.top_back);
                    toolbar.setTitle("用户详情");
                    //设置透明的渐变
                    toolbar.setAlpha(alphaFloat);
                    // In this half the drawable replaces the scaled background color set above.
                    toolbar.setBackgroundResource(R.mipmap.user_details_bg);
                }
            }
        });
    }

    private void setupIndicator() {
        indicator.setIndicatorLengthType(NiceViewPagerIndicator.IndicatorType.ABSOLUTE_LENGTH)//设置指示器类型为绝对长度
                .setIndicatorShapeType(NiceViewPagerIndicator.IndicatorShape.LINEAR)//设置指示器形状为矩形
                .setIndicatorColor(Color.parseColor("#00FFCD01"))//设置指示器的颜色
                .setNormalTextColor(Color.parseColor("#626262"))//设置Normal的文字颜色
                .setSelectedTextColor(Color.parseColor("#333233"))//设置Selected的文字颜色
                .setNormalTextSize(16)//设置Normal的文字大小
                .setSelectedTextSize(16)//设置Selected的文字大小
                .setIsBoldText(true) //设置是否加粗文字
                .setIndicatorLength(30)
                .setIndicatorHorlPadding(10);//间距及边距
    }

    //设置颜色渐变
    public int scaleColorAlpha(int bgColor, float scale) {
        // Only the alpha channel of bgColor is used, scaled by the fraction; the red, green and
        // blue of the result are the fixed values below, not taken from bgColor.
        int alpha = (int) (Color.alpha(bgColor) * scale);
        return Color.argb(alpha, 255, 205, 1);//设置颜色
    }


}
