// Stand-in for androidx.lifecycle:lifecycle-process (an AAR outside Maven Central): the lifecycle
// of the whole app, started while any of its activities is started. It belongs to the running
// Application; the FragmentActivity stand-in makes sure it exists before an activity starts.
package androidx.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle

class ProcessLifecycleOwner private constructor(private val application: Application) : LifecycleOwner {
    private val registry = LifecycleRegistry(this)
    private var started = 0

    override val lifecycle: Lifecycle get() = registry

    init {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                if (started++ == 0) registry.handleLifecycleEvent(Lifecycle.Event.ON_START)
            }

            override fun onActivityStopped(activity: Activity) {
                // Stops at once here and never resumes; ProcessLifecycleOwner also resumes and
                // pauses, and waits 700 ms before pausing and stopping.
                if (--started == 0) registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    companion object {
        private var owner: ProcessLifecycleOwner? = null

        @JvmStatic
        fun get(): LifecycleOwner {
            val application = Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication").invoke(null) as Application
            return owner?.takeIf { it.application === application }
                ?: ProcessLifecycleOwner(application).also { owner = it }
        }
    }
}
