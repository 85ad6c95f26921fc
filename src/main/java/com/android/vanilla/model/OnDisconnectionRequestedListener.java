package com.android.vanilla.model;

/**
 * Implementers receive one callback when a disconnection is requested.
 */
public interface OnDisconnectionRequestedListener
{
	/** function on disconnection requested event . */
	public void DisconnectionRequested();
}
