/*
 * Pairs an Executor with an initially empty ArrayMap of pending tasks; the constructor only stores
 * the given ExecutorService.
 */
package app.messaging;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import androidx.collection.ArrayMap;

public final class TaskExecutor {
    public final Executor executor;
    public final ArrayMap pendingTasks = new ArrayMap<>();

    public TaskExecutor(ExecutorService executorService) {
        this.executor = executorService;
    }
}
