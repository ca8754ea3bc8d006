/*
 * Builds a share image by loading a background picture with Glide and drawing a QR code with the
 * app logo over it. generate starts the Glide load. When the bitmap arrives, the QR code is built
 * and composited on an RxJava io thread, and the result reaches the listener on the main thread.
 * Load and composition failures both go to listener.onError. setListener must be called before
 * generate, because every callback uses the listener directly.
 */
package com.cytavel.bundlelibrary.share.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cytavel.bundlelibrary.share.base.model.entity.QrShareImageInfo;
import com.cytavel.bundlelibrary.util.QRCodeUtils;
import com.jingyao.freight.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class QrShareBitmapGenerator {

    private Context context;
    private QrShareImageInfo imageInfo;
    private QrCodeListener listener;

    public QrShareBitmapGenerator(Context context,QrShareImageInfo imageInfo) {
        this.context = context;
        this.imageInfo = imageInfo;
    }

    /**
     * Returns a new ARGB_8888 bitmap the size of the background and leaves both inputs unchanged.
     * A positive left or top places the QR code's top-left corner; zero or negative centres it on
     * that axis. For example, with a 1080x1920 background, a 300 px code and left = top = 0, it is
     * drawn at ((1080-300)/2, (1920-300)/2) = (390, 810). qrCodeBitmap must not be null.
     */
    private static Bitmap drawQrOnBackground(Bitmap bgBitmap, Bitmap qrCodeBitmap,int left,int top){
        if (bgBitmap == null) {
            return null;
        }
        int bgWidth = bgBitmap.getWidth();
        int bgHeight = bgBitmap.getHeight();
        int qrCodeWidth = qrCodeBitmap.getWidth();
        int qrCodeHeight = qrCodeBitmap.getHeight();

        Bitmap newBitmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        // 这里的参数0,0表示从坐标为0,0的地方开始画bgBitmap
        canvas.drawBitmap(bgBitmap, 0, 0, null);
        //相对背景图片的位置，若未设置，则居中
        int qrCodeRealLeft = left>0?left:(bgWidth - qrCodeWidth) / 2;
        int qrCodeRealTop = top>0?top:(bgHeight - qrCodeHeight) / 2;
        canvas.drawBitmap(qrCodeBitmap, qrCodeRealLeft,qrCodeRealTop, null);
        canvas.save();
        canvas.restore();

        return newBitmap;
    }

    /**
     * Returns this for chaining, as in new QrShareBitmapGenerator(context,
     * info).setListener(l).generate().
     */
    public QrShareBitmapGenerator setListener(QrCodeListener listener){
        this.listener = listener;
        return this;
    }

    /**
     * A failed background load is reported to the listener through onError.
     */
    public void generate(){
        DrawableTypeRequest<String> drawableTypeRequest = Glide.with(context).load(imageInfo.getBgImgUrl());
        RequestListener requestListener = new RequestListener<String, Bitmap>() {
            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                listener.onError(e);
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {

                // Decoding the logo, creating the QR code and drawing it run on the io scheduler;
                // observeOn moves onNext to the main thread, so listener.onSuccess runs there.
                Observable.create((ObservableOnSubscribe<Bitmap>) emitter -> {
                    Bitmap logoBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_share_applogo);
                    Bitmap qrBitmap = QRCodeUtils.createQrCodeWithLogo(imageInfo.getQrCode(), imageInfo.getQrCodeWidth(), logoBitmap);
                    emitter.onNext(drawQrOnBackground(resource, qrBitmap, imageInfo.getQrBitmapLeft(), imageInfo.getQrBitmapTop()));
                    emitter.onComplete();
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        showBitmap(bitmap);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A throwable that is not an Exception, such as an Error, reaches the
                        // listener as null.
                        if(e instanceof Exception){
                            listener.onError((Exception)e);
                        }else{
                            listener.onError(null);
                        }

                    }

                    @Override
                    public void onComplete() {

                    }
                });


                // Returning true tells Glide this listener handled the result. onException returns
                // false, so Glide goes on with its own failure handling.
                return true;
            }

            public void showBitmap(Bitmap bitmap) {
                listener.onSuccess(bitmap);
            }
        };
        int width = imageInfo.getBgWidth();
        int height = imageInfo.getBgHeight();
        // With both sizes set, the bitmap is decoded at that size. Otherwise Integer.MIN_VALUE,
        // Glide's original-size marker, keeps the source dimensions.
        if(width!=0 && height!=0){
            drawableTypeRequest.asBitmap().listener(requestListener).into(width,height);
        }else {
            drawableTypeRequest.asBitmap().listener(requestListener).into(Integer.MIN_VALUE,Integer.MIN_VALUE);
        }
    }

    public interface QrCodeListener{
        void onSuccess(Bitmap bitmap);
        void onError(Exception ex);
    }
}
