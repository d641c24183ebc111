package com.lanlevia.folio.service;

import com.lanlevia.core.service.Response;
import com.lanlevia.folio.FolioItemParameter;

import java.util.List;

/**
 * Response containing the list of parameters or an exception
 */
public class GetLiveFolioParametersResponse extends Response {
	/**
	 * The handler sets parameters on success and exception on failure. Callers must check the
	 * exception before using the list.
	 */
	private Exception exception;
	private List<FolioItemParameter> parameters;
	
	/**
	 * If an exception occurred while getting the parameters that exception is available here
	 * @return the {@link Exception}
	 */
	public Exception getException() {
		return exception;
	}
	
	/**
	 * Returns the list of parameters
	 * @return the list of parameters
	 */
	public List<FolioItemParameter> getParameters() {
		return parameters;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}
	 
	public void setParameters(List<FolioItemParameter> parameters) {
		this.parameters = parameters;
	}
}
