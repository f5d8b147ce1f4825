package backend;

/** Routes of the backend stand-in (see {@link BackendServer}). */
final class LicenceRoutes {

    private LicenceRoutes() {
    }

    static void register(BackendServer server) {
    }
}
