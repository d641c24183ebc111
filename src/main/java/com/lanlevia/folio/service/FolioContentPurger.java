/*
 * Clears the folio cache whenever folio data syncs. The constructor registers a listener for
 * ApplicationFolioData and FolioData changes. Each change dispatches a PurgeUserFilesRequest that
 * lists every file in the cache directory.
 */
package com.lanlevia.folio.service;

import com.lanlevia.common.service.sync.SyncRegistry;
import com.lanlevia.core.service.RequestDispatcher;
import com.lanlevia.folio.data.FolioData;
import com.lanlevia.shared.core.common.sync.SyncListener;
import com.lanlevia.shell.data.ApplicationFolioData;
import com.lanlevia.shell.service.PurgeUserFilesRequest;

import java.io.File;
import java.util.Arrays;

public class FolioContentPurger implements IFolioContentPurger {
    private RequestDispatcher request;
    private final SyncListener folioEditedListener = new SyncListener() {
        @Override
        public void onChanged() {
            File dir = new File(CacheUtils.getDirectory());
            File[] files = dir.listFiles();
            // listFiles returns null when the directory is missing or unreadable, and then nothing
            // is dispatched.
            if (files != null) {
                request.dispatch(new PurgeUserFilesRequest(Arrays.asList(files)), null);
            }
        }
    };

    public FolioContentPurger(SyncRegistry folioSyncRegistry, RequestDispatcher request) {
        this.request = request;

        folioSyncRegistry.startListeningToTypeSet(new Class[]{ ApplicationFolioData.class, FolioData.class }, folioEditedListener);
    }
}
