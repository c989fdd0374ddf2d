/*
 * Builds the search landing screen as a fixed three-row RecyclerView: row 0 is a two-column grid
 * of hot stories, row 1 holds search-history tags with a clear button, and row 2 is a vertical
 * list of suggested stories. Row position, view type and index into searchBeans are the same
 * number, and index 0 supplies getHotBeans, index 1 getHistoryBeans and index 2 getLikeBeans. Each
 * row's inner adapter is created on its first bind and cached on the view holder, so later binds
 * reuse the list it was built with. Every tap is forwarded to the SearchResultListener.
 */
package com.lansalia.huisheng.discover.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.library.BaseQuickAdapter;
import com.github.library.BaseViewHolder;
import com.lansalia.huisheng.R;
import com.lansalia.huisheng.discover.bean.DiscoverSearchBean;
import com.lansalia.huisheng.discover.bean.DiscoverSearchHotBean;
import com.lansalia.huisheng.discover.bean.StoryDetailsBean;
import com.lansalia.huisheng.discover.callback.SearchResultListener;
import com.lansalia.huisheng.vadatools.view.AspectRatioImageView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;
import java.util.Set;

public class DiscoverSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    /**
     * Must hold at least three entries, because each row reads the entry at its own position.
     */
    private List<DiscoverSearchBean> searchBeans;
    private SearchResultListener listener;

    /**
     * Swaps only the outer list: inner adapters already cached on holders keep their old lists,
     * while the suggested row's last-item check reads the new one.
     */
    public void setSearchBeans(List<DiscoverSearchBean> searchBeans) {
        this.searchBeans = searchBeans;
    }

    public DiscoverSearchAdapter(Context context, List<DiscoverSearchBean> searchBeans) {
        this.context = context;
        this.searchBeans = searchBeans;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Types come from getItemViewType, which only returns 0, 1 or 2; any other type falls
        // through to null.
        switch (viewType){
            case 0:
                return new HotViewHolder(inflater.inflate(R.layout.discover_search_hot_lay, parent, false));
            case 1:
                return new HistoryViewHolder(inflater.inflate(R.layout.discover_search_history_lay, parent, false));
            case 2:
                return new LikeViewHolder(inflater.inflate(R.layout.discover_search_like_lay, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HotViewHolder){
            final HotViewHolder hotHolder = (HotViewHolder) holder;
            // A new two-span GridLayoutManager replaces the previous one on every bind.
            GridLayoutManager layoutManager = new GridLayoutManager(context,2);
            hotHolder.recyclerView.setLayoutManager(layoutManager);
            //热门故事
            final List<DiscoverSearchHotBean> hotBeans = searchBeans.get(0).getHotBeans();
            // Only the first bind of a holder builds the adapter, so hotBeans from later binds are
            // not shown.
            if (hotHolder.adapter == null) {
                hotHolder.adapter = new BaseQuickAdapter<DiscoverSearchHotBean, BaseViewHolder>(R.layout.discover_search_hot_item, hotBeans) {
                    @Override
                    protected void convert(BaseViewHolder helper, final DiscoverSearchHotBean item) {
                        // Ranks are 1-based from the layout position, so the first item reads "1".
                        helper.setText(R.id.text_num, String.valueOf(helper.getLayoutPosition() + 1));
                        helper.setText(R.id.text_name, item.getName());
                        helper.setText(R.id.text_type, item.getTypeName());
                        helper.getView(R.id.hot_main_lay).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) {
                                    listener.onHotItemClick(item);
                                }
                            }
                        });
                    }
                };
            }
            hotHolder.recyclerView.setAdapter(hotHolder.adapter);
        }else if (holder instanceof HistoryViewHolder){
            final HistoryViewHolder historyHolder = (HistoryViewHolder) holder;
            final List<DiscoverSearchHotBean> historyBeans = searchBeans.get(1).getHistoryBeans();
            // The holder may be rebound, so visibility is set both ways; an empty history hides
            // the header and the tags together.
            if (historyBeans.size() == 0){
                historyHolder.historyLayout.setVisibility(View.GONE);
                historyHolder.tagLayout.setVisibility(View.GONE);
            }else {
                historyHolder.historyLayout.setVisibility(View.VISIBLE);
                historyHolder.tagLayout.setVisibility(View.VISIBLE);
            }
            if (historyHolder.adapter == null) {
                // Each tag is a TextView inflated against tagLayout without attaching, and it
                // shows the bean's name.
                historyHolder.adapter = new TagAdapter<DiscoverSearchHotBean>(historyBeans) {

                    @Override
                    public View getView(FlowLayout parent, int position, DiscoverSearchHotBean s) {
                        TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.discover_search_history_item, historyHolder.tagLayout, false);
                        tv.setText(s.getName());
                        return tv;
                    }
                };
            }
            historyHolder.tagLayout.setAdapter(historyHolder.adapter);

            // The clear button only notifies the listener; the history list is not changed here.
            historyHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null){
                        listener.onClearHistory();
                    }
                }
            });

            // The holder's adapter is a raw TagAdapter, so getItem returns Object and needs the
            // cast to read the name.
            historyHolder.tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    if (listener != null){
                        // position indexes the list held by the cached TagAdapter, which may differ
                        // from historyBeans of the current bind.
                        listener.onKeywordSelected(((DiscoverSearchHotBean) historyHolder.adapter.getItem(position)).getName());
                    }

                    return false;
                }
            });

            historyHolder.tagLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                @Override
                public void onSelected(Set<Integer> selectPosSet) {
                }
            });
        }else {
            // Reached for any holder that is neither hot nor history, which from getItemViewType
            // means only position 2.
            LikeViewHolder likeHolder = (LikeViewHolder) holder;
            likeHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
            likeHolder.recyclerView.setHasFixedSize(true);
            if (likeHolder.adapter == null) {
                // The list is taken from searchBeans at the first bind only and then kept by the
                // cached adapter.
                likeHolder.adapter = new BaseQuickAdapter<StoryDetailsBean, BaseViewHolder>(R.layout.discover_more_type_item_lay,searchBeans.get(2).getLikeBeans()) {
                    @Override
                    protected void convert(BaseViewHolder helper, final StoryDetailsBean item) {
                        TextView textView = helper.getView(R.id.show_no_more_data_text);
                        helper.getView(R.id.discover_user_operation_lay).setVisibility(View.GONE);//无需浏览量
                        helper.setText(R.id.more_type_name, item.getStoryName());
                        helper.setText(R.id.discover_introduction_text, item.getIntroduction());
                        AspectRatioImageView imageView = helper.getView(R.id.discover_story_cover);
                        // mContext is the BaseQuickAdapter's own context field, not the outer
                        // adapter's.
                        Glide.with(mContext).load(item.getSquareImage()).into(imageView);
                        /*跳转*/
                        helper.getView(R.id.discover_main_item_lay).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null){
                                    listener.onStoryClick(item);
                                }
                            }
                        });

                        /*拉取故事显示隐藏文案*/
                        if (helper.getLayoutPosition() == searchBeans.get(2).getLikeBeans().size() - 1){
                            // Only the last suggested story shows the end-of-list text; with four
                            // stories that is position 3. The size comes from the current
                            // searchBeans, not from the adapter's cached list.
                            textView.setVisibility(View.VISIBLE);
                        }else {
                            textView.setVisibility(View.GONE);
                        }

                    }
                };
            }
            likeHolder.recyclerView.setAdapter(likeHolder.adapter);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Maps positions 0 and 1 to their own types, and every later position to type 2.
        if (position == 0){
            return 0;
        }else if (position == 1){
            return 1;
        }else
            return 2;
    }

    /**
     * Keeps the inner grid adapter so that rebinding this holder does not rebuild it.
     */
    public class HotViewHolder extends RecyclerView.ViewHolder{
        private RecyclerView recyclerView;
        private BaseQuickAdapter<DiscoverSearchHotBean,BaseViewHolder> adapter;
        public HotViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recycler);
        }
    }

    /**
     * Caches the history TagAdapter along with the header layout, tag layout and clear button
     * found in the history row layout.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder{
        private TagFlowLayout tagLayout;
        private LinearLayout historyLayout;
        private TagAdapter adapter;
        private ImageView deleteButton;
        public HistoryViewHolder(View itemView) {
            super(itemView);
            historyLayout = itemView.findViewById(R.id.search_history_lay);
            tagLayout = itemView.findViewById(R.id.search_history_flowlay);
            deleteButton = itemView.findViewById(R.id.search_del_btn);
        }
    }

    /**
     * Looks up R.id.recycler like HotViewHolder, but inside the suggested-story layout.
     */
    public class LikeViewHolder extends RecyclerView.ViewHolder{
        private RecyclerView recyclerView;
        private BaseQuickAdapter<StoryDetailsBean,BaseViewHolder> adapter;

        public LikeViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recycler);
        }
    }

    public void setListener(SearchResultListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Always reports three rows, whatever the size of searchBeans.
        return 3;
    }
}
