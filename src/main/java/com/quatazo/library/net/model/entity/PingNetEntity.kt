/*
 * Runs the system ping command for one host and reads its output into a PingNetEntity, which also
 * carries the settings for that run. The companion's ping builds the command from pingCount,
 * pingWaitTime and ip, then reads standard output line by line. It takes the loss rate from the
 * "packet loss" summary line and averages the per-reply "time=" values through getTime. The exit
 * code sets pingSuccess, and the full transcript is stored in pingResult. The entity passed in is
 * changed in place and returned.
 */
package com.quatazo.library.net.model.entity

import android.util.Log
import com.blankj.utilcode.util.GsonUtils
import com.cytavel.publicbundle.logger.Logger
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.math.BigDecimal

/**
 * <p>
 *     ping 信息实体类
 * </p>
 * @param ip ping 的 host or ip
 * @param pingCount ping 的次数
 * @param pingWaitTime ping 的等待时间（毫秒）
 */
data class PingNetEntity(
        var ip : String,
        var pingCount : Int = 1,
        var pingWaitTime : Int = 1000,
        var pingResult : String? = null,
        var pingTime : Int? = null,
        var pingSuccess : Boolean? = false,
        var pingPacketLossRate : Float? = 0f,
        var pingIsWeakNetwork : Boolean? = false
) {

    /**
     * <p>
     *     将当前实体类对象转化为 json 字符串并输出
     * </p>
     * @return json string
     */
    override fun toString(): String {
        // Gson writes every field, so the log at the end of ping shows settings and results
        // together as JSON.
        return GsonUtils.toJson(this)
    }



    companion object{
        const val TAG  = "ping"

        /**
         * <p>
         *     执行 ping 命令并记录结果
         * </p>
         * @param pingNetEntity [PingNetEntity]
         * @return [PingNetEntity]
         */
        fun ping(pingNetEntity : PingNetEntity) : PingNetEntity{
            //命令
            val command = "ping -c ${pingNetEntity.pingCount} -W ${(pingNetEntity.pingWaitTime + 999) / 1000} ${pingNetEntity.ip}"
            // The -W value above rounds milliseconds up to whole seconds: 1000 gives 1, 1500 gives
            // 2 and 0 gives 0.
            val pingResult = StringBuilder()
            pingResult.append("exec cmd begin. command:$command")
            pingResult.append("\n")
            var reader: BufferedReader? = null
            var process: Process? = null
            //执行命令
            try {
                // Runtime.exec with one string splits it on whitespace, so the host must not
                // contain spaces.
                process = Runtime.getRuntime().exec(command)
                if (process == null) {
                    pingNetEntity.pingSuccess = false
                    pingResult.append("ping failed:process == null")
                    pingResult.append("\r\n")
                    pingNetEntity.pingResult = pingResult.toString()
                    return pingNetEntity
                }
                // Only standard output is read, so error text from the command never reaches
                // pingResult.
                reader = BufferedReader(InputStreamReader(process.inputStream))
                var str: String?
                var count = 0
                var totalTime = BigDecimal(0)
                var packetLossRate  = 0f
                // The loop ends when the process closes its output, so it lasts about as long as
                // the ping run.
                while (reader.readLine().also { str = it } != null) {
                    val line = str
                    pingResult.append(str)
                    pingResult.append("\r\n")
                    // str cannot be null here, because the loop condition has just returned on
                    // null.
                    if (line!!.contains("packet loss")) {
                        try {
                            val startTag = ","
                            val endTag = "%"
                            val startIndex = line.lastIndexOf(startTag, line.indexOf(endTag))
                            val endIndex = line.indexOf(endTag)
                            // Takes the text between the last "," before the first "%" and that "%", so "5
                            // received, 20% packet loss" gives 20. A parse failure is caught below
                            // and the rate keeps its earlier value.
                            val s = line.substring(startIndex + startTag.length, endIndex)
                            packetLossRate = s.trim().toFloat()

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // Only reply lines with "time=" count toward the average.
                    if (line.contains("time=")) {
                        totalTime = totalTime.add(getTime(line))
                        count++
                    }
                }

                // This stays 0 when no "packet loss" line was seen or when parsing it failed.
                pingNetEntity.pingPacketLossRate = packetLossRate
                // Divides to two decimals, then toInt truncates. For example, replies of 10, 20
                // and 31 ms give 61 / 3 = 20.33, so 20.
                pingNetEntity.pingTime = if (count > 0) totalTime.divide(BigDecimal(count), 2, BigDecimal.ROUND_HALF_UP).toInt() else null

                // waitFor comes after the output is drained. A nonzero exit code gives false even
                // if reply times were parsed above.
                pingNetEntity.pingSuccess = if (process.waitFor() == 0) {
                    pingResult.append("exec cmd success.")
                    pingResult.append("\r\n")
                    true
                } else {
                    pingResult.append("exec cmd fail.")
                    pingResult.append("\r\n")
                    false
                }
                pingResult.append("exec finished.")
            } catch (e: IOException) {
                // This catches failures from starting the process or reading its output, and the
                // text is still saved below.
                pingNetEntity.pingSuccess = false
                pingResult.append("ping failed IOException: ${e.message}")
                pingResult.append("\r\n")
                e.printStackTrace()
            } catch (e: Exception) {
                pingNetEntity.pingSuccess = false
                pingResult.append("ping failed Exception: ${e.message}")
                pingResult.append("\r\n")
                e.printStackTrace()
            } finally {
                // This runs on every path, including the early return above, so the process is
                // stopped and the reader closed even after an exception.
                process?.destroy()
                try {
                    reader?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            Logger.error(TAG, "pingResult:$pingResult")
            // On every path except the early return, the transcript is saved here, after the
            // finally block.
            pingNetEntity.pingResult = pingResult.toString()
            Log.e(TAG, "ping result json:$pingNetEntity")
            return pingNetEntity
        }

        /**
         * <p>
         *     从一行中截取时间值，没有时间值时返回 0
         * </p>
         * @param str ping text
         */
        private fun getTime(str: String) : BigDecimal {
            // This starts at "0", so a line without "time=" adds nothing to the total.
            var time = "0"
            // Lines from readLine hold no newline, so this usually loops once; if several parts
            // matched, the last one would win.
            val strs = str.split("\n").toTypedArray()
            for(s in strs) {
                if(s.contains("time=")) {
                    val timeStart = "time="
                    val timeEnd = "ms"
                    val startIndex = s.indexOf(timeStart)
                    time = s.substring(startIndex + timeStart.length)
                    // For "64 bytes from x: icmp_seq=1 ttl=55 time=12.3 ms", this gives " 12.3 ",
                    // which is then trimmed to 12.3. If "ms" is missing, indexOf returns -1 and
                    // substring throws.
                    time = time.substring(0, time.indexOf(timeEnd))
                }
            }
            time = time.trim()
            // If the text is not a number, this throws. ping's generic catch then ends the whole
            // read loop.
            return time.toBigDecimal()
        }
    }
}
