/*
 * Configures and starts an image load. The nested Builder collects the URL, target view, resource
 * values, flags, callbacks, priority and timeout, and build() hands the builder to the private
 * constructor, which copies its values into the fields inherited from EBikeImgConfig.
 * load(context) then passes the finished loader to the shared EBikeImagePerform instance. Each
 * builder setting has a getter, a setter returning Unit and a chaining method returning the
 * builder; the chaining methods without an argument can only switch their flag on.
 */
package com.cytavel.middlemoped_imageloaderbundle

import android.content.Context
import android.widget.ImageView
import com.cytavel.middlemoped_imageloaderbundle.core.EBikeImagePerform
import com.cytavel.middlemoped_imageloaderbundle.core.EBikeImgBitmapCallBack
import com.cytavel.middlemoped_imageloaderbundle.core.EBikeImgConfig
import com.cytavel.middlemoped_imageloaderbundle.core.EBikeImgLoaderCallBack

/**
 * This constructor is only reachable through Builder.build(), so every loader starts from a
 * builder.
 */
class EBikeImageLoader private constructor(builder: Builder) : EBikeImgConfig() {

    companion object {

        /**
         * JvmStatic lets Java callers write EBikeImageLoader.newBuilder() directly.
         */
        @JvmStatic
        fun newBuilder(): Builder {
            return Builder()
        }
    }

    /**
     * Reads the builder once, so changing the builder later does not affect this loader.
     */
    init {
        url = builder.getUrl()
        imageView = builder.getImageView()
        width = builder.getPlaceholder()
        height = builder.getError()
        cornerRadius = builder.getLoading()
        animate = builder.isCrossFade()
        resourceLoad = builder.isCircleCrop()
        bitmapCallbackEnabled = builder.isBlur()
        drawableCallbackEnabled = builder.isGrayscale()
        loaderCallBack = builder.getLoadCallback()
        bitmapCallBack = builder.getBitmapCallback()
        maxLoopCount = builder.getPriority()
        resId = builder.getTimeoutMs()
    }


    fun load(context: Context) {
        val instance = EBikeImagePerform.sharedInstance
        // sharedInstance is asserted non-null, so load throws NullPointerException while it is
        // still null.
        instance!!.load(context, this)
    }

    /**
     * These are the defaults that init copies when a setting is never made: 0 for the three
     * resource values, false for the flags except crossFade, which is true, priority 1 and
     * timeoutMs -1.
     */
    class Builder {
        private var url: String? = null
        private var imageView: ImageView? = null
        private var placeholderRes = 0

        private var errorRes = 0

        private var loadingRes = 0

        private var circleCrop = false

        private var blur = false

        private var grayscale = false

        private var roundCorners = false

        private var loadCallback: EBikeImgLoaderCallBack? = null

        private var bitmapCallback: EBikeImgBitmapCallBack? = null

        private var skipMemoryCache = false

        private var crossFade = true

        private var priority = 1

        private var timeoutMs = -1

        fun getUrl(): String? {
            return url
        }

        fun setUrl(url: String?) {
            this.url = url
        }

        /**
         * This does the same assignment as setUrl but returns the builder, the pattern the other
         * chaining methods follow.
         */
        fun withUrl(url: String?): Builder {
            this.url = url
            return this
        }

        fun getImageView(): ImageView? {
            return imageView
        }

        fun setImageView(imageView: ImageView?) {
            this.imageView = imageView
        }

        fun withImageView(imageView: ImageView?): Builder {
            this.imageView = imageView
            return this
        }

        fun getPlaceholder(): Int {
            return placeholderRes
        }

        fun setPlaceholder(placeholderRes: Int) {
            this.placeholderRes = placeholderRes
        }

        fun withPlaceholder(placeholderRes: Int): Builder {
            this.placeholderRes = placeholderRes
            return this
        }

        fun getError(): Int {
            return errorRes
        }

        fun setError(errorRes: Int) {
            this.errorRes = errorRes
        }

        fun withError(errorRes: Int): Builder {
            this.errorRes = errorRes
            return this
        }

