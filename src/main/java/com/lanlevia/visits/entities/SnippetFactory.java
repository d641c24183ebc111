/*
 * Builds snippet views: it picks a view class for a snippet type, then hands the data item to it.
 * A new view is made on every build call, so views are never shared between items.
 */
package com.lanlevia.visits.entities;

import com.lanlevia.visits.ui.snippetviews.ContactSnippetView;
import com.lanlevia.visits.ui.snippetviews.DateTimeSnippetView;
import com.lanlevia.visits.ui.snippetviews.DefaultSnippetView;
import com.lanlevia.visits.ui.snippetviews.ISnippetView;
import com.lanlevia.visits.ui.snippetviews.TaskHeaderSnippetView;
import com.lanlevia.visits.ui.snippetviews.TaskSnippetView;
import com.lanlevia.visits.ui.snippetviews.TextualSnippetView;

public class SnippetFactory implements ISnippetFactory {
    private ISnippetView getView(SnippetType type) {
        ISnippetView view;

        // Task and TextTask both get a TaskSnippetView. Default, Information and Description have
        // no case of their own and get a DefaultSnippetView. A null type throws
        // NullPointerException here.
        switch (type) {
            case DateTime:
                view = new DateTimeSnippetView();
                break;
            case Contact:
                view = new ContactSnippetView();
                break;
            case TaskHeader:
                view = new TaskHeaderSnippetView();
                break;
            case Task:
                view = new TaskSnippetView();
                break;
            case Textual:
                view = new TextualSnippetView();
                break;
            case TextTask:
                view = new TaskSnippetView();
                break;
            default: {
                view = new DefaultSnippetView();
                break;
            }
        }

        return view;
    }

    @Override
    public ISnippetView build(SnippetType type, Object item) {
        ISnippetView snippet = getView(type);

        // The data is set after construction, so each view class must accept the item through
        // setData rather than through its constructor.
        snippet.setData(item);

        return snippet;
    }
}
