/*
 * Pairs a server anchor with a client anchor; note that the constructor takes the server anchor
 * first.
 */
package com.lanlevia.syncrouter;

public class Anchors
{
	private final Anchor client;
	private final Anchor server;

	public Anchors(Anchor server, Anchor client)
	{
		this.server = server;
		this.client = client;
	}

	public Anchor getClient()
	{
		return client;
	}

	public Anchor getServer()
	{
		return server;
	}
}
