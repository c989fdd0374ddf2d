/*
 * Shows one swipeable page per subcategory, opened from the category grid. initData copies the
 * "list" extra into items and makes one fragment per item, passing that item's name as "title" and
 * its id as "typeId". Fragments and items go together into FragmentViewPagerAdapter. A "type"
 * extra of 0 gives DiscoverMoreTypeUIF pages, and any other value gives ProduceStoryChildUIF
 * pages. The pager starts at the "position" extra and keeps the header title matched to the
 * selected page.
 */
package com.lansalia.huisheng.discover.UIA;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansalia.huisheng.R;
import com.lansalia.huisheng.base.BaseActivity;
import com.lansalia.huisheng.discover.UIF.DiscoverMoreTypeUIF;
import com.lansalia.huisheng.discover.adapter.FragmentViewPagerAdapter;
import com.lansalia.huisheng.discover.bean.DiscoverStoryTypesItemBean;
import com.lansalia.huisheng.produce.fragme.ProduceStoryChildUIF;
import com.lansalia.huisheng.view.NiceViewPagerIndicator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DiscoverDetailsChildTypeUIA extends BaseActivity {
    private TextView titleView;
    private ImageView backView;
    private NiceViewPagerIndicator indicator;
    private ViewPager viewPager;
    private int position;
    private int type;
    /**
     * Kept index-aligned with items, so fragment i shows items.get(i); page selection relies on
     * this to pick the title.
     */
    private List<Fragment> fragments = new ArrayList();
    private List<DiscoverStoryTypesItemBean> items = new ArrayList();

    public DiscoverDetailsChildTypeUIA() {
    }

    @Override
    public int getLayoutId() {
        removePlaceholderView();
        return R.layout.discover_details_child_type_uia;
    }

    @Override
    public void initViews() {
        setStatusBarStyle(true, R.color.black,R.color.white);
        this.titleView = (TextView) this.findViewById(R.id.head_title);
        this.backView = (ImageView) this.findViewById(R.id.head_back);
        this.indicator = (NiceViewPagerIndicator) this.findViewById(R.id.line_indicator);
        this.viewPager = (ViewPager) this.findViewById(R.id.viewpager);
    }

    @Override
    public void initData() {
        // Callers must send "list". It is copied in the same order the previous screen used, so
        // page indexes match grid positions.
        this.items.addAll((Collection) this.getIntent().getSerializableExtra("list"));
        // This is the first title only; onPageSelected replaces it once the user swipes.
        this.titleView.setText(this.getIntent().getStringExtra("title"));
        Intent intent = this.getIntent();
        this.position = intent.getIntExtra("position", 0);
        this.type = this.getIntent().getIntExtra("type", 0);

        for(int i = 0; i < this.items.size(); ++i) {
            if(this.type == 0) {
                DiscoverMoreTypeUIF moreTypeUIF = new DiscoverMoreTypeUIF();
                Bundle bundle = new Bundle();
                bundle.putString("title", ((DiscoverStoryTypesItemBean) this.items.get(i)).getName());
                bundle.putString("typeId", ((DiscoverStoryTypesItemBean) this.items.get(i)).getId());
                moreTypeUIF.setArguments(bundle);
                this.fragments.add(moreTypeUIF);
            } else {
                ProduceStoryChildUIF storyChildUIF = new ProduceStoryChildUIF();
                Bundle bundle = new Bundle();
                bundle.putString("title", ((DiscoverStoryTypesItemBean) this.items.get(i)).getName());
                bundle.putString("typeId", ((DiscoverStoryTypesItemBean) this.items.get(i)).getId());
                storyChildUIF.setArguments(bundle);
                this.fragments.add(storyChildUIF);
            }
        }

        this.styleIndicator();
        this.viewPager.setAdapter(new FragmentViewPagerAdapter(this.getSupportFragmentManager(), this.viewPager, this.fragments, this.items, false));
        this.indicator.setUpViewPager(this.viewPager);
        // This jump happens after the adapter and indicator are attached, so the pages exist, and
        // position 2 opens the third subcategory. The page listener is added afterwards, so this
        // jump does not trigger it, and the title keeps the passed-in value.
        this.viewPager.setCurrentItem(this.position);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The page position indexes items directly, matching the fragment order built
                // above.
                DiscoverDetailsChildTypeUIA.this.titleView.setText(((DiscoverStoryTypesItemBean) DiscoverDetailsChildTypeUIA.this.items.get(position)).getName());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void initListeners() {
        this.setClickListeners(this.backView);
        this.setOnViewClickListener(new BaseActivity.ViewClickListener() {
            @Override
            public void onViewClick(View view, int viewid) {
                if(view.getId() == R.id.head_back) {
                    DiscoverDetailsChildTypeUIA.this.finish();
                }

            }
        });
    }

    private void styleIndicator() {
        // Colors are parsed from hex strings. The selected label is drawn larger than the others
        // (18 against 16), and 30 and 10 set the indicator length and horizontal padding.
        this.indicator.setIndicatorLengthType(NiceViewPagerIndicator.IndicatorType.ABSOLUTE_LENGTH).setIndicatorShapeType(NiceViewPagerIndicator.IndicatorShape.LINEAR).setIndicatorColor(Color.parseColor("#FFCD01")).setNormalTextColor(Color.parseColor("#101010")).setSelectedTextColor(Color.parseColor("#835501")).setNormalTextSize(16).setSelectedTextSize(18).setIsBoldText(true).setIndicatorLength(30).setIndicatorHorlPadding(10);
    }
}
