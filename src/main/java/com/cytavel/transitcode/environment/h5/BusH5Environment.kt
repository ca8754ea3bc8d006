/*
 * Gives the shared H5 base class one fixed base address, which is the same for every environment
 * tag.
 */
package com.cytavel.transitcode.environment.h5

import com.cytavel.bundlelibrary.environment.AbstractBaseH5Environment
import com.cytavel.transitcode.BuildConfig

class BusH5Environment(envTag: String) : AbstractBaseH5Environment(
    BuildConfig.LIBRARY_PACKAGE_NAME, envTag) {

  override fun getBaseUrl(): String {
    return "https://m.transit.example/ebike-h5/"
  }
}
