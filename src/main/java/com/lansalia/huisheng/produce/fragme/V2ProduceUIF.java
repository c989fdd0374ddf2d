/*
 * Shows the produce page: a status-bar spacer, a three-column grid of story categories, a search
 * field, and a tab strip paired with a ViewPager of child pages. initData sends one GET request,
 * and the success callback does the rest of the setup. On a result code of 1, data element 0 fills
 * the grid and the type items, and each later element becomes one tab and one child page.
 * setupViewPager builds the pages and calls setupTabs. A tab click compares the clicked title with
 * currentTabTitle to show or toggle that child page's tag list, then posts a RecordPositionState
 * on the EventBus.
 */
package com.lansalia.huisheng.produce.fragme;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.library.BaseQuickAdapter;
import com.github.library.BaseViewHolder;
import com.fenrotix.Axutil.bean.NetBaseInfo;
import com.fenrotix.Axutil.http.AlRequestCallBack;
import com.fenrotix.Axutil.http.AlXutil;
import com.lansalia.huisheng.R;
import com.lansalia.huisheng.base.BaseFragment;
import com.lansalia.huisheng.discover.UIA.DiscoverDetailsChildTypeUIA;
import com.lansalia.huisheng.discover.UIA.DiscoverSearchUIA;
import com.lansalia.huisheng.discover.adapter.FragmentViewPagerAdapter;
import com.lansalia.huisheng.discover.bean.DiscoverStoryTypesItemBean;
import com.lansalia.huisheng.discover.bean.StoryDetailsBean;
import com.lansalia.huisheng.produce.event.RecordPositionState;
import com.lansalia.huisheng.produce.bean.ProduceSourceBean;
import com.lansalia.huisheng.tools.ApiUrls;
import com.lansalia.huisheng.vadatools.tools.ImageLoader;
import com.lansalia.huisheng.vadatools.tools.ScreenUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class V2ProduceUIF extends BaseFragment {

    //状态栏占位控件
    private LinearLayout statusBarLayout;
    //故事类型列表
    private RecyclerView headList;
    //故事类型选择tablayout
    private TabLayout tabLayout;
    //故事类型viewPager
    private ViewPager viewPager;
    //搜索栏
    private TextView searchText;

    /**
     * Tab titles, one per data element after the first; index i lines up with pageFragments,
     * produceSources and storyResourceLists.
     */
    private List<String> tabTitles = new ArrayList<String>();
    /**
     * Child pages built by setupViewPager; it clears and refills this list on each call, so its
     * order follows tabTitles.
     */
    private List<Fragment> pageFragments = new ArrayList<Fragment>();
    /**
     * Created on the first successful load only, over storyList; later loads refill storyList and
     * set this same adapter on the grid again.
     */
    private BaseQuickAdapter<StoryDetailsBean,BaseViewHolder> storyAdapter;
    //故事题目列表
    private List<StoryDetailsBean> storyList = new ArrayList<StoryDetailsBean>();
    //故事列表
    private List<List<StoryDetailsBean>> storyResourceLists = new ArrayList<List<StoryDetailsBean>>();
    /**
     * Data elements from index 1 on. Every child page except the first receives this whole list
     * and picks its own entry by its position argument.
     */
    private List<ProduceSourceBean> produceSources = new ArrayList<ProduceSourceBean>();

    /**
     * Created only while null, so it is reused across reloads until onDestroy sets it back to
     * null.
     */
    private FragmentViewPagerAdapter pagerAdapter;

    /**
     * Id and name copies of the head-grid categories, in storyList order, handed to the category
     * detail screen.
     */
    private List<DiscoverStoryTypesItemBean> typeItems = new ArrayList<DiscoverStoryTypesItemBean>();

    //记录上一次点击的tab的文字内容
    private String currentTabTitle;

    private static V2ProduceUIF instance;

    /**
     * Hands out one shared instance; state in the list fields (tab titles, page fragments, type
     * items) survives across callers until onDestroy releases the instance.
     */
    public static V2ProduceUIF getInstance() {
        if (instance == null){
            instance = new V2ProduceUIF();
        }
        return instance;
    }

    @Override
    public int getLayoutId() {
        return R.layout.v2_produce_uif;
    }

    @Override
    public void initView() {
        //状态栏占的y轴空间
        statusBarLayout = contentView.findViewById(R.id.status_height);
        headList = contentView.findViewById(R.id.produce_page_head_list);
        tabLayout = contentView.findViewById(R.id.line_indicator);
        viewPager = contentView.findViewById(R.id.viewPager);
        searchText = contentView.findViewById(R.id.produce_search_story);

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(getActivity()));
        //设置高度为状态栏的高度
        statusBarLayout.setLayoutParams(params1);

        // Three category cells per row in the head grid.
        headList.setLayoutManager(new GridLayoutManager(getActivity(),3));
    }



    @Override
    public void initData() {
        // Only the network load starts here; the tabs, the pager and the grid adapter are all
        // built in its success callback.
        loadStoryData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set to null so the next setupViewPager creates a new adapter against the current
        // FragmentManager and ViewPager.
        pagerAdapter = null;
        tabTitles.clear();
        // Clears the shared slot only if it still holds this fragment, so destroying an older
        // instance leaves a newer cached one in place.
        if (instance == this) {
            instance = null;
        }
    }


    @Override
    public void initListener() {
        // Only the search field is registered with the shared click callback, so the id check
        // below handles that single view.
        setClickListeners(new View[]{searchText});
        setClickCallback(new ClickCallback() {
            @Override
            public void onViewClick(View v, int postion) {
                if (v.getId() == R.id.produce_search_story){
                    Intent intent = new Intent(getActivity(), DiscoverSearchUIA.class);
                    // The search screen receives whatever text the field holds at click time,
                    // including an empty string.
                    intent.putExtra("search",searchText.getText().toString());
                    intent.putExtra("type",1);
                    startActivity(intent);
                }

            }
        });
    }

    /*
    * 加载摄制的头部列表数据
    *
    * */
    private void loadStoryData() {
        // Sends no query parameters. An error only reaches the base callback, so the grid and tabs
        // from any earlier load stay as they were.
        AlXutil.Get(ApiUrls.getCreateIndexUrl(), null, new AlRequestCallBack<NetBaseInfo<List<ProduceSourceBean>>>() {
            @Override
            public void onSuccess(final NetBaseInfo<List<ProduceSourceBean>> result) {
                super.onSuccess(result);
                // Any other code leaves every list and view unchanged from the previous load.
                if(result.getCode()==1){
                    // All five lists are emptied first so a reload replaces the previous tabs and
                    // items instead of appending to them.
                    storyList.clear();
                    storyResourceLists.clear();
                    tabTitles.clear();
                    typeItems.clear();
                    produceSources.clear();

                    // Element 0 always feeds the grid. For example, a response with four elements
                    // gives the grid element 0's category types and produces three tabs from
                    // elements 1 to 3.
                    storyList.addAll(result.getData().get(0).getStoryCategoryTypes());
                    for (int i = 0; i < storyList.size(); i++) {
                        DiscoverStoryTypesItemBean bean = new DiscoverStoryTypesItemBean();
                        bean.setId(storyList.get(i).getId());
                        bean.setName(storyList.get(i).getName());
                        // typeItems was cleared above, so it holds only this load's types.
                        typeItems.add(bean);
                    }
                    // Starts at 1 to skip the head-grid element; tab i-1 pairs with data element
                    // i. produceSources was cleared above as well.
                    for (int i = 1; i < result.getData().size(); i++) {
                        produceSources.add(result.getData().get(i));
                        storyResourceLists.add(result.getData().get(i).getStoryResources());
                        tabTitles.add(result.getData().get(i).getName());
                    }
                    // Must run after the lists are filled, because it reads tabTitles,
                    // storyResourceLists and produceSources by index.
                    setupViewPager();
                    // On a reload the existing adapter is kept; it was built over storyList, which
                    // has just been refilled above.
                    if (storyAdapter == null){
                        storyAdapter = new BaseQuickAdapter<StoryDetailsBean, BaseViewHolder>(R.layout.produce_series_item,storyList) {
                            @Override
                            protected void convert(final BaseViewHolder helper, final StoryDetailsBean item) {
                                ImageLoader.loadImage(mContext,item.getImage(), (ImageView) helper.getView(R.id.series_img));
                                helper.setText(R.id.series_name,item.getName());
                                helper.setText(R.id.series_num,"共"+item.getResourceCount()+"个故事");

                                helper.getView(R.id.series_item_main_lay).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(mContext,DiscoverDetailsChildTypeUIA.class);
                                        intent.putExtra("type",1);
                                        // typeItems was built in the same loop as storyList, so
                                        // the clicked layout position is also the index of the
                                        // matching type item.
                                        intent.putExtra("list",(Serializable) typeItems);
                                        intent.putExtra("title",item.getName());
                                        intent.putExtra("position",helper.getLayoutPosition());
                                        startActivity(intent);
                                    }
                                });
                            }
                        };
                    }
                    headList.setAdapter(storyAdapter);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    private void setupViewPager(){
        // A new list on each call, one entry per tab, with the tab index as its type id string,
        // e.g. "0", "1".
        List<DiscoverStoryTypesItemBean> storyTypes = new ArrayList<DiscoverStoryTypesItemBean>();
        pageFragments.clear();
        for (int i = 0; i < tabTitles.size(); i++) {
            V2ProduceChildUIF childUIF = new V2ProduceChildUIF();
            Bundle bundle = new Bundle();
            bundle.putString("type",tabTitles.get(i));
            // Tab 0 gets its own resource list directly. Every other tab gets the full
            // produceSources list plus its index i; since both lists start at data element 1,
            // produceSources.get(i) is that tab's source.
            if (i==0){
                bundle.putSerializable("news",(Serializable) storyResourceLists.get(i));
            }else {
                bundle.putSerializable("bean",(Serializable)produceSources);
                bundle.putInt("position",i);
            }
            childUIF.setArguments(bundle);
            pageFragments.add(childUIF);
            DiscoverStoryTypesItemBean bean = new DiscoverStoryTypesItemBean();
            bean.setTypeId(i+"");
            bean.setName(tabTitles.get(i));
            storyTypes.add(bean);
        }
        setupTabs();
        if (pagerAdapter == null) {
            pagerAdapter = new FragmentViewPagerAdapter(getActivity().getSupportFragmentManager(), viewPager, pageFragments,storyTypes);
        }
        viewPager.setAdapter(pagerAdapter);
        //tabLayout中的分页与viewPager关联
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Keeps currentPosition on the last selected page; the tab click handler posts that value
        // to the child pages.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Adds one custom tab view per title, then registers a listener that moves the pager to the
     * selected tab and recolors the tab text. The tab being left stores its title in
     * currentTabTitle, which the tab click handler compares against.
     */
    private void setupTabs() {
        // No indicator drawable (resource id 0): the custom tab views show the selection.
        tabLayout.setSelectedTabIndicatorHeight(0);
        for (int i = 0; i < tabTitles.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView(i)));
        }
        //选中Tab回调
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            //点中当前Tab
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());  //选中ViewPage中对应的页卡
                TextView text = tab.getCustomView().findViewById(R.id.tab_text);
                text.setTextColor(Color.parseColor("#FFCD01"));
            }

            //Tab变为未选中状态
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView text = tab.getCustomView().findViewById(R.id.tab_text);
                text.setTextColor(Color.parseColor("#222222"));
                // Leaving a tab stores its title, so a click that moves to another tab sees a
                // currentTabTitle different from the clicked one.
                currentTabTitle = text.getText().toString();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Page index last reported by onPageSelected; starts at 0, the first page.
     */
    private int currentPosition = 0;

    /**
     * Inflates the tab view for tabTitles[position]. Tab 0 starts highlighted and seeds
     * currentTabTitle. A click selects the page and shows or toggles that child page's tag list.
     */
    private View createTabView(final int position) {
        LayoutInflater inflater = (LayoutInflater) LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.produce_tab_item, null);
        ImageView icon = view.findViewById(R.id.tab_ico);
        TextView text = view.findViewById(R.id.tab_text);
        text.setText(tabTitles.get(position));
        LinearLayout tabMainLayout = view.findViewById(R.id.tab_main_lay);
        if (position==0){
            text.setTextColor(Color.parseColor("#FFCD01"));
            currentTabTitle = text.getText().toString();
        }
        tabMainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(position);
                // pageFragments is index-aligned with the tabs, so this is the child page of the
                // clicked tab.
                V2ProduceChildUIF childUIF = (V2ProduceChildUIF) pageFragments.get(position);
                TextView textView = tabLayout.getTabAt(position).getCustomView().findViewById(R.id.tab_text);
                String s = textView.getText().toString();
                //这里当点击（展开和收缩）过头部类型列表后再点击其他tab分类头部列表重新展开，连续点击同一个tab分类如果为展开状态则变为收缩状态，再次点击还原相反状态
                if (currentTabTitle.equals(s)){
                    // On a repeat click on the same tab, GONE becomes VISIBLE and any other state,
                    // including INVISIBLE, becomes GONE; a different tab always gets VISIBLE.
                    if (childUIF.getTagList().getVisibility()==View.GONE){
                        childUIF.getTagList().setVisibility(TextView.VISIBLE);
                    }else {
                        childUIF.getTagList().setVisibility(TextView.GONE);
                    }
                }else {
                    childUIF.getTagList().setVisibility(TextView.VISIBLE);
                }
                //通知子类联动更行数据列表Fragment
                org.greenrobot.eventbus.EventBus.getDefault().post(new RecordPositionState(currentPosition,false));
                // Remembered so the next click on this same tab toggles the tag list instead of
                // forcing it visible.
                currentTabTitle = s;
            }
        });
        return view;
    }

}
