package com.selvero.baomihua

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

class SessionStore(context: Context) {
  private val prefs = context.getSharedPreferences("baomihua", Context.MODE_PRIVATE)

  var token by mutableStateOf(prefs.getString("token", "") ?: "")
    private set

  var userName by mutableStateOf(prefs.getString("userName", "") ?: "")
    private set

  var walletSpendable by mutableStateOf("—")
    private set

  /** Spendable balance in cents. */
  var spendableCents by mutableStateOf(0)
    private set

  /** Virtual coin balance in cents. */
  var virtualCoinCents by mutableStateOf(0)
    private set

  var accountId by mutableStateOf(prefs.getString("accountId", "") ?: "")
    private set

  var phoneMasked by mutableStateOf(prefs.getString("phoneMasked", "") ?: "")
    private set

  var avatarUrl by mutableStateOf(prefs.getString("avatarUrl", "") ?: "")
    private set

  var bio by mutableStateOf(prefs.getString("bio", "") ?: "")
    private set

  /** Displayed mode, persisted to prefs. */
  var appMode by mutableStateOf(AppMode.fromRaw(prefs.getString("appMode", null)))
    private set

  /** Member tier ("普通" | "银卡" | "黑卡"), cached locally as the displayed label. */
  var memberTier by mutableStateOf(prefs.getString("memberTier", "普通") ?: "普通")
    private set

  /** Platform role; "admin" marks an administrator (see isAdmin). */
  var role by mutableStateOf(prefs.getString("role", "") ?: "")
    private set

  private val examinerState = mutableStateOf(prefs.getBoolean("examinerVerified", false))

  /** Set once this account's examiner application has gone through; every write is persisted. */
  var examinerVerified: Boolean
    get() = examinerState.value
    set(value) {
      examinerState.value = value
      prefs.edit().putBoolean("examinerVerified", value).apply()
    }

  /**
   * Login state depends only on the token; an empty stored token on a fresh install means logged
   * out.
   */
  val loggedIn: Boolean get() = token.isNotBlank()

  fun isAdmin(): Boolean = role.equals("admin", ignoreCase = true)

  /** Display badge for the current tier. */
  val memberBadge: String
    get() = when (memberTier) {
      "黑卡" -> "黑卡会员"
      "银卡" -> "银卡会员"
      else -> "普通会员"
    }

  /** Cosmetic accent for the current tier (Color.Unspecified = tier has no style). */
  val memberAccent: Color
    get() = when (memberTier) {
      "黑卡" -> Color(0xFFECC763)
      "银卡" -> Color(0xFFBFCCE0)
      else -> Color.Unspecified
    }

  fun switchAppMode(mode: AppMode) {
    appMode = mode
    // Every mode other than Provider is stored as "client".
    prefs.edit().putString("appMode", if (mode == AppMode.Provider) "provider" else "client").apply()
  }

  /** Local tier switch; delegates to applyMembership(). */
  fun switchMemberTier(tier: String) = applyMembership(tier)

  /** Apply a membership tier ("普通"/"银卡"/"黑卡" or raw silver/black); anything else maps to "普通". */
  fun applyMembership(tier: String) {
    // Any unrecognised value, including an empty one, becomes "普通".
    val normalized = when (tier) {
      "黑卡", "black" -> "黑卡"
      "银卡", "silver" -> "银卡"
      else -> "普通"
    }
    memberTier = normalized
    prefs.edit().putString("memberTier", normalized).apply()
  }

  /** Pull the membership tier from the server (no-op when logged out, failures ignored). */
  suspend fun refreshMembership() = withContext(Dispatchers.IO) {
    // Logged out means no request at all. Any network, HTTP or JSON failure below is swallowed by
    // runCatching, so the cached tier stays as it was.
    if (token.isBlank()) return@withContext
    runCatching {
      val membership = ApiClient.myMembership(token)
      // The tier is applied on the main thread, leaving only the network call on IO.
      withContext(Dispatchers.Main) { applyMembership(membership.tier) }
    }
  }

  /** Dev login: stores the returned token and user, then refreshes the wallet. */
  suspend fun loginDev(userId: String = "player") = withContext(Dispatchers.IO) {
    // Missing data, token or user fields throw JSONException. Nothing here catches it, so it
    // reaches the caller.
    val data = postJson("/api/auth/dev", JSONObject().put("user_id", userId)).getJSONObject("data")
    val user = data.getJSONObject("user")
    token = data.getString("token")
    applyUser(user, fallbackId = userId)
    // The token reaches prefs only after the user object has been applied.
    prefs.edit().putString("token", token).apply()
    refreshWallet()
  }

