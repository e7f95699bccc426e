/*
 * Sends one real request through an OkHttp client whose only interceptor is HeaderInterceptor, to
 * a local HTTP server, and checks the headers as they arrive. The server handler stores the
 * request headers it receives, so the assertions see what went over the wire. AppContext and
 * ProtocolManager are set up before the client is built, so the interceptor runs with an attached
 * context and an initialised protocol.
 */
package com.ixsatix.foundations.framework.http

import android.app.Application
import com.ixsatix.foundations.framework.config.EnvironmentManager
import com.ixsatix.foundations.framework.http.interceptor.HeaderInterceptor
import com.ixsatix.foundations.framework.http.protocol.ProtocolManager
import com.ixsatix.foundations.sdk.base.AppContext
import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpServer
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.net.InetSocketAddress

/**
 * The app's header interceptor signs each /v3/ request with the 2.0 protocol (its native signer
 * loads nothing on the JVM) and the request still goes out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HeaderInterceptorTest {

    @Test
    fun v3RequestCarriesProtocolHeaders() {
        var received: Headers? = null
        // Port 0 lets the system pick a free port, which is read back from server.address for the
        // URL.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            received = exchange.requestHeaders
            // A length of -1 sends the 200 with no body.
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        server.start()
        try {
            AppContext.getInstance().attachContext(RuntimeEnvironment.getApplication())
            ProtocolManager.getInstance().init(RuntimeEnvironment.getApplication(), null)
            val client = OkHttpClient.Builder().addInterceptor(HeaderInterceptor()).build()
            // The path starts with /v3/, the kind of request that gets signed.
            val url = "http://127.0.0.1:${server.address.port}/v3/cms/materials?page_num=1"
            client.newCall(Request.Builder().url(url).build()).execute().use {
                assertEquals(200, it.code)
            }
            val headers = received!!
            assertEquals("YOUR_APP_KEY", headers.getFirst("X-Appkey"))
            // Timestamp and signature change on every call, so only their presence is checked.
            assertNotNull(headers.getFirst("X-Timestamp"))
            assertNotNull(headers.getFirst("X-Signature"))
            assertEquals(EnvironmentManager.getInstance().traceId, headers.getFirst("X-Trace-Id"))
        } finally {
            // In finally, so the server stops even when an assertion fails.
            server.stop(0)
        }
    }
}
