/*
 * Two-tab message center. A ViewPager holds one MineMsgChildUIF per entry in tabTitles, each given
 * its index as the "type" argument. Tapping a tab text moves the pager to that page. The
 * page-change listener restyles the two tab texts so the current page's tab is highlighted.
 * setupViewPager runs from initData and fills the fragments list that the adapter serves.
 */
package com.lansalia.huisheng.mine.UIA;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansalia.huisheng.R;
import com.lansalia.huisheng.base.BaseActivity;
import com.lansalia.huisheng.discover.bean.DiscoverStoryTypesItemBean;
import com.lansalia.huisheng.mine.UIF.MineMsgChildUIF;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息中心
 */
public class MineMessageCenterUIA extends BaseActivity {

    private TextView titleText, leftTab, rightTab;
    private ImageView backButton;
    private ViewPager viewPager;

    private List<DiscoverStoryTypesItemBean> discoverTypes = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * The length of this array sets how many fragments are built, and each title's index is the
     * fragment's type.
     */
    private String[] tabTitles = new String[]{"我的消息", "系统消息"};

    @Override
    public int getLayoutId() {
        removePlaceholderView();
        return R.layout.mine_message_center_uia;
    }

    @Override
    public void initViews() {
        setStatusBarStyle(true, R.color.black, R.color.white);

        backButton = findViewById(R.id.head_back);
        titleText = findViewById(R.id.head_title);
        viewPager = findViewById(R.id.msg_view_pager);
        leftTab = findViewById(R.id.select_left_text);
        rightTab = findViewById(R.id.select_right_text);
        titleText.setText("消息中心");
    }

    @Override
    public void initData() {
        setupViewPager();
    }

    @Override
    public void initListeners() {
        setClickListeners(backButton, leftTab, rightTab);

        setOnViewClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view, int position) {
                switch (view.getId()) {
                    case R.id.head_back:
                        finish();
                        break;

                    case R.id.select_left_text:
                        // Changing the page fires onPageSelected below, which restyles the tabs.
                        viewPager.setCurrentItem(0);
                        break;

                    case R.id.select_right_text:
                        viewPager.setCurrentItem(1);
                        break;
                }
            }
        });
    }

    private void setupViewPager() {
        // 创建消息列表页面
        for (int i = 0; i < tabTitles.length; i++) {
            // Each fragment gets a Bundle whose "type" is its tab index: 0 for "我的消息" and 1 for
            // "系统消息".
            MineMsgChildUIF fragment = new MineMsgChildUIF();
            Bundle args = new Bundle();
            args.putInt("type", i);
            fragment.setArguments(args);
            fragments.add(fragment);
        }

        // 设置适配器
        MessagePagerAdapter adapter = new MessagePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // The pager starts on page 0. The change listener is added only after this call, so the
        // first tab styling comes from the layout, not from onPageSelected.
        viewPager.setCurrentItem(0);

        // 页面切换监听
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // No action needed
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // No action needed
            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 highlights the left tab, and any other position highlights the right
                // one.
                if (position == 0) {
                    // 选中我的消息
                    rightTab.setTextColor(Color.parseColor("#FFCD01"));
                    rightTab.setBackgroundResource(R.drawable.bottom_unselect_right_bg);
                    leftTab.setTextColor(Color.parseColor("#835501"));
                    leftTab.setBackgroundResource(R.drawable.bottom_select_left_bg);
                } else {
                    // 选中系统消息
                    leftTab.setTextColor(Color.parseColor("#FFCD01"));
                    leftTab.setBackgroundResource(R.drawable.bottom_unselect_left_bg);
                    rightTab.setTextColor(Color.parseColor("#835501"));
                    rightTab.setBackgroundResource(R.drawable.bottom_select_right_bg);
                }
            }
        });
    }

    // ViewPager适配器
    class MessagePagerAdapter extends FragmentPagerAdapter {

        public MessagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem hands back the prebuilt fragment for the position. FragmentPagerAdapter
            // calls it only when it does not already hold a fragment for that page.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The count follows the fragments list, which setupViewPager fills with one entry per
            // title.
            return fragments.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // The title comes from tabTitles at the same index as the fragment.
            return tabTitles[position];
        }
    }
}
