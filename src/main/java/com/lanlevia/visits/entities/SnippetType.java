package com.lanlevia.visits.entities;

/**
 * Types with no case in SnippetFactory get DefaultSnippetView.
 */
public enum SnippetType {
	Default,
	Contact,
	DateTime,
	Information,
	Description,
	Textual,
	Task,
	TextTask,
	TaskHeader
}
