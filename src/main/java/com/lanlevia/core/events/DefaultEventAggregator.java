/*
 * Routes published messages to subscribers kept in one SubscriptionList per message class, each
 * list created on first use under a lock on the shared table. Every publish goes out twice: first
 * to the message's own class, then as an EventMessage named after the class's simple name.
 * Name-based subscribers all live in the EventMessage list behind a name-matching filter, so they
 * see every publication. The convenience subscribe methods only fill in a null filter or the
 * PublisherThread mode.
 */
package com.lanlevia.core.events;

import com.lanlevia.core.FilterPredicate;
import com.lanlevia.core.MessageHandler;

import java.util.Dictionary;
import java.util.Hashtable;

public class DefaultEventAggregator implements EventAggregator {

	/**
	 * Keyed by message class; each value holds only subscriptions for that class.
	 */
	private final Dictionary<Class<?>, SubscriptionList<?>> subscribers;

	public DefaultEventAggregator() {
		this.subscribers = new Hashtable<>();
	}

	private <TMessage> Dictionary<String, Object> toDictionary(
			TMessage message) {
		EventSerializable eventSerializable = null;
		if (message instanceof EventSerializable){
			eventSerializable = (EventSerializable) message;
		}
		return eventSerializable != null ? eventSerializable.serialize() : new Hashtable<>();
	}

	private <TMessage> SubscriptionList<TMessage> getSubscriptions(
			Class<TMessage> classType) {
		SubscriptionList<TMessage> subscriptions;
		// Lookup and insert share one lock, so two first-time callers cannot both create a list
		// and lose one caller's subscriptions.
		synchronized (subscribers){
			subscriptions = (SubscriptionList<TMessage>) subscribers
					.get(classType);
			if (subscriptions == null) {
				subscriptions = new SubscriptionList<>();
				subscribers.put(classType, subscriptions);
			}
		}
		return subscriptions;
	}

	@Override
	public <TMessage> void subscribe(Class<TMessage> classType,
			MessageHandler<TMessage> handlerFunc,
			FilterPredicate<TMessage> filterExpr, ThreadMode threadMode) {
		getSubscriptions(classType).add(handlerFunc, filterExpr, threadMode);
	}

	@Override
	public <TMessage> void unsubscribe(Class<TMessage> classType,
			MessageHandler<TMessage> handlerFunc) {
		// On an unknown class this creates and stores an empty list, then removes nothing.
		getSubscriptions(classType).remove(handlerFunc);
	}

	@Override
	public void subscribeByName(String eventName,
			MessageHandler<EventMessage> handlerFunc,
			FilterPredicate<EventMessage> filterExpr, ThreadMode threadMode) {
		// Handlers are matched by identity, so a handler already in the EventMessage list is not
		// added again; subscribing one handler under a second name keeps only its first name's
		// filter.
		getSubscriptions(EventMessage.class).add(handlerFunc,
                new FilterPredicate<EventMessage>() {
                    public boolean evaluate(EventMessage eventMessage) {
                        // The name must match before the caller's filter is consulted; a null
                        // filter accepts every message with that name.
                        if (eventMessage.getName().equals(eventName)) {
                            if (filterExpr == null) {
                                return true;
                            } else if (filterExpr.evaluate(eventMessage)) {
                                return true;
                            }
                        }
                        return false;
                    }
                }, threadMode);
	}

	@Override
	public void subscribeByNameFiltered(String eventName,
			MessageHandler<EventMessage> handlerFunc,
			FilterPredicate<EventMessage> filterExpr) {
		subscribeByName(eventName, handlerFunc, filterExpr,
				ThreadMode.PublisherThread);
	}

	@Override
	public <TMessage> void subscribeWithThread(Class<TMessage> classType,
			MessageHandler<TMessage> handlerFunc, ThreadMode threadMode) {
		subscribe(classType, handlerFunc, null, threadMode);

	}

	@Override
	public void subscribeByNameWithThread(String eventName,
			MessageHandler<EventMessage> handlerFunc, ThreadMode threadMode) {
		subscribeByName(eventName, handlerFunc, null, threadMode);
	}

	@Override
	public <TMessage> void subscribeDefault(Class<TMessage> classType,
			MessageHandler<TMessage> handlerFunc) {
		subscribe(classType, handlerFunc, null, ThreadMode.PublisherThread);
	}

	@Override
	public <TMessage> void publish(Class<TMessage> messageClassType,
			TMessage message) {
		getSubscriptions(messageClassType).publish(message);
		// The payload comes from serialize() when the message implements EventSerializable,
		// otherwise it is an empty table; for example, publishing a Foo instance reaches
		// subscribeByName("Foo", ...) handlers.
		getSubscriptions(EventMessage.class).publish(
				new EventMessage(messageClassType.getSimpleName(),
						toDictionary(message)));
	}

	@Override
	public void subscribeByNameDefault(String eventName,
			MessageHandler<EventMessage> handlerFunc) {
		subscribeByName(eventName, handlerFunc, null,
				ThreadMode.PublisherThread);
	}

	@Override
	public <TMessage> void subscribeFiltered(Class<TMessage> classType,
			MessageHandler<TMessage> handlerFunc,
			FilterPredicate<TMessage> filterExpr) {
		subscribe(classType, handlerFunc, filterExpr,
				ThreadMode.PublisherThread);
	}
}
