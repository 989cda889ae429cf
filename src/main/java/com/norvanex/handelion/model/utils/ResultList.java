/*
 * Holds one page of items together with the ordering and paging used to read it and the totals
 * counted over every page, so a client can draw the page and its navigation from one response. The
 * constructor stores the given lists and the paging object by reference without copying them, and
 * only the item list can be replaced afterwards.
 */
package com.norvanex.handelion.model.utils;

import java.util.List;

/**
 * One page of a list, with the ordering and paging it was read with and the totals over all pages.
 */
public class ResultList<T> {

    private List<T> result;
    private List<OrderByColumn> orderBy;
    private PageProperties pageProperties;
    /**
     * Counts over the whole query, not over this page, so they stay the same whichever page is
     * held.
     */
    private long totalItemCount;
    private long totalPageCount;

    public ResultList(List<T> result, List<OrderByColumn> orderBy, PageProperties pageProperties,
            long totalItemCount, long totalPageCount) {
        this.result = result;
        this.orderBy = orderBy;
        this.pageProperties = pageProperties;
        this.totalItemCount = totalItemCount;
        this.totalPageCount = totalPageCount;
    }

    public List<T> getResult() {
        return result;
    }

    /**
     * The only mutator, which swaps the page's items while ordering, paging and totals stay as
     * they were built.
     */
    public void setResult(List<T> result) {
        this.result = result;
    }

    public List<OrderByColumn> getOrderBy() {
        return orderBy;
    }

    public PageProperties getPageProperties() {
        return pageProperties;
    }

    public long getTotalItemCount() {
        return totalItemCount;
    }

    public long getTotalPageCount() {
        return totalPageCount;
    }

}
