/*
 * Drives the driver-mode publish card: it inflates one layout, wires its city-type toggle and
 * address rows to a presenter, and logs page and click events. onCreate builds the presenter and
 * the listeners. refresh starts the start-point animation, asks the presenter to load the start
 * address and reads cached audit values from shared preferences. onResume fetches the audit status
 * in the background and stores it for a later refresh. Results come back through the presenter
 * View methods showStartAddrTxt and showError, and a CoroutineSupport exists only while the view
 * is attached.
 */
package com.cytavel.hitch.business.home.view

import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.cytavel.adapter.compose.BaseSimpleView
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.home.presenter.DriverModePublishPresenter
import com.cytavel.hitch.business.home.presenter.DriverModePublishPresenterImpl
import com.cytavel.hitch.business.main.driver.HitchAddDriverInfoPageStarter
import com.cytavel.hitch.business.main.driver.HitchDriverRegisterPageStarter
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.widget.HitchRipplePointView
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.setCityAddressSbcText
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.throttleClick
import com.jingyao.freight.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class DriverModePublishView : BaseSimpleView(), DriverModePublishPresenter.View {

    /**
     * Created on first access, which happens in onCreate, and given this view as its callback
     * target.
     */
    internal val presenter: DriverModePublishPresenterImpl by lazy {
        DriverModePublishPresenterImpl(context, this)
    }

    /**
     * Inflated on first use with the parent for layout params but not attached; onViewCreate hands
     * it to the base class, and every findViewById here searches inside it.
     */
    internal val contentView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.hitch_view_driver_mode_publish, parent, false)
    }
    //定义变量，是否为市内
    internal var isInCity: Boolean = true

    //定义变量，当前账户审核状态
    internal var auditStatus = -1

    //定义变量，认证类型
    internal var auditType = 0

    //定义变量，是否为新司机
    internal var newDriver = true

    /**
     * Set only between onViewAttach and onViewDetach; launches through it are skipped outside that
     * window.
     */
    protected var coroutine: CoroutineSupport? = null

    override fun onCreate() {
        super.onCreate()
        presenter.onCreate()
        simpleAdapter.setShowView(true)
        initListener()
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_DRIV_MODE_PUBLISH_VIEW)
    }

    override fun onPause() {
        super.onPause()
        HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_OUT_DRIV_MODE_PUBLISH_VIEW)
    }

    override fun onResume() {
        super.onResume()
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_DRIV_MODE_PUBLISH_VIEW)
        // The status it writes is read only by initView, so the audit fields pick it up on a later
        // refresh, not right away.
        refreshDriveState()
    }

    override fun onViewAttach() {
        super.onViewAttach()
        coroutine = CoroutineSupport()
    }

    override fun onViewCreate(): View {
        return contentView
    }

    override fun onViewDetach() {
        super.onViewDetach()
        // Nulling it makes checkAndJumpToEditAudit a no-op until the next attach.
        coroutine?.destroy()
        coroutine = null
    }

    override fun refresh() {
        initView()
    }

    override fun showError(error: String?) {
        context?.let {
            // A null message still shows an empty toast; with no context nothing is shown.
            Toast.makeText(it, error ?: "", Toast.LENGTH_SHORT).show()
        }
    }

    override fun showStartAddrTxt(startAddr: String, isNotOpenTipShow: Boolean) {
        contentView.findViewById<TextView>(R.id.tvStartAddress).text = startAddr
        contentView.findViewById<TextView>(R.id.tvNotOpenTips).setVisible(isNotOpenTipShow)
        // Stops the ripple that initView starts while the address loads.
        contentView.findViewById<HitchRipplePointView>(R.id.startPoint).stopAnim()
    }

    //查询司机审核状态，并将结果保存到本地
    private fun refreshDriveState() {
        // Runs on a background dispatcher. It writes only when the call succeeded and data,
        // context, hitchAuditInfo and its status are all non-null; otherwise the stored value is kept.
        CoroutineScope(Dispatchers.Default).launch {
            val result = HitchDriverRepo.getDriverAuditStatus()
            if (result.isSuccess) {
                // The key written here is the one initView reads into auditStatus, with -1 as its
                // fallback.
                result.data?.let { data ->
                    context?.let { ctx ->
                        data.hitchAuditInfo?.let { info ->
                            HitchSPConfig.getCreateSpHandle(ctx).putInt(HitchSPConfig.driverAuthStatusKey(), info.auditStatus ?: return@let)
                        }
                    }
                }
            }
        }
    }

    /**
     * 功能描述: 开始认证
     *
     * @param urlType 0:司机注册页面 其他:补充司机信息页面
     */
    internal fun checkAndJumpToEditAudit(urlType: Int) {
        // Runs only while coroutine is set. Both pages get the same driver guid and type values,
        // and only the registration page also gets a source.
        coroutine?.launch {
            if (urlType == 0) {
                HitchDriverRegisterPageStarter.create(contentView.context).apply {
                    setDriverGuid("")
                    setType("0")
                    setSource("8")
                }.start()
            } else {
                HitchAddDriverInfoPageStarter.create(contentView.context).apply {
                    setDriverGuid("")
                    setType("0")
                }.start()
            }
        }
    }

    private fun initListener() {
        // Both city-type buttons follow one pattern: set isInCity, move the highlight background,
        // and redraw the start address with the cross-city flag !isInCity. When the presenter has
        // no start address, the text is left unchanged.
        contentView.findViewById<TextView>(R.id.tvInCity).setOnClickListener {
            isInCity = true
            contentView.findViewById<TextView>(R.id.tvInCity).background = context?.getDrawable(R.drawable.hitch_driver_mode_citytype_bg)
            contentView.findViewById<TextView>(R.id.tvCrossCity).background = null
            presenter.getStartAddress()?.let {
                contentView.findViewById<TextView>(R.id.tvStartAddress).setCityAddressSbcText(!isInCity, it.cityName, it.shortAddress)
            }
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_MODE_VIEW_INCITY)
        }
        contentView.findViewById<TextView>(R.id.tvCrossCity).setOnClickListener {
            isInCity = false
            contentView.findViewById<TextView>(R.id.tvInCity).background = null
            contentView.findViewById<TextView>(R.id.tvCrossCity).background = context?.getDrawable(R.drawable.hitch_driver_mode_citytype_bg)
            presenter.getStartAddress()?.let {
                contentView.findViewById<TextView>(R.id.tvStartAddress).setCityAddressSbcText(!isInCity, it.cityName, it.shortAddress)
            }
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_MODE_VIEW_CROSS)
        }
        // The selection flow itself lives in the presenter; this view only forwards the tap.
        contentView.findViewById<RelativeLayout>(R.id.rlStartAddress).setOnClickListener {
            throttleClick {
                presenter.selectStartAddress()
            }
        }
        contentView.findViewById<RelativeLayout>(R.id.rlEndAddress).setOnClickListener {
            throttleClick {
                presenter.selectEndAddress()
            }
        }
    }

    private fun initView() {
        contentView.findViewById<HitchRipplePointView>(R.id.startPoint).startAnim()
        // The ripple started above keeps running until showStartAddrTxt stops it.
        presenter.loadStartAddress()
        // With no context the method returns here, so the three cached fields keep their previous
        // values, initially -1, 0 and true.
        val sp = HitchSPConfig.getCreateSpHandle(context ?: return)
        auditStatus = sp.getInt(HitchSPConfig.driverAuthStatusKey(), -1)//获取当前状态，并赋值给`auditStatus`变量
        auditType = sp.getInt(HitchSPConfig.driverAuthTypeKey(), 0)//获取当前认证的类型，并赋值给`auditType`变量
        newDriver = sp.getBoolean(HitchSPConfig.driverNewDriverKey(), true)
    }

}
