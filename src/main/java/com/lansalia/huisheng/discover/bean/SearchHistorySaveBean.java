/*
 * Stores one search term as the row type that SearchHistoryDbManager inserts, loads and deletes
 * through its generated DAO.
 */
package com.lansalia.huisheng.discover.bean;

public class SearchHistorySaveBean {
    public SearchHistorySaveBean(String searchName) {
        this.searchName = searchName;
    }

    public SearchHistorySaveBean() {
    }

    private String searchName;

    public String getSearchName() {
        return this.searchName;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }

}
