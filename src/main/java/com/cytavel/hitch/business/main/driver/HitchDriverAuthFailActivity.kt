/*
 * Shows why a driver's application was rejected, in either a new or an old layout. The presenter
 * is built lazily with this activity, loads data in init and reports back through
 * onAuditFaliedShow; HitchAuthNewVersionManager decides which layout is shown. In the new layout a
 * list of checked items is shown, and the edit button opens an H5 page chosen by the permit
 * string. In the old layout the edit button asks HitchDriverRepo for a permit result. Depending on
 * that result it shows a toast, opens the registration or add-driver-info page, or closes the
 * activity.
 */
package com.cytavel.hitch.business.main.driver

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.isLogin
import com.cytavel.hitch.business.main.driver.auth.EcoAuthLoadingDialog
import com.cytavel.hitch.business.main.driver.authnew.HitchAuthNewVersionManager
import com.cytavel.hitch.business.main.driver.model.entity.AuditFailedReason
import com.cytavel.hitch.business.main.driver.model.entity.ModelName
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverAuthFailPresenter
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverAuthFailPresenterImpl
import com.cytavel.hitch.business.main.view.AuditFailedReasonLv
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.utils.appendCommonParams
import com.cytavel.hitch.utils.appendParams
import com.cytavel.hitch.utils.getColorCompat
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.runDelayed
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.mapbundle.LocationManager
import com.jingyao.freight.R

import kotlinx.coroutines.launch

import org.jetbrains.anko.startActivity

class HitchDriverAuthFailActivity : BaseActivity(), HitchDriverAuthFailPresenter.View {
    override fun onReset() {
    }

    companion object {

        /**
         * Permit codes returned by getPermitResult; the same number is passed on, as a string, to
         * the page that is opened next.
         */
        private const val PERMIT_REAPPLY: Int = 1
        private const val PERMIT_SHOW_REASON: Int = 2
        private const val PERMIT_ADD_DRIVER_INFO: Int = 3
        private const val PERMIT_REAPPLY_SIMPLE: Int = 4
        private const val PERMIT_CLOSE: Int = 5
        private const val PERMIT_REASON_AND_REAPPLY: Int = 6

        /**
         * BIZ_SCENE_DRIVER_AUTH is sent as a string to pages and H5 URLs, and as the Int 201 to
         * the repository query.
         */
        private const val BIZ_SCENE_DRIVER_AUTH = "201"
        private const val BIZ_SCENE_OTHER = "202"

        fun start(context: Context) {
            context.startActivity<HitchDriverAuthFailActivity>()
        }
    }

    /**
     * Backs the new-layout list; stays null until setupAuditReasonList runs, and showAuditReasons
     * only fills it after that.
     */
    private var adapter: BaseQuickAdapter<ModelName, BaseViewHolder>? = null
    /**
     * Set by showLoadingDialog and cleared by dismissLoadingDialog only when it was actually
     * showing.
     */
    private var loadingDialog: EcoAuthLoadingDialog? = null

    /**
     * The activity is passed for both constructor parameters; first accessed in init.
     */
    private val presenter: HitchDriverAuthFailPresenterImpl by lazy {
        HitchDriverAuthFailPresenterImpl(
            this,
            this
        )
    }

    /**
     * Runs only when the base coroutine scope exists. Source, type and step are fixed, and the
     * permit is forwarded as text: PERMIT_REAPPLY_SIMPLE gives "4".
     */
    private fun goHitchAuth(mPermit: Int) {
        coroutine?.launch {
            with(HitchDriverRegisterPageStarter.create(this@HitchDriverAuthFailActivity)) {
                setSource("")
                setType("0")
                setBizScene(BIZ_SCENE_DRIVER_AUTH)
                setPermit(mPermit.toString())
                setStep("3")
                start()
            }
        }
    }

    /**
     * Same pattern as goHitchAuth, but without a biz scene and with the economic driver type.
     */
    private fun goAddEcoDriverInfo(mPermit: Int) {
        coroutine?.launch {
            with(HitchAddDriverInfoPageStarter.create(this@HitchDriverAuthFailActivity)) {
                setSource("")
                setType("0")
                setPermit(mPermit.toString())
                setDriverType("HITCH_ECONOMIC")
                start()
            }
        }
    }

    private fun setupAuditReasonList() {
        adapter = object :
            BaseQuickAdapter<ModelName, BaseViewHolder>(R.layout.hitch_item_audit_credit_fail_info) {
            override fun convert(helper: BaseViewHolder?, item: ModelName) {
                helper?.run {
                    // Code 11 marks a passed item, which gets dark text and the pass label. Any
                    // other code gets red text and the failed label.
                    val isSuccess = item.code == 11
                    setText(R.id.tv_credit_name, item.modelName)
                    setTextColor(
                        R.id.tv_credit_name,
                        this@HitchDriverAuthFailActivity.getColorCompat(
                            if (isSuccess) R.color.hitch_color_333333 else R.color.hitch_color_F72626
                        )
                    )
                    setText(
                        R.id.tv_credit_status,
                        getString(if (isSuccess) R.string.hitch_auth_status_pass else R.string.hitch_auth_status_failed)
                    )
                    setTextColor(
                        R.id.tv_credit_status,
                        this@HitchDriverAuthFailActivity.getColorCompat(
                            if (isSuccess) R.color.hitch_color_999999 else R.color.hitch_color_F72626
                        )
                    )
                }
            }
        }
        // Binds the adapter to the new-layout list; the safe call skips binding if the view is
        // absent.
        findViewById<RecyclerView>(R.id.auditReasonLv)?.adapter = adapter
    }

