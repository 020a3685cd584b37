/*
 * Rebuilds a queue of topic operations from SharedPreferences. create reads one comma-separated
 * string under topic_operation_queue and refills the in-memory ArrayDeque, locking on that deque
 * so other code that synchronizes on it sees either the old contents or the whole loaded list.
 */
package app.messaging;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class TopicOperationQueue {
    public final Executor executor;
    public final ArrayDeque<String> operations = new ArrayDeque<>();
    public final SharedPreferences preferences;
    public final String queueKey;
    public final String separator;

    public TopicOperationQueue(SharedPreferences sharedPreferences, Executor executor) {
        this.preferences = sharedPreferences;
        this.queueKey = "topic_operation_queue";
        this.separator = ",";
        this.executor = executor;
    }

    /**
     * The deque is cleared before loading, so it ends up holding exactly the stored entries. Only
     * a stored string that contains a comma is parsed; a single entry with no comma, or an empty
     * value, leaves the queue empty.
     */
    public static TopicOperationQueue create(SharedPreferences sharedPreferences, Executor executor) {
        TopicOperationQueue retval = new TopicOperationQueue(sharedPreferences, executor);
        synchronized (retval.operations) {
            retval.operations.clear();
            String string = retval.preferences.getString(retval.queueKey, "");
            if (!TextUtils.isEmpty(string) && string.contains(retval.separator)) {
                // The limit of -1 keeps empty pieces, and the loop below drops them. For example,
                // "a,,b," splits into a, "", b, "" and the queue becomes [a, b].
                String[] split = string.split(retval.separator, -1);
                if (split.length == 0) {
                    Log.e("FirebaseMessaging", "Corrupted queue. Please check the queue contents and item separator provided");
                }
                for (String str : split) {
                    if (!TextUtils.isEmpty(str)) {
                        retval.operations.add(str);
                    }
                }
            }
        }
        return retval;
    }
}
