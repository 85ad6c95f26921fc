// Stand-in for the ASP.NET SignalR Java client (microsoft.aspnet.signalr.client), not served; hands on to signalr4j.
package microsoft.aspnet.signalr.client;

public enum ConnectionState {
    Connecting, Connected, Reconnecting, Disconnected
}
