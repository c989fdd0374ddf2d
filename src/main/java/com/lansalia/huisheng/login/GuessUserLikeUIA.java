/*
 * Lets the user pick story types as interests and submits them. initData reads previously saved
 * ids from the guessLike preference, sets the header for the onboarding entry (guess == 1) or the
 * normal entry, and loads the type list; pull-to-refresh reloads it. Each loaded type becomes a
 * GuessUserLikeBean, highlighted if its id was saved, and is shown in a six-column grid with a
 * repeating row pattern. Tapping a type toggles it in selectedIds. The done control joins
 * selectedIds with commas and submits them, and on success stores the same string back to
 * guessLike before closing.
 */
package com.lansalia.huisheng.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.lansalia.huisheng.activity.MainActivity;
import com.lansalia.huisheng.base.BaseActivity;
import com.lansalia.huisheng.discover.bean.DiscoverStoryTypesItemBean;
import com.lansalia.huisheng.login.bean.GuessUserLikeBean;
import com.lansalia.huisheng.login.tools.SpacesItemDecoration;
import com.lansalia.huisheng.tools.ApiUrls;
import com.lansalia.huisheng.vadatools.tools.RequestKeys;
import com.lansalia.huisheng.vadatools.tools.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

//猜你喜欢
public class GuessUserLikeUIA extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private LinearLayout noDataLayout;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private int page = 1;
    /**
     * Set to "refresh" on the first pull and never reset. From then on, reloads reuse the adapter
     * via setNewData and skip adding another item decoration.
     */
    private String refreshMode = "";
    private Handler handler = new Handler();
    private BaseQuickAdapter<GuessUserLikeBean, BaseViewHolder> adapter;
    private TextView headRightText;
    private TextView headTitle;
    private TextView selectText;
    private ImageView headBack;
    /**
     * 1 for the onboarding entry: skip is visible, back is hidden, and success opens MainActivity.
     * Any other value shows back and a message instead.
     */
    private int guessFlag;//猜你喜欢
    /**
     * Ids read from the guessLike preference, filled once in initData; they decide which items
     * start highlighted on every load.
     */
    private List<String> savedIds = new ArrayList<>();
    /**
     * Backing list handed to the adapter; each load clears and refills this same instance.
     */
    private List<GuessUserLikeBean> typeBeans = new ArrayList<>();
    /**
     * Four highlight backgrounds; a selected item stores a random index from 0 to 3 into this
     * array.
     */
    private int[] bgResIds = {R.drawable.guess_like_btn1, R.drawable.guess_like_btn2, R.drawable.guess_like_btn3, R.drawable.guess_like_btn4};
    /**
     * Current selection, starting as a copy of savedIds and changed by taps; this is the list that
     * gets submitted.
     */
    private List<String> selectedIds = new ArrayList<>();

    @Override
    public int getLayoutId() {
        removePlaceholderView();
        return R.layout.guess_user_like_uia;
    }

    @Override
    public void initViews() {
        setStatusBarStyle(true, R.color.black, R.color.white);
        noDataLayout = (LinearLayout) findViewById(R.id.no_data_lay);
        headRightText = (TextView) findViewById(R.id.head_right_btn);
        selectText = (TextView) findViewById(R.id.like_select_text);
        headTitle = (TextView) findViewById(R.id.head_title);
        headBack = (ImageView) findViewById(R.id.head_back);
        recyclerView = (RecyclerView) findViewById(R.id.discover_child_list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.discover_refresh_lay);
        noDataLayout.setVisibility(View.GONE);
        headRightText.setVisibility(View.VISIBLE);
        headTitle.setVisibility(View.INVISIBLE);
        headBack.setVisibility(View.INVISIBLE);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(this);
        headRightText.setText("跳过");
    }

    @Override
    public void initData() {
        guessFlag = getIntent().getIntExtra("guess", 0);
        // Stored as comma-separated ids, so "3,7" splits into ["3", "7"].
        String guessIds = SpUtils.getInstance(context).getString("guessLike");
        if (!TextUtils.isEmpty(guessIds)) {
            String[] splits = guessIds.split(",");
            for (int i = 0; i < splits.length; i++) {
                savedIds.add(splits[i]);
            }
            selectedIds.addAll(savedIds);
        }
        if (guessFlag == 1) {
            headBack.setVisibility(View.INVISIBLE);
            headRightText.setVisibility(View.VISIBLE);
        } else {
            headBack.setVisibility(View.VISIBLE);
            headRightText.setVisibility(View.INVISIBLE);
        }
        loadStoryTypes();
    }

    @Override
    public void initListeners() {
        setClickListeners(new View[]{headRightText, selectText, headBack});
        setOnViewClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v, int id) {
                String type = "";
                switch (v.getId()) {
                    case R.id.head_right_btn://跳过
                        // Skip opens MainActivity without submitting and without finishing this
                        // screen.
                        Intent jumpIntent = new Intent();
                        jumpIntent.setClass(context, MainActivity.class);
                        startActivity(jumpIntent);
                        break;
                    case R.id.head_back://返回
                        finish();
                        break;
                    case R.id.like_select_text://完成
                        // Builds "a,b," and then drops the trailing comma, so selectedIds [3, 7]
                        // gives "3,7". With nothing selected, an empty string is submitted.
                        if (selectedIds.size() > 0) {
                            for (int i = 0; i < selectedIds.size(); i++) {
                                type += selectedIds.get(i) + ",";
                            }
                            type = type.substring(0, type.length() - 1);
                        }
                        submitInterest(type);
                        break;
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        page = 1;
        refreshMode = "refresh";
        loadStoryTypes();
    }

    private void loadStoryTypes() {
        AlXutil.Post(ApiUrls.getStoryTypeListUrl(), null, new AlRequestCallBack<NetBaseInfo<List<DiscoverStoryTypesItemBean>>>() {
            @Override
            public void onSuccess(Object returnObject) {//请求成功回调,回来的是在json对应的类里面
                super.onSuccess(returnObject);
                final NetBaseInfo<List<DiscoverStoryTypesItemBean>> info = (NetBaseInfo<List<DiscoverStoryTypesItemBean>>) returnObject;
                // Stops the refresh spinner on any successful response, before the code is
                // checked.
                refreshLayout.setRefreshing(false);
                if (info.getCode() == 1) {
                    typeBeans.clear();
                    List<DiscoverStoryTypesItemBean> data = info.getData();
                    for (int i = 0; i < data.size(); i++) {
                        GuessUserLikeBean typeBean = new GuessUserLikeBean();
                        typeBean.setTypeId(data.get(i).getId());
                        // Marks the bean as clicked and gives it a random background when its id
                        // is in savedIds; non-matching ids set it to false. With savedIds empty
                        // the loop never runs, and the bean keeps its default state.
                        for (int j = 0; j < savedIds.size(); j++) {
                            if (savedIds.get(j).equals(data.get(i).getId())) {
                                typeBean.setClick(true);
                                typeBean.setBgNum(new Random().nextInt(bgResIds.length));
                                break;
                            } else {
                                typeBean.setClick(false);
                            }
                        }
                        typeBean.setName(data.get(i).getName());
                        typeBeans.add(typeBean);
                    }
                    // On a refresh the adapter already exists and is given the refilled list; on
                    // the first load it is built below around the same list.
                    if (refreshMode.equals("refresh") && adapter != null) {
                        adapter.setNewData(typeBeans);
                    }
                    if (adapter == null) {
                        adapter = new BaseQuickAdapter<GuessUserLikeBean, BaseViewHolder>(R.layout.guess_user_like_item, typeBeans) {
                            @Override
                            protected void convert(BaseViewHolder helper, final GuessUserLikeBean item) {
                                final TextView typeText = helper.getView(R.id.story_type_text);
                                typeText.setText(item.getName());
                                if (item.isClick()) {
                                    typeText.setBackgroundResource(bgResIds[item.getBgNum()]);
                                    typeText.setTextColor(Color.parseColor("#ffffff"));
                                } else {
                                    typeText.setBackgroundResource(R.drawable.round_180dp_stroke_bg_gray);
                                    typeText.setTextColor(Color.parseColor("#999999"));
                                }
                                typeText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Toggling off removes the first matching id from
                                        // selectedIds. Toggling on picks a fresh random background
                                        // and appends the id. Every row is then rebound.
                                        if (item.isClick()) {
                                            item.setClick(false);
                                            for (int i = 0; i < selectedIds.size(); i++) {
                                                if (selectedIds.get(i).equals(item.getTypeId())) {
                                                    selectedIds.remove(i);
                                                    break;
                                                }
                                            }
                                        } else {
                                            item.setBgNum(new Random().nextInt(bgResIds.length));
                                            item.setClick(true);
                                            selectedIds.add(item.getTypeId());
                                        }
                                        notifyDataSetChanged();
                                    }
                                });
                            }
                        };
                    }
                    recyclerView.setAdapter(adapter);
                    // Six columns let a row hold one, two or three items. In each run of 9
                    // positions, remainders 0 and 8 span all 6 columns, 1, 2, 6 and 7 span 3, and
                    // 3 to 5 span 2, giving rows of 1, 2, 3, 2 and 1 items.
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 6);
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            if (position % 9 == 0 || position % 9 == 8) {
                                return 6;
                            } else if (position % 9 == 1 || position % 9 == 2 || position % 9 == 6 || position % 9 == 7) {
                                // Adjusts a half-width last item by list size. With 7 items,
                                // position 6 would span 3, but 7 % 3 == 1 makes it span the full
                                // row; with 2 items, position 1 spans 2 because 2 % 3 == 2.
                                if (position == typeBeans.size() - 1 && typeBeans.size() % 3 == 1) {
                                    return 6;
                                } else if (position == typeBeans.size() - 1 && typeBeans.size() % 3 == 2) {
                                    return 2;
                                } else {
                                    return 3;
                                }
                            } else {
                                return 2;
                            }
                        }
                    });
                    recyclerView.setLayoutManager(gridLayoutManager);
                    // Added only before the first refresh, so repeated loads do not stack
                    // decorations; it keeps the item count from that load.
                    if (!refreshMode.equals("refresh")) {
                        recyclerView.addItemDecoration(new SpacesItemDecoration(150, typeBeans.size()));
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean b) {
                super.onError(ex, b);

            }
        });
    }

    /**
     * Sends the user id from preferences together with the comma-joined interests; nothing happens
     * on a code other than 1 or on an error.
     */
    private void submitInterest(final String type) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put(RequestKeys.USER_ID, SpUtils.getInstance(context).getString(RequestKeys.USER_ID));
        paramMap.put("interest", type);
        AlXutil.Post(ApiUrls.getInterestUrl(), paramMap, new AlRequestCallBack<NetBaseInfo>() {
            @Override
            public void onSuccess(Object returnObject) {//请求成功回调,回来的是在json对应的类里面
                super.onSuccess(returnObject);
                final NetBaseInfo info = (NetBaseInfo) returnObject;
                if (info.getCode() == 1) {
                    if (guessFlag == 1) {
                        Intent intent = new Intent();
                        intent.setClass(context, MainActivity.class);
                        startActivity(intent);
                    } else {
                        showMessageTip(info.getMsg());
                    }
                    SpUtils.getInstance(context);
                    // Saved in the same comma format that initData splits, so this choice is
                    // restored as highlighted next time.
                    SpUtils.putString("guessLike", type);
                    // Finishes in both modes; in onboarding this comes after starting
                    // MainActivity.
                    finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean b) {
                super.onError(ex, b);
            }
        });
    }
}
