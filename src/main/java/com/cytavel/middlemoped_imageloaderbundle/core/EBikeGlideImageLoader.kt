/*
 * Runs each load mode of the proxy as one asynchronous Glide request, reading the url, view,
 * sizes, resource id, loop count and callbacks from the config that dispatch passes in. Modes that
 * target the config's ImageView let Glide draw the result there. The bitmap and drawable modes
 * have no view, so the result goes only to the config's callbacks. Every method catches and prints
 * its own exceptions, so a bad call returns quietly to the dispatcher.
 */
package com.cytavel.middlemoped_imageloaderbundle.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget
import com.bumptech.glide.request.target.SimpleTarget

/**
 * The perform singleton creates one of these on first use. It keeps no fields, so that one
 * instance serves every request.
 */
class EBikeGlideImageLoader : EBikeImgLoaderProxy() {

    override fun loadRounded(context: Context?, config: EBikeImgConfig?) {
        try {
            // A null url makes this a no-op. A null config throws at config!!, and the catch below
            // swallows that exception.
            config!!.url?.let { url ->
                val width = config.width
                val height = config.height
                // Width and height are 0 unless a config subclass sets them.
                val transformers = RoundedCornersTransformation(context!!, width, height)
                // RESULT stores the transformed image on disk, so loading the same url with the
                // same transformation again can skip decoding and transforming.
                Glide.with(context).load(url).bitmapTransform(transformers)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT).crossFade().dontAnimate().into(config.imageView)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun loadAsBitmap(context: Context?, config: EBikeImgConfig?) {
        try {
            config!!.url?.let { url ->
                Glide.with(context).load(url).centerCrop().crossFade().into(config.imageView)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun loadResource(context: Context?, config: EBikeImgConfig?) {
        try {
            // A loop count of 0, the config default, loads the resource as a GIF with Glide's
            // default looping. Any other count goes to the view target, which limits GIF playback
            // to that many loops. SOURCE caches the original data in both branches.
            if (config!!.maxLoopCount == 0) Glide.with(context).load(config.resId).asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(config.imageView)
            else Glide.with(context).load(config.resId).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(GlideDrawableImageViewTarget(config.imageView, config.maxLoopCount))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun loadBitmap(context: Context?, config: EBikeImgConfig?) {
        try {
            config!!.url?.let { url ->
                Glide.with(context).load(url).asBitmap().into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                        // This target forwards only success, so a failed load calls nothing on the
                        // bitmap callback.
                        config.bitmapCallBack?.onBitmapLoaded(resource)
                    }
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun loadDrawable(context: Context?, config: EBikeImgConfig?) {
        try {
            config!!.url?.let { url ->
                Glide.with(context).load(url).into(object : SimpleTarget<GlideDrawable>() {
                    override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                        // The base failure handler runs only when Glide supplies an error
                        // drawable. The listener is told either way, with null when there is no
                        // error drawable.
                        errorDrawable?.let { super.onLoadFailed(e, it) }
                        config.loaderCallBack?.onFailure(errorDrawable)
                    }

                    override fun onResourceReady(resource: GlideDrawable?, glideAnimation: GlideAnimation<in GlideDrawable>?) {
                        config.loaderCallBack?.onSuccess(resource)
                    }
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun loadWithCallBack(context: Context?, config: EBikeImgConfig?) {
        try {
            config!!.url?.let { url ->
                Glide.with(context).load(url).centerCrop().crossFade().into(object : GlideDrawableImageViewTarget(config.imageView) {
                    override fun onResourceReady(resource: GlideDrawable?, animation: GlideAnimation<in GlideDrawable>) {
                        // A null resource skips the base display step, but the listener still
                        // receives onSuccess with null.
                        resource?.let { super.onResourceReady(it, animation) }
                        config.loaderCallBack?.onSuccess(resource)
                    }

                    override fun onLoadFailed(e: Exception, errorDrawable: Drawable?) {
                        errorDrawable?.let { super.onLoadFailed(e, it) }
                        config.loaderCallBack?.onFailure(errorDrawable)
                    }
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
