/*
 * Replaces the stored content of a form result document and reports whether the new blob file
 * exists afterwards. The record is looked up by guid, its filename and MIME type are adjusted, and
 * it is marked edited and updated before the blob is written, so a failing blob write leaves the
 * record change in place.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.StreamUtils;
import com.lanlevia.core.StringUtils;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.forms.data.FormResultDocumentData;
import com.lanlevia.forms.ui.IDocumentStorage;

import java.io.File;

public class UpdateDocumentRequestHandler extends DatabaseRequestHandler<UpdateDocumentRequest, UpdateDocumentResponse>{
	
	private IDatabase db;
	private IDocumentStorage documentStorage;
	
	public UpdateDocumentRequestHandler(IDatabase database, IDocumentStorage documentStorage) {
		super(database);
		this.db = database;
		this.documentStorage = documentStorage;
	}
	
	@Override
	protected UpdateDocumentResponse handleRequest(
			UpdateDocumentRequest request) {
		
		// The request's stream is closed on each exit path, including these early failures.
		if (request.getDocumentDataGuid() == null) {
			StreamUtils.close(request.getDocumentStream());
			return new UpdateDocumentResponse(false);
		}
		
		FormResultDocumentData formResultDocumentData = (FormResultDocumentData) db.get(FormResultDocumentData.class, request.getDocumentDataGuid());
		if (formResultDocumentData == null) {
			StreamUtils.close(request.getDocumentStream());
			return new UpdateDocumentResponse(false);
		}
		
		// The extension is appended, not substituted: filename "report" with ".pdf" becomes
		// "report.pdf".
		if (!StringUtils.isEmpty(request.getNewFileExtension()))
			formResultDocumentData.setFilename(formResultDocumentData.getFilename() + request.getNewFileExtension());
		
		if (!StringUtils.isEmpty(request.getNewMimeType()))
			formResultDocumentData.setMimeType(request.getNewMimeType());
		
		formResultDocumentData.setEdited(true);
		db.update(formResultDocumentData);

		// The old thumbnail is removed, keyed by the blob filename, before the content is
		// overwritten.
		documentStorage.deleteThumbnail(db.getBlobFilename(formResultDocumentData, FormResultDocumentData.class, "getData"));
		try {
			db.saveBlob(formResultDocumentData, FormResultDocumentData.class, "getData", request.getDocumentStream());
		} finally {
	        StreamUtils.close(request.getDocumentStream());
		}
		
		String blobFilename = db.getBlobFilename(formResultDocumentData, FormResultDocumentData.class, "getData");
		File blobFile = new File(blobFilename);

		// Success means only that the blob file exists on disk after saving.
		if (!blobFile.exists())
			return new UpdateDocumentResponse(false);

		UpdateDocumentResponse response = new UpdateDocumentResponse(true);
		return response;
	}

}
