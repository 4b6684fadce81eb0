package com.cymevel.commons.editor.util;

/**
 * The standard COBOL copy
 *
 */
public class CopyFileName {
	
	/**
	 * Plain value holder: nothing is validated, and the default constructor leaves the strings
	 * null and lineNumber 0.
	 */
	private String parentFile;
	private int lineNumber;
	private String copy;
	
	/**
	 * Default constructor
	 */
	public CopyFileName() {
		
	}
	
	/**
	 * Constructor
	 * @param parentFile
	 * @param lineNumber
	 * @param copy
	 */
	public CopyFileName(String parentFile, int lineNumber, String copy) {
		this.parentFile = parentFile;
		this.lineNumber = lineNumber;
		this.copy = copy;
	}

	/**
	 * @return the parentFile
	 */
	public String getParentFile() {
		return parentFile;
	}

	/**
	 * @param parentFile the parentFile to set
	 */
	public void setParentFile(String parentFile) {
		this.parentFile = parentFile;
	}

	/**
	 * @return the lineNumber
	 */
	public int getLineNumber() {
		return lineNumber;
	}

	/**
	 * @param lineNumber the lineNumber to set
	 */
	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}

	/**
	 * @return the copy
	 */
	public String getCopy() {
		return copy;
	}

	/**
	 * @param copy the copy to set
	 */
	public void setCopy(String copy) {
		this.copy = copy;
	}

}
