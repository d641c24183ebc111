/*
 * Each time the step is entered, it reports the installed version name to the server and advances
 * without waiting for the reply. initialiseOnce registers the sync router in the service registry:
 * storage, log and serializer, change handling and appliers, outbound, anchor and inbound queues,
 * the sync client, the blob cache and chunker, the subscription store and the folio content
 * purger. Most types are mapped by class. A few are built by hand because they need registered
 * instances: one SyncQueue backs two interfaces, NotifyingChangeApplier wraps the SQLite applier,
 * and the subscription store takes the external app's name. Every registration that a hand-built
 * object reads appears earlier in the method.
 */
package com.lanlevia.startup;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lanlevia.common.Direction;
import com.lanlevia.common.FormWizard;
import com.lanlevia.common.service.sync.ChangeNotifier;
import com.lanlevia.common.service.sync.NotifyingChangeApplier;
import com.lanlevia.common.service.sync.SchemaChangeResolver;
import com.lanlevia.common.service.sync.SyncQueue;
import com.lanlevia.common.service.sync.SyncRegistry;
import com.lanlevia.common.service.sync.SyncTableRegistry;
import com.lanlevia.common.service.sync.SyncTracker;
import com.lanlevia.common.service.sync.TableSyncRegistry;
import com.lanlevia.core.device.ExternalApp;
import com.lanlevia.core.logging.LoggerFactory;
import com.lanlevia.core.service.RequestDispatcher;
import com.lanlevia.core.service.ResponseCallback;
import com.lanlevia.folio.service.FolioContentPurger;
import com.lanlevia.folio.service.IFolioContentPurger;
import com.lanlevia.shell.service.ChangeTracker;
import com.lanlevia.shell.service.RegisterApplicationVersionRequest;
import com.lanlevia.shell.service.RegisterApplicationVersionResponse;
import com.lanlevia.shell.ui.IRestartManager;
import com.lanlevia.shell.ui.RestartManager;
import com.lanlevia.syncrouter.ClientRouter;
import com.lanlevia.syncrouter.ExceptionExtractor;
import com.lanlevia.syncrouter.IBlobChunker;
import com.lanlevia.syncrouter.IExceptionExtractor;
import com.lanlevia.syncrouter.ISort;
import com.lanlevia.syncrouter.ISubscriptionStore;
import com.lanlevia.syncrouter.ISyncClient;
import com.lanlevia.syncrouter.ISyncEndpoint;
import com.lanlevia.syncrouter.ISyncLog;
import com.lanlevia.syncrouter.ISyncSerializer;
import com.lanlevia.syncrouter.IUniqueIdentifier;
import com.lanlevia.syncrouter.SizedBlobChunker;
import com.lanlevia.syncrouter.SyncClient;
import com.lanlevia.syncrouter.SyncEndpoint;
import com.lanlevia.syncrouter.storage.ISyncSchemaProvider;
import com.lanlevia.syncrouter.SyncLog;
import com.lanlevia.syncrouter.SyncRouterDatabase;
import com.lanlevia.syncrouter.SyncSerializer;
import com.lanlevia.syncrouter.SyncSorting;
import com.lanlevia.syncrouter.UniqueIdentifier;
import com.lanlevia.syncrouter.sqlite.InMemoryInboundQueue;
import com.lanlevia.syncrouter.sqlite.SQLiteAnchorStorage;
import com.lanlevia.syncrouter.sqlite.SQLiteChangeApplier;
import com.lanlevia.syncrouter.sqlite.SQLiteFileSystemPurgeStore;
import com.lanlevia.syncrouter.sqlite.SQLiteOutboundQueue;
import com.lanlevia.syncrouter.sqlite.SQLiteSubscriptionStore;
import com.lanlevia.syncrouter.storage.BlobChangeApplier;
import com.lanlevia.syncrouter.storage.ChangeHandler;
import com.lanlevia.syncrouter.storage.FileSystemBlobCache;
import com.lanlevia.syncrouter.storage.IAnchorStorage;
import com.lanlevia.syncrouter.storage.IBlobCache;
import com.lanlevia.syncrouter.storage.IBlobChangeApplier;
import com.lanlevia.syncrouter.storage.IChangeApplier;
import com.lanlevia.syncrouter.storage.IChangeApplierFailedResolver;
import com.lanlevia.syncrouter.storage.IChangeHandler;
import com.lanlevia.syncrouter.storage.IFileSystemPurgeStore;
import com.lanlevia.syncrouter.storage.IInboundQueue;
import com.lanlevia.syncrouter.storage.IOutboundQueue;
import com.lanlevia.syncrouter.storage.ISyncStorage;
import com.lanlevia.syncrouter.storage.TransactionSqlBuilder;

import dispatch.ConfigProvider;
import di.ServiceLocator;
import di.ServiceRegistry;

