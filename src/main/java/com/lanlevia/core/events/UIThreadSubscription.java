package com.lanlevia.core.events;

import com.lanlevia.core.FilterPredicate;
import com.lanlevia.core.MessageHandler;

import di.ServiceLocator;
import dispatch.ConfigProvider;

/**
 * Delivers through the located ConfigProvider, so the handler runs after publish returns rather
 * than during it.
 */
public class UIThreadSubscription<TMessage> extends WeakSubscription<TMessage> {

	// the main thread dispatcher that forces the subscription to receieve data on the UI/Main thread
	private final ConfigProvider dispatcher;

	public UIThreadSubscription(
			MessageHandler<TMessage> handler,
			FilterPredicate<TMessage> filter) {

		super(handler, filter);

		// get the current DI locator and retrieve the main thread dispatcher
		ServiceLocator serviceLocator = ServiceLocator.getDefault();

		this.dispatcher = serviceLocator.getInstance(ConfigProvider.class);

		// Fails when subscribing, not later during delivery, if no ConfigProvider is registered.
		if (this.dispatcher == null)
			throw new IllegalArgumentException("dispatcherFacade");
	}

	// delivers the message to the subscriber on the main thread
	@Override
	protected void deliver(final MessageHandler<TMessage> handlerFunc,
			final TMessage message) {
		// The posted Runnable holds the handler strongly, so it cannot be collected while a
		// delivery is pending.
		this.dispatcher.post(new Runnable() {
			@Override
			public void run() {
				handlerFunc.perform(message);
			}
		});
	}

}
