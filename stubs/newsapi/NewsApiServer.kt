// Stand-in for the app's news API server, which cannot be had here: a small working server on
// 127.0.0.1 that serves every endpoint of FlexLankaApiService from stubs/newsapi/news-data.json,
// filtering, searching and paging the articles, keeping poll votes per device and taking in
// citizen reports. Run it alone with main(port); tests start it through StubApi.
package newsapi

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.*
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.roundToInt

class NewsApiServer private constructor(data: JsonObject, port: Int) {
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    val baseUrl: String get() = "http://127.0.0.1:${http.address.port}/"

    /** While true every request is answered 503, as by a server that is down. */
    @Volatile var down = false

    /** The fields of each citizen report taken in, with its report_uuid and media_file (name and size). */
    val reports = CopyOnWriteArrayList<Map<String, String>>()

    /** Poll id to (device id to chosen option id). */
    val votes = ConcurrentHashMap<Int, MutableMap<String, Int>>()

    private val pulse = data.getValue("quick_pulse")
    private val ads = data.getValue("native_ads")
    private val videos = data.objects("videos")
    private val galleries = data.objects("galleries")

    /** Each story's language versions as whole articles, newest first. */
    private val articles: List<JsonObject> = data.objects("stories").flatMap { story ->
        LANGS.filter { it in story }.map { lang ->
            val shared = story.filterKeys { it !in LANGS }
            val id = "srv-${story.s("story")}-$lang"
            JsonObject(shared + story.getValue(lang).jsonObject + mapOf(
                "id" to JsonPrimitive(id), "lang" to JsonPrimitive(lang),
                "web_url" to JsonPrimitive("https://newsapi.example/$lang/${story.s("slug")}/$id"),
            ))
        }
    }.sortedByDescending { it.s("published_at") }

    private val polls = articles.mapNotNull { it["poll"]?.jsonObject }.associateBy { it.i("id") }

