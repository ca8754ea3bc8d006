/*
 * Bottom-sheet dialog where the user picks a goods kind, sets a weight between 1 and 30 and may
 * add a photo, then hands the result to the completed callback or signals cancellation. State
 * lives in three fields, weight, kind and pic. The view listeners update them, and submit packs
 * them into a ProductDetail once validate confirms a kind was chosen. A picked photo flows from
 * EasyCaptureOrPick into showPic, where Glide decodes it, encodeBitmap turns it into base64 JPEG
 * and an upload call fills in pic.url on the main thread. The host must forward activity results
 * to onCaptureResult for the pick callback to fire, and onStop disposes any upload still running.
 */
package com.cytavel.express.business.publish.product

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.bundlelibrary.easycapture.EasyCaptureOrPick
import com.cytavel.bundlelibrary.easycapture.callback.CaptureOrPickImageCallback
import com.cytavel.bundlelibrary.imgupload.model.FileUploadService
import com.cytavel.bundlelibrary.imgupload.model.api.FileUploadRequest
import com.cytavel.bundlelibrary.imgupload.model.entity.FileUploadResult
import com.cytavel.express.repo.ConfigRepo
import com.cytavel.express.ubt.Click
import com.cytavel.express.ubt.PageView
import com.cytavel.express.ubt.PageViewOut
import com.cytavel.hitch.utils.loadImage
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.hiubt.HiUBT
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.ui.util.HMUIKeyboardHelper
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.net.UserNetClient
import com.jingyao.freight.R
import com.makeramen.roundedimageview.RoundedImageView

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.ByteArrayOutputStream

/*
 * 发布-填写货物信息弹窗
 */
