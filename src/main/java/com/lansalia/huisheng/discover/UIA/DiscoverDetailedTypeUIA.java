/*
 * Lists every story category group vertically, each with its own three-column grid of
 * subcategories. initData reads the "type" extra and posts to a URL built from it. When the
 * response code is 1, the shared typeList is refilled and the outer adapter is attached. Tapping a
 * subcategory starts DiscoverDetailsChildTypeUIA with the type, that group's subcategory list, the
 * tapped name and its grid position, so the next screen can open on the matching page.
 */
package com.lansalia.huisheng.discover.UIA;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.library.BaseQuickAdapter;
import com.github.library.BaseViewHolder;
import com.fenrotix.Axutil.bean.NetBaseInfo;
import com.fenrotix.Axutil.http.AlRequestCallBack;
import com.fenrotix.Axutil.http.AlXutil;
import com.lansalia.huisheng.R;
import com.lansalia.huisheng.base.BaseActivity;
import com.lansalia.huisheng.discover.bean.DiscoverStoryTypesBean;
import com.lansalia.huisheng.discover.bean.DiscoverStoryTypesItemBean;
import com.lansalia.huisheng.tools.ApiUrls;
import com.lansalia.huisheng.vadatools.tools.LogUtils2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DiscoverDetailedTypeUIA extends BaseActivity {
    private TextView titleView;
    private ImageView backView;
    private RecyclerView recyclerView;
    /**
     * Defaults to 0 when the extra is absent. It picks the request URL here and, on the next
     * screen, the fragment kind for each page.
     */
    private int type;
    private List<DiscoverStoryTypesBean> typeList = new ArrayList();
    private BaseQuickAdapter<DiscoverStoryTypesBean, BaseViewHolder> typeAdapter;

    public DiscoverDetailedTypeUIA() {
    }

    @Override
    public int getLayoutId() {
        removePlaceholderView();
        return R.layout.discover_detailed_type_uia;
    }

    @Override
    public void initViews() {
        setStatusBarStyle(true, R.color.black,R.color.white);
        this.titleView = (TextView) this.findViewById(R.id.head_title);
        this.backView = (ImageView) this.findViewById(R.id.head_back);
        this.recyclerView = (RecyclerView) this.findViewById(R.id.type_recycle);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.titleView.setText("全部分类");
    }

    @Override
    public void initData() {
        // Read before the request because loadCategories builds its URL from it.
        this.type = this.getIntent().getIntExtra("type", 0);
        this.loadCategories();
    }

    @Override
    public void initListeners() {
        this.setClickListeners(this.backView);
        this.setOnViewClickListener(new BaseActivity.ViewClickListener() {
            @Override
            public void onViewClick(View view, int viewid) {
                if(view.getId() == R.id.head_back) {
                    DiscoverDetailedTypeUIA.this.finish();
                }

            }
        });
    }

    private void loadCategories() {
        AlXutil.Post(ApiUrls.getStoryOrSourceTypesUrl(this.type), null, new AlRequestCallBack<NetBaseInfo<List<DiscoverStoryTypesBean>>>() {
            @Override
            public void onSuccess(Object result) {
                // The callback receives an untyped result, so it is cast and passed to
                // onTypesLoaded, which also runs the base onSuccess.
                this.onTypesLoaded((NetBaseInfo) result);
            }

            public void onTypesLoaded(NetBaseInfo<List<DiscoverStoryTypesBean>> result) {
                super.onSuccess(result);
                // Only code 1 counts as success; any other code leaves the list and adapter
                // unchanged.
                if(result.getCode() == 1) {
                    // Clearing first means a repeated load does not duplicate groups. The adapter
                    // holds this same list object, so it sees the new contents.
                    DiscoverDetailedTypeUIA.this.typeList.clear();
                    DiscoverDetailedTypeUIA.this.typeList.addAll(result.getData());
                    // The adapter is built on the first success only. Later successes reuse it,
                    // and setAdapter below rebinds it.
                    if(DiscoverDetailedTypeUIA.this.typeAdapter == null) {
                        DiscoverDetailedTypeUIA.this.typeAdapter = new BaseQuickAdapter<DiscoverStoryTypesBean, BaseViewHolder>(R.layout.more_type_item_lay, DiscoverDetailedTypeUIA.this.typeList) {
                            @Override
                            protected void convert(final BaseViewHolder helper, DiscoverStoryTypesBean item) {
                                // Each bound row gets a new list, captured by that row's click
                                // handler, so a tap sends only its own group's subcategories.
                                final List allSmallTypeList = new ArrayList();
                                helper.setText(R.id.type_title, item.getName());
                                RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.recycler);
                                // With three columns, seven subcategories lay out as rows of 3, 3
                                // and 1.
                                recyclerView.setLayoutManager(new GridLayoutManager(this.mContext, 3));
                                allSmallTypeList.addAll(item.getStoryCategoryTypes());
                                recyclerView.setAdapter(new BaseQuickAdapter<DiscoverStoryTypesItemBean, BaseViewHolder>(R.layout.more_type_item, allSmallTypeList) {
                                    @Override
                                    protected void convert(final BaseViewHolder helper, final DiscoverStoryTypesItemBean item) {
                                        TextView textView = (TextView) helper.getView(R.id.more_type_text);
                                        textView.setText(item.getName());
                                        textView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(mContext, DiscoverDetailsChildTypeUIA.class);
                                                intent.putExtra("type", DiscoverDetailedTypeUIA.this.type);
                                                // The whole list is sent, and the next screen reads
                                                // it back under the same "list" key to build one
                                                // page per entry.
                                                intent.putExtra("list", (Serializable) allSmallTypeList);
                                                intent.putExtra("title", item.getName());
                                                // This grid index becomes the next screen's starting
                                                // page, so the third cell gives 2.
                                                intent.putExtra("position", helper.getLayoutPosition());
                                                DiscoverDetailedTypeUIA.this.startActivity(intent);
                                            }
                                        });
                                    }
                                });
                            }
                        };
                    }

                    DiscoverDetailedTypeUIA.this.recyclerView.setAdapter(DiscoverDetailedTypeUIA.this.typeAdapter);
                }

            }

            @Override
            public void onError(Throwable t, boolean isOnCallback) {
                // Failures are logged before the base error handling, and the list stays as it
                // was.
                LogUtils2.error(t.toString());
                super.onError(t, isOnCallback);
            }
        });
    }
}
