/*
 * Base for database request handlers that change stored form results and record each change with a
 * SyncTracker for synchronisation. Deleting action, detail or metadata rows queues one Delete
 * operation keyed on the form result GUID, but only when rows were actually removed. Document rows
 * are queried by result or detail GUID, and their thumbnails can be removed from document storage.
 * Pending documents are pushed as sync operations carrying their blob data and then marked as
 * uploaded.
 */
package com.lanlevia.forms.service;

import com.lanlevia.common.service.sync.SyncOperation;
import com.lanlevia.common.service.sync.SyncOperation.ChangeType;
import com.lanlevia.common.service.sync.SyncTracker;
import com.lanlevia.core.NameValuePair;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.data.sqlite.TableMapping;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.core.service.Request;
import com.lanlevia.core.service.Response;
import com.lanlevia.forms.core.FormsException;
import com.lanlevia.forms.data.FormResultActionData;
import com.lanlevia.forms.data.FormResultDetailData;
import com.lanlevia.forms.data.FormResultDocumentData;
import com.lanlevia.forms.data.FormResultMetadataData;
import com.lanlevia.forms.ui.IDocumentStorage;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.UUID;

public abstract class FormResponseHandlerBase<TRequest extends Request, TResponse extends Response> extends DatabaseRequestHandler<TRequest, TResponse> {
	protected final SyncTracker changeTracker;
	protected final IDocumentStorage documentStorage;

	public FormResponseHandlerBase(IDatabase db, boolean markDbModified, SyncTracker changeTracker, IDocumentStorage documentStorage) {
		super(db, markDbModified);
		// Both collaborators are required, and null fails at construction rather than at the first
		// tracked change.
		if(changeTracker == null) throw new IllegalArgumentException("changetracker");
		if(documentStorage == null) throw new IllegalArgumentException("documentStorage");

		this.changeTracker = changeTracker;
		this.documentStorage = documentStorage;
	}
	
	protected void deleteActions(UUID frGuid) {
		int deleted = db.delete(FormResultActionData.class, "FRA_FBR_GUID = ?", frGuid);
		// When no rows were deleted there is nothing to sync, so no operation is queued.
		if(deleted == 0) return;

		TableMapping tableMapping = db.getMapping(FormResultActionData.class);
		SyncOperation change = new SyncOperation(tableMapping.getTableName(), ChangeType.Delete);
		// The sync key column is found from the table mapping through the getFormResultGuid
		// getter, so it follows the mapping rather than a fixed column name.
		change.putData(tableMapping.findColumnByGetter("getFormResultGuid").getName(), frGuid);
		changeTracker.track(change);
	}
	
	protected void deleteDetails(UUID frGuid) {
		int deleted = db.delete(FormResultDetailData.class, "FRD_FBR_GUID = ?", frGuid);
		if(deleted == 0) return;

		TableMapping tableMapping = db.getMapping(FormResultDetailData.class);
		SyncOperation change = new SyncOperation(tableMapping.getTableName(), ChangeType.Delete);
		change.putData(tableMapping.findColumnByGetter("getFormResultGuid").getName(), frGuid);
		changeTracker.track(change);
	}

	protected void deleteFormResultThumbnails(UUID frGuid) {
		// This reads the document rows, so it has to run before those rows are deleted. Only the
		// thumbnails are removed here.
		List<FormResultDocumentData> formResultDocuments = getFormResultDocuments(frGuid);
		for (FormResultDocumentData formResultDocument : formResultDocuments) {
			String thumbnailFilename = db.getBlobFilename(formResultDocument, FormResultDocumentData.class, "getData");
			documentStorage.deleteThumbnail(thumbnailFilename);
		}
	}
	
	protected void deleteMetadata(UUID frGuid) {
		int deleted = db.delete(FormResultMetadataData.class, "FBMD_FBR_GUID=?", frGuid);
		if(deleted == 0) return;

		TableMapping tableMapping = db.getMapping(FormResultMetadataData.class);
		SyncOperation change = new SyncOperation(tableMapping.getTableName(), ChangeType.Delete);
		change.putData(tableMapping.findColumnByGetter("getFormResultGuid").getName(), frGuid);
		changeTracker.track(change);
	}

