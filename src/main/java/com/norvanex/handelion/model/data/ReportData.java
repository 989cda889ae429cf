/*
 * Empty abstract base shared by report payload types such as user account reports.
 */
package com.norvanex.handelion.model.data;

public abstract class ReportData {

}
