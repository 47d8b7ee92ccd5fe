/*
 * Runs work on a shared cached thread pool and delivers callbacks to the Android main thread.
 * ensureInitialized must run first, and it creates the handler and the pool only if each is
 * absent. Until then, execute and runOnMainThread print a stack trace and drop the runnable. The
 * exception is runOnMainThread called on the main thread, which still runs it directly.
 */
package app.upload;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {

    public Handler handler;

    public ExecutorService executor;

    public final void ensureInitialized() {
        if (this.handler == null) {
            this.handler = new Handler(Looper.getMainLooper());
        }
        if (this.executor == null) {
            this.executor = Executors.newCachedThreadPool();
        }
    }

    public final void execute(Runnable runnable) {
        ExecutorService local = this.executor;
        if (local == null) {
            new RuntimeException("Invoke 'init()' first!").printStackTrace();
            return;
        }
        synchronized (TaskExecutor.class) {
            local = this.executor;
            if (local != null) {
                local.execute(runnable);
            }
        }
    }

    public final void runOnMainThread(Runnable runnable) {
        // On the main looper the runnable runs synchronously, before this method returns, instead
        // of being posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
            return;
        }
        Handler local = this.handler;
        if (local == null) {
            new RuntimeException("Invoke 'init()' first!").printStackTrace();
            return;
        }
        synchronized (TaskExecutor.class) {
            local = this.handler;
            if (local != null) {
                local.post(runnable);
            }
        }
    }
}
