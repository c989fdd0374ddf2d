/*
 * Lists the users the current user follows, fetched ten per page, in a swipe-to-refresh
 * RecyclerView. A first load or a refresh fetches page one, sets every record to item type 1, adds
 * one type-0 placeholder entry and shuffles the whole list. Each success re-registers the
 * load-more listener, which either ends paging or requests the next page after a delay. A
 * load-more response moves the placeholder to a random position among the enlarged list. pageIndex
 * is shared by both request paths and is rolled back when a page fails. A CodeLabel event changes
 * the follow state of one item in the adapter returned by getGuessAdapter.
 */
package com.lansalia.huisheng.discover.UIA_V2;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.library.BaseQuickAdapter;
import com.fenrotix.Axutil.bean.NetBaseInfo;
import com.fenrotix.Axutil.bean.NetPageBean;
import com.fenrotix.Axutil.http.AlRequestCallBack;
import com.fenrotix.Axutil.http.AlXutil;
import com.lansalia.huisheng.R;
import com.lansalia.huisheng.base.BaseActivity;
import com.lansalia.huisheng.discover.adapter.MyConcernAdapter;
import com.lansalia.huisheng.discover.bean.MyConcernBean;
import com.lansalia.huisheng.discover.value.CodeLabel;
import com.lansalia.huisheng.tools.ApiUrls;
import com.lansalia.huisheng.vadatools.tools.RequestKeys;
import com.lansalia.huisheng.vadatools.tools.SpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
* 我的关注
* */
public class DiscoverMyConcernsUIA extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {


    private TextView titleView,noDataText,startLocationButton;

    private ImageView backButton;

    private SwipeRefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    private LinearLayout noDataLayout;

    // MyConcernAdapter我的关注的adapter
    private MyConcernAdapter adapter;

    // pageIndex页码数
    private int pageIndex = 1;

    // refreshType 刷新时的标志
    private String  refreshType = "";

    // 线程处理
    private Handler handler = new Handler();

    //把我的关注的的数据存起来方便使用
    private List<MyConcernBean> concernList = new ArrayList<>();


    @Override
    public int getLayoutId() {
        removePlaceholderView();
        return R.layout.discover_my_concerns_uia;
    }

    @Override
    public void initViews() {

        setStatusBarStyle(true,R.color.black,R.color.white);

        titleView = (TextView) findViewById(R.id.head_title);
        backButton = (ImageView) findViewById(R.id.head_back);
        noDataText = (TextView) findViewById(R.id.no_data_text);
        startLocationButton = (TextView) findViewById(R.id.start_location_btn);
        recyclerView = (RecyclerView) findViewById(R.id.discover_child_list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.discover_refresh_lay);
        noDataLayout = (LinearLayout) findViewById(R.id.no_data_lay);
        // The no-data block starts hidden and nothing in this class shows it again.
        noDataLayout.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // Pulling the list down calls onRefresh, which restarts paging from page one.
        refreshLayout.setOnRefreshListener(this);
        titleView.setText("我的关注");
    }

    @Override
    public void initData() {

        //初始化我的关注
        loadFollowedUsers();
    }