  /** Copy identity from a backend `user` object to state and prefs. */
  fun applyUser(user: JSONObject, fallbackId: String = accountId) {
    // Must run before userName, because a blank nickname falls back to this accountId.
    accountId = user.optString("id").ifBlank { fallbackId }
    userName = user.optString("nickname").ifBlank { accountId }
    phoneMasked = user.optString("phone_masked")
    // Accepts either backend field name, preferring avatar.
    avatarUrl = user.optString("avatar").ifBlank { user.optString("avatar_url") }
    bio = user.optString("bio")
    role = user.optString("role")
    prefs.edit()
      .putString("userName", userName)
      .putString("accountId", accountId)
      .putString("phoneMasked", phoneMasked)
      .putString("avatarUrl", avatarUrl)
      .putString("bio", bio)
      .putString("role", role)
      .apply()
  }

  /** Set the masked phone locally and persist it. */
  fun updatePhoneMasked(masked: String) {
    phoneMasked = masked
    prefs.edit().putString("phoneMasked", masked).apply()
  }

  /** Local echo of profile edits, persisted to prefs. */
  fun setProfileLocal(nickname: String, newBio: String) {
    userName = nickname
    bio = newBio
    prefs.edit().putString("userName", nickname).putString("bio", newBio).apply()
  }

  /** Pull wallet balances from the server; resets them when logged out. */
  suspend fun refreshWallet() = withContext(Dispatchers.IO) {
    // These are the same zeroed values that logout() sets.
    if (token.isBlank()) {
      walletSpendable = "¥0.00"
      spendableCents = 0
      virtualCoinCents = 0
      return@withContext
    }
    // A response without a data object returns early and leaves the previous balances in place.
    val data = getJson("/api/wallet", token).optJSONObject("data") ?: return@withContext
    // Falls back to recharge_cents, then to 0, when spendable_cents is absent. With 12345 cents
    // the label becomes "¥123.45".
    spendableCents = data.optInt("spendable_cents", data.optInt("recharge_cents", 0))
    virtualCoinCents = data.optInt("virtual_coin_cents", 0)
    walletSpendable = "¥%.2f".format(spendableCents / 100.0)
  }

  /** Soft logout: drops the identity/token/wallet from memory and prefs. */
  fun logout() {
    token = ""
    userName = ""
    accountId = ""
    phoneMasked = ""
    avatarUrl = ""
    bio = ""
    role = ""
    examinerVerified = false
    walletSpendable = "¥0.00"
    spendableCents = 0
    virtualCoinCents = 0
    // appMode and memberTier are not cleared here, so they survive logout in memory and prefs.
    prefs.edit()
      .remove("token")
      .remove("userName")
      .remove("accountId")
      .remove("phoneMasked")
      .remove("avatarUrl")
      .remove("bio")
      .remove("role")
      .apply()
  }

  private fun getJson(path: String, bearer: String? = null): JSONObject {
    val connection = (URL("${ApiClient.HOST}$path").openConnection() as HttpURLConnection).apply {
      connectTimeout = 8000
      readTimeout = 10000
      requestMethod = "GET"
      setRequestProperty("Accept", "application/json")
      if (!bearer.isNullOrBlank()) setRequestProperty("Authorization", "Bearer $bearer")
    }
    // For HTTP error statuses inputStream throws IOException instead of returning the error body.
    return connection.inputStream.bufferedReader().use { JSONObject(it.readText()) }
  }

  @Throws(IOException::class, JSONException::class)
  private fun postJson(path: String, body: JSONObject): JSONObject {
    val connection = (URL("${ApiClient.HOST}$path").openConnection() as HttpURLConnection).apply {
      connectTimeout = 8000
      readTimeout = 10000
      requestMethod = "POST"
      doOutput = true
      setRequestProperty("Accept", "application/json")
      setRequestProperty("Content-Type", "application/json")
      // Writing the body inside apply sends it before the response is read below.
      outputStream.use { it.write(body.toString().toByteArray()) }
    }
    return connection.inputStream.bufferedReader().use { JSONObject(it.readText()) }
  }
}
