/*
 * Runs proxies made by HttpClient against a local HttpServer that is started before each test and
 * stopped after it. The server records every request as "method URI content-type X-Test body" in
 * requests. It answers by path: the Aliyun token path puts the sent file_name into a final_url,
 * topic id 404 gets a 404 JSON error, other numeric topic ids get topic JSON, and anything else
 * gets 201 with the request body echoed. Each test checks the recorded request line and the result
 * in each declared return type: Observable, ApiResponse, ApiCall, HttpCall, Call and suspend.
 * stopServer also clears the backend URL property.
 */
package com.ixsatix.foundations.sdk.http

import android.app.Application
import android.os.Looper
import com.evrinia.daydaytobusiness.modle.AliyunTokenResource
import com.google.gson.annotations.SerializedName
import com.ixsatix.foundations.api.FoundationApiClient
import com.ixsatix.foundations.framework.http.ApiException
import com.ixsatix.foundations.framework.http.adapter.rxjava2.ApiObserver
import com.ixsatix.foundations.sdk.http.annotations.Body
import com.ixsatix.foundations.sdk.http.annotations.Field
import com.ixsatix.foundations.sdk.http.annotations.GET
import com.ixsatix.foundations.sdk.http.annotations.POST
import com.ixsatix.foundations.sdk.http.annotations.Path
import com.ixsatix.foundations.sdk.http.annotations.Query
import com.ixsatix.foundations.sdk.http.annotations.Url
import com.sun.net.httpserver.HttpServer
import io.reactivex.Observable
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetSocketAddress

