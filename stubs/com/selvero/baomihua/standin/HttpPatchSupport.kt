// Stands in on the host JVM for what Android's HttpURLConnection allows and the JDK's refuses: the PATCH method (needs --add-opens java.base/java.net=ALL-UNNAMED).
package com.selvero.baomihua.standin

import java.net.HttpURLConnection

object HttpPatchSupport {
    /**
     * Lets `HttpURLConnection.setRequestMethod("PATCH")` pass on the JVM. The JDK's list of allowed
     * methods is a fixed-size array, so its TRACE slot (unused by the app) is taken for PATCH.
     */
    @JvmStatic fun allowPatch() {
        val f = HttpURLConnection::class.java.getDeclaredField("methods")
        f.isAccessible = true
        @Suppress("UNCHECKED_CAST") val methods = f.get(null) as Array<String>
        if ("PATCH" in methods) return
        val i = methods.indexOf("TRACE")
        if (i >= 0) methods[i] = "PATCH"
    }
}
