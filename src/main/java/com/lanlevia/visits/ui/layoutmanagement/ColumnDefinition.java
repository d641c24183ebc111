/*
 * Describes a run of consecutive grid columns that starts at column and covers columnSpan columns.
 */
package com.lanlevia.visits.ui.layoutmanagement;

public class ColumnDefinition {
	
	private int column;
	private int columnSpan;
		
	public ColumnDefinition(int column, int columnSpan) {
		this.column = column;
		this.columnSpan = columnSpan;		
	}
	
	public int getColumn() {
		return column;
	}
	
	public int getColumnSpan() {
		return columnSpan;
	}
	
	public boolean isColumnInUse(int columnIndex) {
		// Inclusive range: with column 2 and span 3, indexes 2, 3 and 4 are in use and 5 is not.
		return columnIndex >= column && columnIndex <= column + (columnSpan - 1);
	}
	
}
