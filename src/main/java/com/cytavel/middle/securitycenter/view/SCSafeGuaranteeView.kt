package com.cytavel.middle.securitycenter.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.cytavel.middle.securitycenter.SecurityCenterStarter
import com.cytavel.middle.securitycenter.audiorecord.SCAudioManager
import com.cytavel.middle.securitycenter.net.SCRepo
import com.jingyao.freight.R
import kotlinx.coroutines.launch

/**
 * The trip's safety guarantee card: whether trip recording protects this trip; a tap opens the trip recording page.
 * It loads when [initView] is called and tells its listener whether that worked.
 */
class SCSafeGuaranteeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** Hears whether the card loaded. */
    open class OnSafeEventListener {
        open fun onSafeLoaded() {}
        open fun onSafeFailedToLoad() {}
    }

    private var listener: OnSafeEventListener? = null
    private val statusText: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.sc_view_safe_guarantee, this)
        statusText = findViewById(R.id.sc_safe_guarantee_status)
    }

    fun setOnAdEventListener(listener: OnSafeEventListener?): SCSafeGuaranteeView {
        this.listener = listener
        return this
    }

    /** Shows the card of the order; [userType] 1 passenger, 2 driver. */
    fun initView(orderGuid: String?, driverOrderGuid: String?, orderStatus: Int?, userType: Int) {
        setOnClickListener {
            SecurityCenterStarter.startAudioRecord(context, userType, orderGuid, driverOrderGuid, orderStatus)
        }
        val owner = context as? LifecycleOwner
        if (owner == null) {
            listener?.onSafeFailedToLoad()
            return
        }
        owner.lifecycleScope.launch {
            val response = SCRepo.getRecordStatus()
            val status = response.data
            if (!response.isSuccess || status == null) {
                visibility = GONE
                listener?.onSafeFailedToLoad()
                return@launch
            }
            val recording = SCAudioManager.isRecording() && SCAudioManager.getAudioRecordingOrderId() == orderGuid
            statusText.setText(
                if (recording || status.soundAuthStatus == "1") R.string.sc_safe_guarantee_on
                else R.string.sc_safe_guarantee_off
            )
            visibility = VISIBLE
            listener?.onSafeLoaded()
        }
    }
}
