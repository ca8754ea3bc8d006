/*
 * Stand-in for the backend's long-lived TCP push server (part of the backend stand-in, see Backend.kt). The app's TCP
 * client (com.cheyaoshi.cknetworking) connects here and registers; [send] delivers a push message (a notify code and
 * its body) to every connected client, which passes it on in the app as the socket kit's action_tcp_notify broadcast.
 * Wire format: one JSON object per line; client -> server {"type":"register",...}, server -> client
 * {"notifyCode":"...","notifyBody":"..."}.
 */
package standin.backend

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.io.Writer
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.CopyOnWriteArrayList

class PushServer {

    private class Client(val socket: Socket, val writer: Writer) {
        @Volatile
        var registration: JsonObject? = null
    }

    private var server: ServerSocket? = null
    private val clients = CopyOnWriteArrayList<Client>()
    private val lock = Object()

    val port: Int get() = server?.localPort ?: error("push server not started")

    @Synchronized
    fun start() {
        if (server != null) return
        val socket = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
        server = socket
        Thread({
            while (!socket.isClosed) {
                val s = try {
                    socket.accept()
                } catch (e: Exception) {
                    break
                }
                val client = Client(s, OutputStreamWriter(s.getOutputStream(), Charsets.UTF_8))
                clients.add(client)
                Thread({ read(client) }, "push-stand-in-client").apply { isDaemon = true }.start()
            }
        }, "push-stand-in").apply { isDaemon = true }.start()
    }

    private fun read(client: Client) {
        try {
            val reader = BufferedReader(InputStreamReader(client.socket.getInputStream(), Charsets.UTF_8))
            while (true) {
                val line = reader.readLine() ?: break
                val message = try {
                    JsonParser.parseString(line).asJsonObject
                } catch (e: Exception) {
                    continue
                }
                if (message.get("type")?.asString == "register") {
                    client.registration = message
                    synchronized(lock) { lock.notifyAll() }
                }
            }
        } catch (e: Exception) {
            // connection closed
        } finally {
            clients.remove(client)
            try {
                client.socket.close()
            } catch (e: Exception) {
            }
        }
    }

    @Synchronized
    fun stop() {
        server?.close()
        server = null
        clients.forEach { it.socket.close() }
        clients.clear()
    }

    /** The registrations of the connected clients (what each sent when it registered). */
    fun registrations(): List<JsonObject> = clients.mapNotNull { it.registration }

    /** Waits until at least one client has registered; false if none did within [timeoutMs]. */
    fun awaitClient(timeoutMs: Long): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        synchronized(lock) {
            while (registrations().isEmpty()) {
                val left = end - System.currentTimeMillis()
                if (left <= 0) return false
                lock.wait(left)
            }
        }
        return true
    }

    /** Pushes a message with [notifyCode] and [notifyBody] to every registered client; returns how many got it. */
    fun send(notifyCode: String, notifyBody: String?): Int {
        val message = JsonObject().apply {
            addProperty("notifyCode", notifyCode)
            addProperty("notifyBody", notifyBody)
        }.toString()
        var sent = 0
        for (client in clients) {
            if (client.registration == null) continue
            try {
                synchronized(client.writer) {
                    client.writer.write(message + "\n")
                    client.writer.flush()
                }
                sent++
            } catch (e: Exception) {
                clients.remove(client)
            }
        }
        return sent
    }
}
