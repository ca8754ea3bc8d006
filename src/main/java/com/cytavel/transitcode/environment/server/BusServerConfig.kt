package com.cytavel.transitcode.environment.server

import com.cytavel.gateway.enviroment.BackendSetting

/**
 * The bus gateway and logging hosts of each environment, all reached through the app's backend setting (so the DEV
 * address is never called).
 */
object BusServerConfig {

  val DEV_SERVER_URL get() = BackendSetting.resolve("http://203.0.113.10:13030")
  val FAT_SERVER_URL get() = BackendSetting.resolve("https://fat-busgw.transit.example")
  val UAT_SERVER_URL get() = BackendSetting.resolve("https://uat-busgw.transit.example")
  /**
   * VUAT shares its gateway and logging hosts with UAT. DEV alone is plain http with an explicit
   * port.
   */
  val VUAT_SERVER_URL get() = BackendSetting.resolve("https://uat-busgw.transit.example")
  val PRO_SERVER_URL get() = BackendSetting.resolve("https://busgogw.transit.example")

  val DEV_UBT_URL get() = BackendSetting.resolve("https://dev-ubt.transit.example/yukon_logging")
  val FAT_UBT_URL get() = BackendSetting.resolve("https://fat-ubt.transit.example/yukon_logging")
  val UAT_UBT_URL get() = BackendSetting.resolve("https://uat-ubt.transit.example/yukon_logging")
  val VUAT_UBT_URL get() = BackendSetting.resolve("https://uat-ubt.transit.example/yukon_logging")
  val PRO_UBT_URL get() = BackendSetting.resolve("https://ubt.transit.example/yukon_logging")
}
