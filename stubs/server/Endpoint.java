// Stand-in for the app's backend (not available): one route of the server.
package server;

public interface Endpoint {
    /** Answers one request; throw {@link Refused} to refuse it. Runs while holding the store's lock. */
    Reply handle(Request request) throws Exception;
}
