/*
 * Runs one tap of an update flow, reporting progress through tip and toasts. Without a still-newer
 * pending release, it fetches the latest info and stores any newer one in updateInfo. Otherwise it
 * downloads and installs pending, opening its APK URL if that fails. Both paths clear updateBusy
 * last.
 */
package com.selvero.baomihua

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

/** 个人页更新流程：无待下载版本时检查更新，否则下载并安装 APK。 */
internal suspend fun runMeUpdateFlow(
    pending: AppUpdateInfo?,
    context: Context,
    tip: MutableState<String>,
    updateInfo: MutableState<AppUpdateInfo?>,
    updateBusy: MutableState<Boolean>,
) {
    // Pending is checked again, so stored info that is no longer newer leads to a fresh check
    // instead of a download.
    if (pending == null || !AppUpdate.hasUpdate(context, pending)) {
        tip.value = "正在检查更新…"
        val info = AppUpdate.fetchLatest()
        if (info == null) {
            tip.value = "检查失败，请稍后重试"
            Toast.makeText(context, tip.value, Toast.LENGTH_SHORT).show()
        } else if (AppUpdate.hasUpdate(context, info)) {
            updateInfo.value = info
            tip.value = "发现新版本 ${info.versionName}，再点一次开始下载"
            Toast.makeText(context, tip.value, Toast.LENGTH_SHORT).show()
        } else {
            tip.value = "已是最新版 ${AppUpdate.currentVersionName(context)}"
            Toast.makeText(context, tip.value, Toast.LENGTH_SHORT).show()
        }
        // Busy must be cleared here because the early return skips the reset at the end.
        updateBusy.value = false
        return
    }
    tip.value = "准备下载…"
    runCatching {
        AppUpdate.downloadAndInstall(context, pending) { pct ->
            tip.value = "下载中 $pct%"
        }
    }.onSuccess { msg ->
        tip.value = msg
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }.onFailure { e ->
        tip.value = e.message ?: "更新失败，已打开浏览器"
        Toast.makeText(context, tip.value, Toast.LENGTH_SHORT).show()
        AppUpdate.openApkUrl(context, pending.apkUrl)
    }
    updateBusy.value = false
}
