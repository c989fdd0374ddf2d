/*
 * Shows the stories of one series, passed in under the "bean" intent extra, as a paged list with a
 * series header on top. initData reads that extra and calls loadSeriesStories. That method fetches
 * page 1, refills the shared stories list, builds the adapter once and attaches a fresh header.
 * Swipe-to-refresh resets page to 1 and sets requestMode so the existing adapter receives the
 * refilled list. After each successful first-page load a load-more listener is installed; it
 * advances page and either ends paging or, after a delay, calls loadMoreSeriesStories, which
 * appends records and steps page back when a load fails.
 */
package com.lansalia.huisheng.discover.UIA;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.library.BaseQuickAdapter;
import com.github.library.BaseViewHolder;
import com.fenrotix.Axutil.bean.NetBaseInfo;
import com.fenrotix.Axutil.bean.NetPageBean;
import com.fenrotix.Axutil.http.AlRequestCallBack;
import com.fenrotix.Axutil.http.AlXutil;
import com.lansalia.huisheng.R;
import com.lansalia.huisheng.base.BaseActivity;
import com.lansalia.huisheng.discover.bean.StoryDetailsBean;
import com.lansalia.huisheng.play.UIA.PlayDetailUIA;
import com.lansalia.huisheng.play.service.AudioPlaySerivce;
import com.lansalia.huisheng.tools.ApiUrls;
import com.lansalia.huisheng.vadatools.tools.ImageLoader;
import com.lansalia.huisheng.vadatools.tools.RequestKeys;
import com.lansalia.huisheng.vadatools.view.AspectRatioImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 系列故事详情列表
 */
