/*
 * Shows one tab's paged story list, plus an optional grid of category tags, inside a
 * swipe-to-refresh list, configured from the fragment arguments read in initData. Stories come
 * either from the preloaded newsList argument or from a paged GET keyed by the tab's storyTypeId.
 * Tapping a tag posts a RecordPositionState on EventBus, and changePageEvent turns it into a
 * switch to discoverMode: typeId is set and a paged POST to the source-list endpoint is used
 * instead. Both modes share pageNum, loadMode, storyList and one lazily created storyAdapter, and
 * each first-page load installs a fresh load-more listener that fetches later pages until the
 * server's page count is passed.
 */
package com.lansalia.huisheng.produce.fragme;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.library.BaseQuickAdapter;
import com.github.library.BaseViewHolder;
import com.fenrotix.Axutil.bean.NetBaseInfo;
import com.fenrotix.Axutil.bean.NetPageBean;
import com.fenrotix.Axutil.http.AlRequestCallBack;
import com.fenrotix.Axutil.http.AlXutil;
import com.lansalia.huisheng.R;
import com.lansalia.huisheng.base.BaseFragment;
import com.lansalia.huisheng.discover.bean.DiscoverStoryPageListBean;
import com.lansalia.huisheng.discover.bean.StoryDetailsBean;
import com.lansalia.huisheng.produce.event.RecordPositionState;
import com.lansalia.huisheng.produce.activity.ProduceStoryDetailsUIA;
import com.lansalia.huisheng.produce.bean.ProduceSourceBean;
import com.lansalia.huisheng.produce.bean.TabSelectBean;
import com.lansalia.huisheng.tools.ApiUrls;
import com.lansalia.huisheng.vadatools.tools.ImageLoader;
import com.lansalia.huisheng.vadatools.tools.RequestKeys;
import com.lansalia.huisheng.vadatools.tools.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class V2ProduceChildUIF extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * One-based page number sent to the server in both modes; it is reset to 1 on refresh,
     * incremented when more is requested and decremented again when that fetch fails.
     */
    private int pageNum = 1;
    private RecyclerView discoverList, tagList;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set to "refresh" by onRefresh so the next first-page result replaces the adapter's data;
     * cleared once that result is applied.
     */
    private String loadMode = "";
    /**
     * Created with the fragment, so the load-more runnables it posts run on the thread that
     * constructed the fragment.
     */
    private Handler handler = new Handler();
    /**
     * Created once by showStories and reused for every later load in either mode.
     */
    private BaseQuickAdapter<StoryDetailsBean, BaseViewHolder> storyAdapter;
    /**
     * Chooses which endpoint onRefresh and the load-more listener use; set from the event in
     * changePageEvent.
     */
    private boolean discoverMode = false;
    private String type, typeId;
    private List<StoryDetailsBean> newsList = new ArrayList<>();
    private List<ProduceSourceBean> beanList = new ArrayList<>();
    /**
     * Index into beanList for this tab, also matched against incoming events; 0 means no tag grid
     * and no event handling.
     */
    private int position;
    private LinearLayout noDataLayout;
    /**
     * Shared buffer for first-page results of both modes, cleared and refilled in place on each
     * success.
     */
    private List<StoryDetailsBean> storyList = new ArrayList<>();
    private BaseQuickAdapter<TabSelectBean, BaseViewHolder> tagAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.v2_produce_child_uif;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with the unregister in onDestroy, so the subscriber lives for
        // the whole fragment lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        discoverList = (RecyclerView) contentView.findViewById(R.id.discover_child_list);
        tagList = (RecyclerView) contentView.findViewById(R.id.page_tag_list);
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.discover_refresh_lay);
        noDataLayout = (LinearLayout) contentView.findViewById(R.id.no_data_lay);
        // Hidden until a request result shows whether there are stories.
        noDataLayout.setVisibility(View.GONE);
        discoverList.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(this);
        // Hidden here; loadTabs only sets the adapter, and the view is exposed through getTagList.
        tagList.setVisibility(View.GONE);
        tagList.setLayoutManager(new GridLayoutManager(getActivity(), 4));
    }

    @Override
    public void initData() {
        // The arguments must contain these keys; the casts assume the serialized values are lists
        // of the matching bean types.
        newsList = (List<StoryDetailsBean>) getArguments().getSerializable("news");
        beanList = (List<ProduceSourceBean>) getArguments().getSerializable("bean");
        type = getArguments().getString("type");
        position = getArguments().getInt("position", 0);
        // First load with pageNum 1 and an empty loadMode, so no adapter data is replaced before
        // showStories creates the adapter.
        loadStories();
        loadTabs(position);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // A refresh always restarts from page 1 and flags the result to replace the current list.
        pageNum = 1;
        loadMode = "refresh";
        if (discoverMode) {
            loadDiscoverStories();
        } else {
            loadStories();
        }
    }

    private void loadTabs(final int postionTab) {
        final List<TabSelectBean> tabs = new ArrayList<>();
        List<StoryDetailsBean> categoryTypes = new ArrayList<>();
        // Tags are built only for positions above 0; for example position 2 takes the category
        // types of beanList.get(2), one unselected tab per category.
        if (postionTab > 0) {
            categoryTypes.addAll(beanList.get(postionTab).getStoryCategoryTypes());
            if (categoryTypes.size() > 0) {
                for (int i = 0; i < categoryTypes.size(); i++) {
                    TabSelectBean mBean = new TabSelectBean();
                    mBean.setTitle(categoryTypes.get(i).getName());
                    mBean.setClick(false);
                    tabs.add(mBean);
                }
            }
            tagAdapter = new BaseQuickAdapter<TabSelectBean, BaseViewHolder>(R.layout.produce_page_tag_item, tabs) {
                @Override
                protected void convert(BaseViewHolder holder, TabSelectBean item) {
                    TextView tv = (TextView) holder.getView(R.id.audio_page_num1);
                    holder.setText(R.id.audio_page_num1, item.getTitle());
                    if (item.isClick()) {
                        tv.setTextColor(Color.parseColor("#ffffff"));
                        tv.setBackgroundResource(R.drawable.produce_page_tag_yellow_bg);
                    } else {
                        tv.setTextColor(Color.parseColor("#222222"));
                        tv.setBackgroundResource(R.drawable.produce_page_tag_bg);
                    }
                    holder.getView(R.id.audio_page_num1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Single selection: every tab is cleared, then the tapped one is
                            // marked, and notifyDataSetChanged redraws the yellow and plain
                            // backgrounds.
                            for (int i = 0; i < tabs.size(); i++) {
                                tabs.get(i).setClick(false);
                            }
                            tabs.get(holder.getLayoutPosition()).setClick(true);
                            notifyDataSetChanged();
                            // The handler compares getIndex() to the fragment position and uses
                            // getTotal() as the index into the category types, so the tapped
                            // layout position must line up with the category list order.
                            EventBus.getDefault().post(new RecordPositionState(position, holder.getLayoutPosition(), true));

                        }
                    });

                }

            };
            tagList.setAdapter(tagAdapter);
        }
    }

    private void loadStories() {
        // For the tab whose type equals this literal, the preloaded newsList is shown with no
        // request and no load-more listener.
        if (type.equals("最新")) {
            showStories(newsList);
            refreshLayout.setRefreshing(false);
        } else {
            // Request parameters: the saved token, the current page, a page size of 10 sent as a
            // string, and the id of the source bean at this tab's position.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put(RequestKeys.token, SpUtils.getInstance(getActivity()).getString(RequestKeys.token));
            map.put(RequestKeys.pageNum, pageNum);
            map.put(RequestKeys.pageSize, "10");
            map.put("storyTypeId", beanList.get(position).getId());
            AlXutil.Get(ApiUrls.getBigCategoryTypeUrl(), map, new AlRequestCallBack<NetBaseInfo<NetPageBean<StoryDetailsBean>>>() {
                @Override
                public void onSuccess(Object res) {
                    NetBaseInfo<NetPageBean<StoryDetailsBean>> response = (NetBaseInfo<NetPageBean<StoryDetailsBean>>) res;
                    super.onSuccess(response);
                    // Only code 1 updates the list; any other code leaves the current data and
                    // listener as they were.
                    if (response.getCode() == 1) {
                        // Refilled in place so that the same list object handed to the adapter
                        // holds the new records.
                        storyList.clear();
                        storyList.addAll(response.getData().getRecords());
                        if (storyList.size() > 0) {
                            noDataLayout.setVisibility(View.GONE);
                            discoverList.setVisibility(View.VISIBLE);
                        } else {
                            noDataLayout.setVisibility(View.VISIBLE);
                            discoverList.setVisibility(View.VISIBLE);
                        }
                        // On refresh the adapter already exists, so setNewData swaps in storyList;
                        // on the first load storyAdapter is still null and showStories creates it.
                        if (loadMode.equals("refresh")) {
                            loadMode = "";
                            if (storyAdapter != null) storyAdapter.setNewData(storyList);
                        }
                        showStories(storyList);
                        // Replaced after every first-page load so that it captures this response's
                        // page count.
                        storyAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                            @Override
                            public void onLoadMoreRequested() {
                                pageNum++;
                                // For example, with 3 pages, after page 3 the next request makes
                                // pageNum 4, which is above 3, so loadMoreEnd stops further
                                // requests.
                                if (pageNum > response.getData().getPages()) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            storyAdapter.loadMoreEnd();
                                        }
                                    });
                                } else {
                                    // Waits 1500 ms before fetching the next page.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadMoreStories();
                                        }
                                    }, 1500);
                                }
                            }

                        });
                    }
                }


                @Override
                public void onFinished() {
                    super.onFinished();
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    }

    /**
     * Fetches the page that onLoadMoreRequested has already incremented and appends it to the
     * adapter.
     */
    private void loadMoreStories() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(RequestKeys.token, SpUtils.getInstance(getActivity()).getString(RequestKeys.token));
        map.put(RequestKeys.pageNum, pageNum);
        map.put(RequestKeys.pageSize, "10");
        map.put("storyTypeId", beanList.get(position).getId());
        AlXutil.Get(ApiUrls.getBigCategoryTypeUrl(), map, new AlRequestCallBack<NetBaseInfo<NetPageBean<StoryDetailsBean>>>() {
            @Override
            public void onSuccess(Object res) {
                NetBaseInfo<NetPageBean<StoryDetailsBean>> response = (NetBaseInfo<NetPageBean<StoryDetailsBean>>) res;
                super.onSuccess(response);
                if (response.getCode() == 1) {
                    // Appends to the adapter's data rather than to storyList, so the shared buffer
                    // keeps only the first page.
                    storyAdapter.addData(response.getData().getRecords());
                    storyAdapter.loadMoreComplete();
                } else {
                    // Rolling pageNum back lets the next load-more request retry the same page.
                    pageNum--;
                    storyAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A failed request also rolls back the page and releases the adapter's loading
                // state.
                pageNum--;
                storyAdapter.loadMoreComplete();
            }
        });
    }

    /**
     * The parameter shadows the storyList field; the adapter is bound to whatever list is passed
     * on its first call, and later calls only reattach it.
     */
    private void showStories(final List<StoryDetailsBean> storyList) {
        if (storyAdapter == null) {
            storyAdapter = new BaseQuickAdapter<StoryDetailsBean, BaseViewHolder>(R.layout.produce_page_list_item, storyList) {
                @Override
                protected void convert(BaseViewHolder holder, final StoryDetailsBean story) {
                    String name = "";
                    ImageLoader.loadImage(mContext, story.getSquareImage(), (ImageView) holder.getView(R.id.story_ico));
                    holder.setText(R.id.series_story_name, story.getStoryName());

                    // Joins the type names with " | "; for example ["A","B","C"] gives "A | B |
                    // C", and an empty list gives an empty string.
                    for (int i = 0; i < story.getTypeList().size(); i++) {
                        if (story.getTypeList().size() - 1 == i) {
                            name = name + story.getTypeList().get(i);
                        } else {
                            name = name + story.getTypeList().get(i) + " | ";
                        }

                    }
                    holder.setText(R.id.series_introduce, name);
                    // Shows the scene count followed by the page unit suffix.
                    holder.setText(R.id.page_text, story.getSceneCount() + "页");

                    holder.getView(R.id.series_main_lay).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), ProduceStoryDetailsUIA.class);
                            // Passes the whole story to the details screen under the "storyBean"
                            // key.
                            intent.putExtra("storyBean", story);
                            startActivity(intent);
                        }
                    });

                }
            };
        }
        // Reattaching the adapter on every call rebinds the list view to it.
        discoverList.setAdapter(storyAdapter);
    }

    /**
     * Loads the first page in discover mode: the same handling as loadStories, but a POST to the
     * source-list endpoint filtered by typeId.
     */
    private void loadDiscoverStories() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(RequestKeys.token, SpUtils.getInstance(getActivity()).getString(RequestKeys.token));
        map.put(RequestKeys.pageNum, pageNum);
        map.put(RequestKeys.pageSize, "10");
        // Set by changePageEvent from the selected category before onRefresh calls this method.
        map.put("typeId", typeId);
        AlXutil.Post(ApiUrls.getSourceListPageUrl(), map, new AlRequestCallBack<NetBaseInfo<DiscoverStoryPageListBean>>() {
            @Override
            public void onSuccess(Object res) {
                NetBaseInfo<DiscoverStoryPageListBean> info = (NetBaseInfo<DiscoverStoryPageListBean>) res;
                super.onSuccess(info);
                if (info.getCode() == 1) {
                    storyList.clear();
                    storyList.addAll(info.getData().getRecords());
                    if (storyList.size() > 0) {
                        noDataLayout.setVisibility(View.GONE);
                        discoverList.setVisibility(View.VISIBLE);
                    } else {
                        noDataLayout.setVisibility(View.VISIBLE);
                        discoverList.setVisibility(View.VISIBLE);
                    }
                    if (loadMode.equals("refresh")) {
                        loadMode = "";
                        if (storyAdapter != null) storyAdapter.setNewData(storyList);
                    }
                    showStories(storyList);
                    storyAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                        @Override
                        public void onLoadMoreRequested() {
                            pageNum++;
                            // The same page arithmetic as in loadStories, using this response's
                            // page count.
                            if (pageNum > info.getData().getPages()) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        storyAdapter.loadMoreEnd();
                                    }
                                });
                            } else {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadMoreDiscover();
                                    }
                                }, 1500);
                            }
                        }

                    });
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Counterpart of loadMoreStories for discover mode, with the same rollback of pageNum on
     * failure.
     */
    private void loadMoreDiscover() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(RequestKeys.token, SpUtils.getInstance(getActivity()).getString(RequestKeys.token));
        map.put(RequestKeys.pageNum, pageNum);
        map.put(RequestKeys.pageSize, "10");
        map.put("typeId", typeId);
        AlXutil.Post(ApiUrls.getSourceListPageUrl(), map, new AlRequestCallBack<NetBaseInfo<DiscoverStoryPageListBean>>() {
            @Override
            public void onSuccess(Object res) {
                NetBaseInfo<DiscoverStoryPageListBean> info = (NetBaseInfo<DiscoverStoryPageListBean>) res;
                super.onSuccess(info);
                if (info.getCode() == 1) {
                    storyAdapter.addData(info.getData().getRecords());
                    storyAdapter.loadMoreComplete();
                } else {
                    pageNum--;
                    storyAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                pageNum--;
                storyAdapter.loadMoreComplete();
            }
        });
    }

    // A category tab was chosen: reload the list by that category's type id
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changePageEvent(RecordPositionState state) {
        // Every registered instance of this fragment receives each RecordPositionState, including
        // the one that posted it. Only the instance whose position is not 0 and matches the event's
        // index switches into discover mode and reloads.
        if (position != 0 && state.getIndex() == position) {
            // A tab tap posts true here, which moves refresh and load-more onto the discover
            // endpoints.
            discoverMode = state.getSelected();
            if (beanList != null && beanList.size() > 0) {
                // Picks the id of the category at getTotal() within the source bean at getIndex();
                // skipped when beanList is missing or empty.
                typeId = beanList.get(state.getIndex()).getStoryCategoryTypes().get(state.getTotal()).getId();
            }
            // Resets to page 1 and reloads through the path chosen by discoverMode.
            onRefresh();
        }


    }

    /**
     * Exposes the tag grid so the hosting screen can reach it.
     */
    public RecyclerView getTagList() {
        return tagList;
    }
}
