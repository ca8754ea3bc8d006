// Stand-in for the AMap pickup-spot SDK (host: recommend-spot service). Runs spot and address requests.
// With an app provider set, spots come from it (off the main thread); without one they would
// come from the vendor's service, which is not here: such a request fails with ERROR_NO_SERVICE
// and answers no spots. Addresses would come from the vendor's geocoder, also not here: the
// answer carries the point and an empty address (the app geocodes through its own server).
// Requests closer together than the interval (seconds) are dropped; results come on the main thread.
package com.amap.pickupspot.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.pickupspot.IRecommendSpotProvider;
import com.amap.pickupspot.RecommendSpotInfo;
import com.amap.pickupspot.RequestRecommendSpotListener;
import com.amap.pickupspot.request.regeo.RegeoResult;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class RecommendRequester {
    public static final int ERROR_NO_SERVICE = 1802;
    public static final int ERROR_PROVIDER = 1803;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private IRecommendSpotProvider provider;
    private ResultListener resultListener;
    private RegeoListener regeoListener;
    private RequestRecommendSpotListener requestListener;
    private int intervalSeconds;
    private long timeoutMs = 3000L;
    private long lastRequestAt;
    private boolean destroyed;

    public RecommendRequester(Context context) {
    }

    public IRecommendSpotProvider getProvider() { return provider; }
    public void setProvider(IRecommendSpotProvider provider) { this.provider = provider; }
    public void setResultListener(ResultListener listener) { resultListener = listener; }
    public void setRegeoListener(RegeoListener listener) { regeoListener = listener; }
    public void setRequestListener(RequestRecommendSpotListener listener) { requestListener = listener; }
    public void setInterval(int seconds) { intervalSeconds = Math.max(0, seconds); }
    public void setTimeout(long timeoutMs) { this.timeoutMs = timeoutMs; }

    public void request(final RecommendRequest request) {
        long now = System.currentTimeMillis();
        if (destroyed || now - lastRequestAt < intervalSeconds * 1000L) return;
        lastRequestAt = now;
        final IRecommendSpotProvider p = provider;
        if (p == null) {
            handler.post(() -> deliver(ERROR_NO_SERVICE, "recommend service unavailable", new RecommendResponse()));
            return;
        }
        executor.execute(() -> {
            Future<List<RecommendSpotInfo>> future = Executors.newSingleThreadExecutor().submit(() -> p.requestRecommendSpots(request));
            List<RecommendSpotInfo> spots = null;
            String error = null;
            try {
                spots = future.get(timeoutMs, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                future.cancel(true);
                error = e.toString();
            }
            final RecommendResponse response = new RecommendResponse();
            if (spots != null) response.spots.addAll(spots);
            final int code = spots != null ? RequestRecommendSpotListener.CODE_SUCCESS : ERROR_PROVIDER;
            final String message = spots != null ? "success" : (error == null ? "no spots" : error);
            handler.post(() -> deliver(code, message, response));
        });
    }

    private void deliver(int code, String message, RecommendResponse response) {
        if (destroyed) return;
        if (requestListener != null) requestListener.onError(code, message);
        if (resultListener != null) resultListener.onResult(response);
    }

    public void requestRegeo(final int requestId, final LatLng position, int radius) {
        handler.post(() -> {
            if (!destroyed && regeoListener != null) regeoListener.onRegeoResult(requestId, new RegeoResult(position, new RegeocodeAddress()));
        });
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        executor.shutdownNow();
    }

    public interface ResultListener {
        void onResult(RecommendResponse response);
    }

    public interface RegeoListener {
        void onRegeoResult(int requestId, RegeoResult result);
    }
}
