/*
 * Carries a page index and a page size for paging a list. The no-argument constructor leaves both
 * at zero, and no range check is made.
 */
package com.norvanex.handelion.model.utils;

public class PageProperties {
	private int itemsPerPage;
	private int pageIndex;
	
	
	public PageProperties() {
		
	}

	/**
	 * Argument order is page index first, then page size, e.g. new PageProperties(2, 25) means
	 * index 2 with 25 items per page.
	 */
	public PageProperties(int pageIndex, int itemsPerPage) {
		this.pageIndex = pageIndex;
		this.itemsPerPage = itemsPerPage;
	}
	
	public int getItemsPerPage() {
		return itemsPerPage;
	}
	public void setItemsPerPage(int itemsPerPage) {
		this.itemsPerPage = itemsPerPage;
	}
	public int getPageIndex() {
		return pageIndex;
	}
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
}
