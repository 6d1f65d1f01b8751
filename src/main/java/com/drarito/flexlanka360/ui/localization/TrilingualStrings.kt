/*
 * Supplies every user-facing UI label in English, Sinhala and Tamil as three fixed AppStrings
 * instances that all have the same fields. stringsFor maps a language value to its instance, and
 * the result is meant to be passed down the Compose tree through LocalStrings, so composables read
 * labels from the current local rather than choosing a language themselves. The three instances
 * are private, so these two entry points are the only way other code reaches them. Every field is
 * a required constructor parameter, so a translation that leaves out any label does not compile.
 */
package com.drarito.flexlanka360.ui.localization

import androidx.compose.runtime.staticCompositionLocalOf
import com.drarito.flexlanka360.domain.model.AppLanguage

/**
 * Holds one label per UI spot. Every field is a non-null String with no default, so each language
 * must supply all of them. As a data class, two sets with the same text compare equal, and copy
 * can replace a single label while keeping the rest.
 */
data class AppStrings(
    // Top Nav
    val brandTitle: String,
    val navHome: String,
    val navExplore: String,
    val navShorts: String,
    val navMedia: String,
    val navSaved: String,

    // Feed Layouts & Branding
    val bentoFeed: String,
    val quickSwipe: String,
    val breaking: String,
    val trending: String,
    val latestStories: String,
    val sponsored: String,
    val minRead: String, // "%d min read"

    // Live Data
    val marketRatesLkr: String,
    val usdLkr: String,
    val petrol92: String,
    val cricket: String,

    // Data Saver / Offline
    val dataSaverOn: String,
    val dataSaverOff: String,
    val offlineModeBanner: String,

    // Article Reader & AI
    val aiTldrTitle: String,
    val readFullStory: String,
    val shareAsCard: String,
    val typographyControls: String,
    val audioTts: String,
    val saveArticle: String,
    val savedArticle: String,
    val textSizeControl: String,
    val lineSpacingControl: String,
    val serifFontToggle: String,
    val readerTheme: String,
    val themeCrisp: String,
    val themeDark: String,
    val themeSepia: String,
    val relatedContext: String,
    val interactivePoll: String,
    val totalVotes: String,

    // Search & Discovery
    val searchHint: String,
    val provincesTitle: String,
    val categoriesTitle: String,
    val citizenAdvisories: String,
    val localWeather: String,
    val videoNews: String,
    val photoGalleries: String,
    val pipMode: String,
    val pinchToZoom: String,

    // Profile / Settings / Premium & Citizen Reporter
    val offlineCache: String,
    val offlineCacheDesc: String,
    val dailyStreak: String,
    val streakDays: String,
    val totalStories: String,
    val citizenReporter: String,
    val citizenReportDesc: String,
    val submitTip: String,
    val notificationSettings: String,
    val quietHours: String,
    val premiumAccount: String
)

/**
 * English labels. minRead keeps a single %d for the caller to fill with the read time, for example
 * String.format(minRead, 5) gives "5 min read". brandTitle is the same Latin text in all three
 * sets, so the brand does not change with the language. Several values are short labels such as
 * "Colombo", "USD/LKR", "92 Oct" and "CRICKET" rather than full sentences.
 */
private val EnglishStrings = AppStrings(
    brandTitle = "FLEX LANKA 360",
    navHome = "Home",
    navExplore = "Explore",
    navShorts = "Shorts",
    navMedia = "Media",
    navSaved = "Saved",

    bentoFeed = "Bento Feed",
    quickSwipe = "60s Swipe",
    breaking = "BREAKING",
    trending = "Trending Now",
    latestStories = "Latest News",
    sponsored = "Sponsored",
    minRead = "%d min read",

    marketRatesLkr = "Colombo",
    usdLkr = "USD/LKR",
    petrol92 = "92 Oct",
    cricket = "CRICKET",

    dataSaverOn = "Data Saver On",
    dataSaverOff = "Data Saver Off",
    offlineModeBanner = "Offline Mode · Showing cached Sri Lanka stories",

    aiTldrTitle = "AI 3-Bullet TL;DR",
    readFullStory = "Read Full Story",
    shareAsCard = "Share as Card",
    typographyControls = "Typography",
    audioTts = "Listen",
    saveArticle = "Save",
    savedArticle = "Saved",
    textSizeControl = "Text Size",
    lineSpacingControl = "Line Spacing",
    serifFontToggle = "Editorial Serif Font",
    readerTheme = "Paper & Display Theme",
    themeCrisp = "Crisp Light",
    themeDark = "OLED Dark",
    themeSepia = "Warm Sepia",
    relatedContext = "Related Stories",
    interactivePoll = "Reader Poll · Tap an option to vote",
    totalVotes = "Total votes",

    searchHint = "Search Sri Lanka news, districts, gazettes...",
    provincesTitle = "9 Provinces · Hyper-Local News",
    categoriesTitle = "Topics & Sections",
    citizenAdvisories = "Gov Gazettes & Public Notices",
    localWeather = "Provincial Weather & Safety Advisory",
    videoNews = "Video News",
    photoGalleries = "Photo Galleries",
    pipMode = "PiP Mode",
    pinchToZoom = "Pinch with two fingers to zoom",

    offlineCache = "Offline Saved Stories",
    offlineCacheDesc = "Bookmark any article to read offline anytime.",
    dailyStreak = "Your Reading Streak",
    streakDays = "Day Streak",
    totalStories = "Stories Read",
    citizenReporter = "Citizen Reporter",
    citizenReportDesc = "Send verified local breaking news & photos directly to our Colombo desk",
    submitTip = "Submit News",
    notificationSettings = "Alert Channels & Quiet Hours",
    quietHours = "Quiet Hours",
    premiumAccount = "Reader Account & Cloud Sync"
)