	protected List<FormResultDocumentData> getDocumentElementDocuments(UUID frdGuid){
		// Returns the documents for one detail value, ordered by filename descending.
		final String where = "WHERE FRI_FRD_VALUE = ? ORDER BY FRI_FILENAME DESC";
		return db.buildQuery(FormResultDocumentData.class,where,frdGuid);
	}
	protected List<FormResultDocumentData> getFormResultDocuments(UUID frGuid){
		return db.buildQuery(FormResultDocumentData.class,"WHERE FRI_FBR_GUID = ?", frGuid);
	}
	protected List<NameValuePair> getMetadata(UUID frGuid) {
		// Aliases the columns to Key and Value so each row maps onto a NameValuePair.
		final String sql = "SELECT FBMD_KEY as Key, FBMD_VALUE as Value FROM FB_RESULT_METADATA WHERE FBMD_FBR_GUID = ?";
		return db.query(NameValuePair.class,sql, frGuid);
	}
	
	protected void trackDocuments(UUID frGuid)  {
		// Selects documents that were never uploaded or were edited since upload. Synced,
		// unchanged documents are skipped.
		List<FormResultDocumentData> documents = db.buildQuery(FormResultDocumentData.class, "WHERE FRI_FBR_GUID = ? AND (FRI_UPLOADED = ? OR FRI_EDITED = ?)",
				frGuid, false, true);
		if(documents == null || documents.size() == 0) return;

		TableMapping tableMapping = db.getMapping(FormResultDocumentData.class);

		for(FormResultDocumentData document : documents) {
			InputStream data = db.getBlob(document, FormResultDocumentData.class, "getData");
			// Documents without blob data are left unsynced and keep their flags.
			if(data == null) continue;
			SyncOperation change = new SyncOperation(tableMapping.getTableName(), ChangeType.Update);
            // A never-uploaded document is sent as a Delete by GUID followed by an Insert, while
            // an uploaded and edited one is sent as an Update. Both the Insert and the Update
            // carry the full column set below.
            if(!document.isUploaded()) {
                change = new SyncOperation(tableMapping.getTableName(), ChangeType.Delete);
                change.putData(tableMapping.findColumnByGetter("getGuid").getName(), document.getGuid());
                changeTracker.track(change);
                change = new SyncOperation(tableMapping.getTableName(), ChangeType.Insert);

            }
			change.putData(tableMapping.findColumnByGetter("getGuid").getName(), document.getGuid());
			change.putData(tableMapping.findColumnByGetter("getFormResultGuid").getName(), document.getFormResultGuid());
			change.putData(tableMapping.findColumnByGetter("getResultDetailValue").getName(), document.getResultDetailValue());
			change.putData(tableMapping.findColumnByGetter("getFilename").getName(), document.getFilename());
			change.putData(tableMapping.findColumnByGetter("getMimeType").getName(), document.getMimeType());
			change.putData(tableMapping.findColumnByGetter("getMetadata").getName(), document.getMetadata());
			change.putData(tableMapping.findColumnByGetter("getData").getName(), data);

			changeTracker.track(change);

			// The flags are reset and saved after tracking, so the next call does not send this
			// document again.
			document.setUploaded(true);
			document.setEdited(false);
			db.update(document);

			try {
				// The blob stream is closed after the change is tracked and the row is updated. A
				// failure on close becomes a FormsException and stops the remaining documents.
				data.close();
			} catch (IOException e) {
				throw new FormsException(e.getMessage());
			}
		}
	}
	
	/**
	 * Queues one Delete for the document rows whose column, found through the given getter name,
	 * equals the value. No local row is deleted here.
	 */
	protected void trackFormResultDocumentDelete(String getter, UUID value) {
		TableMapping tableMapping = db.getMapping(FormResultDocumentData.class);
		SyncOperation change = new SyncOperation(tableMapping.getTableName(), ChangeType.Delete);
		change.putData(tableMapping.findColumnByGetter(getter).getName(), value);
		changeTracker.track(change);
	}
}
