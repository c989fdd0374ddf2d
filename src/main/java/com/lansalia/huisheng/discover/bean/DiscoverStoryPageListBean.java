package com.lansalia.huisheng.discover.bean;

import com.fenrotix.Axutil.bean.NetPageBean;

/**
 * A page of stories: records, pages, current and total.
 */
public class DiscoverStoryPageListBean extends NetPageBean<StoryDetailsBean> {
}