/**
 * Sinhala labels, which are also the default of LocalStrings. Here minRead puts %d after the word,
 * so the number follows the text once formatted. Callers must therefore go through a format call
 * rather than concatenating, or the word order comes out wrong. A few labels, such as
 * serifFontToggle, themeSepia, themeDark and pipMode, keep Latin words inside the Sinhala text.
 */
private val SinhalaStrings = AppStrings(
    brandTitle = "FLEX LANKA 360",
    navHome = "මුල් පිටුව",
    navExplore = "ගවේෂණය",
    navShorts = "කෙටි පුවත්",
    navMedia = "මාධ්‍ය",
    navSaved = "සුරැකි",

    bentoFeed = "සම්මත පුවත්",
    quickSwipe = "තත්. 60 පුවත්",
    breaking = "උණුසුම්",
    trending = "ජනප්‍රිය පුවත්",
    latestStories = "නවතම පුවත්",
    sponsored = "අනුග්‍රාහක",
    minRead = "මිනිත්තු %d",

    marketRatesLkr = "කොළඹ",
    usdLkr = "ඩොලර්",
    petrol92 = "පෙට්‍රල් 92",
    cricket = "ක්‍රිකට්",

    dataSaverOn = "දත්ත සුරැකුම සක්‍රියයි",
    dataSaverOff = "දත්ත සුරැකුම අක්‍රියයි",
    offlineModeBanner = "නොබැඳි මාදිලිය · සුරැකි පුවත් පෙන්වයි",

    aiTldrTitle = "AI ප්‍රධාන කරුණු 3",
    readFullStory = "සම්පූර්ණ පුවත කියවන්න",
    shareAsCard = "කාඩ්පත බෙදන්න",
    typographyControls = "අකුරු",
    audioTts = "අසන්න",
    saveArticle = "සුරකින්න",
    savedArticle = "සුරැකුණි",
    textSizeControl = "අකුරු ප්‍රමාණය",
    lineSpacingControl = "පේළි පරතරය",
    serifFontToggle = "පුවත්පත් Serif අකුරු",
    readerTheme = "කියවීමේ තේමාව",
    themeCrisp = "දීප්තිමත්",
    themeDark = "OLED අඳුරු",
    themeSepia = "උණුසුම් Sepia",
    relatedContext = "සබැඳි පුවත්",
    interactivePoll = "පාඨක මත විමසුම · ඡන්දය දෙන්න",
    totalVotes = "මුළු ඡන්ද",

    searchHint = "ශ්‍රී ලංකා පුවත්, දිස්ත්‍රික්ක, ගැසට් සොයන්න...",
    provincesTitle = "පළාත් 9 · ප්‍රාදේශීය පුවත්",
    categoriesTitle = "ප්‍රවර්ග සහ අංශ",
    citizenAdvisories = "රජයේ ගැසට් සහ නිවේදන",
    localWeather = "පළාත් කාලගුණ හා ආරක්ෂක නිවේදනය",
    videoNews = "වීඩියෝ පුවත්",
    photoGalleries = "ඡායාරූප එකතුව",
    pipMode = "PiP මාදිලිය",
    pinchToZoom = "විශාලනය කිරීමට ඇඟිලි දෙකෙන් විහිදුවන්න",

    offlineCache = "නොබැඳිව කියවීමට සුරැකි පුවත්",
    offlineCacheDesc = "නොබැඳිව කියවීමට ඕනෑම පුවතක් සුරකින්න.",
    dailyStreak = "ඔබේ කියවීමේ අඛණ්ඩතාව",
    streakDays = "දින අඛණ්ඩව",
    totalStories = "කියවූ පුවත්",
    citizenReporter = "පුරවැසි වාර්තාකරු",
    citizenReportDesc = "ඔබේ ප්‍රදේශයේ උණුසුම් පුවත් හා ඡායාරූප අපගේ ප්‍රවෘත්ති අංශයට එවන්න",
    submitTip = "පුවතක් යොමු කරන්න",
    notificationSettings = "දැනුම්දීම් නාලිකා සහ නිහඬ පැය",
    quietHours = "නිහඬ පැය",
    premiumAccount = "ගිණුම සහ වලාකුළු සමමුහුර්තකරණය"
)

