/*
 * Holds one available app update's version, download address, notes and force flag.
 */
package com.selvero.baomihua

data class AppUpdateInfo(
    val versionCode: Int,
    val versionName: String,
    val apkUrl: String,
    val notes: String,
    val force: Boolean = false
)
