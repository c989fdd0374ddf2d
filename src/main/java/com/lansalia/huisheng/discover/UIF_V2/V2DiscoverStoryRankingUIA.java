/*
 * Shows a story ranking screen. The first three stories of the first page go into a three-column
 * header grid with first place in the middle, and the rest fill a vertical list below it that
 * loads further pages as the user scrolls. initViews sets up the views and calls loadRanking, and
 * onRefresh resets page and refreshMode and calls it again. loadRanking splits the first page into
 * header and list items, builds or refills rankingAdapter and registers a load-more listener. That
 * listener raises page and calls loadMoreRanking until the server's page count is passed. Tapping
 * a story starts the player with its index and list, and tapping a user opens that user's profile.
 */
package com.lansalia.huisheng.discover.UIF_V2;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.lansalia.huisheng.base.BaseActivity;
import com.lansalia.huisheng.discover.bean.StoryDetailsBean;
import com.lansalia.huisheng.play.UIA.PlayDetailUIA;
import com.lansalia.huisheng.play.service.AudioPlaySerivce;
import com.lansalia.huisheng.tools.ApiUrls;
import com.lansalia.huisheng.tools.ScreenUtils;
import com.lansalia.huisheng.tools.GridSpacingItemDecoration;
import com.lansalia.huisheng.tools.UserProfileNavigator;
import com.lansalia.huisheng.vadatools.tools.CountFormatter;
import com.lansalia.huisheng.vadatools.tools.ImageLoader;
import com.lansalia.huisheng.vadatools.tools.RequestKeys;
import com.lansalia.huisheng.vadatools.view.AspectRatioImageView;
import com.lansalia.huisheng.vadatools.view.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class V2DiscoverStoryRankingUIA extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private TextView titleView;
    private ImageView backButton;
    private FrameLayout headBackground;
    private RecyclerView recyclerView, headRecyclerView;
    private BaseQuickAdapter<StoryDetailsBean, BaseViewHolder> rankingAdapter, headAdapter;
    /**
     * Backing rows for the main list: the first-page records after the top three; the list's click
     * handlers index into it.
     */
    private List<StoryDetailsBean> storyList = new ArrayList<>();
    /**
     * Page to request next; raised by the load-more listener and lowered again when a load-more
     * request fails.
     */
    private int page = 1;
    /**
     * Starts as "refresh" so the first loadRanking response builds the header and the adapter.
     */
    private String refreshMode = "refresh";
    private Handler handler = new Handler();
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout statusHeightLayout;


    @Override
    public int getLayoutId() {
        removePlaceholderView();
        return R.layout.v2_discover_story_ranking_uif;
    }

    @Override
    public void initViews() {
        titleView = findViewById(R.id.head_title);
        backButton = findViewById(R.id.head_back);
        headBackground = findViewById(R.id.head_bg);
        recyclerView = findViewById(R.id.recycler);
        statusHeightLayout = findViewById(R.id.status_height);
        refreshLayout = contentView.findViewById(R.id.discover_refresh_lay);

        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(this);

        //设置RecyclerView布局盒子对象
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        //放用item改变RecyclerView大小
        recyclerView.setHasFixedSize(true);

        // The fully qualified call uses the vadatools ScreenUtils, because the imported
        // ScreenUtils is a different class with the same simple name.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, com.lansalia.huisheng.vadatools.tools.ScreenUtils.getStatusBarHeight(context));
        statusHeightLayout.setLayoutParams(layoutParams);

        // "#00000000" has zero alpha, so the header bar background is fully transparent.
        headBackground.setBackgroundColor(Color.parseColor("#00000000"));

        titleView.setText("排行榜");

        // The first page is requested here, because initData is empty.
        loadRanking();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {
        setClickListeners(backButton);
        setOnViewClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view, int id) {
                switch (view.getId()) {
                    case R.id.head_back:
                        finish();
                        break;
                }
            }
        });

    }

    /**
     * 1.获取被列表数据
     */
    private void loadRanking() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(RequestKeys.page, page);
        map.put(RequestKeys.pageSize, "10");
        AlXutil.Post(ApiUrls.getStoryRankingUrl(), map, new AlRequestCallBack<NetBaseInfo<NetPageBean<StoryDetailsBean>>>() {
            @Override
            public void onSuccess(Object result) {
                // onSuccess receives an Object, so it is cast through the raw NetBaseInfo type;
                // the cast is unchecked.
                handleSuccess((NetBaseInfo<NetPageBean<StoryDetailsBean>>) (NetBaseInfo) result);
            }

            public void handleSuccess(NetBaseInfo<NetPageBean<StoryDetailsBean>> info) {
                super.onSuccess(info);
                List<StoryDetailsBean> headViewList = new ArrayList<>();
                // storyList is cleared before each split so rows from an earlier refresh do not
                // stay behind.
                storyList.clear();
                if (refreshMode.equals("refresh")) {
                    refreshMode = "";
                    //前三名放入头布局
                    for (int i = 0; i < info.getData().getRecords().size(); i++) {
                        if (i < 3) {
                            headViewList.add(info.getData().getRecords().get(i));
                        } else {
                            storyList.add(info.getData().getRecords().get(i));
                        }
                    }

                    // An existing adapter gets the newly split list through setNewData; the first
                    // response instead creates the adapter with storyList as its data.
                    if (rankingAdapter != null) {
                        rankingAdapter.setNewData(storyList);
                    }
                    if (rankingAdapter == null) {
                        rankingAdapter = new BaseQuickAdapter<StoryDetailsBean, BaseViewHolder>(R.layout.v2_discover_story_rank_item, storyList) {
                            @Override
                            protected void convert(final BaseViewHolder holder, final StoryDetailsBean bean) {
                                ImageLoader.display(contentView, bean.getSquareImage(), (ImageView) holder.getView(R.id.discover_story_cover));
                                ImageLoader.display(contentView, bean.getUserHead(), (ImageView) holder.getView(R.id.user_head));
                                holder.setText(R.id.user_name, bean.getUserNickName());
                                holder.setText(R.id.more_type_name, bean.getStoryName());
                                holder.setText(R.id.read_count, bean.getIntroduction());
                                holder.setText(R.id.rank_num, CountFormatter.format(bean.getReadCount()));

                                //播放故事
                                holder.getView(R.id.discover_play_btn).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        //减去头布局所占的位置
                                        int position = holder.getLayoutPosition() - 1;
                                        openPlayer(position, storyList);
                                    }
                                });

                                //打开用户详情页
                                holder.getView(R.id.rank_user_details).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        //减去头布局所占的位置
                                        int position = holder.getLayoutPosition() - 1;
                                        openUserDetails(bean, position);
                                    }
                                });
                            }
                        };
                    }
                    //给Adapter赋予自定义view，释放占位View
                    rankingAdapter.removeAllHeaderView();
                    //给Adapter赋予头View
                    rankingAdapter.addHeaderView(buildHeadView(headViewList));
                }

                recyclerView.setAdapter(rankingAdapter);

                //加载更多方法
                rankingAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                    @Override
                    public void onLoadMoreRequested() {
                        page++;
                        // Example with 3 pages: on page 3, a scroll raises page to 4, which is
                        // greater than 3, so loading ends; on page 2 it raises page to 3 and
                        // loadMoreRanking runs after 1500 ms.
                        if (page > info.getData().getPages()) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    rankingAdapter.loadMoreEnd();
                                }
                            });
                        } else {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadMoreRanking();
                                }
                            }, 1500);
                        }
                    }
                });


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                // Stops the pull-to-refresh spinner once the callback reports the request
                // finished.
                super.onFinished();
                //取消下拉刷新
                refreshLayout.setRefreshing(false);
            }
        });
    }

    private View buildHeadView(List<StoryDetailsBean> storyDetailsBeanList) {
        // A copy, so the swap below does not reorder the caller's list.
        final List<StoryDetailsBean> headStoryList = new ArrayList<>();
        headStoryList.addAll(storyDetailsBeanList);
        //第一名放在中间位置
        if (storyDetailsBeanList.size() > 1) {
            headStoryList.set(0, storyDetailsBeanList.get(1));
            headStoryList.set(1, storyDetailsBeanList.get(0));
        }


        // Inflated with the list's parent so its layout params resolve, but not attached, because
        // addHeaderView receives the view.
        View headView = LayoutInflater.from(context).inflate(R.layout.v2_discover_ranking_recycle_lay, (ViewGroup) recyclerView.getParent(), false);
        headRecyclerView = headView.findViewById(R.id.ranking_head_list);
        //头布局加入分割线
        int spacingInPixels = ScreenUtils.dp2px(context, 5);
        // Three columns 5 dp apart, matching the span count of the GridLayoutManager below.
        headRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, spacingInPixels, true));
        headRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        headAdapter = new BaseQuickAdapter<StoryDetailsBean, BaseViewHolder>(R.layout.v2_story_ranking_head_page_item, headStoryList) {

                @Override
                protected void convert(final BaseViewHolder holder, final StoryDetailsBean headBean) {
                    CircleImageView headImg = holder.getView(R.id.user_head);
                    TextView userName = holder.getView(R.id.user_name);
                    LinearLayout headLinearLayou = holder.getView(R.id.rank_head_linear_layout);
                    AspectRatioImageView coverImg = holder.getView(R.id.discover_story_cover);

                    holder.setText(R.id.story_name, headBean.getStoryName());
                    holder.setText(R.id.story_see_num, CountFormatter.format(headBean.getReadCount()) + "人阅读");
                    ImageLoader.display(contentView, headBean.getVerticalImage(), coverImg);
                    ImageLoader.display(contentView, headBean.getUserHead(), headImg);
                    userName.setText(headBean.getUserNickName());

                    // Every column but the middle one (layout position 1) gets 5 dp padding, 20 dp
                    // top and bottom margins and a cover a quarter of the screen wide minus 8 dp;
                    // the middle cell keeps the sizes from its layout.
                    if (holder.getLayoutPosition() != 1) {
                        headLinearLayou.setPadding(ScreenUtils.dp2px(contentView, 5), ScreenUtils.dp2px(contentView, 5), ScreenUtils.dp2px(contentView, 5), ScreenUtils.dp2px(contentView, 5));
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(ScreenUtils.dp2px(contentView, 5), ScreenUtils.dp2px(contentView, 20), ScreenUtils.dp2px(contentView, 5), ScreenUtils.dp2px(contentView, 20));
                        headLinearLayou.setLayoutParams(layoutParams);
                        LinearLayout.LayoutParams coverLayoutParams = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(contentView) / 4 - ScreenUtils.dp2px(contentView, 8), ViewGroup.LayoutParams.WRAP_CONTENT);
                        coverLayoutParams.setMargins(0, 0, 0, ScreenUtils.dp2px(contentView, 5));
                        coverImg.setLayoutParams(coverLayoutParams);
                    }

                    headLinearLayou.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // headStoryList is in display order, so the layout position is the
                            // tapped story's index in the list handed to the player.
                            openPlayer(holder.getLayoutPosition(), headStoryList);
                        }
                    });

                    holder.getView(R.id.head_user_details).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openUserDetails(headBean, holder.getLayoutPosition());
                        }
                    });
                }
            };

        headRecyclerView.setAdapter(headAdapter);


        return headView;
    }


    /**
     * 2.获取更多被列表数据
     */
    private void loadMoreRanking() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(RequestKeys.page, page);
        map.put(RequestKeys.pageSize, "10");
        AlXutil.Post(ApiUrls.getStoryRankingUrl(), map, new AlRequestCallBack<NetBaseInfo<NetPageBean<StoryDetailsBean>>>() {
            @Override
            public void onSuccess(Object result) {
                handleSuccess((NetBaseInfo<NetPageBean<StoryDetailsBean>>)(NetBaseInfo) result);
            }

            public void handleSuccess(NetBaseInfo<NetPageBean<StoryDetailsBean>> info) {
                super.onSuccess(info);

                // New records are appended to the adapter's data, and loadMoreComplete lets the
                // adapter ask for the next page.
                rankingAdapter.addData(info.getData().getRecords());
                rankingAdapter.loadMoreComplete();

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Undoing the increment makes the next scroll request the same page again.
                page--;
                rankingAdapter.loadMoreComplete();
            }


        });
    }


    @Override
    public void onRefresh() {
        // Resets paging and marks the next response as a refresh so it rebuilds the header and
        // splits the list again.
        page = 1;
        refreshMode = "refresh";
        loadRanking();
    }

    /**
     * 打开播放页面
     */
    private void openPlayer(int pos, List<StoryDetailsBean> playerList) {
        Intent intent = new Intent(context, PlayDetailUIA.class);
        // The start index travels through the static AudioPlaySerivce.listPosition field, not the
        // intent, so it is set before the activity starts; both callers pass ArrayList instances,
        // which are Serializable, as the "storyDetailsBean" extra.
        AudioPlaySerivce.listPosition = pos;
        intent.putExtra("storyDetailsBean", (Serializable) playerList);
        startActivity(intent);
    }

    /*
    *打开用户信息页
    * */
    private void openUserDetails(StoryDetailsBean headBean, int pos) {
        // Concatenation turns the user id into the String that openUserMain takes.
        UserProfileNavigator.openUserMain(context, headBean.getUserId() + "");
    }
}
