package app.messaging;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import r.b_2;

public final class TaskExecutor {
    public final Executor executor;
    public final b_2 pendingTasks = new b_2<>();

    public TaskExecutor(ExecutorService executorService) {
        // Kept only as an Executor; this class never shuts the service down.
        this.executor = executorService;
    }
}
