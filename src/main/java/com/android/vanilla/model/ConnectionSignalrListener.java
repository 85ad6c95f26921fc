/*
 * Connection lifecycle callbacks; ManagerSignalR implements them and wires each one to its hub
 * connection.
 */
package com.android.vanilla.model;

public interface ConnectionSignalrListener {
    public void connected();
    public void reconnecting();
    public void reconnected();
    public void closed();
    public void error();
}
