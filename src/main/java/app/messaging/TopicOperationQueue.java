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
     * Loads the saved queue under queueKey, but only when the stored text contains the separator.
     * For example, "a,,b," gives [a, b], while "a" alone gives nothing.
     */
    public static TopicOperationQueue create(SharedPreferences sharedPreferences, Executor executor) {
        TopicOperationQueue retval = new TopicOperationQueue(sharedPreferences, executor);
        // The lock is the same deque that is filled below.
        synchronized (retval.operations) {
            retval.operations.clear();
            String string = retval.preferences.getString(retval.queueKey, "");
            if (!TextUtils.isEmpty(string) && string.contains(retval.separator)) {
                // A limit of -1 keeps trailing empty pieces, and the loop drops them.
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

    /**
     * Adds an operation at the end of the queue and saves the queue. An empty operation, or one
     * holding the separator, is refused.
     */
    public boolean add(String operation) {
        if (TextUtils.isEmpty(operation) || operation.contains(separator)) {
            return false;
        }
        synchronized (operations) {
            boolean added = operations.add(operation);
            if (added) {
                save();
            }
            return added;
        }
    }

    /**
     * The first operation, or null when the queue is empty.
     */
    public String peek() {
        synchronized (operations) {
            return operations.peek();
        }
    }

    /**
     * Takes the first operation off the queue and saves the queue; null when it is empty.
     */
    public String remove() {
        synchronized (operations) {
            String operation = operations.poll();
            if (operation != null) {
                save();
            }
            return operation;
        }
    }

    /**
     * Every operation followed by the separator, e.g. "S!a,U!b,", the form create reads back.
     */
    public String serialize() {
        StringBuilder sb = new StringBuilder();
        synchronized (operations) {
            for (String operation : operations) {
                sb.append(operation).append(separator);
            }
        }
        return sb.toString();
    }

    /**
     * Writes the queue under queueKey on the executor.
     */
    public void save() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                preferences.edit().putString(queueKey, serialize()).commit();
            }
        });
    }
}
