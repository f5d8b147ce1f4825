package backend;

/** Routes of the backend stand-in (see {@link BackendServer}). */
final class WebRoutes {

    private WebRoutes() {
    }

    static void register(BackendServer server) {
    }
}
