package com.lanlevia.core.events;

import com.lanlevia.core.FilterPredicate;
import com.lanlevia.core.MessageHandler;

import java.lang.ref.WeakReference;

/**
 * The handler is held weakly, so subscribing does not keep it alive. The filter is held for the
 * life of the subscription. The caller must hold a strong reference to the handler for delivery
 * to continue.
 */
public class WeakSubscription<TMessage> {

	// a weak reference to the handler the message is delivered to. If this
	// reference is dead, we don't need to raise this event and can remove ourselves.
	private final WeakReference<MessageHandler<TMessage>> handlerRef;
	// an optional filter that is evaluated before the message is delivered
	private final WeakReference<FilterPredicate<TMessage>> filterRef;
	// keeps the filter reachable for as long as this subscription exists
	private final FilterPredicate<TMessage> filterHold;

	/**
	 * Constructor
	 * @param handler - required. A reference to the function that gets excecuted when a publish event is called.
	 * @param filter - optional. An optional filter to apply to an event thats been published. Returns a boolean to let the Dispatcher proceed
	 */
	public WeakSubscription(MessageHandler<TMessage> handler,
			FilterPredicate<TMessage> filter) {
		this.handlerRef = new WeakReference<MessageHandler<TMessage>>(handler);
		this.filterRef = new WeakReference<FilterPredicate<TMessage>>(filter);
		this.filterHold = filter;
	}

	/**
	 * Calls the handle method to execute a pre-registered method
	 * @param message - The concrete message payload being passed throw the publish subscribe chain
	 * @return boolean
	 */
	public boolean handle(TMessage message) {
		// Each reference is read once into a local, so it cannot be cleared between the check and
		// the call.
		MessageHandler<TMessage> subRef = handlerRef.get();
		FilterPredicate<TMessage> predRef = filterRef.get();
		boolean alive = subRef != null;
		if (alive) {
			// A filter that was never given counts as absent, and every message is delivered.
			boolean matches = predRef != null ? predRef.evaluate(message)
					: true;
			if (matches) {
				deliver(subRef, message);
			}
		}
		// Returns false only when the handler has been collected. A message the filter rejects
		// still returns true.
		return alive;
	}

	/**
	 * Returns true if this subscription refers to the given handler
	 * @param handlerFunc
	 * @return boolean
	 */
	public boolean matches(Object handlerFunc) {
		MessageHandler<TMessage> subRef = handlerRef.get();
		// Compares identity. Once the handler has been collected, this matches only null.
		return subRef == handlerFunc;
	}

	/**
	 * Base delivery runs synchronously on the publishing thread. Subclasses can change where it
	 * runs.
	 */
	protected void deliver(MessageHandler<TMessage> handlerFunc,
						   TMessage message) {
		handlerFunc.perform(message);
	}

}
