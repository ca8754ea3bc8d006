package com.cytavel.bundlelibrary.globalnetaction;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.cytavel.routerprotocol.service.homepage.action.Action;
import com.cytavel.routerprotocol.service.homepage.action.ActionService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Hands the actions that gateway answers carry (a key and its data) to the subscribed pages, on the
 * main thread. Subscribers are held weakly, so a page that is gone drops out by itself.
 */
public class GlobalNetActionProcessor {

    private static final GlobalNetActionProcessor INSTANCE = new GlobalNetActionProcessor();

    private final List<WeakReference<ActionService.Observer>> observers = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static GlobalNetActionProcessor getInstance() {
        return INSTANCE;
    }

    public synchronized void subscribe(ActionService.Observer observer) {
        if (observer == null || indexOf(observer) >= 0) {
            return;
        }
        observers.add(new WeakReference<>(observer));
    }

    public synchronized void unsubscribe(ActionService.Observer observer) {
        int index = indexOf(observer);
        if (index >= 0) {
            observers.remove(index);
        }
    }

    /** An answer carried the action [key] with [data]: every subscriber gets it. */
    public void process(String key, Bundle data) {
        if (key == null || key.isEmpty()) {
            return;
        }
        dispatch(new Action().withKey(key).withBundle(data));
    }

    public void dispatch(final Action action) {
        final List<ActionService.Observer> targets = new ArrayList<>();
        synchronized (this) {
            Iterator<WeakReference<ActionService.Observer>> it = observers.iterator();
            while (it.hasNext()) {
                ActionService.Observer observer = it.next().get();
                if (observer == null) {
                    it.remove();
                } else {
                    targets.add(observer);
                }
            }
        }
        Runnable run = () -> {
            for (ActionService.Observer observer : targets) {
                observer.onAction(action);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            mainHandler.post(run);
        }
    }

    private int indexOf(ActionService.Observer observer) {
        for (int i = 0; i < observers.size(); i++) {
            if (observers.get(i).get() == observer) {
                return i;
            }
        }
        return -1;
    }
}
