/*
 * Unchecked exception without a message, thrown by VTTest.cr.
 */
package com.obdavex.lib.android;

public class VTLibraryException extends RuntimeException {

	private static final long serialVersionUID = -6659668672124241670L;

	public VTLibraryException() {
		super();
	}
}
