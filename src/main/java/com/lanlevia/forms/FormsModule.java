/*
 * Registers the forms feature with the dependency registry when registerServices runs: storage,
 * context, list, catalogue, validation, dependency and property services, four response caches,
 * the literal translators, the form-action evaluator and resolver, and seven action handlers. It
 * also includes FormSchema, whose class list feeds the DbSchema base, and a request handler for
 * loading form responses. ScoreFormatter is the one service placed straight into the default
 * ServiceLocator as a ready instance instead of going through the registry.
 */
package com.lanlevia.forms;

import di.ServiceRegistry;

import com.lanlevia.common.ContextRegistry;
import com.lanlevia.common.modularity.AbstractModule;
import com.lanlevia.forms.core.AutoReferenceGenerator;
import com.lanlevia.forms.core.CatalogueService;
import com.lanlevia.forms.core.FullFormElementDependencyResolver;
import com.lanlevia.forms.core.ICatalogueService;
import com.lanlevia.forms.core.IFullFormElementDependencyResolver;
import com.lanlevia.forms.core.IListService;
import com.lanlevia.forms.core.ListService;
import com.lanlevia.forms.core.scoring.ElementLiteralTranslator;
import com.lanlevia.forms.core.service.PropertyProvider.ListElementPropertyProvider;
import com.lanlevia.forms.core.service.PropertyProvider.MultichoiceElementPropertyProvider;
import com.lanlevia.forms.core.shared.IElementLiteralTranslator;
import com.lanlevia.forms.core.ui.AddTaskFormResponseCache;
import com.lanlevia.forms.core.ui.FolioFormResponseCache;
import com.lanlevia.forms.core.ui.FollowUpFormResponseCache;
import com.lanlevia.forms.core.ui.FormFillViewFormResponseCache;
import com.lanlevia.forms.core.ui.IAddTaskFormResponseCache;
import com.lanlevia.forms.core.ui.IFolioFormResponseCache;
import com.lanlevia.forms.core.ui.IFollowUpFormResponseCache;
import com.lanlevia.forms.core.ui.IFormFillViewFormResponseCache;
import com.lanlevia.forms.core.validation.IValidationElementLiteralTranslator;
import com.lanlevia.forms.core.validation.ValidationElementLiteralTranslator;
import com.lanlevia.forms.formactions.actions.AddCodedTaskActionHandler;
import com.lanlevia.forms.formactions.actions.AddFollowUpTaskActionHandler;
import com.lanlevia.forms.formactions.actions.AddFormTaskActionHandler;
import com.lanlevia.forms.formactions.actions.AddMenuTaskActionHandler;
import com.lanlevia.forms.formactions.actions.MapSinglePropertyActionHandler;
import com.lanlevia.forms.formactions.actions.SafeCheckActionHandler;
import com.lanlevia.forms.formactions.actions.UpdateVisitStatusActionHandler;
import com.lanlevia.forms.formactions.core.FormActionEvaluator;
import com.lanlevia.forms.formactions.core.FormActionHandlerResolver;
import com.lanlevia.forms.formactions.core.IFormActionEvaluator;
import com.lanlevia.forms.formactions.core.IFormActionHandlerResolver;
import com.lanlevia.forms.service.FormBuilderHelper;
import com.lanlevia.forms.service.IAutoReferenceGenerator;
import com.lanlevia.forms.service.IValidationRuleProcessor;
import com.lanlevia.forms.service.LoadFormResponseRequestHandler;
import com.lanlevia.forms.service.ValidationRuleProcessor;
import com.lanlevia.forms.ui.DocumentStorage;
import com.lanlevia.forms.ui.IDocumentStorage;

import di.ServiceLocator;
import formatting.DateFormatter;

public class FormsModule extends AbstractModule {


    @Override
    protected void registerServices(ServiceRegistry registry) {
        // The base module's registrations are made before any of this module's own.
        super.registerServices(registry);

        registry.register(IDocumentStorage.class, DocumentStorage.class);
        // Resolving ContextRegistry gives CaptureContextService, the MappingType-keyed store of
        // capture contexts.
        registry.register(ContextRegistry.class, CaptureContextService.class);

        // FormSchema and LoadFormResponseRequestHandler are included by class with no interface;
        // FormSchema names the module's eleven data classes.
        registry.include(FormSchema.class);
        registry.include(LoadFormResponseRequestHandler.class);
        // FormBuilderHelper, like the two property providers further down, is registered against
        // its own class, so callers ask for the concrete type.
        registry.register(FormBuilderHelper.class, FormBuilderHelper.class);
        // ListService and CatalogueService are the only two entries in this method bound with add
        // rather than register.
        registry.add(IListService.class, ListService.class);
        registry.register(IFullFormElementDependencyResolver.class, FullFormElementDependencyResolver.class);
        registry.register(IValidationRuleProcessor.class, ValidationRuleProcessor.class);
        registry.add(ICatalogueService.class, CatalogueService.class);

        // Each response cache interface maps to its own implementation, one per caller context,
        // kept for the app's life so every screen of a flow sees the same response.
        registry.registerSingleton(IFormFillViewFormResponseCache.class, FormFillViewFormResponseCache.class);
        registry.registerSingleton(IAddTaskFormResponseCache.class, AddTaskFormResponseCache.class);
        registry.registerSingleton(IFolioFormResponseCache.class, FolioFormResponseCache.class);
        registry.registerSingleton(IFollowUpFormResponseCache.class, FollowUpFormResponseCache.class);
        registry.register(ListElementPropertyProvider.class, ListElementPropertyProvider.class);
        registry.register(MultichoiceElementPropertyProvider.class, MultichoiceElementPropertyProvider.class);

        // ScoreFormatter goes straight into ServiceLocator as one shared instance, outside the
        // registry, at this point during registration. It serves DateFormatter requests for both
        // dates and numbers.
        ServiceLocator.getDefault().registerInstance(DateFormatter.class, new ScoreFormatter());
        // Scoring and validation each get their own literal translator interface, bound to
        // separate implementations.
        registry.register(IElementLiteralTranslator.class, ElementLiteralTranslator.class);
        registry.register(IValidationElementLiteralTranslator.class, ValidationElementLiteralTranslator.class);
        // This resolver looks up the action handler classes registered at the end of this method.
        registry.register(IFormActionHandlerResolver.class, FormActionHandlerResolver.class);
        // One evaluator: the capture screen evaluates the client actions on it, and the save handler
        // executes the results it holds.
        registry.registerSingleton(IFormActionEvaluator.class, FormActionEvaluator.class);
        // The interface sits in the service package while its implementation is the core
        // AutoReferenceGenerator.
        registry.register(IAutoReferenceGenerator.class, AutoReferenceGenerator.class);

        // The resolver finds each handler as the action's class name plus "Handler".
        registry.register(AddCodedTaskActionHandler.class);
        registry.register(AddFormTaskActionHandler.class);
        registry.register(AddFollowUpTaskActionHandler.class);
        registry.register(AddMenuTaskActionHandler.class);
        registry.register(MapSinglePropertyActionHandler.class);
        registry.register(UpdateVisitStatusActionHandler.class);
        // Seven handlers are registered, each by its concrete class; an action whose handler class
        // is absent from this list has no registration here for the resolver to find.
        registry.register(SafeCheckActionHandler.class);
    }
}
