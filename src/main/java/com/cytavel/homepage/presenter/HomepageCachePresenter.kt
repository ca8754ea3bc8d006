/*
 * Keeps a copy of the homepage module list as JSON in one file under the app cache directory and
 * reads it back. saveModulesCache keeps only modules flagged needCache. If none are flagged, it
 * deletes the file. Otherwise it writes them on the IO dispatcher. loadFromCache reads and parses
 * the file on IO, drops ignored module keys, and hands the result to the callback on the main
 * thread. Its finally block then switches to main to update the view. Both paths use the file path
 * from getCacheFile.
 */
package com.cytavel.homepage.presenter

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.homepage.model.ModuleEntity
import com.cytavel.homepage.utils.ViewCompleteTrace
import com.cytavel.homepage.utils.getIgnoreCacheModules
import com.cytavel.publicbundle.utils.FileUtils
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomepageCachePresenter(var context: Context,
                             var coroutine: CoroutineSupport,
                             var view: HomePagePresenter.View,
                             var viewTrace: ViewCompleteTrace? = null) {

    companion object {
        private const val CACHE_FILE_NAME = "hb_home_cache"

        fun getCacheFile(context: Context): File {
            return File(FileUtils.getCacheDir(context), CACHE_FILE_NAME)
        }

        private fun deleteCache(file: File) {
            try {
                FileUtils.deleteFile(file)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * 缓存时需要判断模块是否需要缓存
     */
    fun saveModulesCache(modules : List<ModuleEntity>?) {
        // A null list, or modules whose needCache is false or null, all leave nothing to cache.
        val needCacheModules = modules?.filter { it.needCache == true }
        val file = getCacheFile(context)
        if (needCacheModules.isNullOrEmpty()) {
            // The deletion runs on the calling thread; only the write is moved to IO.
            deleteCache(file)
            return
        }
        coroutine.launch(Dispatchers.IO) {
            var outputStream: BufferedOutputStream? = null
            try {
                if (!FileUtils.createOrExistsFile(file)) return@launch
                val jsonString = Gson().toJson(needCacheModules)
                // FileOutputStream starts from an empty file, so the new JSON replaces the old
                // cache rather than appending to it.
                outputStream = BufferedOutputStream(FileOutputStream(file))
                outputStream.write(jsonString.toByteArray())
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                try {
                    outputStream?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * 加载缓存的模块

     */
    fun loadFromCache(compose: (List<ModuleEntity>?) -> Unit) {
        coroutine.launch(Dispatchers.IO) {
            var inputStream: BufferedInputStream? = null
            try {
                viewTrace?.logTime("modules cache io start >>")
                val file = getCacheFile(context)
                // When the file is missing, compose is not called, but the finally block still
                // runs and shows the empty and loading views.
                if (!file.exists()) {
                    return@launch
                }
                inputStream = BufferedInputStream(FileInputStream(file))
                val result = String(inputStream.readBytes())
                // An empty file can parse to null; filterModules then passes null through or turns
                // it into an empty list.
                val cacheEntity: List<ModuleEntity>? = Gson().fromJson(result, object : TypeToken<List<ModuleEntity>>() {}.type)
                val valid = filterModules(cacheEntity)
                viewTrace?.logTime("modules cache io end <<")
                withContext(Dispatchers.Main) {
                    viewTrace?.logTime("modules cache to main")
                    compose(valid)
                    viewTrace?.trackCacheEnd()
                }
            } catch (e: Exception) {
                // On failure, compose is not called and the error goes only to the trace.
                viewTrace?.trackKeyPoint("load_modules_cache_exception", "exception" to e.message.toString())
            } finally {
                try {
                    // This also runs after a successful compose, so these view calls follow the
                    // cached content.
                    withContext(Dispatchers.Main) {
                        view.showEmptyView()
                        view.showLoading()
                    }
                    inputStream?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

        }
    }

    /**
     * With ignore list ["a"] and keys ["a", "b", null], only "b" is kept. Null keys are dropped
     * whenever the ignore list is non-empty.
     */
    private fun filterModules(list: List<ModuleEntity>?) : List<ModuleEntity>? {
        val ignoreList = context.getIgnoreCacheModules()
        if (ignoreList.isNullOrEmpty()) {
            return list
        }
        val validList = ArrayList<ModuleEntity>()
        list?.filterTo(validList) {
            it.moduleKey?.run { !ignoreList.contains(this) } ?: false
        }
        return validList
    }

}
