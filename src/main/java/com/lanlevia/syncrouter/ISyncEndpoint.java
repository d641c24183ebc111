package com.lanlevia.syncrouter;

import java.util.Vector;

/**
 * in takes a Vector for a subscription, and out takes an Anchor.
 */
public interface ISyncEndpoint
{
	InResponse in(Subscription sub, Vector receive);
	OutResponse out(Subscription sub, Anchor capacity);
}
