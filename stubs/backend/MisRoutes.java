package backend;

/** Routes of the backend stand-in (see {@link BackendServer}). */
final class MisRoutes {

    private MisRoutes() {
    }

    static void register(BackendServer server) {
    }
}
