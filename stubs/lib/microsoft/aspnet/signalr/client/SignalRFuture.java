// Stand-in for the ASP.NET SignalR Java client (microsoft.aspnet.signalr.client), not served; hands on to signalr4j.
package microsoft.aspnet.signalr.client;

public class SignalRFuture<V> {
    private final com.github.signalr4j.client.SignalRFuture<V> future;

    public SignalRFuture(com.github.signalr4j.client.SignalRFuture<V> future) {
        this.future = future;
    }

    public SignalRFuture<V> done(final Action<V> action) {
        future.done(new com.github.signalr4j.client.Action<V>() {
            @Override
            public void run(V obj) throws Exception {
                action.run(obj);
            }
        });
        return this;
    }
}
