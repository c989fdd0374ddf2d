/*
 * Hosts the story production screen: a status-bar spacer, search and more-types buttons, a
 * horizontal strip of newly uploaded stories, and a ViewPager with one ProduceStoryChildUIF per
 * story type. initData starts two independent requests. loadStoryTypes builds the child fragments
 * and the tab indicator from the type list, and loadNewStories fills the strip. Child fragments
 * call loadNewStories again on pull-to-refresh. For that reason the strip's adapter is created on
 * the first non-empty reply, and later replies are passed to it with setNewData.
 */
package com.lansalia.huisheng.produce.fragme;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.lansalia.huisheng.discover.UIA.DiscoverDetailedTypeUIA;
import com.lansalia.huisheng.discover.UIA.DiscoverSearchUIA;
import com.lansalia.huisheng.discover.adapter.FragmentViewPagerAdapter;
import com.lansalia.huisheng.discover.bean.DiscoverStoryTypesItemBean;
import com.lansalia.huisheng.discover.bean.StoryDetailsBean;
import com.lansalia.huisheng.produce.activity.ProduceStoryDetailsUIA;
import com.lansalia.huisheng.tools.ApiUrls;
import com.lansalia.huisheng.vadatools.tools.ImageLoader;
import com.lansalia.huisheng.vadatools.tools.ScreenUtils;
import com.lansalia.huisheng.view.NiceViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class ProduceUIF extends BaseFragment {

    private LinearLayout statusBarView,newStoryLayout;
    private FrameLayout headBg;
    private ImageView moreTypeIcon;
    private TextView searchView;
    private NiceViewPagerIndicator indicator;
    private ViewPager viewPager;
    private RecyclerView newStoryRecycler;
    /**
     * Index-aligned with typeItems: fragment i shows type i, and both lists go to the pager
     * adapter together.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<DiscoverStoryTypesItemBean> typeItems = new ArrayList<>();
    /**
     * Created lazily by loadNewStories on the first non-empty reply.
     */
    private BaseQuickAdapter<StoryDetailsBean, BaseViewHolder> newStoryAdapter;
    /**
     * Replaced by each reply's list rather than filled in place.
     */
    private List<StoryDetailsBean>newStories = new ArrayList<>();


    @Override
    public void initView() {
        statusBarView = contentView.findViewById(R.id.status_height);
        headBg = contentView.findViewById(R.id.head_bg);
        indicator = contentView.findViewById(R.id.line_indicator);
        viewPager = contentView.findViewById(R.id.viewpager);
        searchView = contentView.findViewById(R.id.produce_search_story);
        moreTypeIcon = contentView.findViewById(R.id.more_type_ico);
        newStoryLayout = contentView.findViewById(R.id.v2_include_new_story);
        newStoryRecycler = contentView.findViewById(R.id.v2_new_story_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(contentView.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        newStoryRecycler.setLayoutManager(linearLayoutManager);
        // The header background is hidden from the start.
        headBg.setVisibility(View.GONE);
        // The spacer gets the status bar's height at full width, so the content below starts under
        // the status bar.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(getActivity()));
        statusBarView.setLayoutParams(layoutParams);


    }

    @Override
    public void initListener() {
        // Both views are routed to the single callback, which tells them apart by view id; the
        // position argument is not used here.
        setClickListeners(searchView,moreTypeIcon);
        setClickCallback(new ClickCallback() {
            @Override
            public void onViewClick(View view, int position) {
                switch (view.getId()){
                    case R.id.more_type_ico:
                        //更多分类
                        startActivity(new Intent(getActivity(), DiscoverDetailedTypeUIA.class).putExtra("type",1));
                        break;
                    case R.id.produce_search_story:
                        //搜索
                        Intent intent = new Intent(getActivity(), DiscoverSearchUIA.class);
                        // The current text of the search view is passed on, together with type 1.
                        intent.putExtra("search", searchView.getText().toString());
                        intent.putExtra("type", 1);
                        startActivity(intent);
                        break;

                    default:break;
                }

            }
        });

    }

    @Override
    public void initData() {
        // The two requests do not depend on each other, and their replies may arrive in either
        // order.
        loadStoryTypes();
        loadNewStories();
    }

    /**
     * Child pages also call this on pull-to-refresh to reload the new-uploads strip.
     */
    public void loadNewStories() {
        // No request parameters are sent.
        AlXutil.Post(ApiUrls.getNewUploadUrl(), null, new AlRequestCallBack<NetBaseInfo<List<StoryDetailsBean>>>() {
            @Override
            public void onSuccess( Object objectBean) {
                handleResponse((NetBaseInfo) objectBean);
            }

            public void handleResponse(NetBaseInfo<List<StoryDetailsBean>> info) {
                super.onSuccess(info);
                if (info.getCode() == 1) {
                    // On a non-empty list the strip is shown; on an empty list it is hidden and
                    // the adapter keeps whatever it held before.
                    newStories = info.getData();
                    if (newStories.size()> 0) {
                        newStoryLayout.setVisibility(View.VISIBLE);
                        // The first non-empty reply creates the adapter bound to that reply's
                        // list.
                        if (newStoryAdapter == null) {
                            newStoryAdapter = new BaseQuickAdapter<StoryDetailsBean, BaseViewHolder>(R.layout.v2_produce_new_story_item,newStories){
                                @Override
                                protected void convert(BaseViewHolder helper, final StoryDetailsBean story) {
                                    // mContext is a field inherited from BaseQuickAdapter and is passed
                                    // to ImageLoader as it stands.
                                    ImageLoader.displayImage(mContext, story.getSquareImage(),(ImageView) helper.getView(R.id.new_story_ico));
                                    helper.setText(R.id.new_story_text,story.getStoryName());
                                    helper.getView(R.id.new_story_lay).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(getActivity(), ProduceStoryDetailsUIA.class);
                                            intent.putExtra("storyBean",story);
                                            startActivity(intent);
                                        }
                                    });
                                }
                            };
                        } else {
                            // the adapter still holds the previous list; hand it the reloaded one
                            newStoryAdapter.setNewData(newStories);
                        }
                        // The adapter is attached again on every non-empty reply.
                        newStoryRecycler.setAdapter(newStoryAdapter);
                    } else {
                        newStoryLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failure goes only to the base callback, and the strip stays as it was.
                super.onError(ex, isOnCallback);

            }
        });
    }

    /**
     * 查询类型
     */
    private void loadStoryTypes() {
        AlXutil.Post(ApiUrls.getSourceTypesUrl(), null, new AlRequestCallBack<NetBaseInfo<List<DiscoverStoryTypesItemBean>>>() {
            @Override
            public void onSuccess( Object objectBean) {
                handleResponse((NetBaseInfo) objectBean);
            }

            public void handleResponse( NetBaseInfo<List<DiscoverStoryTypesItemBean>> info) {
                super.onSuccess(info);
                if (info.getCode() == 1) {
                    // Old fragments are cleared so that a repeated reply does not append a second
                    // set; for example, three types give exactly three pages.
                    fragments.clear();
                    // The server's list replaces the field, and the loop below reads from the same
                    // list.
                    typeItems = info.getData();
                    for (int i = 0; i < info.getData().size(); i++) {
                        ProduceStoryChildUIF uif = new ProduceStoryChildUIF();
                        Bundle bundle = new Bundle();
                        bundle.putString("title", typeItems.get(i).getName());
                        bundle.putString("typeId", typeItems.get(i).getId());
                        // The child reads "title" and "typeId" back in its initData.
                        uif.setArguments(bundle);
                        fragments.add(uif);
                    }

                    // Runs on every successful type reply, before the pager gets its adapter.
                    setupIndicator();
                    // Pages get the child fragment manager; a fragment added through it has this
                    // fragment as its parent, which is what the child's onRefresh looks up.
                    viewPager.setAdapter(new FragmentViewPagerAdapter(getChildFragmentManager(), viewPager, fragments, typeItems,false));
                    // Bound after the adapter is set, so the indicator can read the pages.
                    indicator.setUpViewPager(viewPager);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);

            }
        });
    }

    /**
     * 配置指示器
     */
    private void setupIndicator() {
        // Each setter returns the indicator, so the calls chain; normal tabs use size 16 and
        // selected tabs use size 18.
        indicator.setIndicatorLengthType(NiceViewPagerIndicator.IndicatorType.ABSOLUTE_LENGTH)
                .setIndicatorShapeType(NiceViewPagerIndicator.IndicatorShape.LINEAR)
                .setIndicatorColor(Color.parseColor("#FFCD01"))
                .setNormalTextColor(Color.parseColor("#101010"))
                .setSelectedTextColor(Color.parseColor("#835501"))
                .setNormalTextSize(16)
                .setSelectedTextSize(18)
                .setIsBoldText(true)
                .setIndicatorLength(30)
                .setIndicatorHorlPadding(10);
    }

    @Override
    public int getLayoutId() {
        return R.layout.v2_produce_lay;
    }


}
