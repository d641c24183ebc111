/*
 * Callback that takes one message of type TMessage through perform.
 */
package com.lanlevia.core;

public interface MessageHandler<TMessage> {
	void perform(TMessage message);
}
