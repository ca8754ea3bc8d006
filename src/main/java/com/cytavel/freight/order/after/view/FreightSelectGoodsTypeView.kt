/*
 * A LinearLayout that shows a rich-text title, a three-column grid of goods types and a single
 * product photo slot. A tap on a grid cell stores its id in defaultCode, which the adapter
 * compares in convert to color and select the matching cell, and reports the id and name through
 * the callback passed to loadView. A photo is chosen through EasyCaptureOrPick, which gets the
 * host's activity result via onCaptureResult. It is then shown, decoded by Glide, Base64-encoded
 * and uploaded, and the returned URL is stored on currentPic and passed to photoUploadSuccess.
 * Deleting the photo or a failed upload clears currentPic and reports an empty URL.
 */
package com.cytavel.freight.order.after.view

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.util.AttributeSet
import android.util.Base64
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.easycapture.EasyCaptureOrPick
import com.cytavel.bundlelibrary.easycapture.callback.CaptureOrPickImageCallback
import com.cytavel.bundlelibrary.imgupload.model.FileUploadService
import com.cytavel.bundlelibrary.imgupload.model.api.FileUploadRequest
import com.jingyao.freight.R
import com.cytavel.freight.order.after.model.FreightGoodsItemTypeModel
import com.cytavel.freight.order.after.model.FreightGoodsTypeUnionModel
import com.cytavel.freight.order.after.model.FreightProductPic
import com.cytavel.freight.util.showToast
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.vehicle.ui.richtextview.RichTextView
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.freight_select_goods_type_view.view.*
import java.io.ByteArrayOutputStream

class FreightSelectGoodsTypeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * The callback runs before defaultCode is updated, so during clickItem the field still holds
     * the previous selection. notifyDataSetChanged rebinds every cell so the old choice returns to
     * its normal color. An item whose goodsTypeId is null changes nothing but still causes a
     * refresh.
     */
    private val adapter = KindsAdaptor().apply {
        setOnItemClickListener { adapter, _, position ->
            val clickItem = adapter.data[position] as? FreightGoodsItemTypeModel
            clickItem?.let { item ->
                item.goodsTypeId?.let {
                    callback?.clickItem(it, item.goodsTypeName ?: "")
                    defaultCode = it
                }
            }
            this.notifyDataSetChanged()
        }
    }

    /**
     * Lazy, so it is built on the first tap or the first forwarded activity result. The cast
     * requires the view to be hosted in a FragmentActivity, or creation throws ClassCastException.
     */
    private val easyCaptureOrPick: EasyCaptureOrPick by lazy {
        EasyCaptureOrPick.create(
            context as FragmentActivity,
            object : CaptureOrPickImageCallback {

                override fun onCaptureOrPickSuccess(filePath: String) {
                    // currentPic is set to this object before setPicture, so the upload success
                    // handler writes oss and needUpload onto the same instance.
                    val pictureItem = FreightProductPic(filePath, null, true)
                    currentPic = pictureItem
                    setPicture(
                        pictureItem
                    )
                    Logger.log(filePath)
                }

                override fun onCaptureOrPickFailed(failedReasonCode: Int) {
                    Logger.log(failedReasonCode.toString())
                }
            })
    }

    /**
     * The id of the selected goods type, compared in convert with each item's goodsTypeId;
     * loadView and item taps overwrite it.
     */
    var defaultCode = ""

    private var callback: FreightSelectGoodsTypeCallback? = null

    private var uploadDisposable: Disposable? = null

    internal var currentPic: FreightProductPic? = null

    // Compresses the bitmap to a JPEG and emits it as a Base64 string
    private fun bitmap2base64(bitmap: Bitmap): Observable<String> {
        // The bitmap is compressed at quality 30 out of 100 to shrink the upload. Base64.DEFAULT
        // breaks the output into lines.
        return Observable.create { emitter: ObservableEmitter<String> ->
            val baos = ByteArrayOutputStream()
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos)
                baos.flush()
                emitter.onNext(Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT))
            } catch (e: Exception) {
                e.printStackTrace()
                emitter.onError(IllegalStateException())
            } finally {
                baos.close()
                emitter.onComplete()
            }
        }
    }

    /**
     * Only state and the callback are reset; the caller changes the visible views itself when
     * needed.
     */
    private fun cleanPicture() {
        currentPic = null
        callback?.photoUploadSuccess("")
    }

    private fun initListener() {
        // The safe calls on the synthetic views do nothing if the inflated layout lacks the view.
        llTakePicture?.setOnClickListener {
            easyCaptureOrPick.start()
        }
        ivPictureDelete?.setOnClickListener {
            setTakePicture()
            cleanPicture()
        }
    }

    private fun initView() {
        // The layout manager is set before the adapter so the grid has three columns from the
        // first layout pass.
        goodsRecyclerView.layoutManager = GridLayoutManager(context, 3)
        goodsRecyclerView?.adapter = adapter
    }

    /**
     * Display prefers the local path and falls back to oss, so a picture that was already uploaded
     * can be shown with needUpload false and no new request. The upload decodes as RGB_565, which
     * uses two bytes per pixel instead of four for ARGB_8888.
     */
    internal fun setPicture(pic: FreightProductPic) {
        rivGoodsPicture?.visible()
        llTakePicture?.gone()
        ivPictureDelete?.visible()
        rivGoodsPicture?.let {
            Glide.with(context).load(pic.path ?: pic.oss).into(it)
        }
        // A freshly picked picture is uploaded, and its remote URL is reported back
        if (pic.needUpload) {
            Glide
                .with(context)
                .load(pic.path)
                .asBitmap()
                .format(DecodeFormat.PREFER_RGB_565)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap?,
                        glideAnimation: GlideAnimation<in Bitmap>?
                    ) {
                        resource?.let {
                            // subscribeOn(io) keeps compression and the request off the main
                            // thread. Results come back on main. The loading dialog is hidden in
                            // the error and completion handlers.
                            uploadDisposable =
                                bitmap2base64(it)
                                    .flatMap { base64 ->
                                        UserNetClient.createService(FileUploadService::class.java)
                                            .uploadFile(FileUploadRequest(type = 4, base64 = base64))
                                    }
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnSubscribe {
                                        (context as? BaseActivity)?.showLoading("图片上传中...")
                                    }
                                    .subscribe({ apiResponse ->
                                        if (apiResponse.isSuccess) {
                                            // needUpload is cleared only here, after the server
                                            // returns success; a null url is reported as an empty
                                            // string.
                                            currentPic?.oss = apiResponse.data.url
                                            callback?.photoUploadSuccess(apiResponse.data.url ?: "")
                                            currentPic?.needUpload = false
                                            Logger.log("ProductDetailDialog>>>>", apiResponse.data.url)
                                        } else {
                                            Logger.log("ProductDetailDialog>>>>", "upload image error")
                                            // A non-success response shows the server message,
                                            // then clears currentPic through cleanPicture.
                                            context?.let { ctx ->
                                                HMUIToast.toast(ctx, apiResponse.msg)
                                            }
                                            cleanPicture()
                                        }
                                    }, {
                                        (context as? BaseActivity)?.hideLoading()
                                        (context as? BaseActivity)?.showToast("上传图片失败请重试")
                                        cleanPicture()
                                    }, {
                                        (context as? BaseActivity)?.hideLoading()
                                    })
                        }
                    }
                })
        }
    }

    /**
     * The upload is disposed before super runs, and loading is hidden only if it was still
     * pending, because the error and completion handlers hide it otherwise.
     */
    override fun onDetachedFromWindow() {
        uploadDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
                (context as? BaseActivity)?.hideLoading()
            }
        }
        super.onDetachedFromWindow()
    }

    private fun setTakePicture() {
        rivGoodsPicture.gone()
        llTakePicture.visible()
        ivPictureDelete.gone()
    }

    /**
     * defaultCode is set before setNewData, so the first bind already marks the preselected item.
     * A null callback leaves taps and uploads unreported.
     */
    fun loadView(
        model: FreightGoodsTypeUnionModel,
        defaultCode:
        String,
        callback: FreightSelectGoodsTypeCallback? = null
    ) {
        this.defaultCode = defaultCode
        this.callback = callback
        model.goodsTypeUnionTitle?.let {
            mainTitle?.setRichText(it)
        }
        adapter.setNewData(model.goodsItemTypeList)
    }

    fun onCaptureResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        easyCaptureOrPick.onActivityResult(requestCode, resultCode, intent)
    }

    /**
     * Property initializers, including adapter, run before this block because they come first in
     * the class. Inflation must happen before initView and initListener, since the synthetic view
     * references resolve against the inflated children.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.freight_select_goods_type_view, this)
        initView()
        initListener()
    }

    /**
     * The host receives the goods type choice and the upload result here; photoUploadSuccess with
     * an empty string means the photo was cleared.
     */
    interface FreightSelectGoodsTypeCallback {
        fun photoUploadSuccess(url: String)
        fun clickItem(goodsTypeId: String, goodsTypeName: String)
    }

    inner class KindsAdaptor :
        BaseQuickAdapter<FreightGoodsItemTypeModel, BaseViewHolder>(R.layout.freight_item_product_info_kind) {

        /**
         * For an item with goodsTypeId "3" while defaultCode is "3", the title uses
         * itemSelectedColor, or #0098FE if that is null. Any other item uses itemNormalColor or
         * #242629. isSelected is set even when the title is null, so selector drawables still
         * follow the selection.
         */
        override fun convert(helper: BaseViewHolder?, item: FreightGoodsItemTypeModel?) {
            val tvGoodsKind = helper?.getView<RichTextView>(R.id.tvKind)
            item?.let {
                it.goodsItemTitle?.let {
                    it.setDefaultTextColor(
                        if (item.goodsTypeId == defaultCode) {
                            item.itemSelectedColor ?: "#0098FE"
                        } else {
                            item.itemNormalColor ?: "#242629"
                        }
                    )
                    tvGoodsKind?.setRichText(it, null)
                }
            }
            tvGoodsKind?.isSelected = item?.goodsTypeId == defaultCode
        }
    }
}
