package app.permission

import android.app.Activity

/** All requested permissions are granted. */
typealias SuccessCallback = () -> Unit

/** The request ended without the permissions. */
typealias FailedCallback = () -> Unit

/**
 * The caller's own explanation of permanently denied permissions; its last argument opens the
 * settings page for them.
 */
typealias RationaleCallback = (permissions: List<String>, activity: Activity, goSetting: (List<String>, Activity) -> Unit) -> Unit
