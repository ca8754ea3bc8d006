/*
 * Shows the driver authorization guide and passes its actions to a HitchGuidePresenter, which
 * reports back through the View callbacks overridden here. onCreate reads the audit and tab flag
 * from the arguments and registers the presenter. onViewCreated sets up the guide view and only
 * then asks the presenter to load data, so results such as updateGuideView reach a view that is
 * already set up. The presenter decides when the re-register notice or the real-name dialog
 * appears; the fragment builds those dialogs and records tracking events for them.
 */
package com.cytavel.hitch.business.main.driver.auth

import android.os.Bundle
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.economic.common.model.entity.ImageInfo
import com.cytavel.hitch.business.economic.common.model.entity.PhotoInfo
import com.cytavel.hitch.business.main.driver.model.entity.DriverAudit
import com.cytavel.hitch.business.main.driver.model.entity.DriverReregisterCheckResult
import com.cytavel.hitch.business.main.driver.presenter.HitchGuidePresenter
import com.cytavel.hitch.business.main.driver.presenter.HitchGuidePresenterImpl
import com.cytavel.hitch.event.HitchPlatformRefreshEvent
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.vehicleplatform.view.dialog.VehicleAlertDialog
import com.cytavel.vehicleplatform.view.dialog.VehicleIconAlertDialog
import com.jingyao.freight.R

import org.greenrobot.eventbus.EventBus

open class HitchGuideFragment : BaseFragment(), HitchGuidePresenter.View {

    /**
     * Built lazily on first use, which is the setPresenter call in onCreate, so it gets the
     * context of the attached fragment.
     */
    private val mPresenter: HitchGuidePresenter by lazy { HitchGuidePresenterImpl(context, this) }

    private var audit: DriverAudit? = null

    /**
     * Null only when the fragment has no arguments; if arguments exist but lack this key,
     * getBoolean yields false. Every reader treats null as false.
     */
    private var tabType: Boolean? = null

    companion object {

        const val TAB_TYPE_DATA_KEY = "key_eco_driver_tab_type_data"
    }

    override fun getContentViewId() = R.layout.hitch_include_driver_unauth

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast leaves audit null when the argument is missing or holds another type.
        audit = arguments?.getSerializable("key_eco_driver_auth_result_data") as? DriverAudit?
        tabType = arguments?.getBoolean(TAB_TYPE_DATA_KEY)
        setPresenter(mPresenter)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before loadData so the guide view has its activity, tab flag and listener
        // before the presenter pushes results into it.
        setupAuthGuideView(audit)
        mPresenter.loadData()
    }

    private fun setupAuthGuideView(audit: DriverAudit?) {
        // Posts a refresh event carrying false on every setup, before the guide view is touched.
        EventBus.getDefault().post(HitchPlatformRefreshEvent(false))
        activity?.let {
            view?.findViewById<AuthGuideView>(R.id.authGuideView)?.initAuthGuideView(it)
        }
        view?.findViewById<AuthGuideView>(R.id.authGuideView)?.let { guideView ->
            guideView.setTabType(tabType ?: false)
            // Tapping through the guide hands control back to the presenter; the fragment adds no
            // logic of its own.
            guideView.setOnPermitSuccessListener(object : AuthGuideView.OnAuthTakeListener {
                override fun onAuthTake() {
                    mPresenter.onPermitSuccess()
                }
            })
        }
    }

    override fun onImageInfo(info: ImageInfo?) {

    }

    override fun updateGuideView(info: PhotoInfo?) {
        // Does nothing if the view is gone or has no guide view with this id.
        view?.findViewById<AuthGuideView>(R.id.authGuideView)?.updateGuideView(info)
    }

    override fun onDriverReregisterInterception(result: DriverReregisterCheckResult) {
        // Needs the host activity's fragment manager; when the fragment is detached, no dialog is
        // shown.
        activity?.supportFragmentManager?.let {
            // The two resource strings are filled from the check result: first the logout time,
            // then the day and time when re-registration opens.
            val logoutTitle = getString(R.string.hitch_auth_reregister_logout_time, result.logoutTime)
            val reopenTitle = getString(R.string.hitch_auth_reregister_reopen_time, result.reRegisterDay, result.reRegisterTime)
            VehicleIconAlertDialog().apply {
                setTitlePrimary(logoutTitle)
                setTitleSecondary(reopenTitle)
                setPositiveButtonText("知道了")
                setPositiveButtonListener {
                    dismiss()
                }
            }.show(it)
        }
    }

    override fun isTabType(): Boolean = tabType ?: false

    override fun onShowRealNameDialog() {
        (context as? FragmentActivity)?.supportFragmentManager?.let {
            val alertDialog = VehicleAlertDialog.instance1()
            alertDialog.setMainTitle("注册车主需要实名认证，请前往支付宝进行认证")
            alertDialog.setPositiveButtonText("去认证")
            alertDialog.setShowClose(true)
            alertDialog.setPositiveButtonBackground(R.drawable.hitch_shape_gradient_radius_8_main_hitch_btn)
            // Tracks the click, closes the dialog, and only then asks the presenter to start
            // real-name authentication.
            alertDialog.setPositiveButtonListener {
                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_CERTIFICATION_RULES_AUTH_FLOAT_APPLY,
                    "guid" to DBAccessor.getInstance().getUserAccessor().getUserGuid(),
                    "CertifyChannel" to "1",
                    "source" to mPresenter.getSource(),
                    "businesstype" to "1")
                alertDialog.dismiss()
                mPresenter.startRealNameAuth()
            }
            // Closing without accepting is tracked as a separate event and does not call the
            // presenter.
            alertDialog.setOnCancelListener {
                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_CERTIFICATION_RULES_REALNAME_BACK,
                    "guid" to DBAccessor.getInstance().getUserAccessor().getUserGuid(),
                    "CertifyChannel" to "1",
                    "source" to mPresenter.getSource(),
                    "businesstype" to "1")
            }
            alertDialog.show(it)

            // The exposure event is sent right after show, with the same channel, source and
            // business type fields as the click events.
            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_CERTIFICATION_RULES_AUTH_FLOAT,
                "CertifyChannel" to "1",
                "guid" to DBAccessor.getInstance().getUserAccessor().getUserGuid(),
                "source" to mPresenter.getSource(),
                "businesstype" to "1")

        }
    }

    fun clearState() {

    }
}
