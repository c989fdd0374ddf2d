/*
 * Shows the details of one story and lets a logged-in user go on to record it. The
 * StoryDetailsBean passed in the "storyBean" extra supplies a resourceId, which is posted to the
 * source-detail URL. The single ProduceStoryDetailsBean that comes back is bound as the only item
 * of a vertical RecyclerView. Binding that item sets coverHeight, bookName, bookPath and
 * localPicPathList, which the scroll listener and the record button read later. Pull-to-refresh
 * repeats the same request, and initData relies on the views that initViews has already looked up.
 */
package com.lansalia.huisheng.produce.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.library.BaseQuickAdapter;
import com.github.library.BaseViewHolder;
import com.fenrotix.Axutil.bean.NetBaseInfo;
import com.fenrotix.Axutil.http.AlRequestCallBack;
import com.fenrotix.Axutil.http.AlXutil;
import com.lansalia.huisheng.R;
import com.lansalia.huisheng.base.BaseActivity;
import com.lansalia.huisheng.discover.bean.StoryDetailsBean;
import com.lansalia.huisheng.login.event.LoginEvent;
import com.lansalia.huisheng.login.tools.LoginHelper;
import com.lansalia.huisheng.produce.bean.ProduceStoryDetailsBean;
import com.lansalia.huisheng.produce.bean.ProduceStoryPicBean;
import com.lansalia.huisheng.produce.view.TagLayout;
import com.lansalia.huisheng.tools.ApiUrls;
import com.lansalia.huisheng.tools.ScreenUtils;
import com.lansalia.huisheng.vadatools.tools.ActivityStack;
import com.lansalia.huisheng.vadatools.tools.ImageLoader;
import com.lansalia.huisheng.vadatools.tools.LogUtils2;
import com.lansalia.huisheng.vadatools.tools.PhoneValidator;
import com.lansalia.huisheng.vadatools.tools.FileUtil;
import com.lansalia.huisheng.vadatools.tools.StoragePaths;
import com.lansalia.huisheng.vadatools.tools.SpUtils;
import com.lansalia.huisheng.vadatools.view.AspectRatioImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implementing OnRefreshListener lets the SwipeRefreshLayout call onRefresh on a pull gesture,
 * which reloads the details.
 */
