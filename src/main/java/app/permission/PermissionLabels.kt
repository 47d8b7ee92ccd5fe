/*
 * Maps Android permission names to Chinese display labels, with several permissions sharing one
 * label. PermissionManager uses each label both as dialog text and as a grouping key, so
 * permissions with the same label are requested in one system prompt. A permission absent from
 * this map has no label.
 */
package app.permission

import android.Manifest

object PermissionLabels {
    private val LABELS = mapOf(
        Manifest.permission.CAMERA to "相机",
        Manifest.permission.RECORD_AUDIO to "麦克风",
        Manifest.permission.READ_EXTERNAL_STORAGE to "存储",
        Manifest.permission.WRITE_EXTERNAL_STORAGE to "存储",
        Manifest.permission.ACCESS_MEDIA_LOCATION to "位置信息",
        Manifest.permission.READ_MEDIA_IMAGES to "照片和视频",
        Manifest.permission.READ_MEDIA_VIDEO to "照片和视频",
        Manifest.permission.BLUETOOTH to "蓝牙",
        Manifest.permission.BLUETOOTH_SCAN to "蓝牙",
        Manifest.permission.BLUETOOTH_ADVERTISE to "蓝牙",
        Manifest.permission.BLUETOOTH_CONNECT to "蓝牙",
        Manifest.permission.ACCESS_FINE_LOCATION to "定位",
        Manifest.permission.ACCESS_COARSE_LOCATION to "定位",
        Manifest.permission.ACCESS_BACKGROUND_LOCATION to "后台定位",
        Manifest.permission.POST_NOTIFICATIONS to "通知",
        Manifest.permission.SYSTEM_ALERT_WINDOW to "悬浮窗",
    )

    fun getLabels() = LABELS
}
