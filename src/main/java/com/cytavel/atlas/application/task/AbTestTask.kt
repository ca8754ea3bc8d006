/*
 * Sets up the A/B test client at startup with an app name, the environment and location and user
 * callbacks, then starts it and forwards login and logout broadcasts to it. The callbacks query
 * LocationManager and DBAccessor on every call, so the client reads current values whenever it
 * asks rather than values captured at startup. Any exception in run is printed and swallowed, and
 * it skips the remaining steps: if init throws, no receiver is registered.
 */
package com.cytavel.atlas.application.task

import android.content.Context
import android.content.IntentFilter
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.blankj.utilcode.util.MetaDataUtils
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.abtest.core.config.HelloABTestConfig
import com.cytavel.abtest.core.config.IABTestLocationInfo
import com.cytavel.abtest.core.config.IABTestUserInfo
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.mapbundle.LocationManager
import com.cytavel.startup.task.Task
import java.util.Collections

/**
 * Startup task that configures CytaVelAbTest and keeps it in step with login and logout
 * broadcasts.
 */
class AbTestTask(
    private val context: Context,
    private val isRelease: Boolean,
    private val env: String
) : Task() {

    /**
     * The null check in run reads this field, so a second run on the same instance does not add
     * another receiver.
     */
    @Volatile
    private var loginOrOutReceiver: LoginOrOutReceiver? = null

    /**
     * Returns a one-element list so the scheduler runs this task only after NetTask. The list is
     * immutable despite the MutableList type, so adding to it throws
     * UnsupportedOperationException.
     */
    override fun dependsOn(): MutableList<Class<out Task>> {
        return Collections.singletonList<Class<out Task>>(NetTask::class.java)
    }

    override fun run() {
        try {
            val config = HelloABTestConfig()
            val appName = MetaDataUtils.getMetaDataInApp("AB_TEST_APP_NAME")
            // Uses "cytavel" when the AB_TEST_APP_NAME meta-data entry is missing or empty.
            config.setAppName(if (appName == null) "cytavel" else if (TextUtils.isEmpty(appName)) "cytavel" else appName)
            config.setEnv(env)
            // Each getter asks LocationManager at call time, so the values follow the user's
            // current position.
            config.setLocationInfo(object : IABTestLocationInfo {
                override fun getCityCode(): String? {
                    return LocationManager.getInstance().getCurrentCityCode()
                }

                override fun getAdCode(): String? {
                    return LocationManager.getInstance().getCurrentAdCode()
                }

                override fun getLatitude(): Double? {
                    return LocationManager.getInstance().getCurrentLatLng().latitude
                }

                override fun getLongitude(): Double? {
                    return LocationManager.getInstance().getCurrentLatLng().longitude
                }
            })
            // User id and phone are read from the user accessor on every call, so they reflect
            // whoever is logged in when the client asks.
            config.setUserInfo(object : IABTestUserInfo {
                override fun getUserId(): String? {
                    return DBAccessor.getInstance().getUserAccessor().getUserGuid()
                }

                override fun getPhone(): String? {
                    return DBAccessor.getInstance().getUserAccessor().getPhoneNumber()
                }
            })
            // Init comes after all setters so the client starts with a complete config.
            CytaVelAbTest.init(context, config)

            // Refresh AB test state whenever the user logs in or out
            if (loginOrOutReceiver == null) {
                loginOrOutReceiver = LoginOrOutReceiver().apply {
                    this.setOnLoginOrOutListener(object : LoginOrOutReceiver.OnLoginOrOutListener {
                        override fun onLoginSuccess() {
                            // getInstance here relies on init above having already succeeded,
                            // because the receiver is only registered after it.
                            CytaVelAbTest.getInstance().onLogin()
                        }

                        override fun onLogoutSuccess() {
                            CytaVelAbTest.getInstance().onLogout()
                        }
                    })
                }
                val filter = IntentFilter().apply {
                    // Only local broadcasts with exactly these two actions reach the receiver, and
                    // global broadcasts are not delivered.
                    addAction("com.cytavel.login.action")
                    addAction("com.cytavel.logout.action")
                }
                LocalBroadcastManager.getInstance(context)
                    .registerReceiver(loginOrOutReceiver!!, filter)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
