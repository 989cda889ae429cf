/*
 * Contract for producing reports. One call returns a report as bytes built from a parameter map.
 * The other writes a report built from ReportData beans to a given output stream.
 */
package com.norvanex.handelion.core.bl.appservice;

import com.norvanex.handelion.model.data.ReportData;
import com.norvanex.handelion.model.exception.AppException;
import com.norvanex.handelion.model.reference.Report;
import com.norvanex.handelion.model.reference.ReportType;

import java.io.OutputStream;
import java.util.Collection;
import java.util.Map;

public interface ReportAppService {
	public byte[] getReport(Map<String, Object> params) throws AppException;

	public void generateReportToOutputStream(Report report,Collection<ReportData> reportData, OutputStream outputStream, ReportType reportType) throws AppException;
}
