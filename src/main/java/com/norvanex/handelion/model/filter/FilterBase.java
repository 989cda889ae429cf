/*
 * Holds the date format, paging settings and column ordering that a list query can carry. Each
 * field starts null and is set and read through plain accessors with no checks.
 */
package com.norvanex.handelion.model.filter;

import com.norvanex.handelion.model.utils.OrderByColumn;
import com.norvanex.handelion.model.utils.PageProperties;

import java.util.List;

public class FilterBase {
	/**
	 * Stored as given; nothing here checks that it is a valid date pattern.
	 */
	private String dateFormat;
	private PageProperties pageProperties;
	private List<OrderByColumn> orderBy;
	
	
	public PageProperties getPageProperties() {
		return pageProperties;
	}

	public void setPageProperties(PageProperties pageProperties) {
		this.pageProperties = pageProperties;
	}

	public List<OrderByColumn> getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(List<OrderByColumn> orderBy) {
		this.orderBy = orderBy;
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}
	
}
