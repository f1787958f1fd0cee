package com.cylerex.adsilence.network

import com.cylerex.adsilence.network.data.ActivateTime
import com.cylerex.adsilence.network.data.SilenceTime
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

/**
 * The activation/config server: each lookup is a GET with its arguments as query parameters and a
 * JSON answer. A failed call throws.
 */
object HttpClient {
    /**
     * The server's address, set by the host app before the first lookup, e.g. "http://host:port".
     */
    @JvmStatic
    var baseUrl: String = ""

    /**
     * One client serves all lookups, so connections and threads are pooled.
     */
    private val client = OkHttpClient()
    private val gson = Gson()

    suspend fun getActivateTime(oneId: String): ActivateTime =
        get("activate", ActivateTime::class.java, "oneId" to oneId)

    suspend fun getSilenceTime(
        oneId: String, language: String, country: String, model: String,
        operatorsType: String, brand: String, osVersion: String
    ): SilenceTime = get(
        "silence", SilenceTime::class.java, "oneId" to oneId, "language" to language,
        "country" to country, "model" to model, "operatorsType" to operatorsType,
        "brand" to brand, "osVersion" to osVersion
    )

    private suspend fun <T> get(path: String, type: Class<T>, vararg params: Pair<String, String>): T =
        withContext(Dispatchers.IO) {
            // toHttpUrl throws IllegalArgumentException for an empty or malformed baseUrl before
            // any request is made.
            val url = baseUrl.toHttpUrl().newBuilder().addPathSegment(path)
            // addQueryParameter percent-encodes each value.
            params.forEach { (name, value) -> url.addQueryParameter(name, value) }
            client.newCall(Request.Builder().url(url.build()).build()).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code} for $path")
                // Gson returns null for an empty body, which becomes an IOException here; use
                // closes the response on every path.
                gson.fromJson(response.body!!.string(), type) ?: throw IOException("empty answer for $path")
            }
        }
}
