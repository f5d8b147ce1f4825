package melreto.tasks;

import com.dalnevo.melreto.server.MelreToServer;

/**
 * Runs the job chosen by taskId. Ids with no case do nothing.
 */
public final class InitTask implements Runnable {
  public final int taskId;

  public InitTask(int taskId) {
    this.taskId = taskId;
  }

  public final void run() {
    switch (this.taskId) {
      case 0:
        MelreToServer.loginActivity();
        return;
    }
  }
}
