/*
 * Runs one runtime-permission request at a time, keeping its callbacks, reason text and pending
 * groups in shared singleton state. requestWithReason drops permissions already granted, groups
 * the rest by label and asks for one group at a time while a tips dialog explains why. The host
 * activity must forward onRequestPermissionsResult and onActivityResult here. Each fully granted
 * group leads to the next, and an empty group map ends in success. Denials end in failure, in a
 * custom rationale callback, or in a dialog that sends the user to settings and re-checks on
 * return.
 */
package app.permission

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.Gravity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.dialog.ConfirmDialog
import app.dialog.FullScreenTipsDialog
import app.logging.AppLog

object PermissionManager {

    /**
     * Cleared by invokeSuccess after it runs; while it is null, later system results are ignored.
     */
    private var successCallback: SuccessCallback? = null

    /**
     * Cleared by cancelRequest after it runs, so failure is reported once per request.
     */
    private var failedCallback: FailedCallback? = null

    private var rationaleCallback: RationaleCallback? = null

    /**
     * Tips dialog for the group now being requested; it is cancelled when that group's result
     * arrives or the request fails.
     */
    private var dialog: FullScreenTipsDialog? = null

    private var reason: String = ""

    /**
     * Filled only by showSettingDialog; onActivityResult resumes the request only while this list
     * is non-empty.
     */
    private var settingsPermissions = mutableListOf<String>()

    // 是否需要弹框提示用户需要什么什么权限
    private var shouldRationale = true

    /**
     * Label to still-missing permissions, rebuilt by each groupPermissions call; its keys are the
     * groups not yet granted.
     */
    private var groupMap: MutableMap<String, MutableList<String>> =
        mutableMapOf()

    /**
     * The caller's permissions in caller order, shrunk at each grouping to those still not
     * granted.
     */
    private var permissionList = mutableListOf<String>()

    /**
     * 申请功能性权限
     *
     * 如申请录音权限时，function传“录音功能”，最终的原因描述就为  “录音功能需要开启以下权限才能正常使用”
     * @param activity 用于运行时权限申请
     * @param function 功能描述
     * @param permissions 需要申请的权限
     * @param shouldRationale 是否需要提示用户需要什么什么权限
     * @param rationale 自定义提示弹框
     * @param success 权限申请成功回调函数
     */
    fun requestWithFunction(
        activity: Activity,
        function: String,
        permissions: MutableList<String>,
        shouldRationale: Boolean = true,
        rationale: RationaleCallback? = null,
        failed: FailedCallback = { },
        success: SuccessCallback,
    ) {
        val reason = "$function"+"需要开启以下权限才能正常使用"
        requestWithReason(activity, reason, permissions, shouldRationale, rationale, failed, success)
    }

