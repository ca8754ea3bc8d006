package com.cytavel.library.lego.protocol;

import android.view.ViewGroup;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A module of a Lego page (a card or a sub card): it is created for a module key, attached to the
 * page's list, receives the module's data (onDataRefresh) and the page lifecycle, and gives the
 * list its items (getItemCount, onCreateViewHolder, onBindViewHolder). Modules of a page share one
 * event channel (eventData); a module hears it through its eventObserver.
 */
public interface IModule {

    int getId();

    void setId(int id);

    String getKey();

    void setKey(String key);

    String getPageKey();

    void setPageKey(String pageKey);

    MutableLiveData<ActionEvent> getEventData();

    void setEventData(MutableLiveData<ActionEvent> eventData);

    Observer<ActionEvent> getEventObserver();

    void setEventObserver(Observer<ActionEvent> eventObserver);

    ILifeCircleListener getLifeCircleListener();

    void setLifeCircleListener(ILifeCircleListener lifeCircleListener);

    void onAttachPage(ViewGroup parent);

    void onDetachPage();

    void onCreate();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    /** New module data: from the cache, or from the network. */
    void onDataRefresh(Object moduleData, LegoDataSource legoDataSource);

    /** Runs after onDataRefresh. */
    void afterDataRefresh();

    int getItemCount();

    RecyclerView.ViewHolder onCreateViewHolder(int viewType);

    void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType);
}