    @Override
    public void initListeners() {

        setClickListeners(backButton);
        setOnViewClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view, int pos) {

                switch (view.getId()) {

                    case R.id.head_back:
                        finish();
                        break;

                }

            }
        });
    }


    //刷新加载关注列表
    @Override
    public void onRefresh() {
        //刷新默认是第一页开始
        pageIndex = 1;
        // 重置一下刷新获取数据要填入的标志变量，当前为刷新
        refreshType = "refresh";
        // 创建我的关注显示的页面的数据
        loadFollowedUsers();
    }

    //创建我的关注，初始化数据
    private void loadFollowedUsers() {

        Map<String,Object> map = new HashMap<>();
        // The page number goes in as an int and the page size as the string "10";
        // loadMoreFollowedUsers sends the same three keys.
        map.put(RequestKeys.USER_ID, SpUtils.getInstance(context).getString(RequestKeys.USER_ID));
        map.put(RequestKeys.PAGE_NUM, pageIndex);
        map.put(RequestKeys.PAGE_SIZE,"10");
        AlXutil.Get(ApiUrls.getMyFollowUserUrl(), map, new AlRequestCallBack<NetBaseInfo<NetPageBean<MyConcernBean>>>() {
            @Override
            public void onSuccess(Object result) {
                //刷新的时候请求成功后回调用
                handleRefreshResponse((NetBaseInfo<NetPageBean<MyConcernBean>>) result);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
            }

            /**
             * 刷新的时候请求成功后回调用
             * @param info
             */
            private void handleRefreshResponse(NetBaseInfo<NetPageBean<MyConcernBean>> info) {
                super.onSuccess(info);
                // Only a code of 1 counts as success; any other code leaves the list and the
                // listener unchanged, though onFinished still stops the spinner.
                if (info.getCode() == 1) {

                    concernList.clear();
                    concernList.addAll(info.getData().getRecords());

                    for (int i = 0;i<concernList.size();i++){
                        concernList.get(i).setItemType(1);
                    }

                    // The single type-0 entry is the placeholder row; the shuffle then puts it,
                    // and the records, in random order.
                    concernList.add(new MyConcernBean(0));
                    //先打乱数据顺序
                    Collections.shuffle(concernList);
                    //非加载更多,自行处理
                    if (adapter == null){
                        adapter = new MyConcernAdapter(concernList);
                        recyclerView.setAdapter(adapter);
                    }

                    if (refreshType.equals("refresh")){
                        refreshType = "";
                        adapter.setNewData(concernList);
                    }


                    //设置加载更多的监听
                    adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                        @Override
                        public void onLoadMoreRequested() {
                            pageIndex++;
                            // pageIndex is raised before the check: with 3 pages and pageIndex at
                            // 3 it becomes 4, loading stops, and pageIndex stays at 4 until a
                            // refresh sets it back to 1.
                            if (pageIndex > info.getData().getPages()) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.loadMoreEnd();
                                    }
                                });
                            } else {
                                // The next page is requested 1.5 seconds after the scroll reaches
                                // the end rather than at once.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadMoreFollowedUsers();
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
                // Runs whether the request succeeded or failed, so the refresh spinner always
                // stops.
                refreshLayout.setRefreshing(false);
            }
        });

    }

    //加载更多列表
    private void loadMoreFollowedUsers() {

        Map<String, Object> map = new HashMap<>();
        map.put(RequestKeys.USER_ID, SpUtils.getInstance(context).getString(RequestKeys.USER_ID));
        map.put(RequestKeys.PAGE_NUM, pageIndex);
        map.put(RequestKeys.PAGE_SIZE,  "10");
        AlXutil.Get(ApiUrls.getMyFollowUserUrl(), map, new AlRequestCallBack<NetBaseInfo<NetPageBean<MyConcernBean>>>() {
            @Override
            public void onSuccess(Object result) {
                //这里是加载更多请求回来的数据
                handleLoadMoreResponse((NetBaseInfo<NetPageBean<MyConcernBean>>) result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Stepping back lets the next load-more attempt ask for the same page again.
                pageIndex--;
                adapter.loadMoreComplete();
            }

            /**
             *
             * @param info
             * 加载更多
             */
            private void handleLoadMoreResponse(NetBaseInfo<NetPageBean<MyConcernBean>> info) {
                super.onSuccess(info);
                if (info.getCode()==1){
                    //先移除列表中的占位项
                    for (int i = 0;i<adapter.getData().size();i++){
                        if (adapter.getData().get(i).getItemType()== 0){
                            adapter.remove(i);
                            break;
                        }
                    }

                    List<MyConcernBean> data = info.getData().getRecords();
                    for (int i = 0;i<data.size();i++){
                        data.get(i).setItemType(1);
                    }
                    adapter.addData(data);
                    //指示加载结束
                    adapter.loadMoreComplete();

                    //把它随机指定添加到某个位置
                    Random random = new Random();

                    //随机添加到这些我的关注列表中的任意位置
                    adapter.addData(random.nextInt(adapter.getData().size()+1),new MyConcernBean(0));

                    //刷新下列表
                    adapter.notifyDataSetChanged();

                } else {
                    // A non-1 code is handled like a network error: the page number rolls back and
                    // the loading footer resets.
                    pageIndex--;
                    adapter.loadMoreComplete();
                }
            }
        });
    }
    /**
     * Delivered on the main thread, so the adapter can be changed and refreshed directly here.
     */
    @Subscribe(
              threadMode = ThreadMode.MAIN
    )
    public void myConcernEvent(CodeLabel event) {
        //更新关注或者取关
        adapter.getGuessAdapter().getData().get(event.getCode()).setIsFollow(event.getLabel());
        //刷新页面
        adapter.getGuessAdapter().notifyDataSetChanged();

    }

}
