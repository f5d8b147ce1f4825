package backend;

import com.google.gson.JsonObject;

/**
 * Stands in for the app's licence server (routes of the backend stand-in, see
 * {@link BackendServer}). It grants no licence: every request is refused with one of the answers
 * the app knows.
 * <ul>
 * <li>{@code POST /licence/schoolLicense} (form fields from the app's licence request): without the
 * encrypted user ({@code userBasedLicense}) or the device id ({@code KEY_DEVICE_ID}),
 * {@code {"errorMsg": {"msgKey": "error.data-msg-invalid-request", "value": "<what is missing>"}}};
 * otherwise {@code {"errorMsg": {"msgKey": "error.data-msg-NoActiveOrderFound", "value": ...}}}
 * (no order, so no licence, for any user).</li>
 * </ul>
 */
final class LicenceRoutes {

    private LicenceRoutes() {
    }

    static void register(BackendServer server) {
        server.route("/licence/", (session, params, files) -> {
            JsonObject error = new JsonObject();
            if (isEmpty(params.get("userBasedLicense")) || !params.containsKey("KEY_DEVICE_ID")) {
                error.addProperty("msgKey", "error.data-msg-invalid-request");
                error.addProperty("value", "The request names no "
                        + (isEmpty(params.get("userBasedLicense")) ? "user." : "device."));
            } else {
                error.addProperty("msgKey", "error.data-msg-NoActiveOrderFound");
                error.addProperty("value", "No active order was found for this school.");
            }
            JsonObject answer = new JsonObject();
            answer.add("errorMsg", error);
            answer.addProperty("locale", "en");
            return BackendServer.json(answer.toString());
        });
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }
}
