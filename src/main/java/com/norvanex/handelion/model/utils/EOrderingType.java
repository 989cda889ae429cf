/*
 * Sort direction, ascending or descending, as used by OrderByColumn.
 */
package com.norvanex.handelion.model.utils;

public enum EOrderingType {ASC, DESC}
