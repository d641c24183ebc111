/*
 * Deletes each listed file or directory tree in list order and returns an empty response with no
 * per-file result.
 */
package com.lanlevia.shell.service;

import com.lanlevia.core.FileUtils;
import com.lanlevia.core.service.BaseRequestHandler;

import java.io.File;

public class PurgeUserFilesRequestHandler extends BaseRequestHandler<PurgeUserFilesRequest, PurgeUserFilesResponse> {
	@Override
	public PurgeUserFilesResponse handle(PurgeUserFilesRequest request) {
		for (File file : request.getFiles()) {
			FileUtils.deleteRecursively(file);
		}

		return new PurgeUserFilesResponse();
	}
}
