/*
 * Defines how a snippet type and its data item are turned into a view; SnippetFactory implements
 * it.
 */
package com.lanlevia.visits.entities;

import com.lanlevia.visits.ui.snippetviews.ISnippetView;

public interface ISnippetFactory {
	ISnippetView build(SnippetType type, Object item);
}
