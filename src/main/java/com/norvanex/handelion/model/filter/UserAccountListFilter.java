/*
 * Filter for listing user accounts: a free keyword, a name pattern, and its own paging and
 * ordering fields. It does not inherit them from FilterBase. Every field starts null and is kept
 * exactly as set.
 */
package com.norvanex.handelion.model.filter;

import com.norvanex.handelion.model.utils.OrderByColumn;
import com.norvanex.handelion.model.utils.PageProperties;

import java.util.List;

public class UserAccountListFilter {
	private String keyword;
	/**
	 * Kept as given; no trimming, case folding or wildcard handling is done here.
	 */
	private String nameLike;
	
	private PageProperties pageProperties;
	private List<OrderByColumn> orderBy;
	
	
	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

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


	public String getNameLike() {
		return nameLike;
	}


	public void setNameLike(String nameLike) {
		this.nameLike = nameLike;
	}


	
	
}