public class DiscoverSeriesStoryMoreUIA extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private TextView titleView;
    private ImageView backButton;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private BaseQuickAdapter<StoryDetailsBean, BaseViewHolder> adapter;
    /**
     * The series this screen shows, set in initData. Its id is sent as categoryType in every
     * request, so it must be set before any load runs.
     */
    private StoryDetailsBean seriesBean;
    /**
     * The list the adapter is built over, cleared and refilled on each first-page load. The same
     * ArrayList is handed to PlayDetailUIA when a story is tapped, which is why it can be cast to
     * Serializable there.
     */
    private List<StoryDetailsBean> stories = new ArrayList<>();
    /**
     * 1-based page number sent as PAGE_NUM. onRefresh resets it to 1, the load-more listener
     * increments it, and a failed load-more decrements it again.
     */
    private int page = 1;
    /**
     * Holds "refresh" between onRefresh and the next successful first-page response, which pushes
     * the refilled list into the existing adapter and clears the flag.
     */
    private String requestMode = "";
    /**
     * Created with the activity and used to post the load-more steps instead of running them
     * inside the adapter callback.
     */
    private Handler handler = new Handler();
    private LinearLayout noDataLayout;

    /**
     * True means the next tap on the header's open layout expands the introduction; false means
     * the next tap collapses it to two ellipsized lines. Because it is a field, a header rebuilt
     * on refresh keeps the current value.
     */
    private boolean introExpanded = true;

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

        // The refresh listener is this activity, so a pull gesture calls onRefresh.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(this);

    }

    @Override
    public void initData() {

        // The caller must put a StoryDetailsBean under "bean", as DiscoverSeriesStoryUIA does. If
        // the extra is absent, seriesBean is null and getName() on the next line throws.
        seriesBean = (StoryDetailsBean) getIntent().getSerializableExtra("bean");

        titleView.setText(seriesBean.getName());

        loadSeriesStories();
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
        // Pull-to-refresh always goes back to page 1. requestMode tells the response handler to
        // replace the adapter's data instead of leaving it as it was.
        page = 1;
        requestMode = "refresh";
        loadSeriesStories();
    }

    /**
     * Requests one page of the series' stories, using the current page. On success it rebuilds the
     * first-page view and installs the load-more listener.
     */
    private void loadSeriesStories() {

        Map<String, Object> params = new HashMap<>();
        params.put("categoryType", seriesBean.getId());
        params.put(RequestKeys.PAGE_NUM, page);
        // Page size goes out as the string "10", while PAGE_NUM is sent as an int.
        params.put(RequestKeys.PAGE_SIZE, "10");

        AlXutil.Post(ApiUrls.getSeriesStoryUrl(),
                params,
                new AlRequestCallBack<NetBaseInfo<NetPageBean<StoryDetailsBean>>>() {
                    @Override
                    public void onSuccess(Object result) {
                        // The callback receives Object, so the response is cast to the paged
                        // wrapper type declared on the callback.
                        NetBaseInfo<NetPageBean<StoryDetailsBean>> info = (NetBaseInfo<NetPageBean<StoryDetailsBean>>) result;

                        super.onSuccess(info);
                        if (info.getCode() == 1) {
                            // Clearing before addAll means a first-page load replaces the earlier
                            // list instead of adding to it.
                            stories.clear();
                            stories.addAll(info.getData().getRecords());
                            // An empty first page shows noDataLayout; a non-empty one hides it.
                            if (stories.size() > 0) {
                                noDataLayout.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            } else {
                                noDataLayout.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }

                            // On a refresh the adapter already exists and is given the refilled
                            // list. On the first load adapter is still null, so nothing happens
                            // here and the adapter is created below.
                            if (requestMode.equals("refresh")) {
                                requestMode = "";
                                if (adapter != null) {
                                    adapter.setNewData(stories);
                                }
                            }
                            if (adapter == null) {
                                // Built only once, over stories. Each row hides its no-more-data
                                // text and its user operation row, and shows the name,
                                // introduction and square cover image.
                                adapter = new BaseQuickAdapter<StoryDetailsBean, BaseViewHolder>(R.layout.discover_more_type_item_lay, stories) {
                                    @Override
                                    protected void convert(BaseViewHolder holder, StoryDetailsBean item) {

                                        holder.getView(R.id.show_no_more_data_text).setVisibility(View.GONE);
                                        holder.getView(R.id.discover_user_operation_lay).setVisibility(View.GONE);
                                        holder.setText(R.id.more_type_name, item.getStoryName());
                                        holder.setText(R.id.discover_introduction_text, item.getIntroduction());

                                        Glide.with(contentView)
                                                .load(item.getSquareImage())
                                                .into((AspectRatioImageView) holder.getView(R.id.discover_story_cover));

                                        // The header takes adapter position 0, so
                                        // getLayoutPosition() - 1 gives the index into stories.
                                        // For example, the first story sits at layout position 1
                                        // and stores listPosition 0.
                                        holder.getView(R.id.discover_main_item_lay).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Intent intent = new Intent(contentView.getContext(), PlayDetailUIA.class);
                                                //保存点击位置
                                                AudioPlaySerivce.listPosition = holder.getLayoutPosition() - 1;
                                                intent.putExtra("storyDetailsBean", (Serializable) stories);
                                                contentView.getContext().startActivity(intent);
                                            }
                                        });
                                    }
                                };
                            }

                            // These adapter calls run on every successful load, so each refresh
                            // builds a new header from buildHeaderView().
                            adapter.removeAllHeaderView();
                            adapter.addHeaderView(buildHeaderView());

                            recyclerView.setAdapter(adapter);
                        }

                        // Without a successful load there is no adapter or page count to attach
                        // the load-more listener to.
                        if (adapter == null || info.getCode() != 1) {
                            return;
                        }
                        // Set again on every successful first-page load. The closure captures that
                        // response, so getPages() is the page count from the latest first-page
                        // load.
                        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                            @Override
                            public void onLoadMoreRequested() {
                                // page is incremented before the check. With 3 pages, requests for
                                // pages 2 and 3 load; the next call makes page 4, which is greater
                                // than 3, so paging ends. page stays at 4 until a refresh resets
                                // it.
                                page++;
                                if (page > info.getData().getPages()) {
                                    // loadMoreEnd is posted to the handler, so it runs after this
                                    // callback returns instead of inside it.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            adapter.loadMoreEnd();
                                        }
                                    });
                                } else {
                                    // Waits 1500 ms before asking for the next page.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadMoreSeriesStories();
                                        }
                                    }, 1500);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        // Stops the refresh spinner when the request ends, whether it succeeded or
                        // failed.
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable arg0, boolean arg1) {
                        super.onError(arg0, arg1);

                    }
                }

        );

    }

    /**
     * Sends the same request as loadSeriesStories, for the already incremented page. It is only
     * reached through the load-more listener, which is installed only after the adapter exists.
     */
    private void loadMoreSeriesStories() {
        Map<String, Object> params = new HashMap<>();
        params.put("categoryType", seriesBean.getId());
        params.put(RequestKeys.PAGE_NUM, page);
        params.put(RequestKeys.PAGE_SIZE, "10");

        AlXutil.Post(ApiUrls.getSeriesStoryUrl(),
                params,
                new AlRequestCallBack<NetBaseInfo<NetPageBean<StoryDetailsBean>>>() {
                    @Override
                    public void onSuccess(Object result) {
                        NetBaseInfo<NetPageBean<StoryDetailsBean>> info = (NetBaseInfo<NetPageBean<StoryDetailsBean>>) result;

                        super.onSuccess(info);
                        if (info.getCode() == 1) {
                            // The new records are added after the ones already shown, and
                            // loadMoreComplete lets the adapter ask for the next page.
                            adapter.addData(info.getData().getRecords());
                            adapter.loadMoreComplete();
                        } else {
                            // A non-success code steps page back, so the next load-more asks for
                            // the same page again.
                            page--;
                            adapter.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable arg0, boolean arg1) {
                        super.onError(arg0, arg1);
                        // A failed request also steps page back and releases the load-more state,
                        // so scrolling can retry that page.
                        page--;
                        adapter.loadMoreComplete();
                    }
                }
        );
    }

    /**
     * Inflates a new header from seriesBean's cover, creator, illustrator and remark. The
     * RecyclerView's parent supplies layout params only, because attachToRoot is false, leaving
     * the adapter to add the view itself.
     */
    private View buildHeaderView() {
        View headView = LayoutInflater.from(context).inflate(R.layout.discover_series_story_head_item, (ViewGroup) recyclerView.getParent(), false);

        AspectRatioImageView cover = (AspectRatioImageView) headView.findViewById(R.id.detail_story_cover);
        TextView author = (TextView) headView.findViewById(R.id.detail_author);
        TextView llustrator = (TextView) headView.findViewById(R.id.detail_llustrator);
        TextView introduction = (TextView)headView.findViewById(R.id.detail_introduction);
        LinearLayout openLay = (LinearLayout) headView.findViewById(R.id.detail_text_open_lay);
        ImageView openIco = (ImageView) headView.findViewById(R.id.detail_open_ico);

        ImageLoader.loadImage(context, seriesBean.getImageMax(), cover);
        author.setText("创作者：" + seriesBean.getBuilder());
        llustrator.setText("插画师：" + seriesBean.getIllustrator());
        introduction.setText(seriesBean.getRemark());



        // Toggles the introduction between full text and two ellipsized lines, and swaps the arrow
        // icon to match.
        openLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (introExpanded) {
                    introExpanded = false;
                    introduction.setEllipsize(null);
                    // Removing the ellipsis and allowing 10000 lines shows the whole introduction.
                    introduction.setMaxLines(10000);
                    openIco.setImageResource(R.mipmap.detail_close_text_ico);
                } else {
                    introExpanded = true;
                    introduction.setEllipsize(TextUtils.TruncateAt.END);
                    // setLines(2) fixes the view at two lines, with the overflow cut off by an
                    // ellipsis at the end.
                    introduction.setLines(2);
                    openIco.setImageResource(R.mipmap.detail_open_text_ico);
                }
            }
        });

        return headView;
    }

}