class ProductDetailDialog(
    private val pageFrom: Int,
    detail: ProductDetail?,
    private val kinds: List<ProductKind>,
    private val completed: (ProductDetail) -> Unit,
    private val canceled: () -> Unit
) : HitchBaseDialog() {
    /**
     * Holds the running photo upload chain so onStop can dispose it; each new upload overwrites
     * it.
     */
    private var disposable: Disposable? = null
    /**
     * Current weight, seeded from the passed detail or DEFAULT_WEIGHT (5); the text watcher and
     * the plus and minus buttons keep it in step with etWeight.
     */
    private var weight = detail?.weight ?: DEFAULT_WEIGHT
    /**
     * Selected kind; emptyKind means nothing has been picked yet, which validate rejects. It is
     * compared with == both in validate and in the adapter.
     */
    private var kind = detail?.kind ?: emptyKind
    /**
     * Photo state: null when there is none; needUpload true means path is local and url has not
     * yet been filled by the upload.
     */
    private var pic: ProductPic? = detail?.pic

    /**
     * Created lazily on first use, when context is available; the cast requires the host to be a
     * FragmentActivity.
     */
    private val easyCaptureOrPick : EasyCaptureOrPick by lazy {
        EasyCaptureOrPick.create(context as FragmentActivity, object : CaptureOrPickImageCallback {
            override fun onCaptureOrPickSuccess(filePath: String) {
                // A fresh pick replaces any previous photo object, and because needUpload is true,
                // showPic starts uploading it.
                pic = ProductPic(path = filePath, url = null, needUpload = true)
                showPic(pic!!)
                Logger.log(filePath)
            }

            // Failures are only logged; the picture area keeps its current state.
            override fun onCaptureOrPickFailed(failedReasonCode: Int) {
                Logger.log(failedReasonCode.toString())
            }

        })
    }


    /**
     * The host must call this with its onActivityResult arguments, otherwise the capture or pick
     * callback above never fires.
     */
    fun onCaptureResult(requestCode: Int, resultCode: Int, data: Intent?) {
        easyCaptureOrPick.onActivityResult(requestCode, resultCode, data)
    }

    override fun getContentViewId() = R.layout.layout_product_info
    override fun useBottomSheet() = true
    override fun getTheme() = R.style.HitchBottomSheetDialogTheme

    override fun onResume() {
        super.onResume()
        // A peek height equal to the screen height makes the sheet open fully expanded.
        setBottomSheetPeekHeight(DeviceUtil.getScreenHeight(activity))
        setCanceledOnTouchOutside(true)
        // A back press or outside touch invokes canceled through this listener. The close button
        // calls dismiss, which does not fire the cancel listener, so it invokes canceled itself.
        dialog?.setOnCancelListener{
            canceled.invoke()
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops an in-flight upload so its callbacks do not touch the views after the dialog goes
        // away.
        disposable?.dispose()
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        view?.run {

            // Touching the background takes focus from etWeight, which runs its focus-loss check,
            // and hides the keyboard; returning false lets the touch go on to child views.
            findViewById<LinearLayout>(R.id.llContainer).setOnTouchListener { _, _ ->
                findViewById<LinearLayout>(R.id.llContainer).requestFocus()
                val manager = this@ProductDetailDialog.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                manager?.hideSoftInputFromWindow(v.windowToken, InputMethodManager.RESULT_UNCHANGED_SHOWN)
                false
            }

            //顶部文字提示
            findViewById<TextView>(R.id.tvGoodsTips).text =
                ConfigRepo.getGoodsTips()

            //点击重量按钮弹出键盘，并且打开
            findViewById<LinearLayout>(R.id.llWeight).setOnClickListener {
                HMUIKeyboardHelper.showKeyboard(findViewById<EditText>(R.id.etWeight), 200)
            }

            //输入重量改变
            findViewById<EditText>(R.id.etWeight).setText(weight.toString())
            // On focus the caret moves to the end. On focus loss the buttons are set from the
            // current weight and the text is rewritten, so a blank or non-numeric entry falls back
            // to the last valid weight.
            findViewById<EditText>(R.id.etWeight).onFocusChangeListener =
                android.view.View.OnFocusChangeListener { view, flag ->
                    if (flag) {
                        findViewById<EditText>(R.id.etWeight).setSelection(weight.toString().length)
                    } else {
                        //失去焦点 校验输入
                        findViewById<ImageView>(R.id.ivMinus).isEnabled = weight != MIN_WEIGHT
                        findViewById<ImageView>(R.id.ivPlus).isEnabled = weight != MAX_WEIGHT
                        updateWeightInput(weight)
                    }
                }

            findViewById<EditText>(R.id.etWeight).addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                // Only text that parses as an Int updates weight; empty or non-numeric text leaves
                // the previous value. Out-of-range numbers are rewritten to the limit, which
                // re-enters this listener: typing 45 sets weight to 45, then setText("30") runs
                // the watcher again and sets weight to 30.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    s.toString().toIntOrNull()?.let {
                        weight = it

                        // Strict comparisons, so with 45 typed the plus button is disabled and
                        // minus stays enabled before clamping runs.
                        findViewById<ImageView>(R.id.ivMinus).isEnabled = weight > MIN_WEIGHT
                        findViewById<ImageView>(R.id.ivPlus).isEnabled = weight < MAX_WEIGHT
                        Logger.log("当前重量：" + weight)
                        when {
                            it > MAX_WEIGHT -> updateWeightInput(MAX_WEIGHT)
                            it < MIN_WEIGHT -> updateWeightInput(MIN_WEIGHT)
                        }

                    }

                }

            })

            //减少重量
            findViewById<ImageView>(R.id.ivMinus).setOnClickListener {
                // Clamped at MIN_WEIGHT: at 1 the weight stays 1 and minus becomes disabled.
                // Rewriting the text also runs the watcher, which sets weight to the same value.
                weight = Math.max(MIN_WEIGHT, weight - 1)
                findViewById<ImageView>(R.id.ivMinus).isEnabled = weight != MIN_WEIGHT
                findViewById<ImageView>(R.id.ivPlus).isEnabled = weight != MAX_WEIGHT
                updateWeightInput(weight)
            }

            findViewById<ImageView>(R.id.ivPlus).setOnClickListener {
                // Clamped at MAX_WEIGHT: from 30 the weight stays 30 and plus stays disabled.
                weight = Math.min( weight + 1, MAX_WEIGHT)
                findViewById<ImageView>(R.id.ivMinus).isEnabled = weight != MIN_WEIGHT
                findViewById<ImageView>(R.id.ivPlus).isEnabled = weight != MAX_WEIGHT
                updateWeightInput(weight)
            }

            //违禁品详情
            findViewById<LinearLayout>(R.id.llForbid).setOnClickListener {
                this@ProductDetailDialog.context?.let {
                    // Opens the prohibited-items article in the in-app web page, only while the
                    // dialog still has a context.
                    HitchWebStarter.start(it, "https://m.company.example/ebike-h5/latest/article.html?guid=48748b05e6314506ac33a8918353ef61")
                }
            }

            //关闭弹窗
            findViewById<FrameLayout>(R.id.flClose).setOnClickListener {

                // Records the page-exit event before the dialog closes, as submit also does.
                trackGoodsInformation()

                dismiss()
                canceled.invoke()

            }

            //如果照片存在，直接显示照片，否则显示相机，点击相机弹出选择弹窗
            if (pic != null) {
                // A detail passed in with needUpload still true starts its upload again here.
                showPic(pic!!)
            } else {
                showNoPicture()
            }

            //拍照
            findViewById<LinearLayout>(R.id.llTakePicture).setOnClickListener {
                // The chosen file arrives later through onCaptureOrPickSuccess, via
                // onCaptureResult.
                easyCaptureOrPick.start()
            }

            //上传照片提示
            findViewById<TextView>(R.id.tvPhotoTips).text =
                ConfigRepo.getPhotoTips()

            //删除照片
            findViewById<ImageView>(R.id.ivPictureDelete).setOnClickListener {
                // Only the local state is dropped; a submit after this sends a null pic.
                showNoPicture()
                clearPic()
            }

            //提交货物详情
            findViewById<TextView>(R.id.fbSure).setOnClickListener {
                // validate returns a flag and a message, and the message is empty when the flag is
                // true.
                val (success, message) = validate()
                if (success) {
                    // submit dismisses the dialog and hands on the detail before the click event
                    // is tracked; the event still reads kind, weight and pic from the fields,
                    // which submit leaves unchanged.
                    submit(ProductDetail(kind, weight, pic))
                    // cargo_photo is "1" only once the upload has filled url; a photo still
                    // uploading counts as "0".
                    Click.productDetail
                        .putBusinessInfo("goods_information_confirm_source", pageFrom)
                        .putBusinessInfo("cargo_type", kind.id)
                        .putBusinessInfo("cargo_quality", weight)
                        .putBusinessInfo("cargo_photo", if (pic?.url.isNullOrEmpty()) "0" else "1")
                        ?.also { HiUBT.getInstance().track(it) }
                } else {
                    toast(message)
                }

            }

            //绑定物品类型数据
            findViewById<RecyclerView>(R.id.rvKinds).layoutManager = GridLayoutManager(this@ProductDetailDialog.context, 3)
            // The adapter reads the dialog's kind field to mark the selected item, so a click only
            // has to update kind and redraw every item.
            findViewById<RecyclerView>(R.id.rvKinds).adapter = KindsAdaptor().also { adaptor ->
                adaptor.setNewData(kinds)
                adaptor.setOnItemClickListener { adapter, _, position ->
                    kind = adapter.data[position] as ProductKind
                    adaptor.notifyDataSetChanged()
                }
            }
            // A page-view event is sent each time the view is created, paired with the exit event
            // in trackGoodsInformation.
            PageView.goodsInformation
                .putBusinessInfo("goods_information_source", pageFrom)
                ?.also { HiUBT.getInstance().track(it) }
        }
    }

    //修改重量
    private fun updateWeightInput(weightValue: Int) {
        // Does nothing once the view is gone. setText triggers the text watcher, so weight is
        // updated through it as well.
        view?.run {
            findViewById<EditText>(R.id.etWeight).setText(weightValue.toString())
            findViewById<EditText>(R.id.etWeight).setSelection(weightValue.toString().length)
        }
    }

    //对图片进行压缩转化成base64编码
    private fun encodeBitmap(bitmap: Bitmap): Observable<String> {
        // Emits one base64 string of the bitmap as JPEG at quality 30 of 100, or an
        // IllegalStateException if compression throws, with the original cause only printed. It
        // runs on the subscribing scheduler, which is io in showPic.
        return Observable.create(ObservableOnSubscribe<String> { e ->
            val baos = ByteArrayOutputStream()
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos)
                baos.flush()
                e.onNext(Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT))
            } catch (error: Exception) {
                error.printStackTrace()
                e.onError(IllegalStateException())
            } finally {
                baos.close()
                e.onComplete()
            }
        })
    }


    //提交货物信息
    private fun submit(product: ProductDetail) {
        //记录埋点
        trackGoodsInformation()
        // Dismisses before invoking completed, so the callback runs after the sheet has started
        // closing.
        dismiss()
        completed.invoke(product)
    }

    //提交前校验
    private fun validate() : Pair<Boolean, String>{
        // Only the kind is required; weight is already kept in range and the photo is optional.
        if (kind == emptyKind){
            return false to "请选择物品类型"
        }
        return true to ""
    }

    /**
     * Shows the image from path, falling back to url for a photo uploaded earlier, and starts an
     * upload only when needUpload is set.
     */
    private fun showPic(pic: ProductPic) {
        //显示图片
        view?.run {
            findViewById<RoundedImageView>(R.id.rivGoodsPicture).show()
            findViewById<LinearLayout>(R.id.llTakePicture).hide()
            findViewById<ImageView>(R.id.ivPictureDelete).show()
            findViewById<RoundedImageView>(R.id.rivGoodsPicture)?.apply {
                loadImage(pic.path ?: pic.url ?: "")
            }
            if (pic.needUpload) {
                //上传图片显示loading
                Glide.with(this@ProductDetailDialog.context)
                    .load(pic.path)
                    .asBitmap()
                    .format(DecodeFormat.PREFER_RGB_565)
                    .into(object : SimpleTarget<Bitmap>() {
                        // Glide calls this on the main thread once the file is decoded; RGB_565
                        // uses two bytes per pixel instead of four before compression.
                        override fun onResourceReady(
                            resource: Bitmap?,
                            glideAnimation: GlideAnimation<in Bitmap>?
                        ) {
                            resource?.run {

                                //压缩图片
                                disposable = encodeBitmap(this)
                                    .flatMap {
                                        // The upload runs on the io scheduler after encoding, in
                                        // the same chain.
                                        return@flatMap UserNetClient.createService(FileUploadService::class.java)
                                            .uploadFile(FileUploadRequest(type = 4, base64 = it))
                                    }
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnSubscribe(Consumer {
                                        // The loading indicator is hidden again in the error and
                                        // completion handlers.
                                        showLoading("图片上传中...")
                                    })
                                    .subscribe(Consumer {
                                        // On success, url and needUpload are written to whatever
                                        // pic currently holds, through the field rather than the
                                        // parameter.
                                        if (it.isSuccess) {
                                            val fileUploadResult = it.data as FileUploadResult
                                            this@ProductDetailDialog.pic?.url =
                                                fileUploadResult.url
                                            this@ProductDetailDialog.pic?.needUpload = false
                                            Logger.log(
                                                "ProductDetailDialog>>>>",
                                                (it.data as FileUploadResult).url
                                            )
                                        } else {
                                            Logger.log(
                                                "ProductDetailDialog>>>>",
                                                "upload image error"
                                            )
                                            // On a server-side failure the server message is shown
                                            // and the photo is dropped, so the user can pick
                                            // again.
                                            this@ProductDetailDialog.context?.let { context ->
                                                HMUIToast.toast(
                                                    context,
                                                    it.msg
                                                )
                                            }
                                            showNoPicture()
                                            clearPic()
                                        }
                                    }, {
                                        // On a network or encoding error, loading is hidden here
                                        // because onComplete does not run after onError.
                                        hideLoading()
                                        toast("上传图片失败请重试")
                                        showNoPicture()
                                        clearPic()
                                    }, Action {
                                        hideLoading()
                                    })
                            }


                        }
                    })
            }
        }
    }

    /**
     * Hides the preview and the delete icon and shows the take-picture area, the opposite of the
     * first steps of showPic.
     */
    private fun showNoPicture() {
        view?.run {
            findViewById<RoundedImageView>(R.id.rivGoodsPicture).hide()
            findViewById<LinearLayout>(R.id.llTakePicture).show()
            findViewById<ImageView>(R.id.ivPictureDelete).hide()
        }

    }

    /**
     * With pic null, submit sends no photo and the click event reports cargo_photo as "0".
     */
    private fun clearPic() {
        pic = null
    }

    /**
     * Declared inner so convert can read the dialog's current kind; the matching item gets blue
     * text and its selected state set.
     */
    inner class KindsAdaptor : BaseQuickAdapter<ProductKind, BaseViewHolder>(R.layout.item_product_info_kind) {
        override fun convert(holder: BaseViewHolder?, item: ProductKind?) {
            holder?.setText(R.id.tvKind, item?.name)
            holder?.setTextColor(R.id.tvKind, Color.parseColor(if (this@ProductDetailDialog.kind == item) "#0B82F1" else "#666666"))
            holder?.getView<TextView>(R.id.tvKind)?.isSelected = this@ProductDetailDialog.kind == item

        }
    }

    companion object {
        const val MIN_WEIGHT = 1
        const val MAX_WEIGHT = 30
        const val DEFAULT_WEIGHT = 5
        const val MIN_COUNT = 1
        /**
         * Placeholder meaning no kind has been chosen; validate compares kind against it.
         */
        val emptyKind = ProductKind(0, "")
        /**
         * detail defaults to null, so a new dialog starts at DEFAULT_WEIGHT with emptyKind and no
         * photo.
         */
        fun create(
            pageFrom: Int,
            detail: ProductDetail? = null,
            kinds: List<ProductKind>,
            completed: (ProductDetail) -> Unit,
            canceled: () -> Unit
        ): ProductDetailDialog  {
            val dialog = ProductDetailDialog(pageFrom, detail, kinds, completed, canceled)
            return dialog
        }
    }

    /**
     * Page-exit event, paired with the page-view event sent in onViewCreated.
     */
    private fun trackGoodsInformation() {
        PageViewOut.goodsInformation
            .putBusinessInfo("goods_information_source", pageFrom)
            ?.also { HiUBT.getInstance().track(it) }
    }

}
