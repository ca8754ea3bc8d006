/*
 * Measures how long the home page takes to show its first screen of content and starts the work
 * queued to run after it appears. The constructor registers a global-layout listener; the first
 * layout with enough items records timestamps, reports the page-load time and, on the first such
 * finish in the process, the whole app startup time, then removes the listener and calls the
 * follow-up hooks. After an A/B-controlled delay, the after-home trigger fires. Public track
 * methods let callers log intermediate steps, each relative to the same construction-time start.
 * Every background report runs on IO through one lazily created CoroutineSupport, which
 * cancelTracking destroys.
 */
package com.cytavel.homepage.utils

import android.util.Log
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.actionqueue.trigger.AfterHomeFinishTrigger
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.homepage.config.reportPointException
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.IHomePageLoadService
import com.cytavel.startupprotect.protection.GroupEnum
import com.cytavel.startupprotect.protection.StageEnum
import com.cytavel.startupprotect.protection.StartupProtectionManager
import com.cytavel.startupprotect.protection.StartupProtectionWatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Suppress("UNCHECKED_CAST")
class ViewCompleteTrace(
  private val recyclerView: RecyclerView,
  var fragment: Fragment,
  var adapterCount: () -> Int
) : ViewTreeObserver.OnGlobalLayoutListener, ViewTreeObserver.OnWindowFocusChangeListener {

  /**
   * Set once the first qualifying layout has been handled, so a later layout never reports a
   * second time.
   */
  private var finished = false
  /**
   * Start point for every elapsed time in this class, taken when the tracker is constructed.
   */
  private val startTime = System.currentTimeMillis()
  private var stepCount: Int = 0
  var afterLoadCallback: (() -> Unit)? = null
  private val coroutine by lazy { CoroutineSupport() }

  private var netLoadPending: Boolean = true

  init {
    // Registered before any timestamp is recorded, so the first layout pass after construction is
    // already observed.
    recyclerView.viewTreeObserver.addOnGlobalLayoutListener(this)
    if (!isLayoutDriven()) {
      recyclerView.viewTreeObserver.addOnWindowFocusChangeListener(this)
    }
    ViewTraceConfig.recordTimestamp("homepageInitTimestamp")
    // Paired with pageLoadFinishTime in onGlobalLayout.
    HuskyAPM.pageLoadStartTime(fragment)
  }

  private fun trackLoaded(itemCount: Int) {
    val logMap = HashMap<String, String>()
    val loadFinishTime = System.currentTimeMillis()
    logMap["loadedTimestamp"] = String.format("%.2f", loadFinishTime / 1000f)
    // Seconds with two decimals: a finish 1,500 ms after startTime gives "1.50".
    logMap["loadedConsumingTime"] = String.format("%.2f", (loadFinishTime - startTime) / 1000f)
    logMap["itemCount"] = itemCount.toString()
    trackInIO(logMap)
  }

  private fun trackInIO(event: HashMap<String, String>) {
    coroutine.launch(Dispatchers.IO) {
      try {
        HuskyAPM.saveCustomLog("homepage_loading_process", event)
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
  }

  private fun isLayoutDriven(): Boolean = true

  private fun trackApplicationLoading() {
    coroutine.launch(Dispatchers.IO) {
      ViewTraceConfig.reportDurations()
      val traceEvent = BasePointUbtEvent("apm_app_startup_duration", "midware")
      traceEvent.fillTraceInfo()
      HiUBT.getInstance().track(traceEvent)

      // Custom log is skipped when the config marks this startup as ignored, but the UBT event
      // above is still sent.
      if (!ViewTraceConfig.isIgnored()) {
        HuskyAPM.saveCustomLog("application_loading_process", ViewTraceConfig.timestamps)
      }

      if (HiLogger.isLogEnabled())
        HiLogger.info(
          "simply",
          "\n--LaunchTime--\n<<启动总时长>>:${ViewTraceConfig.timestamps["startupDuration"]}\n" +
              "应用初始化:${ViewTraceConfig.timestamps["appInitDuration"]}\n" +
              "portal创建:${ViewTraceConfig.timestamps["portalInitDuration"]}\n" +
              "tab页加载:${ViewTraceConfig.timestamps["tabLoadDuration"]}\n" +
              "首页加载:${ViewTraceConfig.timestamps["homeLoadDuration"]}\n" +
              "是否有开屏广告:${ViewTraceConfig.fastLaunch}\n" +
              "adapter count:${ViewTraceConfig.timestamps["itemCount"]}\n" +
              "ignore:${ViewTraceConfig.timestamps["ignore"]}\n"
        )
    }
  }

  override fun onGlobalLayout() {
    try {
      val itemCount = recyclerView.layoutManager?.itemCount ?: 0
      val adapterCount = this.adapterCount()
      // Content counts as loaded only when the layout manager holds at least 3 items and the
      // adapter at least 5; for example 3 and 5 pass, while 2 and 10 do not.
      if (itemCount > 2 && adapterCount > 4) {
        if (!finished) {
          logTime("-onGlobalLayout-")
          trackLoaded(adapterCount)
          ViewTraceConfig.recordTimestamp("homepageFinishTimestamp")
          HuskyAPM.pageLoadFinishTime(fragment)

          // coldStart is shared in ViewTraceConfig, so only the first home page to finish in the
          // process reports the app launch time; later instances skip this block.
          if (!ViewTraceConfig.coldStart) {
            ViewTraceConfig.coldStart = true
            ViewTraceConfig.timestamps["itemCount"] = adapterCount.toString()
            ViewTraceConfig.timestamps["homePageLoadTime"] = String.format(
              "%.2f",
              (System.currentTimeMillis() - startTime) / 1000f
            )
            // Missing timestamps default to "0" before toLong, so an absent init timestamp makes
            // launchDuration the raw finish value.
            val initTime = ViewTraceConfig.timestamps["applicationInitTimestamp"]
                ?: "0"
            val finishTime = ViewTraceConfig.timestamps["homepageFinishTimestamp"]
                ?: "0"
            val launchTime = finishTime.toLong() - initTime.toLong()

            ViewTraceConfig.timestamps["launchDuration"] =
              String.format("%.2f", launchTime / 1000f)
            trackApplicationLoading()
          }

          finished = true

          // Removing the listener stops further callbacks for this instance once loading is
          // recorded.
          recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
          if (isLayoutDriven()) {
            afterLoadCallback?.invoke()
            callbackHomeShow()
          }
        }
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  private fun handleWindowFocus() {
    try {
      try {
        // HasScan.scanned is a shared flag, so callbackHomeShow runs at most once through this
        // path, while afterLoadCallback runs on every call.
        if (!HasScan.scanned) {
          HasScan.scanned = true
          callbackHomeShow()
        }
        afterLoadCallback?.invoke()
      } catch (e: Exception) {
        HiLogger.error(Log.getStackTraceString(e))
        reportPointException("app_home_windowfocus_error", e)
      }
    } finally {
      try {
        // In finally so the focus listener is removed even when the callbacks throw.
        recyclerView.viewTreeObserver.removeOnWindowFocusChangeListener(this)
      } catch (e: Exception) {
        HiLogger.error(Log.getStackTraceString(e))
      }
    }
  }

  private fun callbackHomeShow() {
    // The reported flag is only read here, so the startup-protection finish and the load services
    // depend on other code setting it; the trigger below runs in every case.
    if (!ViewTraceConfig.reported) {
      StartupProtectionManager.onStartSucceeded()
      StartupProtectionWatcher.finish()
      // Each service runs in its own IO coroutine, so one that throws is logged and does not stop
      // the others.
      HelloRouter.getServices(IHomePageLoadService::class.java)?.forEach {
        coroutine.launch(Dispatchers.IO) {
          try {
            it.afterHomePageLoad(recyclerView.context)
          } catch (e: Exception) {
            HiLogger.error(Log.getStackTraceString(e))
          }
        }
      }
    }
    triggerAfterHomePageLoad()
  }

  private fun triggerAfterHomePageLoad() {
    coroutine.launch(Dispatchers.IO) {
      val delayMillis = getDelayMillis()
      // Suspends on IO for the A/B delay before firing the trigger, so the trigger and its report
      // happen after that many milliseconds.
      delay(delayMillis)
      AfterHomeFinishTrigger().trigger()
      reportTriggerDelay(delayMillis)
    }
  }

  private fun reportTriggerDelay(delayMillis: Long) {
    try {
      val traceEvent = BasePointUbtEvent("triggerDelayAction", "platform")
      // "0" when coldStart has already been set by a finished home load, "1" otherwise.
      traceEvent.addProperty("beforeHomeFinish", if (ViewTraceConfig.coldStart) "0" else "1")
      traceEvent.addProperty("delay", delayMillis.toString())
      HiUBT.getInstance().track(traceEvent)
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  private fun getDelayMillis(): Long {
    val abDelay = fetchDelayFromAbTest()
    // A zero or negative A/B value is treated as no delay.
    return if (abDelay > 0) {
      abDelay
    } else 0
  }

  private fun fetchDelayFromAbTest(): Long {
    return recyclerView.context?.let {
      var delay = 0L
      try {
        val abTestBean =
          CytaVelAbTest.getInstance().getAbTestResult(
            it,
            "202112021907220505",
            "202112021907235465"
          )
        // The "delay" param is parsed as a Long; a missing param keeps 0 and a non-numeric one
        // throws and is caught below, also leaving 0.
        abTestBean?.params?.get("delay")?.toLong()?.let { itDelay ->
          delay = itDelay
        }
      } catch (e: Exception) {
        e.printStackTrace()
      } finally {
        // Stores the resolved delay on every call, including 0 after a failure; with a param of
        // "300" it stores 300 and the read below returns 300.
        SPHandle.getInstance(it).putLong("home_finish_callback_delay", delay)
      }
      SPHandle.getInstance(it).getLong("home_finish_callback_delay", 0)
    } ?: 0
  }


  fun trackKeyPoint(keyPoint: String, vararg pairs: Pair<String, String>) {
    // Step numbers increase by one per call across the tracker's life, giving the order of key
    // points.
    stepCount++
    val logMap = HashMap<String, String>()
    logMap["key_point"] = keyPoint
    logMap["steps"] = stepCount.toString()
    if (pairs.isNotEmpty()) {
      // Added after the fixed keys, so a pair named "key_point" or "steps" replaces those values.
      logMap.putAll(pairs.toMap())
    }
    trackInIO(logMap)
  }

  fun logTime(vararg params: Any?) {
    if (!HiLogger.isLogEnabled()) return
    val formatMsg = StringBuilder()
    params.forEach {
      // Each param is printed with toString and a trailing space, so a null prints as "null";
      // logTime("a") gives "a timeUsage : 120" at 120 ms.
      formatMsg.append(it.toString()).append(" ")
    }
    HiLogger.debug(
      "homeopt", formatMsg.append("timeUsage : ").append(System.currentTimeMillis() - startTime)
        .toString()
    )
  }

  fun trackCacheEnd() {
    logTime("cache end timeUsage", (System.currentTimeMillis() - startTime))
    val logMap = HashMap<String, String>()
    val loadFinishTime = System.currentTimeMillis()
    logMap["cacheTimestamp"] = String.format("%.2f", loadFinishTime / 1000f)
    logMap["cacheConsumingTime"] = String.format("%.2f", (loadFinishTime - startTime) / 1000f)
    trackInIO(logMap)
  }

  fun trackFirstModulesLoaded() {
    // Only the first call is logged, because netLoadPending is cleared right away.
    if (!netLoadPending) return
    netLoadPending = false
    logTime("loadFirstModules finish")
    val logMap = HashMap<String, String>()
    val loadFinishTime = System.currentTimeMillis()
    logMap["loadNetTimestamp"] = String.format("%.2f", loadFinishTime / 1000f)
    logMap["loadNetConsumingTime"] = String.format("%.2f", (loadFinishTime - startTime) / 1000f)
    trackInIO(logMap)
  }

  fun cancelTracking() {
    // Destroys the CoroutineSupport that every launch in this class uses; calling this before any
    // launch first creates it through the lazy delegate.
    coroutine.destroy()
  }

  override fun onWindowFocusChanged(hasFocus: Boolean) {
    // Focus changes are handled only when isLayoutDriven returns false, matching the registration
    // condition in init.
    if (isLayoutDriven()) return
    handleWindowFocus()
  }

  companion object {
    private const val HOMEPAGE_LOADING_PROCESS_KEY = "homepage_loading_process"
    private const val APPLICATION_LOADING_PROCESS_KEY = "application_loading_process"
  }
}
