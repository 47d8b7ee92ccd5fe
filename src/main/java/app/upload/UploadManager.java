/*
 * Static entry point for uploads. initializeWith picks an HTTP client class and has
 * UploaderFactory build the delegate from it. It then prepares the shared TaskExecutor and passes
 * the config and the shared CallbackRegistry to the delegate's init. startUpload registers the
 * caller's listener under the item's UUID and runs the delegate's upload on the pool. The delegate
 * reports back through the registry, which forwards each event to the registered listener on the
 * main thread.
 */
package app.upload;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class UploadManager {

    public static final TaskExecutor taskExecutor = new TaskExecutor();

    public static final CallbackRegistry callbackRegistry = new CallbackRegistry();

    public static UploadClient delegate;

    public static final void initialize(Context context) {
        UploadManager.initializeWith(context, new UploadConfig.UploadConfigBuilder().build());
    }

    public static final void initializeWith(Context context, UploadConfig config) {
        // Prefer OkHttp, otherwise fall back to HttpRequest
        Class<?> httpClientClass = null;
        // The do/while(false) lets break skip the second lookup once OkHttp loads; if neither
        // class loads, null is passed to UploaderFactory.create.
        do {
            try {
                httpClientClass = Class.forName("okhttp3.OkHttpClient");
                break;
            } catch (ClassNotFoundException ignored) {}
            try {
                httpClientClass = Class.forName("com.github.kevinsawicki.http.HttpRequest"); // built-in
            } catch (ClassNotFoundException ignored) {}
        } while (false);
        UploadManager.delegate = UploaderFactory.create(httpClientClass);

        // Must come before any startUpload, because execute drops runnables while the pool is
        // still null.
        UploadManager.taskExecutor.ensureInitialized();
        // Initialization runs on the caller's thread, so it is done before any upload starts.
        UploadManager.runInit(config);
    }

    public static final String startUpload(UploadJob job, UploadListener listener) {
        final String jobId = job.getItem().getUuid();
        // Registered before the task is queued so that events the worker reports from the very
        // start find the listener; a second job reusing the same UUID replaces the earlier
        // listener.
        CallbackRegistry.registerListener(UploadManager.callbackRegistry, jobId, listener);

        // Returns the id at once, while the upload itself runs on a pool thread.
        UploadManager.getTaskExecutor().execute(() -> UploadManager.runUpload(job));
        return jobId;
    }

    public static void runUpload(UploadJob job) {
        UploadManager.delegate.upload(job);
    }

    public static void runInit(UploadConfig config) {
        UploadManager.delegate.init(config, UploadManager.callbackRegistry);
    }

    public static TaskExecutor getTaskExecutor() {
        return UploadManager.taskExecutor;
    }

    public static class CallbackRegistry implements UploadListener {

        /**
         * Static, so one map is shared by every CallbackRegistry instance; ConcurrentHashMap lets
         * worker threads read it while callers register.
         */
        public static final Map<String, UploadListener> listeners = new ConcurrentHashMap<>();

        public static void registerListener(
                CallbackRegistry callbackRegistry, String jobId, UploadListener listener) {
            callbackRegistry.addListener(jobId, listener);
        }

        @Override
        public void onStart(String jobId) {
            // get, not remove: start and progress leave the entry in place, so later events for
            // the job still find it.
            UploadListener listener = listeners.get(jobId);
            if (listener != null) {
                UploadManager.getTaskExecutor().runOnMainThread(
                        ()
                                -> dispatchStart(
                                listener, jobId));
            }
        }

        @Override
        public void onProgress(String jobId, int current, int total) {
            UploadListener listener = listeners.get(jobId);
            if (listener != null) {
                UploadManager.getTaskExecutor().runOnMainThread(
                        ()
                                -> dispatchProgress(
                                listener, jobId, current, total));
            }
        }

        @Override
        public void onSuccess(String jobId, UploadResult result) {
            // Success and error remove the entry, so after either one, any further event for this
            // job id finds no listener and is dropped.
            UploadListener listener = listeners.remove(jobId);
            if (listener != null) {
                // The listener was fetched before posting, so the dispatch still reaches it
                // although it is no longer in the map.
                UploadManager.getTaskExecutor().runOnMainThread(
                        ()
                                -> dispatchSuccess(
                                listener, jobId, result));
            }
        }

        @Override
        public void onError(String jobId, int errCode, String errMsg) {
            UploadListener listener = listeners.remove(jobId);
            if (listener != null) {
                UploadManager.getTaskExecutor().runOnMainThread(
                        ()
                                -> dispatchError(
                                listener, jobId, errCode, errMsg));
            }
        }

        public final void addListener(String jobId, UploadListener uploadListener) {
            listeners.put(jobId, uploadListener);
        }

        public static void dispatchStart(UploadListener listener, String jobId) {
            listener.onStart(jobId);
        }

        public static void dispatchProgress(
                UploadListener listener, String jobId, int progress, int total) {
            listener.onProgress(jobId, progress, total);
        }

        public static void dispatchSuccess(
                UploadListener listener, String jobId, UploadResult result) {
            listener.onSuccess(jobId, result);
        }

        public static void dispatchError(
                UploadListener listener, String jobId, int errCode, String errMsg) {
            listener.onError(jobId, errCode, errMsg);
        }
    }
}
