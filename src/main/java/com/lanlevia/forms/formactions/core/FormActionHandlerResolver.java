/*
 * Finds the handler for an action class by naming convention. The action's fully qualified name
 * plus "Handler" is loaded by reflection, and the instance is fetched from the service registry.
 * Example: action class a.b.Foo maps to a.b.FooHandler.
 */
package com.lanlevia.forms.formactions.core;

import di.ServiceRegistry;

@SuppressWarnings({"rawtypes", "unchecked"})
public class FormActionHandlerResolver implements IFormActionHandlerResolver {
    private ServiceRegistry container;

    public FormActionHandlerResolver(ServiceRegistry container) {
        if (container == null) {
            throw new IllegalArgumentException("container");
        }

        this.container = container;
    }

    @Override
    public <TAction extends Action, TEvaluationResult extends ActionEvaluationResult> IFormActionHandler<TAction, TEvaluationResult> resolve(
            Class<TAction> actionClass) throws FormActionHandlerResolverException {
        Class<?> actionHandlerClass;
        // Built from getName, so a nested action class uses its binary name with "$".
        String actionHandlerClassName = actionClass.getName() + "Handler";

        try {
            actionHandlerClass = Class.forName(actionHandlerClassName);
        } catch (ClassNotFoundException ex) {
            throw new FormActionHandlerResolverException("Unable to find the appropriate Handler type ("
                    + actionClass.getSimpleName() + "Handler) for an action of type (" + actionClass.getSimpleName()
                    + ")", ex);
        }

        Object handler = container.get(actionHandlerClass);

        // Anything that is not a handler, including null from the registry, becomes a resolver
        // exception, which FormActionEvaluator handles by skipping the action.
        if (handler instanceof IFormActionHandler) {
            return (IFormActionHandler<TAction, TEvaluationResult>) handler;

        } else {
            throw new FormActionHandlerResolverException("Handler " + actionClass.getSimpleName()
                    + " does not implement IFormActionHandler");
        }
    }
}