    /**
     * 申请权限
     * @param activity 用于运行时权限申请
     * @param reason 权限描述
     * @param permissions 需要申请的权限
     * @param shouldRationale 是否需要提示用户需要什么什么权限
     * @param rationale 自定义提示弹框
     * @param failed 权限申请失败回调
     * @param success 权限申请成功回调函数
     */
    fun requestWithReason(
        activity: Activity,
        reason: String,
        permissions: MutableList<String>,
        shouldRationale: Boolean,
        rationale: RationaleCallback?,
        failed: FailedCallback,
        success: SuccessCallback,
    ) {
        AppLog.log("testccc   requestWithReason:$reason")
        // The callbacks are stored before any early return, so the below-6.0 and nothing-missing
        // paths can report success through invokeSuccess.
        failedCallback = failed
        successCallback = success
        // Below Android 6.0 permissions are not requested at runtime, so the request succeeds at
        // once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            invokeSuccess()
            return
        }
        permissionList.clear()
        permissionList.addAll(permissions)
        groupPermissions(activity)
        if (groupMap.isEmpty()) {
            invokeSuccess()
            return
        }
        // The reason is checked only after grouping, so an empty reason still succeeds when
        // nothing is missing and fails otherwise.
        if (reason.isEmpty()) {
            AppLog.log("PermissionUtil error reason is empty")
            cancelRequest()
            return
        }
        // Qualified because the parameter shadows the field.
        PermissionManager.reason = reason
        PermissionManager.shouldRationale = shouldRationale
        rationaleCallback = rationale
        requestPermissions(activity)
    }

    // 取消申请权限
    fun cancelRequest() {
        // A second call only cancels the dialog, because failedCallback is already null.
        dialog?.cancel()
        failedCallback?.invoke()
        failedCallback = null
    }

    // 去设置中开启权限
    private fun goSetting(permission: List<String>, activity: Activity) {
        // Only the first permission picks the screen: the overlay label opens overlay settings,
        // any other opens app details. The list must be non-empty, and 12345 is the code that
        // onActivityResult matches.
        val permissionLable = PermissionLabels.getLabels()[permission.first()]
        val intent = if (permissionLable == "悬浮窗") {
            Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        }
        intent.data = Uri.parse("package:" + activity.packageName)
        activity.startActivityForResult(intent, 12345)
    }

    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        // 权限回调
        if (requestCode == 12345 && settingsPermissions.isNotEmpty() && failedCallback != null && successCallback != null) {
            // requestPermissions re-checks grants, so anything turned on in settings is skipped
            // and the next missing group or success follows.
            requestPermissions(activity)
            settingsPermissions.clear()
        }
    }

    fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        // 忽略没处理的权限申请回调
        if (requestCode != 123456) return
        // 忽略已处理过的权限申请回调
        if (successCallback == null || failedCallback == null) return
        // 申请无结果
        if (permissions.isEmpty() || grantResults.isEmpty()) return

        // 关闭权限申请提示窗口
        dialog?.cancel()

        // Pairs the two arrays by index to collect the names reported as denied.
        val deniedPermissions = mutableListOf<String>()
        for (index in grantResults.indices) {
            if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                deniedPermissions.add(permissions[index])
            }
        }
        // 权限申请成功
        if (deniedPermissions.isEmpty()) {
            // This group is fully granted; requestPermissions regroups and asks for the next group
            // or reports success.
            requestPermissions(activity)
            return
        }
        // 按是否还能再次弹出系统申请框区分被拒绝的权限
        val neverAskAgainPermission =
            deniedPermissions.filter { (ActivityCompat.shouldShowRequestPermissionRationale(activity, it)) }

        val rationalePermission = deniedPermissions.filter { (!ActivityCompat.shouldShowRequestPermissionRationale(activity, it)) }

        // If any denied permission still reports true from shouldShowRequestPermissionRationale,
        // the request fails. Otherwise every denied permission is in rationalePermission, so that
        // list is non-empty when it is passed on.
        if (neverAskAgainPermission.isNotEmpty()) {
            cancelRequest()
        } else if (shouldRationale) { // 需要弹提示框或者自行处理
            if (rationaleCallback != null) {
                // The handler receives goSetting to open settings itself; this path does not add
                // to settingsPermissions, which onActivityResult needs in order to resume.
                rationaleCallback?.invoke(rationalePermission, activity, this::goSetting)
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    showSettingDialog(rationalePermission, activity)
                }
            }
        } else {
            // With the rationale flag off, any denial fails the request.
            cancelRequest()
        }
    }

    // 请求权限
    private fun requestPermissions(activity: Activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            invokeSuccess()
            return
        }
        // 所有权限都通过了才把权限状态置为成功
        groupPermissions(activity)
        // Regrouping drops what was just granted, so an empty map means every labeled permission
        // is now held.
        if (groupMap.isEmpty()) {
            invokeSuccess()
            return
        }
        // The first remaining labeled permission picks the group; unlabeled ones are never
        // requested.
        val label = PermissionLabels.getLabels()[permissionList.first { it in PermissionLabels.getLabels() }]
        // The label came from a grouped permission, so this lookup is never null.
        val permissions = groupMap[label]!!
        dialog = FullScreenTipsDialog(activity, "${label}权限使用说明", reason)
        dialog!!.show()
        // 123456 is the only request code that onRequestPermissionsResult handles.
        activity.requestPermissions(permissions.toTypedArray(), 123456)
    }

    // 展示跳设置页提示弹框
    private fun showSettingDialog(permissions: List<String>, activity: Activity) {
        AppLog.info("PermissionUtil goSetting ${permissions.joinToString()}")
        // Filling this list is what lets onActivityResult resume the request after the settings
        // screen.
        settingsPermissions.addAll(permissions)
        // The title names only the first permission's label.
        val permissionLabel = PermissionLabels.getLabels()[permissions.first()]
        val message = "$reason，您需要去应用程序设置当中手动开启\n\n${permissionLabel}权限"
        ConfirmDialog(activity, title = message, confirmStr = "去设置", gravity = Gravity.START, clickCancel = {
            cancelRequest()
        }) {
            goSetting(
                permissions,
                activity
            )
        }.apply {
            // Dismissed with back or a touch outside, the request fails as with 取消.
            setOnCancelListener { cancelRequest() }
        }.show()
    }

    private fun invokeSuccess() {
        successCallback?.invoke()
        successCallback = null
    }

    private fun groupPermissions(activity: Activity) {
        AppLog.log("testccc permissionList1:${permissionList.size}")
        // The overlay permission is tested with canDrawOverlays instead of checkSelfPermission.
        permissionList = permissionList.filter { permission ->
            if (permission == Manifest.permission.SYSTEM_ALERT_WINDOW) {
                !Settings.canDrawOverlays(activity)
            } else {
                PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(
                    activity,
                    permission
                )
            }
        }.toMutableList()
        AppLog.log("testccc permissionList2:${permissionList.size}")
        groupMap.clear()
        // Unlabeled permissions get a null key and are dropped. For example, missing
        // READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE both go under 存储 and are asked for
        // together.
        permissionList.groupBy { PermissionLabels.getLabels()[it] }
            .filter { it.key != null }.forEach { it ->
                groupMap[it.key!!] = groupMap[it.key!!] ?: mutableListOf()
                groupMap[it.key!!]?.addAll(it.value)
            }
    }
}
