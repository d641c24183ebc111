/*
 * Maps an action class to its handler, throwing a checked exception when none can be found.
 */
package com.lanlevia.forms.formactions.core;

public interface IFormActionHandlerResolver {
    <TAction extends Action, TEvaluationResult extends ActionEvaluationResult> IFormActionHandler<TAction, TEvaluationResult> resolve(
            Class<TAction> actionClass) throws FormActionHandlerResolverException;
}
