/*
 * Defines the three app languages, each with a lookup code, a short pill label and a native name.
 */
package com.drarito.flexlanka360.domain.model

enum class AppLanguage(val code: String, val pillLabel: String, val nativeName: String) {
    SI("si", "සිං", "සිංහල"),
    TA("ta", "த", "தமிழ்"),
    EN("en", "EN", "English");

    companion object {
        /**
         * Matching ignores case, and a null or unknown code falls back to SI.
         */
        fun fromCode(code: String?): AppLanguage =
            entries.find { it.code.equals(code, ignoreCase = true) } ?: SI
    }
}