public class V1_ProduceStoryDetailsUIA extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private ImageView headBack;
    private TextView headTitle;
    private FrameLayout headBg;
    private LinearLayout talkStoryBtn;

    private RecyclerView childRecyclerView;
    private SwipeRefreshLayout refreshLay;

    /**
     * Holds the cover height plus its 15dp top margin, set when the head item binds, and stays 0
     * until then; the scroll listener uses it as the fade threshold.
     */
    private int coverHeight;
    /**
     * Read from the intent in initData; its resourceId keys both the detail request and the record
     * screen.
     */
    private StoryDetailsBean detailBean;
    private  BaseQuickAdapter<ProduceStoryDetailsBean, BaseViewHolder> mAdapter;
    /**
     * Backing list of mAdapter; each successful response clears it and adds one item, so it holds
     * only the latest details.
     */
    private List<ProduceStoryDetailsBean> beanList = new ArrayList<>();
    private LinearLayout noDataLay;
    /**
     * True while the introduction is collapsed to two lines; the expand/collapse click flips it.
     */
    private boolean openClose = true;
    /**
     * Rebuilt on every bind of the head item with one local jpg path per page, then passed to the
     * record screen.
     */
    private List<String> localPicPathList = new ArrayList<>();
    private String bookPath;
    private String bookName;
    /**
     * Running sum of every dy the list reports since the screen was created; it is not reset on
     * refresh.
     */
    private int mOffset = 0;
    private final String rootPath = StoragePaths.rootPath + "/down/pic/";


    @Override
    public int getLayoutId() {
        // Besides returning the layout, this registers the activity with ActivityStack each time
        // it is called.
        removePlaceholderView();
        ActivityStack.getInstance().addActivity(this);
        return R.layout.produce_story_details_uia;
    }

    @Override
    public void initViews() {
        setStatusBarStyle(true, R.color.black, R.color.white);
        headBack = (ImageView) findViewById(R.id.head_back);
        headTitle = (TextView) findViewById(R.id.head_title);
        headBg = (FrameLayout) findViewById(R.id.head_bg);
        talkStoryBtn = (LinearLayout) findViewById(R.id.detail_talk_story_btn);
        // The list, refresh layout and empty view are looked up in contentView, while the header
        // views come from the activity itself.
        childRecyclerView = (RecyclerView) contentView.findViewById(R.id.produce_child_list);
        refreshLay = (SwipeRefreshLayout)contentView.findViewById(R.id.produce_refresh_lay);
        childRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        noDataLay = (LinearLayout)contentView.findViewById(R.id.no_data_lay);
        refreshLay.setColorSchemeResources(R.color.colorPrimary);
        refreshLay.setOnRefreshListener(this);
        headTitle.setText("故事详情");
    }

    @Override
    public void initData() {
        // The extra must be present: loadStoryDetails calls detailBean.getResourceId(), so a
        // missing extra fails with a NullPointerException.
        detailBean = (StoryDetailsBean) getIntent().getSerializableExtra("storyBean");

        // The request is asynchronous, so its result may arrive after the scroll listener below is
        // attached.
        loadStoryDetails();

        childRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LogUtils2.debug("recycler滚动 == dx == "+dx+"  dy === "+dy);
                mOffset += dy;
                LinearLayoutManager manager =(LinearLayoutManager)recyclerView.getLayoutManager();
                // Position 0 means the story's head item is at the top of the list.
                int position = manager.findFirstVisibleItemPosition();
                if (position == 0){
                    int scrollHeight = coverHeight;//滚动距离
                    // Up to coverHeight the header stays fully opaque with the generic title; past
                    // it, alpha is the overshoot divided by coverHeight. For example, with
                    // coverHeight 618 and mOffset 927, alpha is (927-618)/618 = 0.5 and the book
                    // name is shown.
                    if (mOffset <= scrollHeight){
                        headTitle.setText("故事详情");
                        headBg.setAlpha(1);
                    }else {
                        float alpha = (float)(mOffset - scrollHeight)/ scrollHeight;
                        headBg.setAlpha(alpha);
                        headTitle.setText(bookName);
                    }

                }else {
                    // When the head item is not first visible, the book name set during binding is
                    // shown as the title.
                    headTitle.setText(bookName);
                }

            }
        });
    }

    @Override
    public void initListeners() {
        // Both views report clicks through the single ViewClickListener below, dispatched on view
        // id.
        setClickListeners(headBack, talkStoryBtn);
        setOnViewClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view, int position) {

                switch (view.getId()) {

                    case R.id.head_back:
                        finish();
                        break;
                    case R.id.detail_talk_story_btn:
                        // Marks that a login was requested from this button; onLoggedIn clears it,
                        // and loginSuccessEvent reads it.
                        pendingLogin = true;
                        LoginHelper.checkLoginWithCallback(context, new LoginHelper.LoginCallback(){
                            @Override
                            public void onLoggedIn() {
                                pendingLogin = false;
                                // The record screen receives the page paths built during the last
                                // bind plus the story's resourceId.
                                startActivity(new Intent(context,ProduceStoryRecordUIA.class).putExtra("localPicPathList", (Serializable) localPicPathList).putExtra("id",detailBean.getResourceId()));
                            }
                        }, V1_ProduceStoryDetailsUIA.this);
                        break;
                }
            }
        });
    }
    /**
     * Stays true from the tap until LoginHelper reports the user logged in.
     */
    private boolean pendingLogin = false;

    @Override
    public void onRefresh() {
        // Refresh re-runs the same request; onFinished then stops the spinner.
        loadStoryDetails();
    }


    // 动态请求内容 content
    private void loadStoryDetails() {
        Map<String, Object> params = new HashMap<>();
        params.put("resourceId",detailBean.getResourceId());
        AlXutil.Post(ApiUrls.getSourceDetailUrl(), params, new AlRequestCallBack<NetBaseInfo<ProduceStoryDetailsBean>>() {
            @Override
            public void onSuccess(Object objEntity) {
                NetBaseInfo<ProduceStoryDetailsBean> info = (NetBaseInfo<ProduceStoryDetailsBean>) objEntity;
                super.onSuccess(info);
                // Only code 1 updates the list; any other code leaves the current content, and
                // onFinished still stops the spinner.
                if (info.getCode() == 1) {
                    beanList.clear();
                    beanList.add(info.getData());
                    if (beanList.size() > 0) {
                        noDataLay.setVisibility(View.GONE);
                        childRecyclerView.setVisibility(View.VISIBLE);
                    } else {
                        noDataLay.setVisibility(View.VISIBLE);
                        childRecyclerView.setVisibility(View.VISIBLE);
                    }
                    // The adapter is built once over beanList; later refreshes reuse it and the
                    // setAdapter call below rebinds the new item.
                    if (mAdapter == null) {
                        mAdapter = new BaseQuickAdapter<ProduceStoryDetailsBean, com.github.library.BaseViewHolder>(R.layout.produce_story_details_head_item, beanList) {
                            @Override
                            protected void convert(com.github.library.BaseViewHolder holder, ProduceStoryDetailsBean item) {
                                final TagLayout typeText = (TagLayout) holder.getView(R.id.produce_type_text);
                                final TextView produceAuthor = (TextView) holder.getView(R.id.produce_author);
                                final TextView produceIntroduction = (TextView) holder.getView(R.id.produce_introduction);
                                final ImageView produceOpenIco = (ImageView) holder.getView(R.id.produce_open_ico);
                                LinearLayout produceCover = (LinearLayout) holder.getView(R.id.produce_cover_lay);
                                // The cover spans the screen minus 10dp on each side at a 16:9
                                // ratio. For example, a 1080px screen at density 3 gives width
                                // 1020, cover height 1020*9/16 = 573 (integer division), and
                                // coverHeight 573+45 = 618.
                                int width = ScreenUtils.getScreenWidth(contentView) - ScreenUtils.dpToPx(contentView, 10) * 2;
                                coverHeight = width * 9 / 16 + ScreenUtils.dpToPx(contentView,15);
                                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(width, width * 9 / 16);
                                linearLayoutParams.setMargins(ScreenUtils.dpToPx(contentView, 10), ScreenUtils.dpToPx(contentView, 15), ScreenUtils.dpToPx(contentView, 10), 0);
                                produceCover.setLayoutParams(linearLayoutParams);

                                // Glide loads the rectangular cover into the aspect-ratio view.
                                Glide.with(contentView).load(item.getRectImage()).into((AspectRatioImageView) holder.getView(R.id.discover_story_cover));
                                // typeText is cleared before the tag views are added, so a rebind
                                // of the same holder replaces the tags.
                                typeText.removeAllViews();
                                // One gray rounded TextView is built per type string, with 10dp
                                // left and bottom margins and 10dp/5dp padding.
                                for (int j = 0; j < item.getTypeList().size(); j++) {
                                    TextView textView = new TextView(contentView.getContext());
                                    textView.setTextColor(Color.parseColor("#9C9C9C"));
                                    textView.setBackgroundResource(R.drawable.produce_5dp_gray);
                                    textView.setText(item.getTypeList().get(j));
                                    textView.setTextSize(12);
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT);
                                    layoutParams.setMargins(ScreenUtils.dpToPx(contentView, 10), ScreenUtils.dpToPx(contentView, 0)
                                            , ScreenUtils.dpToPx(contentView, 0), ScreenUtils.dpToPx(contentView, 10));
                                    textView.setPadding(ScreenUtils.dpToPx(contentView, 10), ScreenUtils.dpToPx(contentView, 5), ScreenUtils.dpToPx(contentView, 10), ScreenUtils.dpToPx(contentView, 5));
                                    textView.setLayoutParams(layoutParams);
                                    typeText.addView(textView);
                                }

                                // bookName also feeds the scrolled header title, and bookPath is
                                // where the page files are expected under rootPath.
                                bookName = item.getStoryName();
                                bookPath = rootPath + bookName + "/";
                                FileUtil.createDir(bookPath);
                                holder.setText(R.id.produce_name, item.getStoryName());
                                // Page count label built from the scene count.
                                holder.setText(R.id.produce_pic_size, "共" + item.getSceneCount() + "页");
                                // An empty or null author hides the author line instead of showing
                                // an empty prefix.
                                if (TextUtils.isEmpty(item.getAuthor())) {
                                    produceAuthor.setVisibility(View.GONE);
                                } else {
                                    holder.setText(R.id.produce_author, "作者：" + item.getAuthor());
                                }

                                holder.setText(R.id.produce_introduction, item.getIntroduction());
                                // The creation time is formatted through PhoneValidator.formatDate
                                // before display.
                                holder.setText(R.id.details_time, PhoneValidator.formatDate(item.getCreateTime()));
                                holder.setText(R.id.detail_copyright,item.getCopyright());
                                holder.setText(R.id.detail_Illustrator,item.getIllustrator());
                                holder.setText(R.id.detail_Proofreading,item.getProofread());
                                // Tapping the toggle area expands or collapses the introduction
                                // and swaps the icon to match the new state.
                                holder.getView(R.id.produce_text_open_lay).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (openClose) {
                                            openClose = false;
                                            produceIntroduction.setEllipsize(null);
                                            // 10000 lines with no ellipsis effectively shows the
                                            // whole introduction.
                                            produceIntroduction.setMaxLines(10000);
                                            produceOpenIco.setImageResource(R.mipmap.detail_close_text_ico);
                                        } else {
                                            openClose = true;
                                            produceIntroduction.setEllipsize(TextUtils.TruncateAt.END);
                                            // setLines fixes the height at exactly two lines
                                            // again, with an ellipsis at the end.
                                            produceIntroduction.setLines(2);
                                            produceOpenIco.setImageResource(R.mipmap.detail_open_text_ico);
                                        }
                                    }
                                });
                                // Despite the id, this is a horizontal RecyclerView that lists the
                                // story's pages.
                                RecyclerView viewpager = (RecyclerView) holder.getView(R.id.details_view_pager);
                                LinearLayoutManager layout = new LinearLayoutManager(contentView.getContext());
                                layout.setOrientation(LinearLayoutManager.HORIZONTAL);
                                viewpager.setLayoutManager(layout);
                                final List<ProduceStoryPicBean> picList = new ArrayList<>();
                                localPicPathList.clear();
                                // images and textImages are read by the same index, so textImages
                                // must have at least as many entries as images or get(j) throws
                                // IndexOutOfBoundsException.
                                for (int j = 0; j < item.getImages().size(); j++) {
                                    ProduceStoryPicBean bean=new ProduceStoryPicBean();
                                    bean.setPicImg(item.getImages().get(j));
                                    bean.setTextImg(item.getTextImages().get(j));
                                    // One local path is added per page each time the head item
                                    // binds; the list is cleared before each bind, so it holds a
                                    // single set of paths for the record screen.
                                    localPicPathList.add(bookPath+j+bookName+".jpg");

                                    // Every page starts with its text overlay shown.
                                    bean.setShowText(true);
                                    picList.add(bean);
                                }

                                // Each page shows its text image, and tapping the cover opens the
                                // preview with the whole page list.
                                viewpager.setAdapter(new BaseQuickAdapter<ProduceStoryPicBean, com.github.library.BaseViewHolder>(R.layout.produce_story_details_view_pager_item, picList) {
                                    @Override
                                    protected void convert(final com.github.library.BaseViewHolder holder, final ProduceStoryPicBean item) {
                                        ImageLoader.load(contentView, item.getTextImg(), (AspectRatioImageView) holder.getView(R.id.details_view_pager_cover_text));
                                        holder.getView(R.id.details_view_pager_cover).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(contentView.getContext(), ProduceStoryPreviewUIA.class);
                                                intent.putExtra("preview", (Serializable) picList);
                                                // The position is read at click time, so it matches
                                                // the page's current place in the list.
                                                intent.putExtra("position", holder.getLayoutPosition());
                                                startActivity(intent);
                                            }
                                        });
                                    }
                                });
                            }
                        };
                    }
                    // Set on every successful response so the refreshed single item is bound
                    // again.
                    childRecyclerView.setAdapter(mAdapter);

                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Runs after success or error, so the refresh spinner always stops.
                refreshLay.setRefreshing(false);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are only passed to the base callback; the list keeps its previous
                // content.
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * EventBus delivers LoginEvent on the main thread. If the user is still not logged in while a
     * record-button login is pending, the login check is started again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccessEvent(LoginEvent event){
        if (!SpUtils.isLoggedIn(context)&&pendingLogin){
                LoginHelper.checkLogin(context);
        }
    }
}
