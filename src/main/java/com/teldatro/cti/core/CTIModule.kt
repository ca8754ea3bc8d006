/*
 * Wires the CTI event system into the app at startup. initialize stores the application and scans
 * preloading classes in the background. It then registers an error listener that reports failures,
 * adds receive and send interceptors that report events, and starts the TCP receiver. Finally it
 * tracks the resumed activity, registers every sender found by ServiceLoader and reads the
 * environment tag. Because this is a singleton object, env, mTopActivity and application are
 * shared by every caller. getApplication falls back to Utils.getApp when no application has been
 * stored.
 */
package com.teldatro.cti.core

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.blankj.utilcode.util.Utils
import com.cytavel.routerprotocol.service.IModule
import com.sankuai.waimai.router.annotation.RouterProvider
import com.sankuai.waimai.router.service.ServiceLoader
import com.teldatro.cti.annotation.ICTITargetPreloading
import com.teldatro.cti.events.model.CTIEvent
import com.teldatro.cti.interceptor.Chain
import com.teldatro.cti.interceptor.Interceptor
import com.teldatro.cti.pagestate.CTIViewModel
import com.teldatro.cti.receiver.TCPEventReceiver
import com.teldatro.cti.sender.ICTIEventSender
import com.teldatro.cti.ubt.CTIUbt
import com.teldatro.cti.ubt.autotrack.CTIAutoTrackTool
import com.teldatro.cti.utils.AnnotationUtils
import com.teldatro.cti.utils.Constant

import java.lang.ref.WeakReference

import kotlin.jvm.JvmStatic

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.asExecutor
import kotlinx.coroutines.launch

object CTIModule : IModule {
    /**
     * Stays null until the last step of initialize sets it.
     */
    internal var env: String? = null
    var mTopActivity: WeakReference<Activity>? = null
    private var application: Application? = null


    private val mMainScope: CoroutineScope by lazy {
        MainScope()
    }


    /**
     * Adapts the two-argument callback that CTIManagerCenter expects into the single pair that
     * errorUbt takes.
     */
    private val errorListener: (Constant.Result, CTIEvent) -> Unit by lazy {
        { result: Constant.Result, event: CTIEvent ->
            errorUbt(result to event)
        }
    }


    /**
     * NetError results go to the service exception report and Error results go to the local one,
     * and both then go to ubtCtiEventError. Any other result is dropped without a report.
     */
    private fun errorUbt(result: Pair<Constant.Result, CTIEvent>) {
        val error = result.first
        val event = result.second
        when (error) {
            is Constant.Result.NetError -> {
                // Param1 error code Param2 cause of error Param3 report event
                CTIUbt.ubtCtiEventExceptionService(error.code, error.message, event)
                CTIUbt.ubtCtiEventError(event, error.code, error.message)
                return
            }

            is Constant.Result.Error -> {
                val throwable = error.throwable
                // The cancellation check compares only the simple class name, so any throwable
                // class named JobCancellationException is skipped, whatever its package.
                val exception = throwable?.javaClass?.simpleName
                // Cancelled coroutines are not reported as errors
                if ("JobCancellationException" == exception) return
                // Param1 error code Param2 cause of error Param3 report event
                CTIUbt.ubtCtiEventExceptionLocal(error.code, error.message, event)
                CTIUbt.ubtCtiEventError(event, error.code, error.message)
            }

            else -> {}
        }
    }


    internal fun getApplication(): Application? {
        // Caches the fallback, so later calls return the stored value without calling Utils.getApp
        // again.
        return application ?: Utils.getApp().also {
            application = it
        }
    }

    /**
     * Returns the singleton itself, so the router hands out this object instead of building a new
     * instance.
     */
    @RouterProvider
    @JvmStatic
    fun provider(): CTIModule {
        return this
    }


    override fun initialize(application: Application?, bundle: Bundle?) {
        this.application = application

        // Runs on the executor of Dispatchers.Default, so initialize returns without waiting for this
        // scan. Only ICTITargetPreloading classes that extend CTIViewModel go through
        // AnnotationUtils.getCTIClass.
        Dispatchers.Default.asExecutor().execute {
            ServiceLoader.load(ICTITargetPreloading::class.java).getAllClasses<ICTITargetPreloading>().forEach {
                if (CTIViewModel::class.java.isAssignableFrom(it)) {
                    AnnotationUtils.getCTIClass(it)
                }
            }
        }

        CTIManagerCenter.setErrorListener(errorListener)

        CTIManagerCenter.addReceiveInterceptor(object : Interceptor<CTIEvent> {
            override fun intercept(chain: Chain<CTIEvent>): CTIEvent {
                // Passes the event on; receive reporting is done by the next interceptor.
                return chain.proceed(chain.request())
            }
        })

        CTIManagerCenter.addReceiveInterceptor(object : Interceptor<CTIEvent> {
            override fun intercept(chain: Chain<CTIEvent>): CTIEvent {
                return chain.proceed(chain.request().also {
                    CTIUbt.ubtCtiEventReceive(it)
                })
            }
        })

        CTIManagerCenter.addSendInterceptor(object : Interceptor<CTIEvent> {

            override fun intercept(chain: Chain<CTIEvent>): CTIEvent {
                val event = chain.request()
                // Reporting is launched on the main scope rather than awaited, so the send chain
                // goes on at once and the report may run after proceed has returned.
                mMainScope.launch {
                    CTIUbt.ubtCtiEventSend(event)
                }
                return chain.proceed(event)
            }
        })
        CTIManagerCenter.apply {
            // The receiver is started with the application argument as passed, which may be null,
            // and is then added as a receiver.
            CTIManagerCenter.addReceiver(TCPEventReceiver.also {
                TCPEventReceiver.start(application)
            })
        }

        // Uses getApplication rather than the argument, so the callbacks can still be registered
        // through Utils.getApp when initialize was given null.
        getApplication()?.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

            override fun onActivityStarted(activity: Activity) {}

            override fun onActivityResumed(activity: Activity) {
                mTopActivity = WeakReference(activity)
            }

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {}

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {
                // Clears the reference only for the current top activity. For example, if A is
                // resumed and then B, destroying A leaves B as the top.
                if (activity == mTopActivity?.get()) {
                    mTopActivity = null
                }
            }
        })

        ServiceLoader.load(ICTIEventSender::class.java).getAll<ICTIEventSender>().forEach {
            CTIManagerCenter.addSender(it)
        }

        // A missing bundle or key gives "pro". Any other tag, such as "test", runs
        // CTIAutoTrackTool.test().
        env = bundle?.getString("envTag") ?: "pro"
        if ("pro" != env) {
            CTIAutoTrackTool.test()
        }
    }
}
