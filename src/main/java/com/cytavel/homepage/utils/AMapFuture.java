/*
 * Holds a map view handed over through the IMapLoader callback and exposes it as a Future, so
 * callers can block until it arrives. getMapView stores the view and sets the done flag but sends
 * no notify, so the wait methods poll with timed waits on this object's monitor. Cancellation is
 * not supported: cancel and isCancelled return false.
 */
package com.cytavel.homepage.utils;

import com.amap.api.maps.MapView;
import com.cytavel.routerprotocol.service.homepage.IMapLoader;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AMapFuture implements IMapLoader, Future<MapView> {
    private boolean done = false;
    private MapView mapView;
    /**
     * Budget for the untimed path; waitedMillis counts against it across all calls and is never
     * reset.
     */
    private final long timeoutMillis = TimeUnit.SECONDS.toMillis(10);
    private long waitedMillis = 0;

    /**
     * Waits one slice (20 ms if timeoutMillis is zero or less), adds it to waitedMillis and
     * recurses until done. With 10 ms slices, null comes back after 1001 slices, once 10010
     * exceeds 10000, and every later call returns null at once.
     */
    private synchronized MapView waitForMapView(long timeoutMillis) throws InterruptedException {

        if (isDone()) {
            return this.mapView;
        }

        if (this.waitedMillis > this.timeoutMillis) {

            return null;
        }

        if (timeoutMillis > 0) {

            this.wait(timeoutMillis);
        } else {

            this.wait(20);
        }
        this.waitedMillis += timeoutMillis > 0 ? timeoutMillis : 20;

        return waitForMapView(timeoutMillis);
    }

    /**
     * Returns null instead of throwing when the budget runs out.
     */
    public MapView awaitMapView() throws ExecutionException, InterruptedException {
        return waitForMapView(10);
    }

    /**
     * Polls in 10 ms slices, as awaitMapView does, until the map view arrives or the requested
     * timeout has passed; then throws TimeoutException.
     */
    public synchronized MapView awaitMapViewWithTimeout(long timeout, TimeUnit unit) throws ExecutionException, InterruptedException, TimeoutException {
        long deadline = System.currentTimeMillis() + TimeUnit.MILLISECONDS.convert(timeout, unit);
        while (!isDone()) {
            long left = deadline - System.currentTimeMillis();
            if (left <= 0) {
                throw new TimeoutException();
            }
            this.wait(Math.min(left, 10));
        }
        return this.mapView;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public MapView get() throws ExecutionException, InterruptedException {
        return awaitMapView();
    }

    @Override
    public MapView get(long timeout, TimeUnit unit) throws ExecutionException, InterruptedException, TimeoutException {
        return awaitMapViewWithTimeout(timeout, unit);
    }

    @Override
    public void getMapView(MapView mapView) {
        this.mapView = mapView;
        this.done = true;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return this.done;
    }
}
