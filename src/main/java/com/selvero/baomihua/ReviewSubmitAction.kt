package com.selvero.baomihua

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Returns a click handler. busy is set before the coroutine starts, so ReviewButtonLabel switches
 * to its in-progress text right away. busy is passed on to OrderDetailSubmitReview to be reset.
 */
internal fun ReviewSubmitAction(
    scope: CoroutineScope,
    busy: MutableState<String>,
    session: SessionStore,
    orderId: String,
    reviewRating: MutableIntState,
    reviewDraft: MutableState<String>,
    reviewTip: MutableState<String>,
    tip: MutableState<String>,
    refreshing: MutableState<Boolean>,
    order: MutableState<OrderRow?>,
    messages: MutableState<List<ApiClient.OrderMessage>>,
    reviews: MutableState<List<Pair<String, String>>>,
    ): () -> Unit = {
    busy.value = "review"
    scope.launch {
        OrderDetailSubmitReview(
            session,
            orderId,
            reviewRating,
            reviewDraft,
            reviewTip,
            scope,
            tip,
            refreshing,
            order,
            messages,
            reviews,
            busy,
        ).submit()
    }
    }