    /**
     * Shows the dialog, suspends on the repository call, then dismisses the dialog before
     * inspecting the result, so the dialog closes on success and on failure alike. If the response
     * is neither a success nor an API failure, nothing is shown.
     */
    private fun getPermitResult() {
        coroutine?.launch {
            showLoadingDialog()
            val response = HitchDriverRepo.getPermitResult(BIZ_SCENE_DRIVER_AUTH.toInt())
            dismissLoadingDialog()
            when {
                response.isSuccess() -> {
                    val permit = response.data.permit
                    val reason = response.data.reason
                    when (permit) {
                        PERMIT_SHOW_REASON -> {
                            toast(reason)
                        }
                        // Both reapply codes open the registration page, each forwarding its own
                        // permit value.
                        PERMIT_REAPPLY_SIMPLE,
                        PERMIT_REAPPLY -> {
                            goHitchAuth(permit)
                        }
                        PERMIT_ADD_DRIVER_INFO -> {
                            goAddEcoDriverInfo(permit)
                        }
                        PERMIT_CLOSE -> {
                            finish()
                        }
                        // Shows the reason first, then opens registration with permit 6.
                        PERMIT_REASON_AND_REAPPLY -> {
                            toast(reason)
                            goHitchAuth(permit)
                        }
                        else -> {
                        }
                    }
                }
                response.isApiFailed() -> {
                    response.msg?.let { toast(it) }
                }
            }
        }
    }

    /**
     * A dialog that was created but never shown keeps its reference; the next showLoadingDialog
     * replaces it because it is not showing.
     */
    private fun dismissLoadingDialog() {
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
            loadingDialog = null
        }
    }

    /**
     * Builds a fresh cancellable dialog whenever none is showing. Showing is skipped while the
     * activity is finishing or destroyed, because a window cannot be attached then.
     */
    private fun showLoadingDialog() {
        if (null == loadingDialog || loadingDialog?.isShowing != true) {
            loadingDialog = EcoAuthLoadingDialog.Builder(this)
                .apply { setMessage("") }
                .create()
            loadingDialog?.setCanceledOnTouchOutside(true)
            loadingDialog?.setCancelable(true)
        }
        if (isDestroyed || isFinishing) {
            return
        }
        loadingDialog?.show()
    }

    /**
     * The list is visible only for a non-empty list; null hides it and is passed to setNewData as
     * is. Each call replaces the click listener. Permit "0" opens the fail-reason page and "-1"
     * opens the simplified apply page; any other value, including null, makes the click do
     * nothing.
     */
    fun showAuditReasons(reasons: List<ModelName>?, permit: String?) {
        findViewById<RecyclerView>(R.id.auditReasonLv)?.setVisible(!reasons.isNullOrEmpty())
        adapter?.setNewData(reasons)
        findViewById<TextView>(R.id.gotoEditTv)?.setOnClickListener {
            when (permit) {
                "0" -> {
                    openH5Page(
                        "aggregate-page/fail-reason",
                        listOf(
                            "cityCode" to LocationManager.getInstance().getCurrentCityCode(),
                            "cityName" to LocationManager.getInstance().getCityName(),
                            "bizScene" to BIZ_SCENE_DRIVER_AUTH,
                            "applyMethod" to "10",
                            "noIntroduce" to "1"
                        )
                    )
                }
                "-1" -> {
                    openH5Page(
                        "driver-apply-simplified",
                        listOf(
                            "cityCode" to LocationManager.getInstance().getCurrentCityCode(),
                            "cityName" to LocationManager.getInstance().getCityName(),
                            "bizScene" to BIZ_SCENE_DRIVER_AUTH,
                            "applyMethod" to "10",
                            "noIntroduce" to "1"
                        )
                    )
                }
                else -> {

                }
            }
        }
    }

    /**
     * Only one of the two layouts is shown at a time. failedReasons feeds the old layout, while
     * reasons and permit feed the new one.
     */
    override fun onAuditFaliedShow(
        failedReasons: List<AuditFailedReason>,
        reasons: List<ModelName>?,
        permit: String?
    ) {
        if (HitchAuthNewVersionManager.isNewVersion()) {
            findViewById<View>(R.id.authFail)?.show()
            findViewById<LinearLayout>(R.id.authFailOld)?.hide()
            showAuditReasons(reasons, permit)
        } else {
            findViewById<View>(R.id.authFail)?.hide()
            findViewById<LinearLayout>(R.id.authFailOld)?.show()
            findViewById<AuditFailedReasonLv>(R.id.auditReasonLvOld)?.setContent(failedReasons)
            findViewById<TextView>(R.id.gotoEditTvOld)?.setOnClickListener {
                // The permit query runs after a delay, and only if the user is logged in.
                runDelayed {
                    if (isLogin()) {
                        getPermitResult()
                    }
                }
            }
        }
    }

    /**
     * 打开H5页面
     * @param path 页面path
     * @param params 页面参数
     */
    private fun openH5Page(path: String, params: List<Pair<String, String?>>) {
        // Takes the H5 URL for the path, adds the common parameters, then adds each pair with null
        // values turned into empty strings; a null cityName becomes cityName set to "".
        val url =
            appendParams(appendCommonParams(HitchH5Helper.getH5Url(path)), params.map { it.first to it.second.orEmpty() })
        HitchWebStarter.start(this, url)
    }

    override fun getContentView(): Int {
        return R.layout.hitch_activity_driver_auth_fail
    }

    /**
     * The presenter is registered before loadData starts, and the list adapter is created
     * afterwards in setupAuditReasonList.
     */
    override fun init() {
        super.init()
        setPresenter(presenter)
        presenter.loadData()
        findViewById<ImageView>(R.id.ivDriverBack).setOnClickListener {
            finish()
        }
        setupAuditReasonList()
    }
}
