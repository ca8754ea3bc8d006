package com.quatazo.library.net.model.entity

/**
 * <p>
 *     网络监控的配置类
 * </p>
 * @param interceptor 是否开启网络拦截器
 * @param interceptorUrls 拦截指定 host 列表
 * @param timeOut95 超时时间
 * @param checkMonitorTime 检查网络的时间间隔
 * @param pingNetEntities 检查网络的 ip 列表
 * @param pingPackLossQuota 丢包率的配置（eg:值为 20,代表 20%,要把 % 除掉）
 * @param pingSpendTimeQuota ping 延迟的配置
 */
data class NetMonitorConfigEntity (
        var interceptor : Boolean = false,
        var interceptorUrls : ArrayList<String> =  arrayListOf("rapi.example"),
        var timeOut95 : Long = 10 * 1000L,
        var checkMonitorTime : Long = 60 * 1000L,
        var pingNetEntities: ArrayList<PingNetEntity> = arrayListOf(PingNetEntity("www.baidu.com", 5, 1000)),
        var pingPackLossQuota : Long = 20,
        var pingSpendTimeQuota : Int = 100
)
