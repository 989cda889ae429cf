/*
 * Pairs a column name with a sort direction, so a list of these can describe a multi-column
 * ordering. The one-argument constructor makes the direction ascending, and the no-argument one
 * leaves both fields null for bean-style filling.
 */
package com.norvanex.handelion.model.utils;

import java.io.Serializable;

public class OrderByColumn implements Serializable{

	private String column;
	private EOrderingType ordering;

	public OrderByColumn() {
	}
	
	/**
	 * Delegates, so a bare column name always sorts ascending.
	 */
	public OrderByColumn(String columnName) {
		this(columnName, EOrderingType.ASC);
	}
	
	public OrderByColumn(String columnName, EOrderingType ordering) {
		this.column = columnName;
		this.ordering = ordering;
	}
		
	public String getColumn() {
		return column;
	}
	public void setColumn(String column) {
		this.column = column;
	}
	public EOrderingType getOrdering() {
		return ordering;
	}
	public void setOrdering(EOrderingType ordering) {
		this.ordering = ordering;
	}

	
}
