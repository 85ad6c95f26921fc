// Stand-in for the ASP.NET SignalR Java client (microsoft.aspnet.signalr.client), not served; hands on to signalr4j.
package microsoft.aspnet.signalr.client.hubs;

public interface SubscriptionHandler3<E1, E2, E3> {
    void run(E1 p1, E2 p2, E3 p3);
}
