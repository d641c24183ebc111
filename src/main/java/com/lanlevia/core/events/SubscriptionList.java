package com.lanlevia.core.events;

import com.lanlevia.core.FilterPredicate;
import com.lanlevia.core.MessageHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Handlers for one message type, kept in subscription order. Each handler appears at most once.
 */
public class SubscriptionList<TMessage> {

	private final List<WeakSubscription<TMessage>> subscriptions = new ArrayList<WeakSubscription<TMessage>>();

	public SubscriptionList() {
	}

	/**
	 * Publishes a message to relevant Subscribers
	 * @param message - The message delivered to a subscriber
	 */
	public void publish(
			TMessage message) {
		// Delivery iterates a copy, so handlers can subscribe or unsubscribe during delivery
		// without disturbing the loop.
		List<WeakSubscription<TMessage>> matches = new ArrayList<WeakSubscription<TMessage>>();
		synchronized (subscriptions) {
			matches.addAll(subscriptions);
		}

		List<WeakSubscription<TMessage>> nonLiveRefs = new ArrayList<WeakSubscription<TMessage>>();

		for (WeakSubscription<TMessage> theSub : matches) {
			boolean alive = theSub.handle(message);
			if (!alive) {
				nonLiveRefs.add(theSub);
			}
		}

		// Subscriptions whose handler has been collected are dropped after delivery.
		synchronized (subscriptions) {
			subscriptions.removeAll(nonLiveRefs);
		}

	}

	/**
	 * adds a subscriber
	 *
	 * Uses thread locking when manipulating an instance members as is not thread safe
	 * @param handlerFunc
	 * @param filterExpr
	 * @param threadMode
	 */
	public void add(MessageHandler<TMessage> handlerFunc, FilterPredicate<TMessage> filterExpr,
					ThreadMode threadMode) {

		synchronized (subscriptions){
			// A handler already present keeps its original filter and thread mode. Adding it again
			// does nothing.
			boolean hasSub = false;
			for (WeakSubscription<TMessage> theSub : subscriptions) {
				if (theSub.matches(handlerFunc)) {
					hasSub = true;
					break;
				}
			}

			if (!hasSub) {
				switch (threadMode) {
				case UIThread:
					subscriptions.add(new UIThreadSubscription<TMessage>(
							handlerFunc, filterExpr));
					break;
				case PublisherThread:
					subscriptions.add(new WeakSubscription<TMessage>(
							handlerFunc, filterExpr));
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Removes a listed subscriber
	 *
	 * Uses thread locking when manipulating an instance members as is not thread safe
	 * @param handlerFunc
	 */
	public void remove(MessageHandler<TMessage> handlerFunc) {
		synchronized (subscriptions){
			WeakSubscription<TMessage> sub = null;
			// At most one entry can match, because add never stores a handler twice.
			for (WeakSubscription<TMessage> theSub : subscriptions) {
				if (theSub.matches(handlerFunc)) {
					sub = theSub;
				}
			}
			if (sub != null) {
				subscriptions.remove(sub);
			}
		}
	}
}
