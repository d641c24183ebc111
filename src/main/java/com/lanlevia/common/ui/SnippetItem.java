/*
 * SnippetItem places a Snippet in a grid by its starting column and the number of columns it
 * spans.
 */
package com.lanlevia.common.ui;

public class SnippetItem {

	private Snippet snippet;
	private int column;
	private int columnSpan;
	
	/**
	 * The itemSpan argument is stored as columnSpan.
	 */
	public SnippetItem(Snippet snippet, int column, int itemSpan) {
		super();
		this.snippet = snippet;
		this.column = column;
		this.columnSpan = itemSpan;
	}

	public int getColumn() {
		return column;
	}

	public int getColumnSpan() {
		return columnSpan;
	}
	public Snippet getSnippet() {
		return snippet;
	}
}
