/*
 * Shows a "more" screen. It fetches all story subcategory items from the story-types URL and shows
 * each one as a DiscoverMoreTypeUIF page in a pager with a tab indicator. The header has back, a
 * search icon that opens DiscoverSearchUIA, and a category icon that opens DiscoverDetailedTypeUIA
 * with type 0, which leads on to DiscoverDetailsChildTypeUIA. The pages, indicator and adapter are
 * set up only when a response with code 1 arrives; until then the pager is empty.
 */
package com.lansalia.huisheng.discover.UIA;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrotix.Axutil.bean.NetBaseInfo;
import com.fenrotix.Axutil.http.AlRequestCallBack;
import com.fenrotix.Axutil.http.AlXutil;
import com.lansalia.huisheng.R;
import com.lansalia.huisheng.base.BaseActivity;
import com.lansalia.huisheng.discover.UIF.DiscoverMoreTypeUIF;
import com.lansalia.huisheng.discover.adapter.FragmentViewPagerAdapter;
import com.lansalia.huisheng.discover.bean.DiscoverStoryTypesItemBean;
import com.lansalia.huisheng.tools.ApiUrls;
import com.lansalia.huisheng.view.NiceViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class DiscoverMoreTypeAct extends BaseActivity {
    private TextView titleView;
    private ImageView backView;
    private ImageView searchView;
    private ImageView typeIcon;

    private LinearLayout newStoryLayout;
    private NiceViewPagerIndicator indicator;
    private ViewPager viewPager;
    /**
     * Filled in the success callback with one fragment per returned item, in the same order as
     * items.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<DiscoverStoryTypesItemBean> items = new ArrayList();

    public DiscoverMoreTypeAct() {
    }

    @Override
    public int getLayoutId() {
        this.removePlaceholderView();
        return R.layout.discover_more_type_uia;
    }

    @Override
    public void initViews() {
        setStatusBarStyle(true, R.color.black,R.color.white);
        this.titleView = (TextView) this.findViewById(R.id.head_title);
        this.backView = (ImageView) this.findViewById(R.id.head_back);
        this.searchView = (ImageView) this.findViewById(R.id.head_right_ico2);
        this.indicator = (NiceViewPagerIndicator) this.findViewById(R.id.line_indicator);
        this.viewPager = (ViewPager) this.findViewById(R.id.viewpager);
        this.typeIcon = (ImageView) this.findViewById(R.id.more_type_ico);
        this.newStoryLayout = (LinearLayout) this.findViewById(R.id.v2_include_new_story);
        this.searchView.setVisibility(View.VISIBLE);
        // The included new-story section is hidden on this screen.
        this.newStoryLayout.setVisibility(View.GONE);
        this.searchView.setBackgroundResource(R.mipmap.discover_search_ico);
        this.titleView.setText("更多");
    }

    @Override
    public void initData() {
        this.loadStoryTypes();
    }

    @Override
    public void initListeners() {
        // All three header views go to the single listener below, which branches on view id.
        this.setClickListeners(new View[]{this.backView, this.searchView, this.typeIcon});
        this.setOnViewClickListener(new BaseActivity.ViewClickListener() {
            @Override
            public void onViewClick(View view, int viewid) {
                int i = view.getId();
                // Back finishes the screen, the right icon opens search, and the type icon opens
                // the category list; any other id does nothing.
                if(i != R.id.head_back) {
                    if(i != R.id.head_right_ico2) {
                        if(i == R.id.more_type_ico) {
                            Intent intent = new Intent(DiscoverMoreTypeAct.this.context, DiscoverDetailedTypeUIA.class);
                            // Type 0 makes the category screen use the story category URL and,
                            // later, DiscoverMoreTypeUIF pages.
                            intent.putExtra("type", 0);
                            DiscoverMoreTypeAct.this.startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(DiscoverMoreTypeAct.this.context, DiscoverSearchUIA.class);
                        DiscoverMoreTypeAct.this.startActivity(intent);
                    }
                } else {
                    DiscoverMoreTypeAct.this.finish();
                }

            }
        });
    }

    private void loadStoryTypes() {
        AlXutil.Post(ApiUrls.getStoryTypesUrl(), null, new AlRequestCallBack<NetBaseInfo<List<DiscoverStoryTypesItemBean>>>() {
            @Override
            public void onSuccess(Object result) {
                // The untyped result is cast and passed on, and the base onSuccess runs first
                // inside onTypesLoaded.
                this.onTypesLoaded((NetBaseInfo) result);
            }

            public void onTypesLoaded(NetBaseInfo<List<DiscoverStoryTypesItemBean>> result) {
                super.onSuccess(result);
                if(result.getCode() == 1) {
                    // items now holds the response list itself rather than a copy, so items and
                    // the adapter share it.
                    items = result.getData();

                    // For example, five returned items give five pages, each with "title" and
                    // "typeId" taken from the item at the same index.
                    for(int i = 0; i < result.getData().size(); ++i) {
                        DiscoverMoreTypeUIF moreTypeUIF = new DiscoverMoreTypeUIF();
                        Bundle bundle = new Bundle();
                        bundle.putString("title", result.getData().get(i).getName());
                        bundle.putString("typeId", result.getData().get(i).getId());
                        moreTypeUIF.setArguments(bundle);
                        fragments.add(moreTypeUIF);
                    }

                    // The indicator is styled before setUpViewPager, in the same order as the
                    // child-type screen.
                    DiscoverMoreTypeAct.this.styleIndicator();
                    // The adapter gets fragments and items together, so their indexes must line
                    // up.
                    viewPager.setAdapter(new FragmentViewPagerAdapter(getSupportFragmentManager(), viewPager, fragments, items, false));
                    indicator.setUpViewPager(viewPager);
                }

            }

            @Override
            public void onError(Throwable t, boolean isOnCallback) {
                // Errors go only to the base handling, so the pager stays as it was.
                super.onError(t, isOnCallback);
            }
        });
    }

    private void styleIndicator() {
        // Same indicator style as DiscoverDetailsChildTypeUIA.
        this.indicator.setIndicatorLengthType(NiceViewPagerIndicator.IndicatorType.ABSOLUTE_LENGTH).setIndicatorShapeType(NiceViewPagerIndicator.IndicatorShape.LINEAR).setIndicatorColor(Color.parseColor("#FFCD01")).setNormalTextColor(Color.parseColor("#101010")).setSelectedTextColor(Color.parseColor("#835501")).setNormalTextSize(16).setSelectedTextSize(18).setIsBoldText(true).setIndicatorLength(30).setIndicatorHorlPadding(10);
    }
}
