// Stand-in for the app's backend (not available): a group of endpoints (one per area of the app).
package server;

public interface Area {
    /** Registers this area's routes with {@link HighwayServer#route(String, Endpoint)}. */
    void register(HighwayServer server);
}
