/*
 * Accepts file names by type code: 0 accepts names ending in .eh, 1 accepts cpu plus digits, 2
 * accepts crash_log_ plus digits plus json, and any other code accepts error_log_ plus digits plus
 * json. Matching covers the whole name, so cpu12 passes and cpufreq fails.
 */
package app.jsbridge;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

public final class LogFileFilter implements FilenameFilter {
    public final int type;

    public LogFileFilter(int type) {
        this.type = type;
    }

    @Override
    public final boolean accept(File dir, String name) {
        switch (this.type) {
            case 0: {
                return name.endsWith(".eh");
            }
            case 1: {
                return Pattern.matches("cpu[0-9]+", name);
            }
            case 2: {
                return name.matches("^crash_log_[0-9]+.json$");
            }
            default: {
                return name.matches("^error_log_[0-9]+.json$");
            }
        }
    }
}
