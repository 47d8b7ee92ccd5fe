/*
 * Ties an owner's EventBus subscription to its lifecycle: the owner is registered on the default
 * bus at ON_CREATE and unregistered at ON_DESTROY, with each step logged. The owner itself is
 * registered, so EventBus requires it to declare @Subscribe methods.
 */
package com.dorrerix.base.utils

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.logging.AppLog
import org.greenrobot.eventbus.EventBus

/**
 * 生命周期观察者，自动订阅 EventBus
 */
class EventBusObserver: DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
        AppLog.logE("EventBusObserverLog onDestroy $owner")
        EventBus.getDefault().unregister(owner)
    }

    override fun onCreate(owner: LifecycleOwner) {
        AppLog.logE("EventBusObserverLog onCreate $owner")
        EventBus.getDefault().register(owner)
    }

    /**
     * The remaining lifecycle events need no bus action.
     */
    override fun onStart(owner: LifecycleOwner) {
    }
    override fun onResume(owner: LifecycleOwner) {
    }
    override fun onPause(owner: LifecycleOwner) {
    }
    override fun onStop(owner: LifecycleOwner) {
    }

}
