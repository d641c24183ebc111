/*
 * Persists the client and server sync anchors as rows of SY_ANCHOR through ISyncStorage. load
 * reads every row and rejects more than two. For each anchor type it returns a detached copy of
 * the three last values, first inserting a fresh row when that type has none. The save methods
 * copy the three values into a new Anchor tagged with the type and pass it to update, so the type
 * comes from the method called, not from the caller's Anchor.
 */
package com.lanlevia.syncrouter.sqlite;

import com.lanlevia.syncrouter.Anchor;
import com.lanlevia.syncrouter.AnchorType;
import com.lanlevia.syncrouter.Anchors;
import com.lanlevia.syncrouter.SyncException;
import com.lanlevia.syncrouter.storage.IAnchorStorage;
import com.lanlevia.syncrouter.storage.ISyncStorage;

import java.util.Vector;

public class SQLiteAnchorStorage implements IAnchorStorage {

	private final ISyncStorage database;
	
	public SQLiteAnchorStorage(ISyncStorage database) {
		super();
		if (database == null) {
			throw new IllegalArgumentException("database");
		}
		this.database = database;
	}
	
	/**
	 * Takes the first anchor whose type matches. When none matches, it inserts a new Anchor of
	 * that type with default last values. The returned copy carries only last1 to last3, so
	 * changing it leaves the listed row object untouched.
	 */
	private Anchor getAnchor(Vector anchors, String anchorType) {
		Anchor anchor = null;
		
		for (int idx = 0; idx < anchors.size(); idx++) {
			Anchor a = (Anchor)anchors.elementAt(idx);
			if (a.getAnchorType().equals(anchorType)) {
				anchor = a;
				break;
			}
		}
		
		if (anchor == null) {
			anchor = new Anchor();
			anchor.setAnchorType(anchorType);
			database.insert(anchor);
		}
			
		Anchor result = new Anchor();
		result.setLast1(anchor.getLast1());
		result.setLast2(anchor.getLast2());
		result.setLast3(anchor.getLast3());
		return result;
	}
	
	private void saveAnchor(String anchorType, Anchor anchor) {
		Anchor newAnchor = new Anchor();
		newAnchor.setAnchorType(anchorType);
		newAnchor.setLast1(anchor.getLast1());
		newAnchor.setLast2(anchor.getLast2());
		newAnchor.setLast3(anchor.getLast3());
		
		database.update(newAnchor);
	}
	
	@Override
	public Anchors load() {
		Vector anchors = database.getAnchors("SELECT * FROM SY_ANCHOR");

		// Two rows are expected, one per type, so three or more means duplicates. Missing rows are
		// created by getAnchor below.
		if (anchors.size()>2) {
			throw new SyncException("Multiple Anchors created for either Client or Server.");
		}
		
		Anchor client = getAnchor(anchors, AnchorType.Client);
		Anchor server = getAnchor(anchors, AnchorType.Server);

		return new Anchors(server, client);
	}

	@Override
	public void saveClientAnchor(Anchor anchor) {
		saveAnchor(AnchorType.Client, anchor);
	}

	@Override
	public void saveServerAnchor(Anchor anchor) {
		saveAnchor(AnchorType.Server, anchor);
	}

}
