package backend;

/** Routes of the backend stand-in (see {@link BackendServer}). */
final class UpdateRoutes {

    private UpdateRoutes() {
    }

    static void register(BackendServer server) {
    }
}
