// Stand-in for the app's backend (not available): a refusal, answered as {"code":"2","desc":...}.
package server;

/** Thrown by an endpoint to refuse a request; the server answers code "2" with the message as desc. */
public class Refused extends RuntimeException {
    public Refused(String desc) {
        super(desc);
    }
}
