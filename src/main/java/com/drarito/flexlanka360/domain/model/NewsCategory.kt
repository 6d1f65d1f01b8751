/*
 * Fixed set of news categories, each pairing a slug with display names in English, Sinhala and
 * Tamil; localizedName picks the name that matches an AppLanguage.
 */
package com.drarito.flexlanka360.domain.model

/**
 * The slug does not always match the constant name: TECH uses technology.
 */
enum class NewsCategory(
    val slug: String,
    val enName: String,
    val siName: String,
    val taName: String
) {
    ALL(
        slug = "all",
        enName = "All",
        siName = "සියල්ල",
        taName = "அனைத்தும்"
    ),
    SRI_LANKA(
        slug = "sri-lanka",
        enName = "Sri Lanka",
        siName = "ශ්\u200Dරී ලංකා",
        taName = "இலங்கை"
    ),
    POLITICS(
        slug = "politics",
        enName = "Politics",
        siName = "දේශපාලන",
        taName = "அரசியல்"
    ),
    WORLD(
        slug = "world",
        enName = "World",
        siName = "ලෝක පුවත්",
        taName = "உலகம்"
    ),
    BUSINESS(
        slug = "business",
        enName = "Business",
        siName = "ව්\u200Dයාපාර",
        taName = "வணிகம்"
    ),
    SPORTS(
        slug = "sports",
        enName = "Sports",
        siName = "ක්\u200Dරීඩා",
        taName = "விளையாட்டு"
    ),
    CRICKET(
        slug = "cricket",
        enName = "Cricket",
        siName = "ක්\u200Dරිකට්",
        taName = "கிரிக்கெட்"
    ),
    TECH(
        slug = "technology",
        enName = "Tech",
        siName = "තාක්ෂණය",
        taName = "தொழில்நுட்பம்"
    ),
    ENTERTAINMENT(
        slug = "entertainment",
        enName = "Entertainment",
        siName = "විනෝදාස්වාද",
        taName = "பொழுதுபோக்கு"
    ),
    WEATHER(
        slug = "weather",
        enName = "Weather",
        siName = "කාලගුණ",
        taName = "வானிலை"
    ),
    /**
     * The slug public-notices is unrelated to the GAZETTES name or its display labels.
     */
    GAZETTES(
        slug = "public-notices",
        enName = "Gov Gazettes",
        siName = "රජයේ ගැසට්",
        taName = "அரச வர்த்தமானி"
    );

    /**
     * The when has no else branch, so adding an AppLanguage value stops compilation until a
     * matching branch is added.
     */
    fun localizedName(lang: AppLanguage): String {
        return when (lang) {
            AppLanguage.SI -> siName
            AppLanguage.TA -> taName
            AppLanguage.EN -> enName
        }
    }
}
