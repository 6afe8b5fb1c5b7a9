package com.selvero.baomihua

import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID

/**
 * Multipart upload of a single `file` field. Returns the `url` from the response's `data`
 * object, or from the top level when there is no `data` object.
 */
internal suspend fun uploadMultipartRequest(
    token: String,
    path: String,
    filename: String,
    mime: String,
    bytes: ByteArray,
): String {
    // A random UUID boundary is very unlikely to appear inside the file bytes.
    val boundary = "Boundary-${UUID.randomUUID()}"
    // Connecting may take 12 s, and reading may take 60 s.
    val connection = (URL("${ApiClient.HOST}$path").openConnection() as HttpURLConnection).apply {
        connectTimeout = 12000
        readTimeout = 60000
        requestMethod = "POST"
        doOutput = true
        setRequestProperty("Accept", "application/json")
        setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
        // A blank token sends no Authorization header.
        if (token.isNotBlank()) setRequestProperty("Authorization", "Bearer $token")
    }
    // `use` closes the stream, which completes the body before the response is read.
    connection.outputStream.use { out ->
        out.write("--$boundary\r\nContent-Disposition: form-data; name=\"file\"; filename=\"$filename\"\r\nContent-Type: $mime\r\n\r\n".toByteArray())
        out.write(bytes)
        // The CRLF ends the file part, and the trailing `--` marks the final boundary.
        out.write("\r\n--$boundary--\r\n".toByteArray())
    }
    val data = ApiClient.readBody(connection)
    // A blank url throws IllegalStateException, so callers never get an empty string.
    return (data.optJSONObject("data") ?: data).optString("url")
        .ifBlank { throw IllegalStateException("上传无 url") }
}
