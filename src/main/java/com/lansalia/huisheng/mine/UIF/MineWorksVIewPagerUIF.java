/*
 * Hosts a two-page ViewPager of UserDetailsChildUif fragments: page 0 is the published works and
 * page 1 the unpublished ones. initView finds the pager, and initData builds both child fragments
 * with their "type", "other" and "class" arguments, attaches the adapter and listens for page
 * changes. Page selections are forwarded to an optional MineWorksPageSelectListener. selectPage
 * lets outside code switch pages through CurrentItemSelector.
 */
package com.lansalia.huisheng.mine.UIF;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.lansalia.huisheng.R;
import com.lansalia.huisheng.base.BaseFragment;
import com.lansalia.huisheng.discover.UIF.UserDetailsChildUif;
import com.lansalia.huisheng.mine.callback.CurrentItemSelector;
import com.lansalia.huisheng.vadatools.tools.LogUtils2;

import java.util.ArrayList;
import java.util.List;

public class MineWorksVIewPagerUIF extends BaseFragment implements CurrentItemSelector{
    private ViewPager viewPager;
    private MineWorksPagerAdapter pagerAdapter;
    private MineWorksPageSelectListener pageSelectListener;
    /**
     * Each initData call appends two fragments, and nothing here clears the list.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.mine_works_viewpager_uif;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        viewPager = (ViewPager) contentView.findViewById(R.id.viewpager);
    }

    @Override
    public void initData() {
        for (int i = 0; i < 2; i++) {
            UserDetailsChildUif fragment = new UserDetailsChildUif();
            Bundle bundle = new Bundle();
            // Index 0 gets "已发布" and index 1 gets "未发布". This ties page order to published first,
            // unpublished second.
            bundle.putString("type", i == 0 ? "已发布" : "未发布");
            bundle.putString("other", "");
            bundle.putString("class","mineUIF");
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        // Built once, on the child fragment manager, because the pages are nested inside this
        // fragment.
        if (pagerAdapter == null)
            pagerAdapter = new MineWorksPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The listener is optional. With none set, selections are simply not forwarded.
                if (pageSelectListener != null) {
                    pageSelectListener.onPageSelected3(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void selectPage(int target) {
        //跳转
        LogUtils2.log("在走到 onClickCurrentItem");
        // Needs initView to have run first, or viewPager is null. When the target differs from the
        // current page, the pager reports the change through onPageSelected, which reaches
        // pageSelectListener.
        viewPager.setCurrentItem(target);
    }

    /**
     * Returns the stored fragment instances in list order. The count is the list size, which is 2
     * after one initData.
     */
    class MineWorksPagerAdapter extends FragmentPagerAdapter {
        public MineWorksPagerAdapter(FragmentManager fm) {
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
    }

    /**
     * Can be set at any time, because the listener is read on each page selection.
     */
    public void setPageSelectListener(MineWorksPageSelectListener pageSelectListener) {
        this.pageSelectListener = pageSelectListener;
    }

    /**
     * 当页面被选中的时候调用的
     */
    public interface MineWorksPageSelectListener {
        void onPageSelected3(int position);
    }
}
