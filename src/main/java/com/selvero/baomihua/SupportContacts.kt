/*
 * Holds optional support contact strings, both defaulting to empty.
 */
package com.selvero.baomihua

data class SupportContacts(val wechat: String = "", val phone: String = "")
