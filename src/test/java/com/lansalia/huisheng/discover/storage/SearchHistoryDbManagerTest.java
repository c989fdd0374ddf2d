/*
 * Checks the search-history store under Robolectric: two saved searches come back in the order
 * they were saved, and clearing leaves the list empty.
 */
package com.lansalia.huisheng.discover.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lansalia.huisheng.discover.bean.SearchHistorySaveBean;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryDbManagerTest {

    @Test
    public void savedSearchIsReadBackAndCleared() {
        SearchHistoryDbManager manager = SearchHistoryDbManager.getInstance();
        // The shared manager is given the test application before anything is saved or read.
        manager.init(RuntimeEnvironment.getApplication());
        manager.saveSearchHistory(new SearchHistorySaveBean("小熊"));
        manager.saveSearchHistory(new SearchHistorySaveBean("月亮"));

        // Insertion order is expected, so index 0 holds the first search saved.
        List<SearchHistorySaveBean> saved = manager.getSearchHistories();
        assertEquals(2, saved.size());
        assertEquals("小熊", saved.get(0).getSearchName());
        assertEquals("月亮", saved.get(1).getSearchName());

        manager.clearSearchHistory();
        assertTrue(manager.getSearchHistories().isEmpty());
        // The manager is a singleton, so it is closed once the assertions are done.
        manager.close();
    }
}
