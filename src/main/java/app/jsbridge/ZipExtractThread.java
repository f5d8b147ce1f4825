/*
 * Refreshes an extracted folder on a background thread: it deletes the old folder, extracts the
 * zip, then deletes the zip and the file parentDir/fileName.
 */
package app.jsbridge;

import com.dalnevo.melreto.utility.Utility;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public final class ZipExtractThread extends Thread {
    public final String parentDir;
    public final String fileName;
    public final String zipPath;

    public ZipExtractThread(String zipPath, String parentDir, String fileName) {
        this.zipPath = zipPath;
        this.parentDir = parentDir;
        this.fileName = fileName;
    }

    @Override
    public final void run() {
        try {
            // The folder path is zipPath with ".zip" removed, e.g. /data/pkg.zip gives /data/pkg.
            FileUtils.deleteDirectory( new File(zipPath.replace(".zip","")));

            Utility.extractZipFile(new File(zipPath));

            new File(zipPath).delete();
            new File(parentDir+File.separator+fileName).delete();

        } catch (IOException e) {
            // An IOException, such as one from deleteDirectory, skips the later steps, so the zip
            // and the file are kept.
            e.printStackTrace();
        }
    }
}
