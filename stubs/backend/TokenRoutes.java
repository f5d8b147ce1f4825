package backend;

/** Routes of the backend stand-in (see {@link BackendServer}). */
final class TokenRoutes {

    private TokenRoutes() {
    }

    static void register(BackendServer server) {
    }
}
