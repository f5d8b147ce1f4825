/*
 * Builds a javascript: URL that passes scoreJson, run through TaskRunner.jsText, as a
 * double-quoted string to the page function, and has the activity's WebView load it. host.context
 * must be a MelreTo, and run has to execute on the UI thread because it touches the WebView.
 */
package score;

import app.jsbridge.MelreToJsBridge;
import app.task.TaskRunner;

import com.dalnevo.melreto.ui.MelreTo;

/**
 * Runs on the UI thread and puts the leaderboard score the backend answered into the page:
 * MelreToApp.updateLeaderboardScore("<score>"), the score as the backend's JSON text.
 */
public final class ScoreUpdater implements Runnable {
    public final MelreToJsBridge host;
    public final int kind;
    public final String scoreJson;

    public ScoreUpdater(MelreToJsBridge host, int kind, String scoreJson) {
        this.host = host;
        this.kind = kind;
        this.scoreJson = scoreJson;
    }

    @Override
    public final void run() {
        ((MelreTo) host.context).webView.loadUrl("javascript:MelreToApp.updateLeaderboardScore(\"" + TaskRunner.jsText(scoreJson) + "\");");
    }
}
