package com.cytavel.hitch.business.phone.dialog

import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.cytavel.hitch.business.model.model.entity.SendSmsResult
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.jingyao.freight.R

/**
 * The picture-code check before an SMS code is sent: shows the picture (Base64 image data) and
 * hands the [CODE_LENGTH] characters the user typed to the listener.
 */
class PatternCheckDialog : HitchBaseDialog() {

    interface OnCaptchaImageListener {
        fun onClose()

        fun onInputFinish(captchaImageInputStr: String)

        fun onCaptchaRefresh()
    }

    private var listener: OnCaptchaImageListener? = null
    private var captchaImage: String? = null
    private var imageView: ImageView? = null
    private var input: EditText? = null

    override fun getContentViewId(): Int = R.layout.hitch_dialog_pattern_check

    fun setOnCaptchaImageListener(listener: OnCaptchaImageListener) {
        this.listener = listener
    }

    /** The answer to the send asked for a picture code: keep its picture. */
    fun bindSendSmsResult(result: SendSmsResult) {
        result.imageCaptcha?.takeIf { it.isNotEmpty() }?.let { refreshCaptchaImage(it) }
    }

    fun refreshCaptchaImage(image: String?) {
        captchaImage = image
        clearInput()
        showImage()
    }

    fun clearInput() {
        input?.setText("")
    }

    /** Closes the dialog if it shows; the code page is opened after it whether or not a picture was asked. */
    override fun dismiss() {
        if (isAdded) super.dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        imageView = view.findViewById(R.id.ivCaptcha)
        input = view.findViewById(R.id.etCaptcha)
        view.findViewById<View>(R.id.ivCaptchaClose).setOnClickListener {
            listener?.onClose()
            dismiss()
        }
        view.findViewById<View>(R.id.tvCaptchaRefresh).setOnClickListener { listener?.onCaptchaRefresh() }
        input?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString() ?: ""
                if (text.length == CODE_LENGTH) listener?.onInputFinish(text)
            }
        })
        showImage()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        imageView = null
        input = null
    }

    private fun showImage() {
        val image = captchaImage ?: return
        val view = imageView ?: return
        try {
            val bytes = Base64.decode(image.substringAfter("base64,"), Base64.DEFAULT)
            view.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
        } catch (e: IllegalArgumentException) {
            view.setImageDrawable(null)
        }
    }

    companion object {
        const val CODE_LENGTH = 4
    }
}
