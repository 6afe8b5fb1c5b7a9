/*
 * Reads an image from a content Uri, re-encodes it as JPEG at quality 85 and uploads it as
 * evidence for one order. On success it records the returned URL and the id derived from it, sets
 * the evidence tip and reloads the order detail. A failure in reading, decoding or uploading skips
 * all of that and shows its message instead. busy is cleared last, on either outcome.
 */
package com.selvero.baomihua

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import java.io.ByteArrayOutputStream

internal suspend fun orderEvidenceUpload(
    context: Context,
    uri: Uri,
    session: SessionStore,
    orderId: String,
    lastEvidenceUrl: MutableState<String>,
    lastEvidenceId: MutableState<String>,
    evidenceTip: MutableState<String>,
    scope: CoroutineScope,
    tip: MutableState<String>,
    refreshing: MutableState<Boolean>,
    order: MutableState<OrderRow?>,
    messages: MutableState<List<ApiClient.OrderMessage>>,
    reviews: MutableState<List<Pair<String, String>>>,
    busy: MutableState<String>,
) {
    runCatching {
        val bytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
            ?: error("无法读取图片")
        // decodeByteArray returns null for bytes it cannot decode, so this turns an unsupported
        // format into a failure with a readable message.
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: error("仅支持 PNG/JPEG/WebP")
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out)
        ApiClient.uploadOrderEvidence(session.token, orderId, out.toByteArray())
    }.onSuccess { url ->
        lastEvidenceUrl.value = url
        lastEvidenceId.value = ApiClient.evidenceIdFromUrl(url)
        // A blank id selects the awaiting-review text; any other id selects the temporary-link
        // text.
        evidenceTip.value =
            if (lastEvidenceId.value.isBlank()) {
                "证据已上传，等待人工审核"
            } else {
                "证据已上传，临时链约 15 分钟"
            }
        reloadOrderDetail(scope, session, tip, refreshing, orderId, order, messages, reviews)
    }.onFailure {
        evidenceTip.value = it.message ?: "上传失败"
    }
    busy.value = ""
}
