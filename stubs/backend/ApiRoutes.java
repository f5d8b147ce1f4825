package backend;

/** Routes of the backend stand-in (see {@link BackendServer}). */
final class ApiRoutes {

    private ApiRoutes() {
    }

    static void register(BackendServer server) {
    }
}
