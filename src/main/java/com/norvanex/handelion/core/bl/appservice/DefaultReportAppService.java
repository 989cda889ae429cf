/*
 * Renders a report as PDF into a stream the caller supplies. The report's file name is loaded from
 * the classpath as a compiled Jasper template. That template is filled from the given ReportData
 * beans with an empty parameter map and then exported as PDF.
 */
package com.norvanex.handelion.core.bl.appservice;

import com.norvanex.handelion.model.data.ReportData;
import com.norvanex.handelion.model.exception.AppException;
import com.norvanex.handelion.model.reference.Report;
import com.norvanex.handelion.model.reference.ReportType;

import java.io.OutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.util.JRLoader;

public class DefaultReportAppService implements ReportAppService {

    @Override
    public byte[] getReport(Map<String, Object> params) throws AppException {
        return null;
    }

    @Override
    public void generateReportToOutputStream(Report report, Collection<ReportData> reportDataCollection, OutputStream outputStream, ReportType reportType) throws AppException {
        // Each bean in the collection becomes one row, and the template reads its fields by bean
        // property name.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(reportDataCollection);
        try {
            // The file name is resolved through this class's class loader, so it must be a
            // classpath path, not a file-system path.
            JasperReport jasperReport = (JasperReport) JRLoader.loadObject(this.getClass().getClassLoader().getResourceAsStream(report.getFileName()));
            JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReport, new HashMap<String, Object>(), ds);
            JasperExportManager.exportReportToPdfStream(jasperPrint, outputStream);
        } catch (JRException ex) {
            // Jasper failures are wrapped so that callers only handle AppException.
            throw new AppException("generateReportToOutputStream", ex);
        }
    }

}