    init {
        http.createContext("/") { ex ->
            val (status, body) = try {
                if (down) 503 to error("down") else route(ex)
            } catch (e: Exception) {
                400 to error(e.message ?: e.toString())
            }
            val bytes = body.toString().toByteArray()
            ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            ex.sendResponseHeaders(status, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        http.start()
    }

    fun stop() = http.stop(0)

    private fun route(ex: HttpExchange): Pair<Int, JsonElement> {
        val path = ex.requestURI.path.trim('/').split('/')
        val q = ex.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }
        val lang = q["lang"] ?: "si"
        val page = q["page"]?.toInt() ?: 1
        return when {
            path == listOf("home") -> 200 to home(lang, q["province"])
            path == listOf("articles") -> 200 to articleList(lang, q["category"], q["province"], q["q"], page, q["limit"]?.toInt() ?: 10)
            path.size == 2 && path[0] == "articles" -> detail(path[1], lang)?.let { 200 to it } ?: (404 to error("no article ${path[1]}"))
            path == listOf("media", "videos") -> 200 to paged(videos.filter { lang in it.strings("langs") }, page, 10) { it.without("langs") }
            path == listOf("media", "galleries") -> 200 to paged(galleries.filter { lang in it.strings("langs") }, page, 10) { it.without("langs") }
            path.size == 3 && path[0] == "polls" && path[2] == "vote" && ex.requestMethod == "POST" ->
                vote(path[1].toInt(), Json.parseToJsonElement(ex.requestBody.readBytes().decodeToString()).jsonObject)
            path == listOf("citizen-news") && ex.requestMethod == "POST" ->
                citizenReport(ex.requestHeaders.getFirst("Content-Type").orEmpty(), ex.requestBody.readBytes())
            else -> 404 to error("no endpoint ${ex.requestMethod} ${ex.requestURI.path}")
        }
    }

    private fun home(lang: String, province: String?): JsonObject {
        val ofLang = articles.filter { it.s("lang") == lang }
        return buildJsonObject {
            put("meta", buildJsonObject { put("lang", lang); put("total_unread", ofLang.size) })
            put("quick_pulse", pulse)
            put("breaking_ticker", JsonArray(ofLang.filter { it.flag("breaking") }.map { it.pick("id", "title", "category", "published_at") }))
            put("hero_featured", JsonArray(ofLang.filter { it.flag("featured") }.map { it.summary() }))
            put("trending", JsonArray(ofLang.sortedByDescending { it.i("views") }.take(5)
                .map { it.pick("id", "title", "category", "thumbnail_url", "views", "published_at") }))
            put("latest", JsonArray(ofLang.filter { it.inProvince(province) }.map { it.summary() }))
            put("native_ads", ads)
        }
    }

    private fun articleList(lang: String, category: String?, province: String?, query: String?, page: Int, limit: Int) =
        paged(articles.filter {
            it.s("lang") == lang && it.inProvince(province) && (category == null || category == "all" || it.s("category_slug") == category) &&
                (query == null || listOf("title", "summary_short").any { key -> it.s(key).contains(query.trim(), ignoreCase = true) })
        }, page, limit) { it.summary() }

    /** The article by id; asked in another language, its translation in that language when there is one. */
    private fun detail(id: String, lang: String): JsonObject? {
        val found = articles.find { it.s("id") == id } ?: return null
        val version = found.takeIf { it.s("lang") == lang } ?: articles.find { it.s("story") == found.s("story") && it.s("lang") == lang } ?: found
        val translations = articles.filter { it.s("story") == version.s("story") }.associate { it.s("lang") to JsonPrimitive(it.s("id")) }
        val related = articles.filter { it.s("lang") == version.s("lang") && it.s("story") != version.s("story") }
            .sortedByDescending { it.s("category_slug") == version.s("category_slug") }.take(3)
        return JsonObject(version.summary() + buildJsonObject {
            put("resolved_lang", version.s("lang"))
            put("web_url", version.getValue("web_url"))
            put("body_blocks", version.getValue("body_blocks"))
            put("ai_tldr", version.getValue("ai_tldr"))
            put("translations", JsonObject(translations))
            version["poll"]?.let { put("poll", tally(it.jsonObject.i("id"))) }
            put("related_articles", JsonArray(related.map { it.summary() }))
        })
    }

    /** One vote per device per poll; a repeated vote changes nothing and is reported as already voted. */
    private fun vote(pollId: Int, body: JsonObject): Pair<Int, JsonElement> {
        val poll = polls[pollId] ?: return 404 to error("no poll $pollId")
        val option = body["option_id"]?.jsonPrimitive?.intOrNull
        val device = body["device_id"]?.jsonPrimitive?.content.orEmpty()
        if (device.isBlank() || poll.objects("options").none { it.i("id") == option }) {
            return 400 to error("option_id of poll $pollId and device_id required")
        }
        val already = votes.computeIfAbsent(pollId) { ConcurrentHashMap() }.putIfAbsent(device, option!!) != null
        return 200 to buildJsonObject { put("ok", true); put("already_voted", already); put("poll", tally(pollId)) }
    }

    /** The poll with the data file's votes plus the devices' votes, and each option's share in whole percent. */
    private fun tally(pollId: Int): JsonObject {
        val poll = polls.getValue(pollId)
        val cast = votes[pollId]?.values.orEmpty()
        val counts = poll.objects("options").map { o -> o to o.i("votes") + cast.count { it == o.i("id") } }
        val total = counts.sumOf { it.second }
        return JsonObject(poll + ("options" to JsonArray(counts.map { (o, n) ->
            JsonObject(o + mapOf("votes" to JsonPrimitive(n), "percentage" to JsonPrimitive(if (total == 0) 0 else (n * 100.0 / total).roundToInt())))
        })))
    }

    private fun citizenReport(contentType: String, body: ByteArray): Pair<Int, JsonElement> {
        val boundary = contentType.substringAfter("boundary=", "").trim('"')
        require(boundary.isNotEmpty()) { "multipart/form-data expected" }
        val fields = mutableMapOf<String, String>()
        // Latin-1 keeps one char per byte, so a file part's bytes survive the split unchanged.
        for (part in String(body, Charsets.ISO_8859_1).split("--$boundary").drop(1)) {
            val headers = part.substringBefore("\r\n\r\n")
            val name = Regex("""[; ]name="([^"]*)"""").find(headers)?.groupValues?.get(1) ?: continue
            val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            val fileName = Regex("""filename="([^"]*)"""").find(headers)?.groupValues?.get(1)
            fields[name] = if (fileName != null) "$fileName (${content.length} bytes)" else String(content.toByteArray(Charsets.ISO_8859_1))
        }
        if (fields["headline"].isNullOrBlank() || fields["story_text"].isNullOrBlank()) {
            return 400 to buildJsonObject { put("ok", false); put("message", "headline and story_text are required") }
        }
        val id = UUID.randomUUID().toString()
        reports += fields + ("report_uuid" to id)
        return 200 to buildJsonObject {
            put("ok", true); put("report_uuid", id); put("status", "pending_review")
            put("message", "[Server] Report ${id.take(8)} received by the news desk")
        }
    }

    private fun paged(items: List<JsonObject>, page: Int, limit: Int, map: (JsonObject) -> JsonObject): JsonObject {
        val pages = maxOf(1, (items.size + limit - 1) / limit)
        return buildJsonObject {
            put("data", JsonArray(items.drop((page - 1) * limit).take(limit).map(map)))
            put("pagination", buildJsonObject { put("current_page", page); put("total_pages", pages); put("has_more", page < pages) })
        }
    }

    private fun JsonObject.s(key: String) = this[key]?.jsonPrimitive?.content.orEmpty()
    private fun JsonObject.i(key: String) = getValue(key).jsonPrimitive.int
    private fun JsonObject.objects(key: String) = getValue(key).jsonArray.map { it.jsonObject }
    private fun JsonObject.flag(key: String) = s(key) == "true"
    private fun JsonObject.strings(key: String) = getValue(key).jsonArray.map { it.jsonPrimitive.content }
    private fun JsonObject.pick(vararg keys: String) = JsonObject(filterKeys { it in keys })
    private fun JsonObject.without(key: String) = JsonObject(filterKeys { it != key })
    private fun JsonObject.summary() = pick("id", "slug", "title", "summary_short", "category", "category_slug", "province",
        "thumbnail_url", "author_name", "read_time_mins", "published_at", "views")

    /** A province is named by its slug ("north-western"); "all" is the whole island. */
    private fun JsonObject.inProvince(slug: String?) =
        slug == null || slug == "all" || s("province").lowercase().replace(' ', '-') == slug

    private fun error(message: String) = buildJsonObject { put("error", message) }

    companion object {
        private val LANGS = listOf("si", "ta", "en")

        fun start(port: Int = 0, dataFile: File = File("stubs/newsapi/news-data.json")) =
            NewsApiServer(Json.parseToJsonElement(dataFile.readText()).jsonObject, port)

        /** Runs the server until the process ends: `main(port)`, 8080 when no port is given. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = start(args.firstOrNull()?.toInt() ?: 8080)
            println("News API stand-in serving at ${server.baseUrl}")
        }
    }
}
