package com.drarito.flexlanka360.data.remote

import android.content.Context
import com.drarito.flexlanka360.NetworkMonitor
import com.drarito.flexlanka360.R
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import java.io.IOException

/**
 * Builds the Retrofit client. The base URL is the string resource api_base_url, or the system
 * property flexlanka.api.url when that is set.
 */
object NetworkClient {
    val json = Json {
        ignoreUnknownKeys = true
        coerceInputValues = true
        explicitNulls = false
    }

    fun createApiService(context: Context, networkMonitor: NetworkMonitor): FlexLankaApiService {
        val baseUrl = System.getProperty("flexlanka.api.url") ?: context.getString(R.string.api_base_url)
        // With no connection a request fails at once, so the repository goes straight to its cache.
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                if (!networkMonitor.isCurrentlyConnected()) throw IOException("No network connection")
                chain.proceed(chain.request())
            }
            .build()
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()
            .create(FlexLankaApiService::class.java)
    }
}
