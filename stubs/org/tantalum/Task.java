/*
 * Stand-in for the Tantalum library's Task (not served by any registry): a unit of work run on a
 * worker thread by fork(), handing its result to the task chained after it. A task that cannot
 * finish cancels itself and the chain with a reason code (0 timeout, 1 no connection, 2 stopped).
 */
package org.tantalum;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class Task {
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "tantalum-worker");
        t.setDaemon(true);
        return t;
    });

    private Task next;
    private volatile boolean canceled;

    protected abstract Object exec(Object in);

    /** Called once when this task or one before it in the chain is canceled. */
    protected void onCanceled(String reason, int statusCode) {
    }

    /** Runs next with this task's result once this task finishes; returns this task. */
    public Task chain(Task next) {
        this.next = next;
        return this;
    }

    /** Starts this task and its chain on a worker thread. */
    public Task fork() {
        WORKERS.execute(() -> run(null));
        return this;
    }

    /** Stops this task and every task chained after it, telling each why. */
    protected void cancel(String reason, int statusCode) {
        for (Task t = this; t != null; t = t.next) {
            if (!t.canceled) {
                t.canceled = true;
                t.onCanceled(reason, statusCode);
            }
        }
    }

    private void run(Object in) {
        Object out;
        try {
            out = exec(in);
        } catch (RuntimeException e) {
            Log.e("Task", "exec failed", e);
            return;
        }
        if (!canceled && next != null) {
            next.run(out);
        }
    }
}
