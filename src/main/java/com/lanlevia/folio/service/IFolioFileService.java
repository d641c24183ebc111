/*
 * Declares access to and creation of an export directory, plus queueing and cancelling a purge.
 */
package com.lanlevia.folio.service;

import java.io.File;

public interface IFolioFileService {

	File getExportDirectory();
	
	void queuePurge();
	
	void cancelPurge();

    File createExportDirectory();
}
