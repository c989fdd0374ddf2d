/*
 * Shows one story category as a two-column grid and pages through the server's source list ten
 * records at a time. initData reads the title and typeId arguments, then loadStoryList fetches
 * page 1. Its success handler fills storyList, attaches the adapter and registers a load-more
 * listener. That listener either ends paging or, after a delay, calls loadMoreStories for the next
 * page. Pull-to-refresh resets the page, marks loadMode and reloads page 1, and also asks the
 * parent ProduceUIF to reload its new-uploads strip. The page, loadMode and firstLoad fields are
 * shared by all these callbacks.
 */
package com.lansalia.huisheng.produce.fragme;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.github.library.BaseQuickAdapter;
import com.github.library.BaseViewHolder;
import com.fenrotix.Axutil.bean.NetBaseInfo;
import com.fenrotix.Axutil.http.AlRequestCallBack;
import com.fenrotix.Axutil.http.AlXutil;
import com.lansalia.huisheng.R;
import com.lansalia.huisheng.base.BaseFragment;
import com.lansalia.huisheng.discover.bean.DiscoverStoryPageListBean;
import com.lansalia.huisheng.discover.bean.StoryDetailsBean;
import com.lansalia.huisheng.produce.activity.ProduceStoryDetailsUIA;
import com.lansalia.huisheng.tools.ApiUrls;
import com.lansalia.huisheng.vadatools.tools.LogUtils2;
import com.lansalia.huisheng.vadatools.tools.RequestKeys;
import com.lansalia.huisheng.vadatools.tools.SpUtils;
import com.lansalia.huisheng.vadatools.view.AspectRatioImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProduceStoryChildUIF extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout noDataLayout;
    private List<StoryDetailsBean> storyList = new ArrayList<>();
    private BaseQuickAdapter<StoryDetailsBean, BaseViewHolder> storyAdapter;
    /**
     * One-based page number sent to the server. Refresh resets it to 1, and each load-more request
     * moves it up by one; a failed one moves it back.
     */
    private int page=1;
    /**
     * Set to "refresh" by onRefresh and cleared by the next successful page-1 reply, which is the
     * only case where that reply calls setNewData on the adapter.
     */
    private String loadMode="";
    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * fragment; the load-more steps run through it.
     */
    private Handler handler = new Handler();
    /**
     * Both are read from the arguments in initData; typeId is sent with every page request, while
     * typeTitle is only logged.
     */
    private String typeTitle,typeId;
    /**
     * showShimmer builds the skeleton only while this is true, and it turns false 1500 ms after
     * the first successful page-1 reply.
     */
    private boolean firstLoad = true;
    /**
     * Stays null until showShimmer builds it, which is why the failure paths check for null before
     * calling it.
     */
    private com.ethanhua.skeleton.d shimmerScreen;


    @Override
    public void initView() {
        recyclerView = contentView.findViewById(R.id.discover_child_list);
        refreshLayout = contentView.findViewById(R.id.discover_refresh_lay);
        // Two columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),2));
        noDataLayout = contentView.findViewById(R.id.no_data_lay);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        // ProduceUIF puts both keys in when it builds one child per story type; getArguments()
        // must not be null here, so the fragment has to be created with a bundle.
        typeTitle = getArguments().getString("title");
        typeId = getArguments().getString("typeId");
        loadStoryList();
    }

    @Override
    public void onRefresh() {
        // Reset before the request so the reply is treated as page 1 and the next load-more asks
        // for page 2.
        page = 1;
        this.loadMode = "refresh";
        loadStoryList();
        // The new-uploads strip is reloaded only when this fragment has a parent fragment.
        if(((ProduceUIF)getParentFragment())!=null){
            ((ProduceUIF)getParentFragment()).loadNewStories();
        }
    }

    /**
     * 获取故事列表
     */
    private void loadStoryList() {
        // The adapter must exist before showShimmer, which passes it to the skeleton builder.
        initAdapter();
        showShimmer(R.layout.produce_story_shimmer_item);
        Map<String, Object> map = new HashMap<>();
        map.put(RequestKeys.userKey, SpUtils.getInstance(getActivity()).getString(RequestKeys.userKey));
        // Always 1 when this runs: the initial value for initData, or the reset done by onRefresh.
        map.put(RequestKeys.pageNum, page);
        // A full page holds ten records; the size is sent as a string.
        map.put(RequestKeys.pageSize, "10");
        map.put("typeId", typeId);
        LogUtils2.log("类型是： " + typeTitle + "  id == " + typeId);
        AlXutil.Post(ApiUrls.getSourceListPageUrl(), map, new AlRequestCallBack<NetBaseInfo<DiscoverStoryPageListBean>>() {
            @Override
            public void onSuccess( Object objectBean) {
                // The raw object is cast to the generic response type without a check and handed
                // on.
                handleResponse((NetBaseInfo) objectBean);
            }

            public void handleResponse( final NetBaseInfo<DiscoverStoryPageListBean> info) {
                super.onSuccess(info);
                refreshLayout.setRefreshing(false);
                if (info.getCode() == 1) {
                    // storyList is the adapter's backing list, so it is cleared and refilled in
                    // place; for example, a category with 23 records shows its first 10 here.
                    storyList.clear();
                    storyList.addAll(info.getData().getRecords());
                    if (storyList.size() > 0) {
                        noDataLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        noDataLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }

                    if (ProduceStoryChildUIF.this.loadMode.equals("refresh")) {
                        ProduceStoryChildUIF.this.loadMode = "";
                        storyAdapter.setNewData(storyList);
                    }
                    // On the first successful load, the shimmerScreen call waits 1500 ms, the same
                    // value given to the builder, and firstLoad flips only then.
                    if (firstLoad) {
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                firstLoad = false;
                                shimmerScreen.b();

                            }
                        },1500);

                    }
                    // The adapter is attached again on every successful page-1 reply.
                    recyclerView.setAdapter(storyAdapter);
                } else {
                    // A failed reply hides the skeleton on a first load too; no listener is set.
                    if (firstLoad && shimmerScreen != null) {
                        shimmerScreen.b();
                    }
                    return;
                }

                // This listener is registered again on every successful first-page response. It
                // reads info from that response.
                storyAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener(){
                    @Override
                    public void onLoadMoreRequested() {
                        // The counter moves before the check. With 3 pages on the server, the
                        // third load-more raises page to 4, and since 4 > 3, loadMoreEnd is called
                        // and no request is sent.
                        page++;
                        if (page > info.getData().getPages()) {
                            //已经是最后一页
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    storyAdapter.loadMoreEnd();
                                }
                            });

                        } else {
                            // The next page is fetched 1500 ms later; loadMoreStories reads the
                            // page field at that moment.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadMoreStories();
                                }
                            },1500);


                        }

                    }
                });


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // The refresh spinner is stopped on a network error as well as on a reply.
                refreshLayout.setRefreshing(false);
                if (firstLoad && shimmerScreen != null) {
                    shimmerScreen.b();
                }

            }
        });
    }

    /**
     * 加载更多故事
     */
    private void loadMoreStories() {
        // Sends the same parameters as loadStoryList, with the page already raised by the
        // load-more listener.
        Map<String, Object> map = new HashMap<>();
        map.put(RequestKeys.userKey, SpUtils.getInstance(getActivity()).getString(RequestKeys.userKey));
        map.put(RequestKeys.pageNum, page);
        map.put(RequestKeys.pageSize, "10");
        map.put("typeId", typeId);
        AlXutil.Post(ApiUrls.getSourceListPageUrl(), map, new AlRequestCallBack<NetBaseInfo<DiscoverStoryPageListBean>>() {
            @Override
            public void onSuccess( Object objectBean) {
                handleResponse((NetBaseInfo) objectBean);
            }

            public void handleResponse( final NetBaseInfo<DiscoverStoryPageListBean> info) {
                super.onSuccess(info);
                if (info.getCode() == 1) {
                    // Appends the new records after the items already shown.
                    storyAdapter.addData(info.getData().getRecords());
                    storyAdapter.loadMoreComplete();

                } else {
                    // Rolled back so the next load-more asks for the same page again;
                    // loadMoreComplete lets the adapter request once more.
                    page--;
                    storyAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A network error rolls the page back in the same way as a failed reply.
                page--;
                storyAdapter.loadMoreComplete();
            }
        });
    }

    /**
     * 初始化列表
     */
    private void initAdapter() {
        // Built only once and bound to storyList itself, so whatever that list holds is what the
        // grid shows.
        if (storyAdapter == null) {
            storyAdapter = new BaseQuickAdapter<StoryDetailsBean, BaseViewHolder>(R.layout.produce_story_item, storyList) {
                @Override
                protected void convert(BaseViewHolder helper, final StoryDetailsBean story) {

                    Glide.with(getActivity())
                            .load(story.getSquareImage())
                            .into((AspectRatioImageView) helper.getView(R.id.produce_story_cover));
                    helper.setText(R.id.produce_story_name,story.getStoryName());
                    helper.getView(R.id.produce_story_item_lay).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(),ProduceStoryDetailsUIA.class);
                            // The whole bean goes into the intent under "storyBean", so it has to
                            // be a type putExtra accepts, such as Serializable or Parcelable.
                            intent.putExtra("storyBean",story);
                            startActivity(intent);
                        }
                    });
                }
            };
        }
    }

    private void showShimmer(int layId) {
        LogUtils2.log("新增骨架视图");
        // Built only while firstLoad is true; later reloads do not build it again.
        if(firstLoad){
            shimmerScreen = com.ethanhua.skeleton.c.a(recyclerView)
                    .a(storyAdapter)
                    .a(true)
                    .d(30)
                    .c(R.color.shimmer_transparent)
                    .b(true)
                    .b(1500)
                    .a(10)
                    .e(layId)
                    .a();
        }

    }


    @Override
    public int getLayoutId() {
        return R.layout.produce_story_uif;
    }

}
