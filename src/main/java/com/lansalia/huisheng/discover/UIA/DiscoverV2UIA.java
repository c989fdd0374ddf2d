/*
 * Runs the discover screen: a search entry, a spacer sized to the status bar, and a
 * swipe-refreshable list fed by DiscoverAdapterV2. initViews sets up the list and spacer and fills
 * bannerUrls. initData then requests the first page of the index for the user id stored in
 * SpUtils. The response handler creates the adapter on the first load or after a refresh, and
 * attaches it to the list. onRefresh resets page to 1 and sets requestMode, which makes the next
 * response build a new adapter.
 */
package com.lansalia.huisheng.discover.UIA;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fenrotix.Axutil.bean.NetBaseInfo;
import com.fenrotix.Axutil.bean.NetPageBean;
import com.fenrotix.Axutil.http.AlRequestCallBack;
import com.fenrotix.Axutil.http.AlXutil;
import com.lansalia.huisheng.R;
import com.lansalia.huisheng.base.BaseActivity;
import com.lansalia.huisheng.discover.adapter.DiscoverAdapterV2;
import com.lansalia.huisheng.discover.bean.V2DiscoverPageBean;
import com.lansalia.huisheng.tools.ApiUrls;
import com.lansalia.huisheng.vadatools.tools.RequestKeys;
import com.lansalia.huisheng.vadatools.tools.ScreenUtils;
import com.lansalia.huisheng.vadatools.tools.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发现页面子活动界面（中间的列表显示界面）
 */
public class DiscoverV2UIA extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Tapping this layout opens DiscoverSearchUIA.
     */
    private FrameLayout searchLayout;
    /**
     * Resized in initViews to the status bar height.
     */
    private LinearLayout statusBarView;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private DiscoverAdapterV2 adapter;

    //轮播图
    private List<String> bannerUrls = new ArrayList<>();
    /**
     * Sent as PAGE_NUM; onRefresh sets it back to 1.
     */
    private int page = 1;
    /**
     * "refresh" forces the next successful response to build a new adapter; the response handler
     * then clears it.
     */
    private String requestMode = "";
    private Handler handler = new Handler();


    @Override
    public void initViews() {

        searchLayout = (FrameLayout) contentView.findViewById(R.id.discover_search_lay);
        statusBarView = (LinearLayout) contentView.findViewById(R.id.status_height);
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.v2_discover_refresh_lay);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.v2_discover_list);

        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Tells RecyclerView that changes to its content do not change its own size.
        recyclerView.setHasFixedSize(true);

        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(this);

        // The spacer takes the full width and the status bar's height, so the content below it
        // starts under the status bar. LinearLayout.LayoutParams is used, so the spacer's parent
        // is a LinearLayout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(context));
        statusBarView.setLayoutParams(params);


        // Five fixed image addresses, added each time initViews runs.
        bannerUrls.add("https://media.example/resource%2F1568283622024_0.jpg");
        bannerUrls.add("https://media.example/resource/1568279528936_02160p.jpg");
        bannerUrls.add("https://media.example/resource%2F1568280111247_0.jpg");
        bannerUrls.add("http://media.example/resource/1572426312566_2.jpg");
        bannerUrls.add("https://media.example/resource/1568282775424_02160p.jpg");



    }

    @Override
    public void initData() {
        loadDiscoverPage();
    }

    private void loadDiscoverPage() {

        Map<String, Object> params = new HashMap<>();
        // The user id is read from SpUtils under the USER_ID key and sent under the same key name.
        params.put(RequestKeys.USER_ID, SpUtils.getInstance(context).getString(RequestKeys.USER_ID));
        params.put(RequestKeys.PAGE_NUM, page);
        params.put(RequestKeys.PAGE_SIZE, "10");

        AlXutil.Post(ApiUrls.getFindIndexPlusUrl(),
                params,
                new AlRequestCallBack<NetBaseInfo<NetPageBean<V2DiscoverPageBean>>>() {
                    @Override
                    public void onSuccess(Object result) {
                        NetBaseInfo<NetPageBean<V2DiscoverPageBean>> info = (NetBaseInfo<NetPageBean<V2DiscoverPageBean>>) result;

                        super.onSuccess(info);
                        // A response without data returns early and keeps the current adapter;
                        // onFinished still stops the spinner.
                        if (info.getData() == null) {
                            return;
                        }
                        //初始化adapter
                        if (adapter == null || requestMode.equals("refresh")) {
                            requestMode = "";
                            // This reads getRecords() only after the data object is known to be present.
                            adapter = new DiscoverAdapterV2(context, info.getData().getRecords());
                        }
                        // The adapter is re-attached after every response that has data.
                        recyclerView.setAdapter(adapter);

                    }

                    @Override
                    public void onError(Throwable arg0, boolean arg1) {
                        super.onError(arg0, arg1);

                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        // Stops the refresh spinner when the request ends, whether it succeeded or
                        // failed.
                        refreshLayout.setRefreshing(false);

                    }
                });

    }

    @Override
    public void initListeners() {
        setClickListeners(searchLayout);
        setOnViewClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view, int flag) {
                if (view.getId() == R.id.discover_search_lay) {
                    Intent intent = new Intent(context, DiscoverSearchUIA.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        page = 1;
        requestMode = "refresh";
        loadDiscoverPage();
    }

    @Override
    public int getLayoutId() {
        // The layout must contain the search layout, status spacer, refresh layout and list IDs
        // that initViews looks up.
        return R.layout.discover_v2_uif;
    }
}
