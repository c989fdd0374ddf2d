/*
 * Shows one pager page per story, with its square image, name and read count. instantiateItem
 * inflates each page, adds it to the container and returns the view itself as the page key.
 * destroyItem removes that view and isViewFromObject matches it by identity.
 */
package com.lansalia.huisheng.discover.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansalia.huisheng.R;
import com.lansalia.huisheng.discover.bean.StoryDetailsBean;
import com.lansalia.huisheng.vadatools.tools.ImageLoader;

import java.util.List;

public class StoryRankingViewPagerAdapter extends PagerAdapter {

    /**
     * Both fields are set by the constructor and are read by getCount and instantiateItem.
     */
    private Context context;
    private List<StoryDetailsBean>storyList;

    public StoryRankingViewPagerAdapter(Context context, List<StoryDetailsBean> storyList) {
        this.context = context;
        this.storyList = storyList;
    }

    @Override
    public int getCount() {
        // The size is read from the caller's list on every call, so the page count follows that
        // list.
        return storyList.size();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // attachToRoot is false because the view is added to the container explicitly after its
        // fields are bound.
        View view = LayoutInflater.from(container.getContext()).inflate(
                R.layout.v2_story_ranking_head_page_item, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.img);
        TextView storyName=view.findViewById(R.id.story_name);
        TextView storyNum=view.findViewById(R.id.story_see_num);

        // position falls within getCount, so it indexes directly into the story list.
        StoryDetailsBean resp=storyList.get(position);
        ImageLoader.load(context,resp.getSquareImage(),imageView,40);
        storyName.setText(resp.getStoryName());
        storyNum.setText(resp.getReadCount());
        container.addView(view);
        // Returning the inflated view is what makes the identity check in isViewFromObject work.
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // the base implementation throws, so only the page view is removed here
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
