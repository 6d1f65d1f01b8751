/*
 * Feed layout choices, each persisted under its storageKey string.
 */
package com.drarito.flexlanka360.domain.model

enum class FeedMode(val storageKey: String) {
    STANDARD_BENTO("bento"),
    SWIPE_60_SEC("shorts");

    companion object {
        /**
         * A null or unmatched key, such as "grid", falls back to STANDARD_BENTO.
         */
        fun fromKey(key: String?): FeedMode {
            return entries.firstOrNull { it.storageKey == key } ?: STANDARD_BENTO
        }
    }
}
