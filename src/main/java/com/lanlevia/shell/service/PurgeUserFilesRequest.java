/*
 * Lists files or directories to delete; the handler iterates it, so it must not be null.
 */
package com.lanlevia.shell.service;

import com.lanlevia.core.service.Request;

import java.io.File;
import java.util.List;

public class PurgeUserFilesRequest extends Request {
	private List<File> files;

	public PurgeUserFilesRequest(List<File> files) {
		this.files = files;
	}

	public List<File> getFiles() {
		return files;
	}
}
