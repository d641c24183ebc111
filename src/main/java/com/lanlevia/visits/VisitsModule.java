/*
 * Registers the visits feature's services in a ServiceRegistry after whatever the base module
 * registers. Nine interfaces are mapped to implementations with bind and six with bindSingleton.
 * Three classes, VisitsSchema and two request handlers, are registered as themselves. What each
 * call yields when the type is later resolved is decided by the registry.
 */
package com.lanlevia.visits;

import di.ServiceRegistry;
import outbound.OutboundMessageHandler;

import com.lanlevia.client.DiaryService;
import com.lanlevia.client.IDiaryService;
import com.lanlevia.client.FollowUpDiaryClient;
import com.lanlevia.client.FollowUpService;
import com.lanlevia.common.modularity.AbstractModule;
import com.lanlevia.visits.diary.utils.DiaryPermissionsStore;
import com.lanlevia.visits.diary.utils.IDiaryPermissionsStore;
import com.lanlevia.visits.entities.ISnippetFactory;
import com.lanlevia.visits.entities.SnippetFactory;
import com.lanlevia.visits.entities.task.ITaskFactory;
import com.lanlevia.visits.entities.task.TaskFactory;
import com.lanlevia.visits.messages.IVisitsTranslator;
import com.lanlevia.visits.messages.VisitsTranslator;
import com.lanlevia.visits.service.CaptureVisitLocation;
import com.lanlevia.visits.service.CatalogueFormProvider;
import com.lanlevia.visits.service.CompositeMessageLogger;
import com.lanlevia.visits.service.DiaryQueueProcessor;
import com.lanlevia.visits.service.FollowUpFormProvider;
import com.lanlevia.visits.service.GeoPositionRequestList;
import com.lanlevia.visits.service.GetAdditionalPropertiesRequestHandler;
import com.lanlevia.visits.service.ICaptureVisitLocation;
import com.lanlevia.visits.service.ICatalogueFormProvider;
import com.lanlevia.visits.service.IDiaryQueueProcessor;
import com.lanlevia.visits.service.IFollowUpFormProvider;
import com.lanlevia.visits.service.IGeoPositionRequestList;
import com.lanlevia.visits.service.task.GetTasksRequestHandler;
import com.lanlevia.visits.sorting.IVisitsSorter;
import com.lanlevia.visits.sorting.VisitsSorter;
import com.lanlevia.visits.taskdependencies.ITaskDependencyEvaluator;
import com.lanlevia.visits.taskdependencies.TaskDependencyEvaluator;
import com.lanlevia.visits.ui.FollowUpWizard;
import com.lanlevia.visits.ui.IFollowUpWizard;

public class VisitsModule extends AbstractModule {
    @Override
    protected void registerServices(ServiceRegistry registry)
    {
        // The base module's registrations run before any of the visits ones below.
        super.registerServices(registry);

        registry.bind(IVisitsTranslator.class, VisitsTranslator.class);

        // VisitsSchema is registered as itself, with no interface in front of it; it supplies the
        // visits entity classes.
        registry.register(VisitsSchema.class);

        registry.bind(ICaptureVisitLocation.class, CaptureVisitLocation.class);

        // Both request handlers are registered as their own classes, so they are resolved by
        // concrete type.
        registry.register(GetAdditionalPropertiesRequestHandler.class);

        registry.register(GetTasksRequestHandler.class);

        // The sorter goes through bindSingleton rather than bind, unlike the translator and
        // capture service above.
        registry.bindSingleton(IVisitsSorter.class, VisitsSorter.class);

        // Anything resolving OutboundMessageHandler through this registry gets CompositeMessageLogger.
        registry.bind(OutboundMessageHandler.class, CompositeMessageLogger.class);

        registry.bind(ITaskFactory.class, TaskFactory.class);

        registry.bindSingleton(ISnippetFactory.class, SnippetFactory.class);

        // The IDiaryService type is served by the DiaryService class.
        registry.bindSingleton(IDiaryService.class, DiaryService.class);

        // The diary queue processor, permissions store and geo-position request list all use
        // bindSingleton, the same call as the diary service above.
        registry.bindSingleton(IDiaryQueueProcessor.class, DiaryQueueProcessor.class);

        registry.bindSingleton(IDiaryPermissionsStore.class, DiaryPermissionsStore.class);

        registry.bindSingleton(IGeoPositionRequestList.class, GeoPositionRequestList.class);

        // The dependency evaluator, form providers, follow-up client and wizard below all use
        // plain bind.
        registry.bind(ITaskDependencyEvaluator.class, TaskDependencyEvaluator.class);

        registry.bind(ICatalogueFormProvider.class, CatalogueFormProvider.class);

        registry.bind(IFollowUpFormProvider.class, FollowUpFormProvider.class);

        // FollowUpService is bound to a concrete class, FollowUpDiaryClient, rather than to an
        // interface-named type.
        registry.bind(FollowUpService.class, FollowUpDiaryClient.class);

        registry.bind(IFollowUpWizard.class, FollowUpWizard.class);
    }
}
