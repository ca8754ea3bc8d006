/*
 * Builds H5 page URLs from the environment that BusComponent holds, so
 * BusComponent.initEnvironment must run before getUrl, getArticleUrl or getPageUrl. It also adds
 * query parameters to URLs and deletes web cache databases and files.
 */
package com.cytavel.transitcode.environment

import android.content.Context
import android.text.TextUtils
import com.cytavel.publicbundle.utils.FileUtils
import java.io.File

object BusH5Helper {

  fun getUrl(page: String): String {
    return BusComponent.serverEnvironment.h5Environment.getUrl(page)
  }

  fun appendAccessOrigin(url: String, value: String): String {
    return appendParams(url, "accessOrign", value)
  }

  fun appendParams(url: String, vararg params: String): String {
    // An empty url returns "" before the pair count is checked.
    if (TextUtils.isEmpty(url)) {
      return ""
    }
    val paramsCount = params.count()
    if (paramsCount % 2 != 0) {
      throw IllegalArgumentException("params must be: \"key,value,key,value...\"")
    }
    val recordParamsSb = StringBuilder()
    val isContained = url.contains("?")
    // Params alternate key, value. Only the first pair opens with "?" when url has none, so "a"
    // with k,v,m,n gives "a?k=v&m=n" and "a?x=1" with k,v gives "a?x=1&k=v". Values are not
    // encoded.
    for (i in 0..(paramsCount - 1) step 2) {
      if (!isContained && 0 == i) {
        recordParamsSb.append("?")
            .append(params[i])
            .append("=")
            .append(params[i + 1])
      } else {
        recordParamsSb.append("&")
            .append(params[i])
            .append("=")
            .append(params[i + 1])
      }
    }
    return "$url$recordParamsSb"
  }

  fun clearWebCache(context: Context) {
    // A failure deleting the databases is only printed, so file deletion still runs.
    try {
      context.deleteDatabase("webview.db")
      context.deleteDatabase("webviewCache.db")
    } catch (e: Exception) {
      e.printStackTrace()
    }

    val cacheDirPath = context.cacheDir.absolutePath
    val appCacheDir = cacheDirPath + "/webviewCache"
    FileUtils.deleteFile(File(appCacheDir))
    FileUtils.deleteDir(cacheDirPath)
  }


  fun getArticleUrl(page: String): String {
    return BusComponent.serverEnvironment.h5Environment.getArticleUrl(page)
  }

  fun getPageUrl(page: String): String {
    val oldUrl = BusComponent.serverEnvironment.h5Environment.getUrl(page)
    // A URL under the ebike-h5 base moves to the AppBikeMallH5 base, and every "#/" is dropped.
    return oldUrl.replace(
        "https://m.transit.example/ebike-h5/",
        "https://m.transit.example/AppBikeMallH5/"
    ).replace("#/", "")
  }


  fun stripPagePrefix(page: String): String {
    // Throws StringIndexOutOfBoundsException when page is shorter than five characters.
    return page.substring(5)
  }

}
