package com.lansalia.huisheng.discover.callback;

import com.lansalia.huisheng.discover.bean.DiscoverSearchHotBean;
import com.lansalia.huisheng.discover.bean.StoryDetailsBean;

/**
 * Callbacks from the search page to its host: hot-term taps, story taps, chosen keywords, a request
 * to clear the history and a request to load the search page.
 */
public interface SearchResultListener {
    void onHotItemClick(DiscoverSearchHotBean discoverSearchHotBeans);

    void onStoryClick(StoryDetailsBean discoverClassifyBean);

    void onKeywordSelected(String query);

    void onClearHistory();

    void loadSearchPage();
}
