/*
 * fromRaw maps "provider" in any letter case to Provider, and any other text or null to Client.
 */
package com.selvero.baomihua

enum class AppMode(val title: String) {
    Client("用户端"),
    Provider("接单端");

    companion object {
        fun fromRaw(raw: String?): AppMode =
            if (raw.equals("provider", ignoreCase = true)) Provider else Client
    }
}
