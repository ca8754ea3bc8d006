/*
 * Lists spotlight failure reasons, each with a numeric code and a message for failure callbacks.
 */
package com.cytavel.homepage.widget.spotlight

@Deprecated("")
enum class SpotLightError(val code: Int, val msg: String) {
    Invalid(101, "参数异常"),
    LottieLoadFailed(121, "Lottie下载失败"),
    ContentNotEnough(130, "展示区域不足"),
    LocationOutOfBoundary(131, "聚光灯位置超过屏幕"),
    TargetViewIsNotShown(132, "目标View不可见")
}
