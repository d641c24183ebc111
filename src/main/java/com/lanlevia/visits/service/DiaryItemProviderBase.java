/*
 * Shared base for diary item providers: holds a required request dispatcher and a callback that
 * stays null until a subclass sets it.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.service.RequestDispatcher;
import com.lanlevia.visits.entities.diary.IDiaryItem;

import java.util.List;

public abstract class DiaryItemProviderBase {
    protected RequestDispatcher requestDispatcher;
    protected MessageHandler<List<IDiaryItem>> callback = null;

    public DiaryItemProviderBase(RequestDispatcher requestDispatcher) {
        if (requestDispatcher == null)
            throw new IllegalArgumentException("IRequestDispatcher should not be null");

        this.requestDispatcher = requestDispatcher;
    }
}
