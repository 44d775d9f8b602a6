// Part of the stand-in server (StubServer) for the servers the code calls: one route set answers
// the requests of one remote service, from what it was sent and what it has stored.
package stub.server;

public interface StubRoutes {
    /** The answer to the request, or null when the request is not this route set's own. */
    StubResponse handle(StubRequest req) throws Exception;
}
