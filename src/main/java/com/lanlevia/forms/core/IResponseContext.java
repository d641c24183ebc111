/*
 * Scope that answers questions for elements and holds child responses. It also reaches an
 * enclosing context and a dependency publisher.
 */
package com.lanlevia.forms.core;

public interface IResponseContext
{
	ElementResponse answerQuestion(Element element);
	
	IResponseContext getContext();
	
	IDependencyChangePublisher getDependencyChangePublisher();
	
	ElementResponseList getQuestions();
}
