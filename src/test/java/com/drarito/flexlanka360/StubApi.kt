package com.drarito.flexlanka360

import newsapi.NewsApiServer

/**
 * The news API stand-in (stubs/newsapi) for tests: started once on a free port, and the app pointed
 * at it through the flexlanka.api.url system property. Call [start] before the app is launched.
 */
object StubApi {
    val server: NewsApiServer by lazy { NewsApiServer.start() }

    /** Starts the server if needed, brings it back up and points the app at it. */
    fun start(): NewsApiServer = server.also {
        it.down = false
        System.setProperty("flexlanka.api.url", it.baseUrl)
    }
}
