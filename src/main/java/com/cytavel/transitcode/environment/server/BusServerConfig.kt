package com.cytavel.transitcode.environment.server

object BusServerConfig {

  const val DEV_SERVER_URL = "http://203.0.113.10:13030"
  const val FAT_SERVER_URL = "https://fat-busgw.transit.example"
  const val UAT_SERVER_URL = "https://uat-busgw.transit.example"
  /**
   * VUAT shares its gateway and logging hosts with UAT. DEV alone is plain http with an explicit
   * port.
   */
  const val VUAT_SERVER_URL = "https://uat-busgw.transit.example"
  const val PRO_SERVER_URL = "https://busgogw.transit.example"

  const val DEV_UBT_URL = "https://dev-ubt.transit.example/yukon_logging"
  const val FAT_UBT_URL = "https://fat-ubt.transit.example/yukon_logging"
  const val UAT_UBT_URL = "https://uat-ubt.transit.example/yukon_logging"
  const val VUAT_UBT_URL = "https://uat-ubt.transit.example/yukon_logging"
  const val PRO_UBT_URL = "https://ubt.transit.example/yukon_logging"
}