public class AppStartupRegistrar extends BaseStartupStep {
    @Override
    public void onStepChanged(FormWizard chain, Direction direction) {
        super.onStepChanged(chain, direction);
        RequestDispatcher dispatcher = ServiceLocator.getDefault().getInstance(RequestDispatcher.class);

        final Context context = ServiceLocator.getDefault().getInstance(Context.class);
        // ver stays null if the package lookup fails; the error is logged and the request is still
        // sent, with null.
        String ver = null;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            ver = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            LoggerFactory.getLogger(AppStartupRegistrar.class).error(ex);
        }

        // The callback is empty, so the registration result and any exception are not acted on.
        dispatcher.dispatch(new RegisterApplicationVersionRequest(ver),
                new ResponseCallback<RegisterApplicationVersionRequest, RegisterApplicationVersionResponse>() {
                    @Override
                    public void handleProcessAsyncCompleted(RegisterApplicationVersionResponse response, RegisterApplicationVersionRequest request, Exception ex) {
                    }
                });

        // Advances at once, without waiting for the version registration to complete.
        chain.next();
    }

    @Override
    protected void initialiseOnce() {
        ServiceRegistry registry = ServiceLocator.getDefault().getInstance(ServiceRegistry.class);

        // Registered first because the subscription store built below reads ISyncStorage.
        registry.registerSingleton(ISyncStorage.class, SyncRouterDatabase.class);
        registry.register(ISyncLog.class, SyncLog.class);
        registry.register(ISyncSerializer.class, SyncSerializer.class);

        // Also read below when the subscription store is built.
        registry.register(IUniqueIdentifier.class, UniqueIdentifier.class);
        registry.register(ISort.class, SyncSorting.class);
        registry.register(IExceptionExtractor.class, ExceptionExtractor.class);
        registry.registerSingleton(IChangeHandler.class, ChangeHandler.class);
        registry.registerSingleton(IBlobChangeApplier.class, BlobChangeApplier.class);
        registry.registerSingleton(IChangeApplierFailedResolver.class, SchemaChangeResolver.class);

        // Registered under its own class so the wrapper below can fetch the plain applier;
        // IChangeApplier itself resolves to the wrapper.
        registry.registerSingleton(SQLiteChangeApplier.class, SQLiteChangeApplier.class);
        registry.registerSingleton(IOutboundQueue.class, SQLiteOutboundQueue.class);
        registry.registerSingleton(IAnchorStorage.class, SQLiteAnchorStorage.class);
        registry.registerSingleton(IInboundQueue.class, InMemoryInboundQueue.class);

        registry.registerSelf(ClientRouter.class);
        registry.registerSingleton(ISyncClient.class, SyncClient.class);
        registry.register(SyncTracker.class, ChangeTracker.class);
        registry.registerSingleton(com.lanlevia.shell.IMessageSender.class, com.lanlevia.common.messaging.MessageQueue.class);

        registry.registerSingleton(IFileSystemPurgeStore.class, SQLiteFileSystemPurgeStore.class);
        registry.registerSingleton(IBlobCache.class, FileSystemBlobCache.class);

        registry.register(ISyncEndpoint.class, SyncEndpoint.class);
        registry.register(ISyncSchemaProvider.class, SyncEndpoint.class);

        registry.registerSingleton(IBlobChunker.class, SizedBlobChunker.class);

        // Registered before FolioContentPurger reads SyncRegistry further down.
        registry.registerSingleton(SyncRegistry.class, TableSyncRegistry.class);

        // One queue instance is registered under both interfaces
        SyncQueue syncQueue = new SyncQueue(registry.getInstance(ConfigProvider.class));
        registry.registerInstance(SyncTableRegistry.class, syncQueue);
        registry.registerInstance(ChangeNotifier.class, syncQueue);


        registry.registerSelf(TransactionSqlBuilder.class);

        // SQLite change applier wrapped with the change notifier
        NotifyingChangeApplier notifyingApplier = new NotifyingChangeApplier(registry.getInstance(SQLiteChangeApplier.class), registry.getInstance(ChangeNotifier.class));
        registry.registerInstance(IChangeApplier.class, notifyingApplier);


        // Wire up the subscription manager
        SQLiteSubscriptionStore subscriptionManager = new SQLiteSubscriptionStore(
                registry.getInstance(ISyncStorage.class),
                registry.getInstance(ExternalApp.class).getName(),
                registry.getInstance(IUniqueIdentifier.class));

        registry.registerInstance(ISubscriptionStore.class, subscriptionManager);

        // The purger gets the SyncRegistry mapped above to TableSyncRegistry, plus the request
        // dispatcher.
        FolioContentPurger purgeStrategy = new FolioContentPurger(registry.getInstance(SyncRegistry.class), registry.getInstance(RequestDispatcher.class));
        registry.registerInstance(IFolioContentPurger.class, purgeStrategy);

        registry.registerSingleton(IRestartManager.class, RestartManager.class);
    }

}
