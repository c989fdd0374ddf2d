/*
 * Hosts a two-page ViewPager of UserMainChildUIF fragments for published and unpublished works,
 * opening on the page given by the "type" argument. The fragment registers with EventBus in
 * onCreate and unregisters in onDestroy. In between, each MineRefreshEvent switches the pager to
 * the event's index on the main thread. Page selections go to an optional
 * MineWorksV2PageSelectListener, and selectPage lets outside code switch pages directly.
 */
package com.lansalia.huisheng.mine.UIF;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.lansalia.huisheng.R;
import com.lansalia.huisheng.base.BaseFragment;
import com.lansalia.huisheng.mine.callback.CurrentItemSelector;
import com.lansalia.huisheng.mine.event.MineRefreshEvent;
import com.lansalia.huisheng.vadatools.tools.LogUtils2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineWorksVIewPagerUIFV2 extends BaseFragment implements CurrentItemSelector {
    private ViewPager viewPager;
    private MineWorksV2PagerAdapter pagerAdapter;
    private int type;//0 返回已发布，1返回未发布
    private MineWorksV2PageSelectListener pageSelectListener;
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.mine_works_viewpager_uif;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // EventBus throws when the same subscriber is registered twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void initView() {
        viewPager = (ViewPager) contentView.findViewById(R.id.viewpager);
        // A missing "type" argument opens page 0.
        type = getArguments().getInt("type", 0);
    }

    @Override
    public void initData() {
        for (int i = 0; i < 2; i++) {
            UserMainChildUIF fragment = new UserMainChildUIF();
            Bundle bundle = new Bundle();
            // Index 0 is the published page and index 1 the unpublished one. This matches the 0
            // and 1 meanings of type.
            bundle.putString("type", i == 0 ? "已发布" : "未发布");
            bundle.putString("other", "");
            bundle.putString("class", "mineUIF");
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        if (pagerAdapter == null)
            pagerAdapter = new MineWorksV2PagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The starting page is set before the change listener is added, so this initial jump is
        // not passed to pageSelectListener.
        viewPager.setCurrentItem(type);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (pageSelectListener != null) {
                    pageSelectListener.onPageSelected2(position);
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
        // Pairs with the registration in onCreate, so no events arrive after the fragment is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void selectPage(int target) {
        //跳转
        LogUtils2.log("在走到 onClickCurrentItem");
        viewPager.setCurrentItem(target);
    }

    public void setPageSelectListener(MineWorksV2PageSelectListener pageSelectListener) {
        this.pageSelectListener = pageSelectListener;
    }

    /**
     * 直接跳转子页面，和传递值
     *
     * @param event 刷新作品子页面的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectUnReleaseUIFEvent(MineRefreshEvent event) {
        LogUtils2.log("刷新数据自动跳转到我的中的发布或者是未发布的页面：" + event.getIndex());
        // The event index is used directly as the page: 0 means published and 1 means unpublished.
        viewPager.setCurrentItem(event.getIndex());
    }

    /**
     * Returns the stored fragment instances in list order, and the count is the list size.
     */
    class MineWorksV2PagerAdapter extends FragmentPagerAdapter {
        public MineWorksV2PagerAdapter(FragmentManager fm) {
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
     * 当页面被选中的时候调用的
     */
    public interface MineWorksV2PageSelectListener {
        void onPageSelected2(int position);
    }
}
