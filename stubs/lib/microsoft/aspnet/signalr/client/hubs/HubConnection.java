// Stand-in for the ASP.NET SignalR Java client (microsoft.aspnet.signalr.client.hubs), not served; hands on to signalr4j.
// It starts with the long-polling transport the hub speaks: signalr4j's automatic choice tries WebSockets first, and
// a failed WebSocket attempt ends the whole connection.
package microsoft.aspnet.signalr.client.hubs;

import microsoft.aspnet.signalr.client.ConnectionState;
import microsoft.aspnet.signalr.client.ErrorCallback;
import microsoft.aspnet.signalr.client.LogLevel;
import microsoft.aspnet.signalr.client.Logger;
import microsoft.aspnet.signalr.client.SignalRFuture;

/**
 * Wraps one signalr4j hub connection and passes handlers straight through to it. Enums are
 * converted by constant name, so each signalr4j state or log level needs a constant of the same
 * name here, or valueOf throws IllegalArgumentException.
 */
public class HubConnection {
    private final com.github.signalr4j.client.hubs.HubConnection connection;

    public HubConnection(String url, String queryString, boolean useDefaultUrl, final Logger logger) {
        connection = new com.github.signalr4j.client.hubs.HubConnection(url, queryString, useDefaultUrl,
                new com.github.signalr4j.client.Logger() {
                    @Override
                    public void log(String message, com.github.signalr4j.client.LogLevel level) {
                        logger.log(message, LogLevel.valueOf(level.name()));
                    }
                });
    }

    public HubProxy createHubProxy(String hubName) {
        return new HubProxy(connection.createHubProxy(hubName));
    }

    public SignalRFuture<Void> start() {
        return new SignalRFuture<Void>(connection.start(new com.github.signalr4j.client.transport.LongPollingTransport(connection.getLogger())));
    }

    public void stop() {
        connection.stop();
    }

    public ConnectionState getState() {
        return ConnectionState.valueOf(connection.getState().name());
    }

    public void connected(Runnable handler) {
        connection.connected(handler);
    }

    public void closed(Runnable handler) {
        connection.closed(handler);
    }

    public void reconnecting(Runnable handler) {
        connection.reconnecting(handler);
    }

    public void reconnected(Runnable handler) {
        connection.reconnected(handler);
    }

    public void error(final ErrorCallback callback) {
        connection.error(new com.github.signalr4j.client.ErrorCallback() {
            @Override
            public void onError(Throwable error) {
                callback.onError(error);
            }
        });
    }
}
