package com.lanlevia.syncrouter;

/**
 * Looks up the subscription for a user ID.
 */
public interface ISubscriptionStore
{
	public Subscription get(int userId);
}
