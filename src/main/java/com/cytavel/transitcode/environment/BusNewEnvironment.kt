/*
 * Defines the bus module's server environment. The base class gets the library package name, the
 * tag and a BusH5Environment, and each per-stage method returns an EnvConfig built from the
 * matching BusServerConfig gateway and logging hosts. Creating an instance registers it with
 * UpdateEnvironmentManager. API calls go to the selected stage's default server URL plus "/api".
 */
package com.cytavel.transitcode.environment

import com.cytavel.bundlelibrary.environment.AbstractBaseServerEnvironment
import com.cytavel.bundlelibrary.environment.EnvConfig
import com.cytavel.bundlelibrary.environment.UpdateEnvironmentManager
import com.cytavel.transitcode.BuildConfig
import com.cytavel.transitcode.environment.h5.BusH5Environment
import com.cytavel.transitcode.environment.server.BusServerConfig

class BusNewEnvironment(envTag: String) : AbstractBaseServerEnvironment(
    BuildConfig.LIBRARY_PACKAGE_NAME,
    envTag,
    BusH5Environment(envTag)
) {

  init {
    UpdateEnvironmentManager.getInstance().register(this)
  }


  fun getBusH5Environment(): BusH5Environment {
    // The cast relies on the constructor having passed a BusH5Environment to the base class.
    return h5Environment as BusH5Environment
  }

  override fun getDevConfig(): EnvConfig {
    return EnvConfig.create(
        BusServerConfig.DEV_SERVER_URL, "", -1,
        BusServerConfig.DEV_UBT_URL
    )
  }

  override fun getFatConfig(): EnvConfig {
    return EnvConfig.create(
        BusServerConfig.FAT_SERVER_URL, "", -1,
        BusServerConfig.FAT_UBT_URL
    )
  }

  override fun getUatConfig(): EnvConfig {
    return EnvConfig.create(
        BusServerConfig.UAT_SERVER_URL, "", -1,
        BusServerConfig.UAT_UBT_URL
    )
  }

  override fun getVuatConfig(): EnvConfig {
    return EnvConfig.create(
        BusServerConfig.VUAT_SERVER_URL, "", -1,
        BusServerConfig.VUAT_UBT_URL
    )
  }

  override fun getProConfig(): EnvConfig {
    return EnvConfig.create(
        BusServerConfig.PRO_SERVER_URL, "", -1,
        BusServerConfig.PRO_UBT_URL
    )
  }

  override fun getApiBaseUrl(): String {
    return currentConfig.getDefaultServerUrl() + "/api"
  }

  override fun getModuleName(): String = "bus"
}
