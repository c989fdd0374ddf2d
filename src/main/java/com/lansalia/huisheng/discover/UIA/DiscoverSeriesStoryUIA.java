/*
 * Lists every series in a single unpaged request, and opens DiscoverSeriesStoryMoreUIA for a
 * tapped series, passing it as the "bean" extra. initData first reads the background drawable
 * resource IDs from R.array.series_story_array and then calls loadAllSeries; a pull-to-refresh
 * runs loadAllSeries again. Each successful, non-empty response builds a new adapter. Its rows
 * cycle through the backgrounds using the shared colorIndex. The screen uses the same layout as
 * the series detail screen.
 */
package com.lansalia.huisheng.discover.UIA;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.lansalia.huisheng.base.BaseActivity;
import com.lansalia.huisheng.discover.bean.StoryDetailsBean;
import com.lansalia.huisheng.tools.ApiUrls;
import com.lansalia.huisheng.vadatools.tools.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 系列故事列表界面
 **/
public class DiscoverSeriesStoryUIA extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private TextView titleView;
    private ImageView backButton;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private BaseQuickAdapter<StoryDetailsBean, BaseViewHolder> adapter;
    private List<StoryDetailsBean> stories = new ArrayList<>();
    private int page = 1;
    private String requestMode = "";
    private Handler handler = new Handler();
    private LinearLayout noDataLayout;

    private boolean introExpanded = true;

    /**
     * Background resource IDs, one per entry of R.array.series_story_array, filled in initData
     * before the first load.
     */
    private int[] backgroundColors;

    /**
     * Index of the next background to use. It advances each time a row is bound rather than by
     * item position, so a row's color follows the order in which rows are bound.
     */
    private int colorIndex = 0;


    @Override
    public int getLayoutId() {
        removePlaceholderView();
        return R.layout.discover_series_story_more_uia;
    }

    @Override
    public void initViews() {
        setStatusBarStyle(true, R.color.black, R.color.white);
        titleView = (TextView) findViewById(R.id.head_title);
        backButton = (ImageView) findViewById(R.id.head_back);

        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.discover_refresh_lay);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.discover_child_list);
        noDataLayout = (LinearLayout) contentView.findViewById(R.id.no_data_lay);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(this);

    }

    @Override
    public void initData() {

        //获取资源列表
        TypedArray typedArray = getResources().obtainTypedArray(R.array.series_story_array);
        //根据长度创建资源ID数组
        int backgroundNum = typedArray.length();
        backgroundColors = new int[backgroundNum];

        //给数组赋值
        for (int i = 0; i < backgroundNum; i++) {
            // getResourceId returns the fallback 0 for an entry that is not a resource reference.
            int backgroundColorResource = typedArray.getResourceId(i, 0);
            backgroundColors[i] = backgroundColorResource;
        }
        // The TypedArray is handed back here, after all IDs have been copied out, and is not read
        // again.
        typedArray.recycle();

        titleView.setText("系列故事");


        loadAllSeries();
    }

    @Override
    public void initListeners() {

        setClickListeners(backButton);

        setOnViewClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view, int flag) {
                if (view.getId() == R.id.head_back) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh fetches the full series list again.
        page = 1;
        requestMode = "refresh";
        loadAllSeries();
    }

    private void loadAllSeries() {

        // No parameters are sent; the response is the complete series list, not a page.
        AlXutil.Post(ApiUrls.getAllSeriesStoryUrl(), null, new AlRequestCallBack<NetBaseInfo<List<StoryDetailsBean>>>() {
            @Override
            public void onSuccess(Object result) {
                NetBaseInfo<List<StoryDetailsBean>> info = (NetBaseInfo<List<StoryDetailsBean>>) result;

                super.onSuccess(info);
                if (info.getCode() == 1) {
                    // Only a non-empty list replaces the adapter. A success code with an empty
                    // list leaves both the previous adapter and noDataLayout as they were.
                    if (info.getData().size() > 0) {
                        noDataLayout.setVisibility(View.GONE);
                        // A new adapter is created for every non-empty response and bound directly
                        // to the response list.
                        adapter = new BaseQuickAdapter<StoryDetailsBean, BaseViewHolder>(R.layout.v2_discover_series_of_stories_item, info.getData()) {
                            @Override
                            protected void convert(BaseViewHolder holder, StoryDetailsBean item) {

                                // Captured by the click listener below, so a tap opens the series
                                // shown in that row.
                                final StoryDetailsBean story = item;

                                LinearLayout ll = (LinearLayout) holder.getView(R.id.series_main_lay);
                                //背景资源循环使用
                                if (colorIndex >= backgroundColors.length) {
                                    colorIndex = 0;
                                }
                                ll.setBackgroundResource(backgroundColors[colorIndex]);

                                colorIndex++;

                                ImageLoader.loadImage(contentView, item.getImage(), (ImageView) holder.getView(R.id.series_ico));
                                holder.setText(R.id.series_name, item.getName());
                                // The resource count is shown with the "个" suffix.
                                holder.setText(R.id.series_num, item.getResourceCount() + "个");
                                holder.setText(R.id.series_introduce, item.getRemark());
                                holder.setText(R.id.series_illustrator, "插画师：" + item.getIllustrator());

                                holder.getView(R.id.series_main_lay).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(contentView.getContext(), DiscoverSeriesStoryMoreUIA.class);
                                        // DiscoverSeriesStoryMoreUIA reads this extra in initData
                                        // and needs it to be present.
                                        intent.putExtra("bean", story);
                                        contentView.getContext().startActivity(intent);
                                    }
                                });

                            }
                        };
                        recyclerView.setAdapter(adapter);
                    }

                } else {
                    // A non-success code shows noDataLayout.
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Stops the refresh spinner when the request ends, whether it succeeded or failed.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                super.onError(arg0, arg1);

            }
        });

    }


}