/**
 * The HTTP layer against a local server: an interface shaped like the app's APIs becomes real
 * requests, its results come back in the declared forms, and the backend setting redirects it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HttpClientTest {

    /**
     * topic_id maps onto id, so the server's JSON decodes to a Topic that equals the expected
     * value.
     */
    data class Topic(@SerializedName("topic_id") val id: Int, val name: String?)

    data class Favorite(@SerializedName("resource_id") val resourceId: Long)

    /**
     * Uses both leading-slash and relative paths, and one method for each return form the client
     * supports.
     */
    interface TopicApi {
        @GET("/v3/topics/{id}")
        fun topic(@Path("id") id: Int, @Query("with_resource") withResource: Int): Observable<ApiResponse<Topic>>

        /**
         * No leading slash: it resolves against the base, and since serverUrl has no path it
         * reaches the same /v3/topics/{id}.
         */
        @GET("v3/topics/{id}")
        fun topicBody(@Path("id") id: Int): Observable<Topic>

        @POST("/v3/users/{user_id}/favorites")
        fun addFavorite(@Path("user_id") userId: String, @Body favorite: Favorite): ApiCall<String>

        @POST("v2/marks/history")
        fun addHistory(@Field("type") type: String, @Field("mark_ids") markIds: String): HttpCall<String>

        @GET
        fun download(@Url url: String): Call<String>

        @GET("/v3/topics/{id}")
        suspend fun topicSuspend(@Path("id") id: Int): Topic
    }

    private lateinit var server: HttpServer
    private lateinit var serverUrl: String
    /**
     * Filled in arrival order; tests index it as requests[0], requests[1] or last().
     */
    private val requests = mutableListOf<String>()

    @Before
    fun startServer() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            requests += "${exchange.requestMethod} ${exchange.requestURI} " +
                "${exchange.requestHeaders.getFirst("Content-Type")} ${exchange.requestHeaders.getFirst("X-Test")} $body"
            val path = exchange.requestURI.path
            // removePrefix leaves other paths unchanged, so they fail toIntOrNull: "/v3/topics/7"
            // gives 7, "/v2/marks/history" gives null.
            val id = path.removePrefix("/v3/topics/").toIntOrNull()
            // Pulls file_name out of the JSON body; with none found it is null and appears as
            // "null" in the URL.
            val fileName = Regex("\"file_name\":\"([^\"]*)\"").find(body)?.groupValues?.get(1)
            val (status, answer) = when {
                path == "/v2/uptokens/aliyun" -> 200 to """{"upload_rule":{"final_url":"$serverUrl/works/$fileName"}}"""
                id == 404 -> 404 to """{"code":1004,"message":"topic not found"}"""
                id != null -> 200 to """{"topic_id":$id,"name":"topic $id"}"""
                else -> 201 to body
            }
            // Sent on every response, so the test can read headers back through ApiResponse.
            exchange.responseHeaders.add("x-pagination", """{"num":1,"size":8,"total":20}""")
            val bytes = answer.toByteArray()
            // An empty answer is sent with length -1, meaning no body; otherwise the exact byte
            // count is sent.
            exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        // The handler only reads serverUrl when a request arrives, by which time it is set.
        serverUrl = "http://127.0.0.1:${server.address.port}"
    }

    @After
    fun stopServer() {
        // Cleared so backend redirection from one test does not carry into the next.
        System.clearProperty(HttpClient.BACKEND_URL_PROPERTY)
        server.stop(0)
    }

    /**
     * Each call makes a new proxy with the local server as its base URL.
     */
    private fun api(): TopicApi = HttpClient.getInstance().create(serverUrl, TopicApi::class.java)

    @Test
    fun getWithPathAndQueryReturnsDeclaredForms() {
        val response = api().topic(7, 1).blockingFirst()
        assertEquals(200, response.code())
        assertEquals(Topic(7, "topic 7"), response.body())
        assertEquals("""{"num":1,"size":8,"total":20}""", response.headers().get("x-pagination"))
        // startsWith because the recorded line goes on with content type, X-Test and body.
        assertTrue(requests[0], requests[0].startsWith("GET /v3/topics/7?with_resource=1 "))

        assertEquals(Topic(8, "topic 8"), api().topicBody(8).blockingFirst())
    }

    @Test
    fun postSendsBodyAsJsonAndFieldsAsForm() {
        // The space in "u 1" must reach the server as u%201 in the path.
        val response = api().addFavorite("u 1", Favorite(42)).execute()
        assertEquals(201, response.code())
        assertEquals("""{"resource_id":42}""", response.body())
        assertTrue(requests[0], requests[0].startsWith("POST /v3/users/u%201/favorites application/json"))

        api().addHistory("text", "1,2").execute()
        assertTrue(requests[1], requests[1].startsWith("POST /v2/marks/history application/x-www-form-urlencoded"))
        // Fields are form-encoded in declaration order, with the comma in "1,2" escaped as %2C.
        assertTrue(requests[1], requests[1].endsWith(" type=text&mark_ids=1%2C2"))
    }

    @Test
    fun suspendFunctionReturnsBodyOrThrowsHttpException() {
        // A suspend function returns the decoded body directly rather than a wrapper.
        assertEquals(Topic(3, "topic 3"), runBlocking { api().topicSuspend(3) })
        try {
            runBlocking { api().topicSuspend(404) }
            fail("404 must throw")
        } catch (e: HttpException) {
            assertEquals(404, e.code())
            val apiException = ApiException.from(e)
            assertEquals(404, apiException.code)
            assertEquals("topic not found", apiException.msg)
        }
    }

    @Test
    fun errorStatusReachesObserversAndCallbacks() {
        var failure: ApiException? = null
        // failure is checked straight after subscribe, so the failure must be delivered before
        // subscribe returns.
        api().topicBody(404).subscribe(object : ApiObserver<Topic>() {
            override fun onSuccess(data: Topic) = fail("404 is no success")

            override fun onFailure(e: ApiException) {
                failure = e
            }
        })
        assertEquals(404, failure!!.code)
        assertEquals("topic not found", failure!!.msg)

        // With ApiResponse as the type, a 404 is not an error: body is null and the raw JSON stays
        // in errorBody.
        val response = api().topic(404, 0).blockingFirst()
        assertNull(response.body())
        assertEquals("""{"code":1004,"message":"topic not found"}""", response.errorBody()!!.string())

        // A Callback is an ApiCallback, and its result comes back on the main thread.
        var delivered: Response<String>? = null
        // enqueue is asynchronous; the callback is expected on the main looper, which awaitOnMain
        // drives.
        api().addFavorite("9", Favorite(1)).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                assertEquals(Looper.getMainLooper(), Looper.myLooper())
                delivered = response
            }

            override fun onFailure(call: Call<String>, t: Throwable) = fail(t.toString())
        })
        assertEquals("""{"resource_id":1}""", awaitOnMain { delivered }.body())
    }

    /**
     * Idles the main looper, then polls result, up to 500 times with a 10 ms sleep (about five
     * seconds). It returns the first non-null value, so callbacks posted to the main thread get to
     * run; otherwise it throws.
     */
    private fun <T> awaitOnMain(result: () -> T?): T {
        for (i in 0 until 500) {
            shadowOf(Looper.getMainLooper()).idle()
            result()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no result")
    }

    @Test
    fun foundationApiClientReachesBackendThroughSetting() {
        // FoundationApiClient uses its own base address; the property sends it to the local server
        // instead.
        System.setProperty(HttpClient.BACKEND_URL_PROPERTY, serverUrl)
        // The generic request of the web and Flutter bridges.
        var page: HttpResponse<String>? = null
        // The params map becomes the query string, giving the same request line as api().topic(7,
        // 1).
        FoundationApiClient.getInstance().request("GET", "/v3/topics/7", mapOf<String, Any>("with_resource" to 1))
            .subscribe(object : ApiObserver<HttpResponse<String>>() {
                override fun onSuccess(data: HttpResponse<String>) {
                    page = data
                }
            })
        assertEquals("""{"topic_id":7,"name":"topic 7"}""", awaitOnMain { page }.body())
        assertTrue(requests[0], requests[0].startsWith("GET /v3/topics/7?with_resource=1 "))

        // The upload token of CloudUploader.
        var token: AliyunTokenResource? = null
        // Posts a JSON body; the server puts its file_name, a.png, into final_url.
        FoundationApiClient.getInstance().requestAliyunToken("works", "a.png")
            .subscribe(object : ApiObserver<AliyunTokenResource>() {
                override fun onSuccess(data: AliyunTokenResource) {
                    token = data
                }
            })
        assertEquals("$serverUrl/works/a.png", awaitOnMain { token }.upload_rule.final_url)
        assertTrue(requests[1], requests[1].endsWith(""" {"module_key":"works","file_name":"a.png","app_type":"mobile"}"""))
    }

    @Test
    fun backendSettingRedirectsCodeHostsAndInterceptorsApply() {
        // The proxy is created before the property is set and still reaches the local server, so
        // the setting is applied per call, not at create.
        val codeHostApi = HttpClient.getInstance().create("https://api1.service.example", TopicApi::class.java)
        System.setProperty(HttpClient.BACKEND_URL_PROPERTY, serverUrl)
        assertEquals(Topic(5, "topic 5"), codeHostApi.topicBody(5).blockingFirst())
        // Full addresses named in code (images, downloads) go there too.
        codeHostApi.download("http://cdn.example/border/border001_effect1.png?v=1").execute()
        assertTrue(requests.last(), requests.last().startsWith("GET /border/border001_effect1.png?v=1 "))
        // resolveBaseUrl swaps scheme and host for serverUrl but keeps the /log path.
        assertEquals("$serverUrl/log", HttpClient.resolveBaseUrl("https://log-v2.analytics.example/log"))
        System.clearProperty(HttpClient.BACKEND_URL_PROPERTY)
        assertEquals("https://api1.service.example", HttpClient.resolveBaseUrl("https://api1.service.example"))

        // Interceptors added after the client was built take effect on the next call.
        HttpClient.getInstance().build()
        // Added after build(); the assertion below shows the next call already carries the header.
        HttpClient.getInstance().addCustomInterceptor(object : CustomInterceptor {
            override fun customize(builder: OkHttpClient.Builder): OkHttpClient.Builder =
                builder.addInterceptor(Interceptor { chain ->
                    chain.proceed(chain.request().newBuilder().header("X-Test", "custom").build())
                })
        })
        api().topicBody(6).blockingFirst()
        // The spaces around "custom" match the X-Test slot in the recorded line.
        assertTrue(requests.last(), requests.last().contains(" custom "))
    }
}