        fun getLoading(): Int {
            return loadingRes
        }

        fun setLoading(loadingRes: Int) {
            this.loadingRes = loadingRes
        }

        fun withLoading(loadingRes: Int): Builder {
            this.loadingRes = loadingRes
            return this
        }

        fun isCrossFade(): Boolean {
            return crossFade
        }

        fun setCrossFade(crossFade: Boolean) {
            this.crossFade = crossFade
        }

        fun withCrossFade(crossFade: Boolean): Builder {
            this.crossFade = crossFade
            return this
        }


        fun isCircleCrop(): Boolean {
            return circleCrop
        }

        fun setCircleCrop(circleCrop: Boolean) {
            this.circleCrop = circleCrop
        }

        /**
         * This method cannot turn the flag off; use setCircleCrop(false) for that.
         */
        fun withCircleCrop(): Builder {
            this.circleCrop = true
            return this
        }

        fun isBlur(): Boolean {
            return blur
        }

        fun setBlur(blur: Boolean) {
            this.blur = blur
        }

        fun withBlur(): Builder {
            this.blur = true
            return this
        }

        fun isGrayscale(): Boolean {
            return grayscale
        }

        fun setGrayscale(grayscale: Boolean) {
            this.grayscale = grayscale
        }

        fun withGrayscale(): Builder {
            this.grayscale = true
            return this
        }


        fun isRoundCorners(): Boolean {
            return roundCorners
        }

        fun setRoundCorners(roundCorners: Boolean) {
            this.roundCorners = roundCorners
        }

        /**
         * Besides setting the flag, this overwrites the error and placeholder values with 10 and
         * 16 from EBikeImgLoaderConsts, so call order matters. For example,
         * withError(5).roundCorners() ends with errorRes 10, while roundCorners().withError(5)
         * keeps 5.
         */
        fun roundCorners(): Builder {
            this.roundCorners = true
            this.errorRes=EBikeImgLoaderConsts.ERROR_SIZE
            this.placeholderRes=EBikeImgLoaderConsts.PLACEHOLDER_SIZE
            return this
        }

        fun getLoadCallback(): EBikeImgLoaderCallBack? {
            return loadCallback
        }

        fun setLoadCallback(loadCallback: EBikeImgLoaderCallBack?) {
            this.loadCallback = loadCallback
        }

        fun withLoadCallback(loadCallback: EBikeImgLoaderCallBack?): Builder {
            this.loadCallback = loadCallback
            return this
        }

        fun getBitmapCallback(): EBikeImgBitmapCallBack? {
            return bitmapCallback
        }

        fun setBitmapCallback(bitmapCallback: EBikeImgBitmapCallBack?) {
            this.bitmapCallback = bitmapCallback
        }

        fun withBitmapCallback(bitmapCallback: EBikeImgBitmapCallBack?): Builder {
            this.bitmapCallback = bitmapCallback
            return this
        }


        fun isSkipMemoryCache(): Boolean {
            return skipMemoryCache
        }

        fun setSkipMemoryCache(skipMemoryCache: Boolean) {
            this.skipMemoryCache = skipMemoryCache
        }

        fun withSkipMemoryCache(): Builder {
            this.skipMemoryCache = true
            return this
        }


        fun getPriority(): Int {
            return priority
        }

        fun setPriority(priority: Int) {
            this.priority = priority
        }

        fun withPriority(priority: Int): Builder {
            this.priority = priority
            return this
        }


        fun getTimeoutMs(): Int {
            return timeoutMs
        }

        fun setTimeoutMs(timeoutMs: Int) {
            this.timeoutMs = timeoutMs
        }

        fun withTimeoutMs(timeoutMs: Int): Builder {
            this.timeoutMs = timeoutMs
            return this
        }

        /**
         * No checks are made here, so a null URL or view is passed through; each call makes a new
         * loader from the builder's current values.
         */
        fun build(): EBikeImageLoader {
            return EBikeImageLoader(this)
        }

    }
}
