/*
 * Sends a review decision for one club member, made of a status, a note and an assessment flag, on
 * the IO dispatcher.
 */
package com.selvero.baomihua

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun moderateClubMember(
    clubId: String,
    userId: String,
    status: String,
    reviewNote: String,
    assessmentPassed: Boolean,
    token: String
) {
    // The reply is discarded and the function returns Unit, so callers learn of a failure only
    // through an exception from postJson.
    withContext(Dispatchers.IO) {
        ApiClient.postJson(
            "/api/clubs/$clubId/members/$userId",
            JSONObject()
                .put("status", status)
                .put("review_note", reviewNote)
                .put("assessment_passed", assessmentPassed),
            token
        )
    }
}
