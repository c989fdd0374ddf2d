/*
 * Shows the discover feed as a vertical list inside a fragment, with pull-to-refresh and a search
 * bar that opens the discover search screen. Both initData and every swipe go through onRefresh,
 * which sets page to 1, marks the mode as "refresh" and calls loadDiscoverList. That method posts
 * the token, page and page size and, on success, builds a DiscoverAdapterV2 from the returned
 * records. The refreshMode field is the flag shared between onRefresh and the response callback,
 * and onFinished turns the spinner off. A static field holds the one instance that getInstance
 * hands out.
 */
package com.lansalia.huisheng.discover.UIF_V2;

import android.content.Context;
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
import com.lansalia.huisheng.base.BaseFragment;
import com.lansalia.huisheng.discover.UIA.DiscoverSearchUIA;
import com.lansalia.huisheng.discover.adapter.DiscoverAdapterV2;
import com.lansalia.huisheng.discover.bean.V2DiscoverPageBean;
import com.lansalia.huisheng.tools.ApiUrls;
import com.lansalia.huisheng.vadatools.tools.FileUtil;
import com.lansalia.huisheng.vadatools.tools.RequestKeys;
import com.lansalia.huisheng.vadatools.tools.ScreenUtils;
import com.lansalia.huisheng.vadatools.tools.SpUtils;
import com.lansalia.huisheng.vadatools.tools.StoragePaths;

import java.util.HashMap;
import java.util.Map;

public class DiscoverV2UIF extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private static DiscoverV2UIF instance = null;
    private RecyclerView discoverList;
    private DiscoverAdapterV2 adapter;
    private int page = 1;
    //刷新方式（“refresh”下拉刷新）
    private String refreshMode = "";
    private Handler handler = new Handler();
    private SwipeRefreshLayout refreshLayout;
    private FrameLayout searchLayout;
    private LinearLayout statusHeightLayout;

    /**
     * Lazy singleton without synchronization. It is only correct if it is called from one thread,
     * such as the main thread. The same instance is handed back after its view is destroyed, and a
     * new one once the fragment itself is destroyed.
     */
    public static DiscoverV2UIF getInstance() {
        if (instance == null) {
            instance = new DiscoverV2UIF();
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The identity check means only the fragment that getInstance is still handing out clears
        // the shared field; destroying any other DiscoverV2UIF leaves it alone.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.discover_v2_uif;
    }

    @Override
    public void initView() {
        searchLayout = contentView.findViewById(R.id.discover_search_lay);
        statusHeightLayout = contentView.findViewById(R.id.status_height);
        refreshLayout = contentView.findViewById(R.id.v2_discover_refresh_lay);
        discoverList = contentView.findViewById(R.id.v2_discover_list);
        //设置RecyclerView布局盒子对象
        discoverList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        //放用item改变RecyclerView大小
        discoverList.setHasFixedSize(true);

        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(this);

        // Gives the spacer view a height equal to the status bar height, in pixels, across the
        // full width.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight((Context) getActivity()));
        statusHeightLayout.setLayoutParams(layoutParams);

    }

    @Override
    public void initData() {
        // The first load goes through onRefresh so page and refreshMode are set exactly as for a
        // swipe, which makes the success callback build a fresh adapter.
        onRefresh();
    }

    /**
     * 加载发现列表信息
     */
    private void loadDiscoverList() {
        //初始化文件夹
        FileUtil.createDirs(StoragePaths.basePath + "/video/");
        FileUtil.createDirs(StoragePaths.basePath + "/record/pcm/");
        FileUtil.createDirs(StoragePaths.basePath + "/down/pic/");
        // Request body: the stored token, the current page and a page size sent as the string
        // "10".
        Map<String, Object> map = new HashMap<>();
        map.put(RequestKeys.token, SpUtils.getInstance(getActivity()).get(RequestKeys.token));
        map.put(RequestKeys.page, page);
        map.put(RequestKeys.pageSize, "10");
        // 发送post请求,路径api常量，键值对参数，回调
        AlXutil.Post(ApiUrls.getFindIndexPlusUrl(), map, new AlRequestCallBack<NetBaseInfo<NetPageBean<V2DiscoverPageBean>>>() {
            @Override
            public void onSuccess(Object result) {
                // onSuccess receives an Object, so it is cast through the raw NetBaseInfo type to
                // the generic form; the cast is unchecked, so a response of another shape fails
                // only when its fields are read.
                handleSuccess((NetBaseInfo<NetPageBean<V2DiscoverPageBean>>) (NetBaseInfo)result);
            }

            public void handleSuccess(NetBaseInfo<NetPageBean<V2DiscoverPageBean>> info) {
                super.onSuccess(info);
                // A new adapter is built when none exists yet or when this response answers a
                // refresh; refreshMode is cleared first, so a later response without a new refresh
                // reuses the existing adapter.
                if (adapter == null || refreshMode.equals("refresh")) {
                    refreshMode = "";
                    adapter = new DiscoverAdapterV2(getActivity(), info.getData().getRecords());
                }
                discoverList.setAdapter(adapter);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                // Stops the pull-to-refresh spinner that the swipe started, once the callback
                // reports the request finished.
                super.onFinished();
                //取消下拉刷新
                refreshLayout.setRefreshing(false);
            }
        });


    }

    @Override
    public void initListener() {
        setClickListeners(searchLayout);
        // searchLayout is the one view passed to setClickListeners here, so the switch has a
        // single case, which opens DiscoverSearchUIA.
        setClickCallback(new ClickCallback() {
            @Override
            public void onViewClick(View view, int position) {
                switch (view.getId()) {
                    case R.id.discover_search_lay:
                        //跳转到发现搜索页
                        Intent searchIntent = new Intent(getActivity(), DiscoverSearchUIA.class);

                        startActivity(searchIntent);
                        break;
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Setting page to 1 and refreshMode together makes the next response replace the adapter
        // instead of reusing it.
        page = 1;
        refreshMode = "refresh";
        loadDiscoverList();
    }
}
