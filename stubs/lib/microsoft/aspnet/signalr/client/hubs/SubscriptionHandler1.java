// Stand-in for the ASP.NET SignalR Java client (microsoft.aspnet.signalr.client), not served; hands on to signalr4j.
package microsoft.aspnet.signalr.client.hubs;

public interface SubscriptionHandler1<E1> {
    void run(E1 p1);
}
