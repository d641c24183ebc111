/*
 * Snippet is a mutable holder for an identifier, a reference string, an attached ISnippetView and
 * a changed flag, set through setters after the no-argument constructor.
 */
package com.lanlevia.common.ui;

import com.lanlevia.visits.ui.snippetviews.ISnippetView;

import java.util.UUID;

public class Snippet {

	public Snippet() {

	}

	private UUID guid;
	protected ISnippetView view;
	private String reference;
	/**
	 * Protected fields, unlike the private guid and reference, can be read and written directly by
	 * subclasses.
	 */
	protected boolean itemChanged;

	public UUID getGuid() {
		return guid;
	}

	public String getReference() {
		return reference;
	}

	public ISnippetView getView() {
		return view;
	}

	public boolean isItemChanged() {
		return itemChanged;
	}

	public void setGuid(UUID guid) {
		this.guid = guid;
	}

	public void setItemChanged(boolean itemChanged) {
		this.itemChanged = itemChanged;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public void setView(ISnippetView view) {
		this.view = view;
	}
}