/**
 * Tamil labels with the same field set. minRead again carries exactly one %d, placed before the
 * word as in English, so one format call with one integer argument serves all three languages.
 */
private val TamilStrings = AppStrings(
    brandTitle = "FLEX LANKA 360",
    navHome = "முகப்பு",
    navExplore = "தேடல்",
    navShorts = "சுருக்கம்",
    navMedia = "ஊடகம்",
    navSaved = "சேமிப்பு",

    bentoFeed = "செய்தி ஊட்டம்",
    quickSwipe = "60வி சுருக்கம்",
    breaking = "முக்கியம்",
    trending = "பிரபல செய்திகள்",
    latestStories = "அண்மைய செய்திகள்",
    sponsored = "விளம்பரம்",
    minRead = "%d நிமிடம்",

    marketRatesLkr = "கொழும்பு",
    usdLkr = "டொலர்",
    petrol92 = "பெட்ரோல் 92",
    cricket = "கிரிக்கெட்",

    dataSaverOn = "டேட்டா சேமிப்பு இயங்குகிறது",
    dataSaverOff = "டேட்டா சேமிப்பு முடக்கப்பட்டது",
    offlineModeBanner = "ஆஃப்லைன் முறை · சேமித்த செய்திகள்",

    aiTldrTitle = "AI 3-புள்ளி சுருக்கம்",
    readFullStory = "முழு செய்தியையும் படிக்கவும்",
    shareAsCard = "படமாகப் பகிரவும்",
    typographyControls = "எழுத்து",
    audioTts = "கேளுங்கள்",
    saveArticle = "சேமி",
    savedArticle = "சேமிக்கப்பட்டது",
    textSizeControl = "எழுத்து அளவு",
    lineSpacingControl = "வரி இடைவெளி",
    serifFontToggle = "செய்தித்தாள் Serif எழுத்துரு",
    readerTheme = "வாசிப்புத் தீம்",
    themeCrisp = "ஒளி முறை",
    themeDark = "OLED இருள்",
    themeSepia = "மென் செபியா",
    relatedContext = "தொடர்புடைய செய்திகள்",
    interactivePoll = "வாசகர் கருத்துக்கணிப்பு · வாக்களிக்கவும்",
    totalVotes = "மொத்த வாக்குகள்",

    searchHint = "இலங்கை செய்திகள், மாவட்டங்கள், வர்த்தமானி தேடுக...",
    provincesTitle = "9 மாகாணங்கள் · உள்ளூர் செய்திகள்",
    categoriesTitle = "பிரிவுகள்",
    citizenAdvisories = "அரச வர்த்தமானி & அறிவிப்புகள்",
    localWeather = "மாகாண வானிலை & பாதுகாப்பு எச்சரிக்கை",
    videoNews = "வீடியோ செய்திகள்",
    photoGalleries = "புகைப்படத் தொகுப்பு",
    pipMode = "PiP முறை",
    pinchToZoom = "பெரிதாக்க இரு விரல்களால் விரிக்கவும்",

    offlineCache = "ஆஃப்லைனில் சேமித்த செய்திகள்",
    offlineCacheDesc = "எப்போதும் படிக்க எந்தச் செய்தியையும் சேமிக்கவும்.",
    dailyStreak = "உங்கள் வாசிப்புத் தொடர்ச்சி",
    streakDays = "நாள் தொடர்ச்சி",
    totalStories = "படித்த செய்திகள்",
    citizenReporter = "குடிமக்கள் நிருபர்",
    citizenReportDesc = "உங்கள் பகுதி முக்கிய செய்திகள் மற்றும் புகைப்படங்களை எமது செய்தி அறைக்கு அனுப்புங்கள்",
    submitTip = "செய்தி அனுப்புக",
    notificationSettings = "அறிவிப்பு சேனல்கள் & அமைதி நேரம்",
    quietHours = "அமைதி நேரம்",
    premiumAccount = "வாசகர் கணக்கு & கிளவுட் ஒத்திசைவு"
)

/**
 * Provides the active AppStrings to composables. A static local does not track where it is read,
 * so changing the provided value recomposes the whole subtree under the provider. That suits a
 * value that changes only when the language is switched. A composable with no provider above it
 * falls back to the Sinhala set, not English.
 */
val LocalStrings = staticCompositionLocalOf<AppStrings> { SinhalaStrings }

/**
 * Maps a language to its label set and returns the same shared instance on every call, so no
 * object is built per lookup. The when is used as an expression with no else, so it must cover
 * every AppLanguage case, and adding a language without a branch here stops compilation.
 */
fun stringsFor(lang: AppLanguage): AppStrings = when (lang) {
    // SI selects the same set that LocalStrings uses as its default, so an explicit Sinhala choice
    // and a missing provider show identical text.
    AppLanguage.SI -> SinhalaStrings
    AppLanguage.TA -> TamilStrings
    // EN is not a fallback; each case returns only its own set.
    AppLanguage.EN -> EnglishStrings
}
