/*
 * Drives Utility.downloadFile against a local backend that serves one small book file. A download
 * is kept under content only when it arrives whole and its MD5 matches the checksum in the map. A
 * wrong checksum and a missing file both return false and leave nothing behind. The checksum for
 * the good case is computed independently here with MessageDigest.
 */
package com.dalnevo.melreto.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import backend.BackendRule;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The book download the bridge starts: only a whole file with the checksum the page gave is kept. */
@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    /**
     * The backend rule serves files from its data directory, so the book written under books is
     * reachable at the link used below.
     */
    @ClassRule
    public static final BackendRule backend = new BackendRule();
    private static File served;

    @BeforeClass
    public static void serveBook() throws Exception {
        File books = new File(backend.dataDir, "books");
        books.mkdirs();
        served = new File(books, "chapter1.eh");
        Files.write(served.toPath(), new byte[]{'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
    }

    /**
     * Builds the map downloadFile reads its link, file name, size, checksum and id from.
     */
    private static Map<String, String> book(String link, String checksum) {
        Map<String, String> map = new HashMap<>();
        map.put("downloadlink", link);
        map.put("filename", "chapter1.eh");
        map.put("filesize", "0.01");
        map.put("checksum", checksum);
        map.put("id", "7");
        return map;
    }

    @Test
    public void downloadKeepsTheBookOnlyWhenItArrivesWithItsChecksum() throws Exception {
        File base = Files.createTempDirectory("files").toFile();
        File stored = new File(base, "content/chapter1.eh");
        String link = "http://127.0.0.1:8765/books/chapter1.eh";

        // A wrong checksum fails, and the received file is not kept under content.
        assertFalse(Utility.downloadFile(book(link, "00000000000000000000000000000000"), null, base.getPath()));
        assertFalse(stored.exists());
        // A link the backend cannot serve fails as well, even with an empty checksum.
        assertFalse(Utility.downloadFile(book("http://127.0.0.1:8765/books/missing.eh", ""), null, base.getPath()));
        assertFalse(stored.exists());

        // The checksum is worked out here, not by the app's own hashing the download checks with.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(served.toPath()));
        // An MD5 is 16 bytes, so 32 upper-case hex digits; the zero padding keeps leading zero
        // bytes, which BigInteger would otherwise drop.
        String checksum = String.format("%032X", new BigInteger(1, md5));
        assertTrue(Utility.downloadFile(book(link, checksum), null, base.getPath()));
        assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(stored.toPath()));
        // The kept book is then listed as the one EH file under content.
        assertEquals(1, Utility.getAllEHFiles(new File(base, "content").getPath()).size());
    }
}
