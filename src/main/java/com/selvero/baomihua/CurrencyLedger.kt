/*
 * Keeps diamond and petal balances and a VIP flag as Compose state, loaded from private
 * SharedPreferences, so composables that read them recompose when they change. Wallet snapshots
 * feed balances through syncFromWallet, and spend and grantPetals change them. Each of these paths
 * then writes the balances back through persist.
 */
package com.selvero.baomihua

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlin.ranges.coerceAtLeast

/**
 * 币账本：各渠道余额持久化在 SharedPreferences，并以 Compose 状态对外暴露。
 *
 * 模型：
 *  - 钻石：从可花用余额同步（syncFromSpendableYuan / syncFromWallet），此处只管
 *    "是否有足够余额 + 余额变更"。
 *  - 花瓣币：虚拟赠送币，可按 virtualCoinYuan 同步。
 *  - 尊享卡：开关式（VIP 通行证）。
 */
class CurrencyLedger(context: Context) {

    /**
     * Also holds the "seeded" and "virtualBound" flags that steer syncFromWallet.
     */
    private val prefs = context.getSharedPreferences("baomihua_ledger", Context.MODE_PRIVATE)

    // 各渠道余额，Compose 状态，读取它们的界面随之更新。
    var diamonds by mutableIntStateOf(prefs.getInt("diamonds", 0))
        private set
    var petals by mutableIntStateOf(prefs.getInt("petals", 0))
        private set
    var vipActive by mutableStateOf(prefs.getBoolean("vip", false))
        private set

    /** 把"可花用"余额同步为钻石。 */
    fun syncFromSpendableYuan(yuan: Int) = syncFromWallet(yuan, 0)

    /** 按钱包快照同步：可花用元=钻石，花瓣币=virtualCoinYuan。 */
    fun syncFromWallet(spendableYuan: Int, virtualCoinYuan: Int = 0) {
        // Negative snapshot values are treated as 0.
        val spendable = spendableYuan.coerceAtLeast(0)
        val virtualBalance = virtualCoinYuan.coerceAtLeast(0)
        // Example: a first sync with 0 diamonds and spendable 120 sets diamonds to 120 and petals
        // to at least 12, and a later snapshot of 80 leaves diamonds at 120.
        val hasSnapshot = prefs.getBoolean("seeded", false)
        // 首次同步或快照更大时取较大值；之后较小的快照不会减少钻石。
        if (!hasSnapshot || spendable > diamonds) diamonds = maxOf(diamonds, spendable)
        // Once any positive virtual balance has been seen, petals follow the snapshot on every
        // later sync, even when it falls to 0.
        if (virtualBalance > 0 || prefs.getBoolean("virtualBound", false)) {
            petals = virtualBalance
            prefs.edit().putBoolean("virtualBound", true).apply()
        } else if (!hasSnapshot) {
            // 首次且尚无虚拟资产快照：花瓣币至少为可花用余额的十分之一，不低于已有值。
            petals = maxOf(petals, spendable / 10)
        }
        if (!hasSnapshot) prefs.edit().putBoolean("seeded", true).apply()
        persist()
    }

    /**
     * 从相应渠道余额扣除 amount。渠道语义：
     *  - "尊享卡" 开关式 VIP：未开通则开通，不扣余额，直接放行。
     *  - "花瓣币"：虚拟赠送币余额够才扣，否则返回 false。
     *  - 其余按钻石扣，余额不足返回 false。
     */
    fun spend(channel: String, amount: Int): Boolean {
        // Negative amounts count as 0, so spend never adds to a balance.
        val cost = amount.coerceAtLeast(0)
        when (channel) {
            "花瓣币" -> {
                // A failed check returns before persist, so stored values stay unchanged.
                if (petals < cost) return false
                petals -= cost
            }
            "尊享卡" -> { if (!vipActive) vipActive = true }
            else -> { if (diamonds < cost) return false; diamonds -= cost }
        }
        persist()
        return true
    }

    /** 增加花瓣币（负数按 0 计）。 */
    fun grantPetals(n: Int) {
        petals += n.coerceAtLeast(0)
        persist()
    }

    private fun persist() {
        // All three balances go into one edit, which is applied in the background.
        prefs.edit()
            .putInt("diamonds", diamonds)
            .putInt("petals", petals)
            .putBoolean("vip", vipActive)
            .apply()
    }
}
