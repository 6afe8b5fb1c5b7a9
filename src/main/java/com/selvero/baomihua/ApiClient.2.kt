package com.selvero.baomihua

import java.net.HttpURLConnection
import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONObject

/** 简易 HTTP 客户端 */
object ApiClient {

    /**
     * Each wrapper moves the blocking request to Dispatchers.IO. The request helpers take the
     * token last, so check argument order when editing.
     */
    suspend fun createWalletTopup(token: String, amountCents: Int, purpose: String): String =
        withContext(Dispatchers.IO) { createWalletTopupRequest( amountCents, purpose, token) }

    suspend fun walletEntries(token: String, limit: Int = 40): List<WalletEntry> =
        withContext(Dispatchers.IO) {
            walletEntriesRequest( limit, token)
        }

    suspend fun listWithdrawals(token: String, limit: Int = 20): List<WalletWithdrawal> =
        withContext(Dispatchers.IO) { listWithdrawalsRequest( limit, token) }

    suspend fun createWithdrawal(token: String, amountCents: Int, userName: String): WalletWithdrawal =
        withContext(Dispatchers.IO) { createWithdrawalRequest( amountCents, userName, token) }

    suspend fun listWalletTopups(token: String, purpose: String? = null, limit: Int = 30): List<WalletTopupRecord> =
        withContext(Dispatchers.IO) {
            listWalletTopupsRequest(token, limit, purpose)
        }

    /** data 可以是数组本身，也可以是把列表放在 items/list/entries/withdrawals/topups 下的对象 */
    private fun jsonArrayData(root: JSONObject): JSONArray {
        // The first of items, list, entries, withdrawals, topups that holds an array wins, in that
        // order. A missing data field, or one that is neither an array nor an object, yields an
        // empty array instead of throwing.
        val d = root.opt("data")
        return when (d) {
            is JSONArray -> d
            is JSONObject ->
                d.optJSONArray("items") ?: d.optJSONArray("list") ?: d.optJSONArray("entries")
                    ?: d.optJSONArray("withdrawals") ?: d.optJSONArray("topups") ?: JSONArray()
            else -> JSONArray()
        }
    }

    suspend fun getOrder(token: String, orderId: String): OrderRow =
        withContext(Dispatchers.IO) { getOrderRequest( orderId, token) }

    suspend fun listOrderMessages(token: String, orderId: String): List<OrderMessage> =
        withContext(Dispatchers.IO) { listOrderMessagesRequest( orderId, token) }

    suspend fun sendOrderMessage(token: String, orderId: String, content: String): OrderMessage =
        withContext(Dispatchers.IO) { sendOrderMessageRequest( content, orderId, token) }

    suspend fun submitOrderReview(
        token: String,
        orderId: String,
        rating: Int,
        content: String,
    ): String = withContext(Dispatchers.IO) { submitOrderReviewRequest( rating, content, orderId, token) }

    suspend fun listOrderReviews(token: String, orderId: String): List<Pair<String, String>> =
        withContext(Dispatchers.IO) { listOrderReviewsRequest( orderId, token) }

    suspend fun orderAction(token: String, orderId: String, action: String, note: String = ""): OrderRow =
        withContext(Dispatchers.IO) { orderActionRequest( action, note, orderId, token) }

    suspend fun updateProfile(token: String, nickname: String, bio: String): JSONObject =
        withContext(Dispatchers.IO) { updateProfileRequest( nickname, bio, token) }

    suspend fun identityStatus(token: String): IdentitySnap =
        withContext(Dispatchers.IO) { identityStatusRequest( token) }

    suspend fun verifyIdentity(token: String, name: String, idcard: String): IdentitySnap =
        withContext(Dispatchers.IO) { verifyIdentityRequest( name, idcard, token) }

    suspend fun sendPhoneSms(token: String, phone: String): SmsSendResult =
        withContext(Dispatchers.IO) { sendPhoneSmsRequest( phone, token) }

    suspend fun verifyPhoneSms(token: String, phone: String, code: String): JSONObject =
        withContext(Dispatchers.IO) { verifyPhoneSmsRequest( phone, code, token) }

    /**
     * No token is sent for this call.
     */
    suspend fun listDevAccounts(): List<DevAccount> =
        withContext(Dispatchers.IO) { listDevAccountsRequest() }

    suspend fun bindDevPhone(token: String, phone: String): String =
        withContext(Dispatchers.IO) { bindDevPhoneRequest( phone, token) }

    /**
     * This blocks on the network and switches no dispatcher, so callers must already be off the
     * main thread.
     */
    private fun patchJson(path: String, body: JSONObject, bearer: String? = null): JSONObject {
        val conn = URL("https://app-server.example$path").openConnection() as HttpURLConnection
        // Connect may take up to 8 s and each read up to 10 s before a timeout exception.
        conn.connectTimeout = 8000
        conn.readTimeout = 10000
        conn.requestMethod = "PATCH"
        conn.doOutput = true
        conn.setRequestProperty("Accept", "application/json")
        conn.setRequestProperty("Content-Type", "application/json")
        // A null or blank bearer sends the request with no Authorization header at all.
        if (!bearer.isNullOrBlank()) {
            conn.setRequestProperty("Authorization", "Bearer $bearer")
        }
        // The body is written as UTF-8 to match the declared JSON content type; doOutput must be
        // set before this point.
        conn.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
        return readBody(conn)
    }

    /**
     * The file is always sent as cover.jpg, whatever the purpose.
     */
    suspend fun uploadPublicImage(token: String, jpeg: ByteArray, purpose: String = "avatar"): String =
        uploadMultipart(
            token = token,
            path = "/api/media/images?purpose=$purpose",
            filename = "cover.jpg",
            mime = "image/jpeg",
            bytes = jpeg,
        )

    suspend fun uploadOrderEvidence(token: String, orderId: String, jpeg: ByteArray): String =
        uploadMultipart(
            token = token,
            path = "/api/orders/$orderId/evidence",
            filename = "evidence.jpg",
            mime = "image/jpeg",
            bytes = jpeg,
        )

    suspend fun uploadPublicVideo(token: String, bytes: ByteArray, filename: String = "clip.mp4"): String =
        uploadMultipart(
            token = token,
            path = "/api/media/videos?purpose=circle_video",
            filename = filename,
            mime = "video/mp4",
            bytes = bytes,
        )

    /**
     * The public upload functions rely on this switch to Dispatchers.IO.
     */
    private suspend fun uploadMultipart(
        token: String,
        path: String,
        filename: String,
        mime: String,
        bytes: ByteArray,
    ): String = withContext(Dispatchers.IO) {
        uploadMultipartRequest( path, token, filename, mime, bytes)
    }

    private fun parseServices(root: JSONObject): List<ServiceRow> {
        // Only items and list are checked here, unlike jsonArrayData, so service lists under any
        // other key read as empty.
        val arr = when (val d = root.opt("data")) {
            is JSONArray -> d
            is JSONObject -> d.optJSONArray("items") ?: d.optJSONArray("list") ?: JSONArray()
            else -> JSONArray()
        }
        // Elements that are not JSON objects are skipped, so the result can be shorter than the
        // array.
        return (0 until arr.length()).mapNotNull { i -> arr.optJSONObject(i)?.let { serviceFromJson(it) } }
    }

}
