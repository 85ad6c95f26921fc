// Stand-in for the ASP.NET SignalR Java client (microsoft.aspnet.signalr.client.hubs), not served; hands on to signalr4j.
package microsoft.aspnet.signalr.client.hubs;

import microsoft.aspnet.signalr.client.SignalRFuture;

/**
 * Forwards invokes and subscriptions to a wrapped signalr4j proxy, adapting each handler interface
 * to signalr4j's of the same arity; HubConnection.createHubProxy builds these through the
 * package-private constructor.
 */
public class HubProxy {
    private final com.github.signalr4j.client.hubs.HubProxy proxy;

    HubProxy(com.github.signalr4j.client.hubs.HubProxy proxy) {
        this.proxy = proxy;
    }

    public SignalRFuture<Void> invoke(String method, Object... args) {
        return new SignalRFuture<Void>(proxy.invoke(method, args));
    }

    public <E1> void on(String eventName, final SubscriptionHandler1<E1> handler, Class<E1> p1) {
        proxy.on(eventName, new com.github.signalr4j.client.hubs.SubscriptionHandler1<E1>() {
            @Override
            public void run(E1 a) {
                handler.run(a);
            }
        }, p1);
    }

    public <E1, E2> void on(String eventName, final SubscriptionHandler2<E1, E2> handler, Class<E1> p1, Class<E2> p2) {
        proxy.on(eventName, new com.github.signalr4j.client.hubs.SubscriptionHandler2<E1, E2>() {
            @Override
            public void run(E1 a, E2 b) {
                handler.run(a, b);
            }
        }, p1, p2);
    }

    public <E1, E2, E3> void on(String eventName, final SubscriptionHandler3<E1, E2, E3> handler,
                                Class<E1> p1, Class<E2> p2, Class<E3> p3) {
        proxy.on(eventName, new com.github.signalr4j.client.hubs.SubscriptionHandler3<E1, E2, E3>() {
            @Override
            public void run(E1 a, E2 b, E3 c) {
                handler.run(a, b, c);
            }
        }, p1, p2, p3);
    }

    public <E1, E2, E3, E4> void on(String eventName, final SubscriptionHandler4<E1, E2, E3, E4> handler,
                                    Class<E1> p1, Class<E2> p2, Class<E3> p3, Class<E4> p4) {
        proxy.on(eventName, new com.github.signalr4j.client.hubs.SubscriptionHandler4<E1, E2, E3, E4>() {
            @Override
            public void run(E1 a, E2 b, E3 c, E4 d) {
                handler.run(a, b, c, d);
            }
        }, p1, p2, p3, p4);
    }
}
