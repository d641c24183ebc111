package com.lanlevia.core.events;

import com.lanlevia.core.FilterPredicate;
import com.lanlevia.core.MessageHandler;

/**
 * Part of the Publish/Subscribe (PubSub) module that implements a pattern for propergating data between sends
 * without having the need to have prior knowledge of the receiver or Observable List.
 */
public interface EventAggregator {

    /**
     * Subscribes for messages published using <see cref="publish<TMessage>"/> for the designated <see cref="classType"/>
     * @param <TMessage>
     * @param classType The name of the message to subscribe of.
     * @param handlerFunc The callback delegate to be executed when the message is delivered.
     * @param filterExpr A filter expression that applies to the message, messages that are blocked by the filter will not be delivered to the handler.
     * @param threadMode The delivery thread mode.
     */
    <TMessage> void subscribe(Class<TMessage> classType,
							  MessageHandler<TMessage> handlerFunc, FilterPredicate<TMessage> filterExpr,
							  ThreadMode threadMode);

    /**
     * Unsubscribes a handler form the specified message.
     * @param <TMessage>
     * @param classType The name of the message to unsubscribe from.
     * @param handlerFunc The handler delegate to remove.
     */
    <TMessage> void unsubscribe(Class<TMessage> classType,
								MessageHandler<TMessage> handlerFunc);

    /**
     * Subscribes for {@link EventMessage}s published under the given name.
     * @param eventName The name of the message.
     * @param handlerFunc The callback delegate to be executed when the message is delivered.
     * @param filterExpr A filter expression that applies to the message, messages that are blocked by the filter will not be delivered to the handler.
     */
    void subscribeByName(String eventName, MessageHandler<EventMessage> handlerFunc,
                         FilterPredicate<EventMessage> filterExpr, ThreadMode threadMode);

    /**
     * Subscribes for {@link EventMessage}s published under the given name.
     * @param eventName
     * @param handlerFunc
     * @param filterExpr
     */
    void subscribeByNameFiltered(String eventName, MessageHandler<EventMessage> handlerFunc,
                                 FilterPredicate<EventMessage> filterExpr);

    /**
     * Subscribes for messages published using <see cref="publish<TMessage>"/> for the designated <see cref="classType"/>
     * @param <TMessage>
     * @param classType The name of the message to subscribe of.
     * @param handlerFunc The callback delegate to be executed when the message is delivered.
     * @param threadMode The delivery thread mode.
     */
    <TMessage> void subscribeWithThread(Class<TMessage> classType,
										MessageHandler<TMessage> handlerFunc, ThreadMode threadMode);

    /**
     * Subscribes for {@link EventMessage}s published under the given name.
     * @param eventName The name of the message.
     * @param handlerFunc The callback delegate to be executed when the message is delivered.
     * @param threadMode The delivery thread mode.
     */
    void subscribeByNameWithThread(String eventName,
                                   MessageHandler<EventMessage> handlerFunc, ThreadMode threadMode);

    /**
     * Subscribes for messages published using <see cref="publish<TMessage>"/> for the designated <see cref="classType"/>
     * @param <TMessage>
     * @param classType
     * @param handlerFunc
     */
    <TMessage> void subscribeDefault(Class<TMessage> classType,
									 MessageHandler<TMessage> handlerFunc);

    /**
     * Publishes a message to subscribers.
     * @param messageClassType The name of the message to broadcast.
     * @param message
     */
    <TMessage> void publish(Class<TMessage> messageClassType, TMessage message);

    /**
     * Subscribes for {@link EventMessage}s published under the given name.
     * @param eventName
     * @param handlerFunc
     */
    void subscribeByNameDefault(String eventName,
                                MessageHandler<EventMessage> handlerFunc);

    /**
     * Subscribes for messages published using <see cref="publish<TMessage>"/> for the designated <see cref="classType"/>
     * @param <TMessage>
     * @param classType
     * @param handlerFunc
     * @param filterExpr
     */
    <TMessage> void subscribeFiltered(Class<TMessage> classType,
									  MessageHandler<TMessage> handlerFunc, FilterPredicate<TMessage> filterExpr);
}
