package com.cytavel.vehicle.middle.tts

/**
 * 一条语音播报
 *
 * @param text 播报文字（空文字配合 [isInterrupt] 用来停止当前播报）
 * @param tag 业务标记
 * @param priority "high" 的播报插到队首
 * @param isInterrupt 打断当前正在播的
 * @param stopAll 清空等待中的全部播报
 */
data class TtsMsg(
    val text: String,
    val tag: String? = null,
    val priority: String = "normal",
    val isInterrupt: Boolean = false,
    val stopAll: Boolean = false
)
