package com.cytavel.publicbundle.observer.model;

import androidx.lifecycle.MutableLiveData;

/**
 * Process-wide app state: whether the app is in the background and which activity is on top.
 * Kept up to date by AppLifecycleBackgroundObserver and AppLifecycleCallbacks.
 */
public class AppState {

    private static final AppState INSTANCE = new AppState();

    private final MutableLiveData<Boolean> backGroundState = new MutableLiveData<>(false);
    private volatile boolean backGround;
    private volatile String topActivity;

    public static AppState getInstance() {
        return INSTANCE;
    }

    public boolean isBackGround() {
        return backGround;
    }

    public void setBackGround(boolean backGround) {
        this.backGround = backGround;
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            backGroundState.setValue(backGround);
        } else {
            backGroundState.postValue(backGround);
        }
    }

    /** Emits true when the app goes to the background, false when it comes back. */
    public MutableLiveData<Boolean> getBackGroundState() {
        return backGroundState;
    }

    /** Class name of the activity last resumed, null before the first one. */
    public String getTopActivity() {
        return topActivity;
    }

    public void setTopActivity(String topActivity) {
        this.topActivity = topActivity;
    }
}
