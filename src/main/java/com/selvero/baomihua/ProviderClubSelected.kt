/*
 * Stores the chosen club id in providerClubId, which is nullable, though this class only writes a
 * non-null id.
 */
package com.selvero.baomihua

internal class ProviderClubSelected(
  private val providerClubId: androidx.compose.runtime.MutableState<String?>,
) : (String) -> Unit {
  override fun invoke(clubId: String) {
    providerClubId.value = clubId
  }
}
