/*
 * Shows a fixed list of fragments as ViewPager pages: each fragment is added to the
 * FragmentManager without a container, and its root view is then attached to the pager directly.
 * Both constructors register this object as the pager's adapter and page-change listener, so
 * constructing it wires up the pager. Page titles are the names of story-type beans from one of
 * two lists, selected by useListBeans. On a page change it calls onPause on the previous fragment
 * and onResume on the new one if it is added, then forwards the event to an optional
 * PageChangeListener.
 */
package com.lansalia.huisheng.discover.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.lansalia.huisheng.discover.bean.DiscoverStoryTypesItemBean;

import java.util.List;

/**
 * Fragment+ViewPager封装
 */
public class FragmentViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener{
    private List<Fragment> fragments;
    private FragmentManager fragmentManager;
    private ViewPager viewPager;
    /**
     * The index of the last selected page, which receives onPause when the selection moves; it
     * starts at page 0.
     */
    private int currentPosition = 0;
    private FragmentViewPagerAdapter.PageChangeListener listener;
    private List<DiscoverStoryTypesItemBean> storyTypesLists;
    private List<DiscoverStoryTypesItemBean> storyTypesItems;
    private boolean useListBeans = true;//用来区分是否调用两个引用之一的

    public FragmentViewPagerAdapter(FragmentManager fragmentManager, ViewPager viewPager, List<Fragment> fragments, List<DiscoverStoryTypesItemBean> storyTypesLists) {
        this.fragments = fragments;
        this.fragmentManager = fragmentManager;
        this.viewPager = viewPager;
        // The adapter is registered before the title list is assigned, so a title requested during
        // setAdapter would find that list still unset.
        this.viewPager.setAdapter(this);
        this.viewPager.setOnPageChangeListener(this);
        this.storyTypesLists = storyTypesLists;
    }

    /**
     * Callers pass false so that titles come from storyTypesItems; with true, getPageTitle would
     * read storyTypesLists, which this constructor leaves null.
     */
    public FragmentViewPagerAdapter(FragmentManager fragmentManager, ViewPager viewPager, List<Fragment> fragments, List<DiscoverStoryTypesItemBean> storyTypesItems,boolean useListBeans) {
        this.fragments = fragments;
        this.fragmentManager = fragmentManager;
        this.viewPager = viewPager;
        this.viewPager.setAdapter(this);
        this.viewPager.setOnPageChangeListener(this);
        this.storyTypesItems = storyTypesItems;
        this.useListBeans = useListBeans;
    }

    @Override
    public int getCount() {
        // A null fragment list counts as zero pages.
        return fragments ==null?0:fragments.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // The page key returned by instantiateItem is the fragment's root view, so identity
        // comparison is enough.
        return (arg0 == arg1);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The chosen title list must line up index by index with fragments and be at least as
        // long.
        if (useListBeans) {
            return storyTypesLists.get(position).getName();
        }else {
            return storyTypesItems.get(position).getName();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view is detached; the fragment stays added, so a later instantiateItem just
        // reattaches its view.
        container.removeView(fragments.get(position).getView());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = fragments.get(position);
        fragment.setMenuVisibility(true);
        if (!fragment.isAdded()) { // 如果fragment还没有added
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // Added with no container id and tagged with the class's simple name, so two fragments
            // of the same class share a tag.
            ft.add(fragment, fragment.getClass().getSimpleName());
            ft.commitAllowingStateLoss();
            /**
             * 在用FragmentTransaction.commit()方法提交FragmentTransaction对象后
             * 会在进程的主线程中，用异步的方式来执行。
             * 如果想要立即执行这个等待中的操作，就要调用这个方法（只能在主线程中调用）。
             * 要注意的是，所有的回调和相关的行为都会在这个调用中被执行完成，因此要仔细确认这个方法的调用位置。
             */
            fragmentManager.executePendingTransactions();
        }
        // Adding a view that already has a parent throws IllegalStateException, so the view is
        // attached only when it is detached.
        if (fragment.getView().getParent() == null) {
            container.addView(fragment.getView()); // 为viewpager增加布局
        }
        return fragment.getView();
    }

    /**
     * Its methods are empty, so a subclass overrides the ones it needs; each forward below checks
     * listener for null first.
     */
    public class PageChangeListener {
        public void onPageSelected4(int position) {
            //viewpager被选中的index调用
        }
        public void onPageScrolled2(int position, float v, int i1) {
            /*
             * position  是当前页面，及你点击滑动的页面
             * offset 是当前页面偏移的百分比
             * offsetPixels  是当前页面偏移的像素位置
             */
        }
        public void onPageScrollStateChanged2(int i) {
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled2(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Calls the lifecycle methods directly. Example: swiping from 0 to 1 pauses fragment 0,
        // resumes fragment 1 if it is added, and sets currentPosition to 1.
        fragments.get(currentPosition).onPause(); // 调用切换前Fragment的onPause()
        if (fragments.get(position).isAdded()) {
            fragments.get(position).onResume(); // 调用切换后Fragment的onResume()
        }
        currentPosition = position;
        if (listener != null) {
            listener.onPageSelected4(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged2(state);
        }
    }
}
