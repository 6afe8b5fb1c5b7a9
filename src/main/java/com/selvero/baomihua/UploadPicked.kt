/*
 * Reads a picked file fully into memory and uploads it through ApiClient with the session token,
 * returning the upload call's string result.
 */
package com.selvero.baomihua

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

suspend fun uploadPicked(
    context: Context,
    uri: Uri,
    session: SessionStore,
    pickedIsVideoDelegate: MutableState<Boolean>,
    kindDelegate: MutableIntState,
): String {
    // If the resolver gives no stream, error throws IllegalStateException, so nothing is uploaded.
    val bytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
        ?: error("无法读取相册文件")
    val token = session.token
    // Video upload is chosen when the picked flag is set or kind is 0; otherwise the bytes go up
    // as an image.
    return if (pickedIsVideoDelegate.value || kindDelegate.intValue == 0) {
        ApiClient.uploadPublicVideo(token, bytes, "circle.mp4")
    } else {
        ApiClient.uploadPublicImage(token, bytes, "avatar")
    }
}
