package backend;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLConnection;

import fi.iki.elonen.NanoHTTPD;

/**
 * Routes of the backend stand-in (see {@link BackendServer}): the web pages the app opens and the
 * files it downloads.
 * <ul>
 * <li>{@code GET /web/content/<name>}: the file {@code content/<name>} (or {@code <name>.html})
 * under the data folder, else a plain page saying it is not there (the app's /getContent proxy).</li>
 * <li>{@code GET /books/<file>}: the book file {@code books/<file>} under the data folder (404 when
 * missing).</li>
 * <li>{@code GET /web/<page>} (trainingVideo, home, dashboard, ...): the file
 * {@code web/<page>.html} under the data folder if there is one, else a small page naming it.</li>
 * </ul>
 */
final class WebRoutes {

    private WebRoutes() {
    }

    static void register(BackendServer server) {
        server.route("/web/content/", (session, params, files) -> {
            String name = session.getUri().substring("/web/content/".length());
            File dir = new File(server.dataDir, "content");
            File file = inside(dir, name);
            if (file != null && !file.isFile()) {
                file = inside(dir, name + ".html");
            }
            if (file == null || !file.isFile()) {
                return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "text/html",
                        page("Content " + name, "No content named " + name + " is held here."));
            }
            return fileResponse(file, "text/html");
        });
        server.route("/books/", (session, params, files) -> {
            String name = session.getUri().substring("/books/".length());
            File file = inside(new File(server.dataDir, "books"), name);
            if (file == null || !file.isFile()) {
                return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND,
                        NanoHTTPD.MIME_PLAINTEXT, "No book " + name);
            }
            return fileResponse(file, "application/octet-stream");
        });
        server.route("/web/", (session, params, files) -> {
            String name = session.getUri().substring("/web/".length());
            File file = inside(new File(server.dataDir, "web"), name + ".html");
            if (file != null && file.isFile()) {
                return fileResponse(file, "text/html");
            }
            String query = session.getQueryParameterString();
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "text/html",
                    page(name, "Page " + name + (query == null ? "" : " (" + query + ")")));
        });
    }

    /** The file under dir, or null when the name leads out of it. */
    private static File inside(File dir, String name) throws IOException {
        File file = new File(dir, name);
        String base = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base) ? file : null;
    }

    private static NanoHTTPD.Response fileResponse(File file, String fallbackType) throws IOException {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK,
                type == null ? fallbackType : type, new FileInputStream(file), file.length());
    }

    private static String page(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title)
                + "</title></head><body><h1>" + escape(title) + "</h1><p>" + escape(text)
                + "</p></body></html>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
