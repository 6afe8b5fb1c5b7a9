package com.selvero.baomihua

/**
 * 读取优惠券列表。
 */
internal suspend fun homeActivityRailOpsCoupons(): List<ApiClient.OpsCoupon> =
    ApiClient.listOpsCoupons()
