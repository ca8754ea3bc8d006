/*
 * Maps the current environment tag to a bike API host. Vuat shares the uat host, and unknown tags
 * give an empty string.
 */
package com.cytavel.transitcode.environment

object EnvironmentUtils {

  fun getBikeApiUrl(): String {
    return when (BusComponent.serverEnvironment.envTag) {
      "pro" -> "https://bike.transit.example/api"
      "uat" -> "https://uat-bike.transit.example/api"
      "fat" -> "https://fat-bike.transit.example/api"
      "dev" -> "https://dev-bike.transit.example/api"
      "vuat" -> "https://uat-bike.transit.example/api"
      else -> ""
    }
  }
}
