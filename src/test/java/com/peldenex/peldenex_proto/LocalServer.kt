/*
 * Starts a real HTTP server on the loopback address, records each request as one line of path,
 * Authorization header and body, and answers every request with an empty 204. Tests point the app
 * at url, then wait for requests with next, which blocks until one is recorded or times out.
 */
package com.peldenex.peldenex_proto

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** A server on this machine that keeps each request as "path authorization body" and answers 204. */
class LocalServer : AutoCloseable {
    private val requests = LinkedBlockingQueue<String>()
    /**
     * Port 0 lets the system pick a free port, so parallel runs don't collide; url reads back the
     * real one.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        // The root context catches every path, so the path the app posts to shows up in the
        // recorded line.
        createContext("/") { exchange ->
            requests.add("${exchange.requestURI.path} ${exchange.requestHeaders.getFirst("Authorization")} " +
                exchange.requestBody.readBytes().decodeToString())
            // A length of -1 sends no response body.
            exchange.sendResponseHeaders(204, -1)
            exchange.close()
        }
        start()
    }

    val url get() = "http://127.0.0.1:${server.address.port}"

    /**
     * Returns null when nothing arrives within 10 seconds, so a missing post fails the assertion
     * rather than hanging.
     */
    fun next(): String? = requests.poll(10, TimeUnit.SECONDS)

    /**
     * Stops at once, with no wait for open exchanges.
     */
    override fun close() = server.stop(0)
}
