/*
 * Carries a target, an argument, an id and a flag into a UI-thread Runnable that builds a
 * javascript: URL for the page from them. Text is escaped by jsText before it goes into the URL.
 */
package app.task;

import app.melreto.task.SchoolLicenseTask;

import com.dalnevo.melreto.ui.MelreTo;

/**
 * Runs on the UI thread and tells the page the outcome of an app job, chosen by id. Id 7: target is
 * MelreTo and argument the name of the book just deleted. Id 4: target is the SchoolLicenseTask and
 * argument the licence error text, shown the way the task's other errors are.
 */
public final class TaskRunner
        implements Runnable
{
    public final int id;
    public final Object target;
    public final Object argument;
    /**
     * Stored but not read by run.
     */
    public final boolean flag;

    public TaskRunner(Object target, Object argument, int id, boolean flag)
    {
        this.target = target;
        this.argument = argument;
        this.id = id;
        this.flag = flag;
    }

    @Override
    public void run() {
        // Ids other than 4 and 7 do nothing.
        switch (id) {
            case 4: {
                MelreTo activity = (MelreTo) ((SchoolLicenseTask) target).activityRef.get();
                activity.webView.loadUrl("javascript:MelreToApp.displayErrorMessage(\"login_userPasswordError\", \"" + jsText(argument) + "\");");
                return;
            }
            case 7: {
                ((MelreTo) target).webView.loadUrl("javascript:MelreToApp.ehBookDeleted(\"" + jsText(argument) + "\");");
                return;
            }
        }
    }

    /** The text as the inside of a double-quoted script string. */
    public static String jsText(Object text) {
        // Backslashes are doubled first, so the escapes added afterwards are not doubled again: He
        // said "hi" followed by a newline becomes He said \"hi\"\n. A null argument becomes the
        // text null through String.valueOf.
        return String.valueOf(text).replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r");
    }
}
