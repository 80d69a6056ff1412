/*
 * Stand-in for the online library's server (BrandConfig.ONLINE_BASE_URL), which can't be reached
 * from here: a small HTTP server on the JDK's com.sun.net.httpserver that serves one folder.
 * GET /index.json returns the folder's index.json; GET /<file> returns a file of the folder only if
 * index.json lists it as a track's "file"; anything else is 404. The app reads it once the system
 * property OnlineRepository.BASE_URL_PROPERTY is "http://127.0.0.1:<port>". It is compiled with the
 * tests (pom.xml adds stubs/ to the Kotlin test sources); AppStartTest and LibraryTest start it on a free port.
 */
package stubs

import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLConnection

class IndexServer(private val folder: File) {
    private var server: HttpServer? = null

    /** Starts serving on the loopback address; port 0 takes any free port. Returns the port. */
    fun start(port: Int = 0): Int {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        s.createContext("/") { ex ->
            try {
                val name = ex.requestURI.path.removePrefix("/")
                val file = File(folder, name)
                if (ex.requestMethod != "GET" || !file.isFile || !(name == "index.json" || name in listedFiles())) {
                    ex.sendResponseHeaders(404, -1)
                } else {
                    val type = if (name == "index.json") "application/json; charset=utf-8"
                    else URLConnection.guessContentTypeFromName(name) ?: "application/octet-stream"
                    ex.responseHeaders.add("Content-Type", type)
                    ex.sendResponseHeaders(200, file.length())
                    file.inputStream().use { it.copyTo(ex.responseBody) }
                }
            } finally {
                ex.close()
            }
        }
        s.start()
        server = s
        return s.address.port
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    // Read on every request, so changes to the folder show at once.
    private fun listedFiles(): Set<String> {
        val index = File(folder, "index.json")
        if (!index.isFile) return emptySet()
        val tracks = JSONObject(index.readText()).optJSONArray("tracks") ?: return emptySet()
        return (0 until tracks.length()).mapNotNull { tracks.optJSONObject(it)?.optString("file") }.toSet()
    }
}
