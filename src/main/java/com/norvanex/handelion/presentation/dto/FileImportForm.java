/*
 * Turns a RESTEasy multipart upload into a form holding the delimiter, vendor name, changes text
 * and the file as a stream. Static helpers read part headers to infer the file type and name, and
 * build a FileImportDescriptor from the form plus the file parts. valueOf runs first;
 * getFileDescriptor then needs the same form and a non-empty list of file parts.
 */
package com.norvanex.handelion.presentation.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.norvanex.handelion.model.data.FileImportDescriptor;
import com.norvanex.handelion.model.exception.AppException;
import com.norvanex.handelion.model.reference.FileImportType;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.MultivaluedMap;
import javax.xml.bind.annotation.XmlRootElement;

import org.jboss.resteasy.plugins.providers.multipart.InputPart;

@XmlRootElement
public class FileImportForm implements Serializable{

	 private static final long serialVersionUID = 1L;
	
	private String delimiter;
	private String vendorName;
	private byte[] file;
	private InputStream fileInputStream;
	private String changes;
	
	public FileImportForm() {
		
	}


	public String getDelimiter() {
		return delimiter;
	}


	public void setDelimiter(String delimiter) {
		this.delimiter = delimiter;
	}


	public String getVendorName() {
		return vendorName;
	}


	public void setVendorName(String vendorName) {
		this.vendorName = vendorName;
	}


	public String getChanges() {
		return changes;
	}


	public void setChanges(String changes) {
		this.changes = changes;
	}


	public InputStream getFileInputStream() {
		return fileInputStream;
	}


	public void setFileInputStream(InputStream fileInputStream) {
		this.fileInputStream = fileInputStream;
	}

	@JsonIgnore
	public static FileImportForm valueOf(Map<String,List<InputPart>> uploadForm) throws IOException {
		FileImportForm dto = new FileImportForm();
		dto.setDelimiter(getPartBodyAsString(uploadForm.get("delimiter")));
		dto.setVendorName(getPartBodyAsString(uploadForm.get("vendorName")));
		dto.setChanges(getPartBodyAsString(uploadForm.get("changes")));
		dto.setFileInputStream(getPartBodyAsStream(uploadForm.get("file")));
		return dto;
	}
	

	/**
	 * Uses only the first part: the loop returns on its first pass. An empty list or a missing key
	 * gives null.
	 */
	private static String getPartBodyAsString(List<InputPart> inPart) throws IOException {
		if(inPart == null) {
			return null;
		}
		for (Iterator<InputPart> iterator = inPart.iterator(); iterator.hasNext();) {
			InputPart inputPart = iterator.next();
			return inputPart.getBodyAsString();
		}
		return null;
	}
	
	/**
	 * Same rule as getPartBodyAsString: only the first part's body, opened as a stream with no
	 * generic type, and null for a missing or empty list.
	 */
	private static InputStream getPartBodyAsStream(List<InputPart> inPart) throws IOException {
		if(inPart == null) {
			return null;
		}
		for (Iterator<InputPart> iterator = inPart.iterator(); iterator.hasNext();) {
			InputPart inputPart = iterator.next();
			return inputPart.getBody(InputStream.class, null);
		}
		return null;
	}

	
	/**
	 * Checks the lowercased Content-Disposition for ".csv" first, then ".xlsx". Next comes the
	 * declared Content-Type, trimmed, and last the older Excel type. indexOf > 0 needs the match
	 * past the first character. For example, filename="Data.CSV" gives text/csv, and a name
	 * holding both ".csv" and ".xlsx" also gives text/csv.
	 */
	private static String parseFileContentType(MultivaluedMap<String, String> headers) {
		String disposition = headers.getFirst("Content-Disposition");
		if(disposition != null && disposition.toLowerCase().indexOf(".csv") > 0) return "text/csv";
		if(disposition != null && disposition.toLowerCase().indexOf(".xlsx") > 0) return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
		if(headers.getFirst("Content-Type") != null){
	    	return headers.getFirst("Content-Type").trim();
	    }
		return "application/vnd.ms-excel";
	}

	/**
	 * Starts at XLS and lets each part override it, so the last part with a recognized type
	 * decides. An empty list stays XLS, and a null list throws NullPointerException in the loop.
	 */
	public static FileImportType getFileImportType( List<InputPart> inPart ) throws AppException {
		FileImportType fileImportType = FileImportType.XLS;
		for(InputPart inputPart : inPart) {
			String fileContentType = parseFileContentType(inputPart.getHeaders());
			
			if("text/csv".equalsIgnoreCase(fileContentType)) {
				fileImportType = FileImportType.CSV;
			} else if("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet".equalsIgnoreCase(fileContentType)) {
				fileImportType = FileImportType.XLSX;
			} else if("application/vnd.ms-excel".equalsIgnoreCase(fileContentType)) {
				fileImportType = FileImportType.XLS;
			}
		}
		return fileImportType;
	}
	
	/**
	 * With one part, prefix "upload" and a .csv filename give "upload.csv". A part whose type maps
	 * to none of the three leaves "upload." with only the dot.
	 */
	public static String getFilename( String  imageFilenamePrefix, List<InputPart> inPart ) throws AppException {
		String imageFilename = imageFilenamePrefix + ".";
		for(InputPart inputPart : inPart) {
			String fileContentType = parseFileContentType(inputPart.getHeaders());
			
			if("text/csv".equalsIgnoreCase(fileContentType)) {
				imageFilename +="csv";
			} else if("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet".equalsIgnoreCase(fileContentType)) {
				imageFilename +="xlsx";
			} else if("application/vnd.ms-excel".equalsIgnoreCase(fileContentType)) {
				imageFilename +="xls";
			}
		}
		return imageFilename;
	}
	
	/**
	 * The separator is the first character of the delimiter, so that part must be present and
	 * non-empty or an exception follows. The type is taken from all parts, but the file name only
	 * from the first part's header.
	 */
	public static FileImportDescriptor getFileDescriptor(FileImportForm form, List<InputPart> inPart) throws AppException {
		FileImportDescriptor descriptor = new FileImportDescriptor();
		descriptor.setSeparator(form.getDelimiter().charAt(0));
		descriptor.setType(getFileImportType(inPart));
		descriptor.setVendorName(form.getVendorName());
		// inPart needs at least one element, or get(0) throws.
		MultivaluedMap<String, String> headers = inPart.get(0).getHeaders();
		if(headers.getFirst("Content-Disposition") != null){
			// Splits the header at ';', keeps a segment containing filename=, then removes that
			// token and every double quote. When no segment matches, or the header is absent, the
			// file name stays unset.
			Arrays.stream(headers.getFirst("Content-Disposition").split(";")).filter(d -> d.contains("filename=")).map(d -> d.replace("filename=", "").replace("\"", "")).findAny().ifPresent(d -> descriptor.setFileName(d));
		}
		
		
		return descriptor;
	}
}
