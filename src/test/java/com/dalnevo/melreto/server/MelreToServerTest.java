package com.dalnevo.melreto.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import backend.BackendRule;

import com.dalnevo.melreto.R;
import com.dalnevo.melreto.database.MisDatabaseUtility;
import com.dalnevo.melreto.database.entities.MisParameter;
import com.dalnevo.melreto.database.entities.MisUsage;
import com.dalnevo.melreto.database.entities.RTMMisSyncEvent;
import com.dalnevo.melreto.ui.MelreTo;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The local server's routes, called over HTTP as the page calls them, on the server MelreTo starts. */
@RunWith(RobolectricTestRunner.class)
public class MelreToServerTest {

    /**
     * Fixed image bytes stored in the book zip and expected back unchanged from the image route.
     */
    private static final byte[] IMAGE = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};

    @ClassRule
    public static final BackendRule backend = new BackendRule();
    private ActivityController<MelreTo> controller;
    private MelreTo activity;
    private File contentDir;

    @Before
    public void startApp() {
        controller = Robolectric.buildActivity(MelreTo.class).setup();
        activity = controller.get();
        // writeBook puts books in content under the activity's files path.
        contentDir = new File(activity.filesPath, "content");
    }

    @After
    public void closeApp() {
        controller.pause().stop().destroy();
    }

    /**
     * One HTTP reply: the status code, the Content-Type header and the whole body.
     */
    private static final class Answer {
        int status;
        String type;
        byte[] body;

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    private Answer get(String pathAndQuery) throws IOException {
        URL url = new URL("http://127.0.0.1:" + activity.getString(R.string.port) + pathAndQuery);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        Answer answer = new Answer();
        answer.status = connection.getResponseCode();
        answer.type = connection.getContentType();
        // For statuses of 400 and above the body is on the error stream, since getInputStream
        // would throw there; a null stream becomes an empty body.
        try (InputStream in = answer.status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            answer.body = in == null ? new byte[0] : IOUtils.toByteArray(in);
        }
        return answer;
    }

    /** Room refuses queries on the main thread, so the test reads and writes rows on another one. */
    private static <T> T inBackground(Callable<T> work) throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(work).get();
        } finally {
            executor.shutdown();
        }
    }

    private static String enc(String value) throws IOException {
        // Book paths and JSON answers go into query strings, so slashes, braces and quotes must be
        // percent-encoded.
        return URLEncoder.encode(value, "UTF-8");
    }

    private byte[] asset(String name) throws IOException {
        try (InputStream in = activity.getAssets().open(name)) {
            return IOUtils.toByteArray(in);
        }
    }

    /** A book file as the app keeps it: a zip with book.json, a JSON per page, voice timings, images. */
    private File writeBook(String name, String title) throws IOException {
        contentDir.mkdirs();
        File book = new File(contentDir, name + ".eh");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(book))) {
            put(zip, "book.json", "{\"title\":\"" + title + "\"}");
            put(zip, "1/1.json", "{\"text\":\"The cat sat.\",\"image\":\"images/p1.png\"}");
            // Timings for the voice named default: in the cat row, the second value, 1.0, is the
            // time the speed divides.
            put(zip, "1/1_default.json", "[[1,0.5,1.0,\"The\"],[2,1.0,1.5,\"cat\"]]");
            put(zip, "1/2.json", "{\"text\":\"It slept.\"}");
            zip.putNextEntry(new ZipEntry("images/p1.png"));
            zip.write(IMAGE);
            zip.closeEntry();
        }
        return book;
    }

    private static void put(ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    private String readPage(File book, int pageNo, String speed, String instruction) throws IOException {
        // Always reads chapter 1 at the given page, with speed scaling the voice times and the
        // instruction passed on encoded.
        return get("/readEhBooks?ehBookPath=" + enc(book.getAbsolutePath()) + "&chapterNo=1&pageNo=" + pageNo
                + "&voiceName=default&speed=" + speed + "&pageInstruction=" + enc(instruction)).text();
    }

    @Test
    public void pageFilesComeFromTheAssetsByTheirPathParameter() throws Exception {
        // With no book written, the root route answers the select-book page; once one exists, it
        // answers index.html.
        assertArrayEquals(asset("select_book_msg.html"), get("/melreto").body);
        writeBook("first", "First book");
        assertArrayEquals(asset("index.html"), get("/melreto").body);

        // Each row holds the request, the asset whose bytes must come back, and the expected
        // content type.
        String[][] files = {
                {"/js?path=melreto.js", "js/melreto.js", "application/javascript"},
                {"/css?path=melreto.css", "css/melreto.css", "text/css"},
                {"/img?path=logo.svg&type=svg", "img/logo.svg", "image/svg+xml"},
                {"/img?path=book.png", "img/book.png", "image/png"},
                {"/fonts?path=reader.ttf", "fonts/reader.ttf", "font/ttf"},
                {"/favicon.ico?path=favicon.ico", "img/favicon.ico", "image/x-icon"}};
        for (String[] file : files) {
            Answer answer = get(file[0]);
            assertEquals(file[0], file[2], answer.type);
            assertArrayEquals(file[0], asset(file[1]), answer.body);
        }
        // a file the assets do not hold gets no response body from writeResponse
        assertEquals(500, get("/js?path=missing.js").status);
    }

    @Test
    public void booksAnswerPagesImagesAndTheLibraryAndTimeTheChapterRead() throws Exception {
        File first = writeBook("first", "First book");
        File second = writeBook("second", "Second book");

        // One entry per book: the name is the file name without .eh, the title comes from
        // book.json, and the path is the file's absolute path.
        JSONArray library = new JSONArray(get("/loadLibrary").text());
        assertEquals(2, library.length());
        assertEquals("first", library.getJSONObject(0).getString("name"));
        assertEquals("First book", library.getJSONObject(0).getString("title"));
        assertEquals(first.getAbsolutePath(), library.getJSONObject(0).getString("ehBookPath"));

        JSONObject page = new JSONObject(readPage(first, 1, "2", "Load Module"));
        assertEquals("The cat sat.", page.getString("text"));
        JSONArray cat = page.getJSONArray("wordPositions").getJSONArray(1);
        assertEquals(0.5, cat.getDouble(1), 1e-9); // 1.0 s at double speed
        assertEquals("cat", cat.getString(3));
        // Page 9 is not in the zip, so the answer carries an error field instead of page data.
        assertTrue(new JSONObject(readPage(first, 9, "1", "Page Turned")).has("error"));

        Answer image = get("/ehBookImage?ehBookPath=" + enc(first.getAbsolutePath()) + "&imagePath=images/p1.png");
        assertEquals("image/png", image.type);
        assertArrayEquals(IMAGE, image.body);

        // The delete route wraps the delete page's HTML and the same library JSON in one object.
        JSONObject delete = new JSONObject(get("/deleteContent").text());
        assertEquals(new String(asset("deleteContentBooks.html"), StandardCharsets.UTF_8), delete.getString("htmlContent"));
        assertEquals(library.toString(), delete.getString("jsonData"));

        // Moving to another book stores the time spent on the first one under its parameter.
        Thread.sleep(1100);
        readPage(second, 1, "1", "Load Module");
        MisDatabaseUtility db = MisDatabaseUtility.getMISDatabase(activity);
        List<MisParameter> parameter = inBackground(() -> db.misParameterDAO().getMisParameter("first", "CHAPTER_TIMESPENT"));
        assertEquals(1, parameter.size());
        List<MisUsage> usage = inBackground(() -> db.misUsageDAO().getLastUsage(parameter.get(0).getMisParameterId()));
        assertEquals(1, usage.size());
        // The 1.1 s sleep makes the stored time at least 0000:00:01, and the pattern allows up to
        // nine seconds.
        assertTrue(usage.get(0).getCurrentUsage().matches("0000:00:0[1-9]"));
        // The second book gets its own parameter as soon as it is opened.
        assertEquals(1, inBackground(() -> db.misParameterDAO().getMisParameter("second", "CHAPTER_TIMESPENT")).size());
    }

    @Test
    public void usageGivesTheStoredFiguresAndTheLastSyncTime() throws Exception {
        writeBook("first", "First book");
        writeBook("second", "Second book");
        MisDatabaseUtility db = MisDatabaseUtility.getMISDatabase(activity);
        // A random chapter name keeps this row apart from rows other tests leave in the database.
        String chapter = "chapter-" + UUID.randomUUID();
        inBackground(() -> {
            db.misParameterDAO().insertAll(new MisParameter(chapter, "CHAPTER_TIMESPENT"));
            int id = db.misParameterDAO().getMisParameter(chapter, "CHAPTER_TIMESPENT").get(0).getMisParameterId();
            return db.misUsageDAO().insertAll(new MisUsage(id, "0000:02:00", "0000:02:00", "0001:30:00", "2024-03-05 14:00:00"));
        });

        JSONObject mis = new JSONObject(get("/getUserMis").text());
        assertEquals("0001:30:00", mis.getString("totalTimeSpent"));
        // Only a lower bound is checked for chapters read.
        assertTrue(mis.getInt("totalChaptersRead") >= 1);
        // Two books were written, so two downloaded chapters are reported.
        assertEquals(2, mis.getInt("totalDownloadedChapters"));

        RTMMisSyncEvent event = new RTMMisSyncEvent();
        event.setEntryTime("2024-03-05 14:07:09");
        event.setSynced(true);
        inBackground(() -> {
            db.rtmMisSyncEventDAO().insertAll(event);
            return null;
        });
        // The stored entry time comes back reordered as day-month-year.
        assertEquals("05-03-2024 14:07:09", new JSONObject(get("/getLastSyncEvent").text()).getString("dateStr"));
    }

    @Test
    public void workbookAnswersComeBackAfterTheyAreSaved() throws Exception {
        String book = "workbook-" + UUID.randomUUID();
        String page = "/fetchWorkBookData?bookName=" + book + "&pageNo=3";
        // The random book name means no saved answer can exist yet.
        assertEquals("No previous response found.", new JSONObject(get(page).text()).getString("Error"));

        String save = "/saveWorkbookResponse?bookName=" + book + "&pageNo=3&buttonEventType=submit"
                + "&systemPath=" + enc("/1/3") + "&isGated=N&answerJson=";
        assertEquals("response submitted.", new JSONObject(get(save + enc("{\"q1\":\"b\"}")).text()).getString("Success"));
        // the answer comes back as the JSON string it was saved as
        assertEquals("{\"q1\":\"b\"}", new Gson().fromJson(get(page).text(), String.class));
    }

    @Test
    public void proxiedPagesComeFromTheBackend() throws Exception {
        // The backend serves this folder, and the stored content URL name lesson1 selects the file
        // within it.
        File lessons = new File(backend.dataDir, "content");
        lessons.mkdirs();
        Files.write(new File(lessons, "lesson1.html").toPath(), "<p>Lesson one</p>".getBytes(StandardCharsets.UTF_8));
        activity.getSharedPreferences(activity.getString(R.string.user_file_name), Context.MODE_PRIVATE).edit()
                .putString(activity.getString(R.string.content_url_name), "lesson1").commit();

        Answer content = get("/getContent");
        assertEquals("text/html", content.type);
        assertEquals("<p>Lesson one</p>", content.text());
        assertTrue(get("/getTrainingVideoURL").text().contains("trainingVideo"));
    }

    @Test
    public void wordFeaturesAnswerThatTheWordIsNotFound() throws Exception {
        // No meaning is found for cat here, and the route reports that under error.
        assertEquals("Word not found.", new JSONObject(get("/wordFeatures?mode=meaning&word=cat").text()).getString("error"));
        // without a mode the failed check is caught and the same answer given
        assertEquals("Word not found.", new JSONObject(get("/wordFeatures").text()).getString("error"));
    }
}
