/*
 * Describes Sri Lanka's provinces as fixed enum entries, each carrying trilingual names, a
 * capital, district names and optional alert banner text. Callers choose a language through
 * AppLanguage and read the matching name or banner through the two localizing methods, which only
 * switch between fields already stored on the entry. The companion maps a slug string back to an
 * entry, falling back to ALL, and builds one flat district list in the declaration order of the
 * entries.
 */
package com.drarito.flexlanka360.domain.model

/**
 * All 9 provinces of Sri Lanka.
 *
 * Each province has:
 *  - [slug]: identifier (e.g. "western")
 *  - [enName], [siName], [taName]: trilingual display names
 *  - [districts]: the constituent administrative districts
 *  - [capitalCity]: the administrative capital
 *  - [alertBannerEn], [alertBannerSi], [alertBannerTa]: optional trilingual alert banner copy
 *
 * The [ALL] province is the special "All Island" view.
 */
enum class SriLankaProvince(
    val slug: String,
    val enName: String,
    val siName: String,
    val taName: String,
    val capitalCity: String,
    val districts: List<String>,
    val alertBannerEn: String?,
    val alertBannerSi: String?,
    val alertBannerTa: String?
) {
    /**
     * ALL lists only six districts, all of them repeated from other entries, so code that gathers
     * districts from every entry must skip it or those six names appear twice. Its banners are all
     * null, so localizedAlert yields null for it in every language.
     */
    ALL(
        slug = "all",
        enName = "All Island",
        siName = "සියලු පළාත්",
        taName = "நாடு முழுவதும்",
        capitalCity = "Colombo",
        districts = listOf("Colombo", "Gampaha", "Kalutara", "Kandy", "Galle", "Jaffna"),
        alertBannerEn = null,
        alertBannerSi = null,
        alertBannerTa = null
    ),

    /**
     * Declaration order matters: ALL's list is skipped, so WESTERN's three districts open
     * ALL_25_DISTRICTS as Colombo, Gampaha, Kalutara.
     */
    WESTERN(
        slug = "western",
        enName = "Western",
        siName = "බස්නාහිර",
        taName = "மேல் மாகாணம்",
        capitalCity = "Colombo",
        districts = listOf("Colombo", "Gampaha", "Kalutara"),
        alertBannerEn = "Metro Traffic & Evening Showers Advisory across Colombo & Gampaha",
        alertBannerSi = "කොළඹ හා ගම්පහ ප්‍රදේශවලට සවස වැසි හා රථවාහන උපදෙස්",
        alertBannerTa = "கொழும்பு மற்றும் கம்பஹா பகுதிகளுக்கு மாலை மழை எச்சரிக்கை"
    ),

    CENTRAL(
        slug = "central",
        enName = "Central",
        siName = "මධ්‍යම",
        taName = "மத்திய மாகாணம்",
        capitalCity = "Kandy",
        districts = listOf("Kandy", "Matale", "Nuwara Eliya"),
        alertBannerEn = "Hill Country Mist & Landslide Watch in Nuwara Eliya & Kandy",
        alertBannerSi = "මහනුවර සහ නුවරඑළිය ප්‍රදේශවල මීදුම හා නායයෑම් අවධානය",
        alertBannerTa = "கண்டி மற்றும் நுவரெலியா மலைப்பகுதிகளில் பனிமூட்டம் மற்றும் மண்சரிவு எச்சரிக்கை"
    ),

    SOUTHERN(
        slug = "southern",
        enName = "Southern",
        siName = "දකුණ",
        taName = "தென் மாகாணம்",
        capitalCity = "Galle",
        districts = listOf("Galle", "Matara", "Hambantota"),
        alertBannerEn = "Coastal Wind Advisory along Galle–Matara–Hambantota Coast",
        alertBannerSi = "ගාල්ල-මාතර-හම්බන්තොට වෙරළ තීරයේ සුළං වේගය ඉහළ යාමේ නිවේදනය",
        alertBannerTa = "காலி-மாத்தறை-ஹம்பாந்தோட்டை கடற்கரைப் பகுதிகளில் காற்று எச்சரிக்கை"
    ),

    /**
     * NORTHERN is the only entry with five districts. The other eight provinces give
     * 3+3+3+3+2+2+2+2 = 20, so the total is 25, which is what ALL_25_DISTRICTS holds.
     */
    NORTHERN(
        slug = "northern",
        enName = "Northern",
        siName = "උතුර",
        taName = "வட மாகாணம்",
        capitalCity = "Jaffna",
        districts = listOf("Jaffna", "Kilinochchi", "Mannar", "Vavuniya", "Mullaitivu"),
        alertBannerEn = "Warm Dry Weather & High UV Index across Jaffna Peninsula",
        alertBannerSi = "යාපනය අර්ධද්වීපයේ උණුසුම් කාලගුණික තත්ත්වය",
        alertBannerTa = "யாழ்ப்பாணக் குடாநாட்டில் வெப்பமான வானிலை மற்றும் அதிக UV எச்சரிக்கை"
    ),

    EASTERN(
        slug = "eastern",
        enName = "Eastern",
        siName = "නැගෙනහිර",
        taName = "கிழக்கு மாகாணம்",
        capitalCity = "Trincomalee",
        districts = listOf("Trincomalee", "Batticaloa", "Ampara"),
        alertBannerEn = "Fisheries Sea-State Bulletin active off Trincomalee & Batticaloa",
        alertBannerSi = "ත්‍රිකුණාමලය හා මඩකලපුව මුහුදු ප්‍රදේශ සඳහා ධීවර කාලගුණ නිවේදනය",
        alertBannerTa = "திருகோணமலை மற்றும் மட்டக்களப்பு கடற்பகுதிகளுக்கு மீனவ எச்சரிக்கை"
    ),

    /**
     * Slugs of multi-word provinces use a hyphen, so fromSlug("north_western") finds no match and
     * returns ALL. By contrast, "North-Western" matches because case is ignored.
     */
    NORTH_WESTERN(
        slug = "north-western",
        enName = "North Western",
        siName = "වයඹ",
        taName = "வடமேல் மாகாணம்",
        capitalCity = "Kurunegala",
        districts = listOf("Kurunegala", "Puttalam"),
        alertBannerEn = null,
        alertBannerSi = null,
        alertBannerTa = null
    ),

    NORTH_CENTRAL(
        slug = "north-central",
        enName = "North Central",
        siName = "උතුරු මැද",
        taName = "வடமத்திய மாகாணம்",
        capitalCity = "Anuradhapura",
        districts = listOf("Anuradhapura", "Polonnaruwa"),
        alertBannerEn = null,
        alertBannerSi = null,
        alertBannerTa = null
    ),

    UVA(
        slug = "uva",
        enName = "Uva",
        siName = "ඌව",
        taName = "ஊவா மாகாணம்",
        capitalCity = "Badulla",
        districts = listOf("Badulla", "Monaragala"),
        alertBannerEn = "Afternoon Thundershowers possible across Badulla & Ella",
        alertBannerSi = "බදුල්ල හා ඇල්ල ප්‍රදේශවලට සවස ගිගුරුම් සහිත වැසි",
        alertBannerTa = "பதுளை மற்றும் எல்ல பகுதிகளில் பிற்பகல் இடியுடன் கூடிய மழை"
    ),

    SABARAGAMUWA(
        slug = "sabaragamuwa",
        enName = "Sabaragamuwa",
        siName = "සබරගමුව",
        taName = "சபரகமுவ மாகாணம்",
        capitalCity = "Ratnapura",
        districts = listOf("Ratnapura", "Kegalle"),
        alertBannerEn = "Kalu Ganga Basin Rainfall Monitoring active in Ratnapura",
        alertBannerSi = "රත්නපුර කළු ගඟ ද්‍රෝණියේ වර්ෂාපතන නිරීක්ෂණ නිවේදනය",
        alertBannerTa = "இரத்தினபுரி களு கங்கைப் படுகையில் மழை கண்காணிப்பு எச்சரிக்கை"
    );

    /** Localized display name in the given language. */
    fun localizedName(lang: AppLanguage): String =
        when (lang) {
            // The when has no else branch, so it must name every AppLanguage case. Each branch
            // only returns a stored field, with no fallback to English.
            AppLanguage.SI -> siName
            AppLanguage.TA -> taName
            AppLanguage.EN -> enName
        }

    /** Localized alert banner copy in the given language. */
    fun localizedAlert(lang: AppLanguage): String? =
        when (lang) {
            // For ALL, NORTH_WESTERN and NORTH_CENTRAL all three banner fields are null, so the
            // result is null whatever the language. Every other entry sets all three, so for them
            // the result is never null.
            AppLanguage.SI -> alertBannerSi
            AppLanguage.TA -> alertBannerTa
            AppLanguage.EN -> alertBannerEn
        }

    /**
     * Slugs are distinct, so firstOrNull finds at most one entry. A null slug matches nothing,
     * because equals on a non-null String with a null argument is false, so it falls through to
     * ALL, as does an unknown string. ALL_25_DISTRICTS is computed once when the companion
     * initializes, keeps province order and then list order, and excludes ALL's list.
     */
    companion object {
        /** Case-insensitive look-up by slug, or [ALL] for unknown values. */
        fun fromSlug(slug: String?): SriLankaProvince =
            entries.firstOrNull { it.slug.equals(slug, ignoreCase = true) } ?: ALL

        /** All 25 administrative districts of Sri Lanka, flattened in province order. */
        val ALL_25_DISTRICTS: List<String> = entries
            .filter { it != ALL }
            .flatMap { it.districts }
    }
}
