/*
 * Loads a resource from a URL and reports it through a MixResourceCallback, choosing the loader
 * from the request's isLottieResource flag. Lottie requests go through
 * LottieCompositionFactory.fromUrl with a cache key built from the URL, and the composition is
 * wrapped in a MixResource. All other requests are preloaded by Glide into its caches, and the
 * drawable is wrapped instead. Each success path fills one of composition or drawable and sets the
 * other to null, so callers branch on isLottieResource. Failures from either loader reach the same
 * onFailed as an Exception.
 */
package com.cytavel.homepage.utils.mixresource

import android.content.Context
import android.graphics.drawable.Drawable
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieListener
import com.bumptech.glideMock.Glide
import com.bumptech.glideMock.load.DataSource
import com.bumptech.glideMock.load.engine.DiskCacheStrategy
import com.bumptech.glideMock.load.engine.GlideException
import com.bumptech.glideMock.request.RequestListener
import com.bumptech.glideMock.request.target.Target
import com.cytavel.homepage.LottieHelper

class MixResourceManager {

    companion object {

        /**
         * Builds the Lottie result; drawable is set to null so the result carries only the
         * composition.
         */
        private fun onLottieLoaded(callback: MixResourceCallback, request: MixResourceRequest, composition: LottieComposition) {
            val resource = MixResource()
            resource.isLottieResource = request.isLottieResource
            resource.composition = composition
            resource.drawable = null
            callback.onSuccess(resource)
        }

        /**
         * Wraps the Lottie Throwable as the cause, so callers get a plain Exception through one
         * failure path.
         */
        private fun onLottieFailed(callback: MixResourceCallback, e: Throwable) {
            callback.onFailed(Exception(e))
        }

        fun loadResource(
            context: Context,
            request: MixResourceRequest,
            callback: MixResourceCallback
        ) {
            if (request.isLottieResource) {
                LottieCompositionFactory.fromUrl(
                    context,
                    request.resourceUrl,
                    LottieHelper.buildCacheKey(request.resourceUrl)
                ).apply {
                    // Success and failure listeners are both attached to the task that fromUrl
                    // returns, so either outcome reaches the callback.
                    addListener(LottieListener<LottieComposition> { composition ->
                        onLottieLoaded(
                            callback,
                            request,
                            composition
                        )
                    })
                    addFailureListener(LottieListener<Throwable> { e -> onLottieFailed(callback, e) })
                }
            } else {
                // DiskCacheStrategy.ALL keeps both source and transformed data on disk, so a later
                // Glide load of the same URL can be served from cache.
                Glide.with(context)
                    .load(request.resourceUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(object : RequestListener<Drawable> {
                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            source: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            return onDrawableReady(resource, model, target, source, isFirstResource)
                        }

                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Only the message text is carried over; if Glide passes no exception,
                            // the message is null.
                            callback.onFailed(Exception(e?.message))
                            // Returning true tells Glide the failure is handled, so the target is
                            // not notified.
                            return true
                        }

                        // Called by onResourceReady; wraps the drawable with composition null and
                        // returns true so Glide does not also hand it to the preload target.
                        fun onDrawableReady(
                            drawable: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            source: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            val resource = MixResource()
                            resource.isLottieResource = request.isLottieResource
                            resource.composition = null
                            resource.drawable = drawable
                            callback.onSuccess(resource)
                            return true
                        }
                    })
                    .preload()
            }
        }
    }
}
