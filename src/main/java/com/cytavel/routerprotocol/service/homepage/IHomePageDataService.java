package com.cytavel.routerprotocol.service.homepage;

import android.content.Context;

import com.cytavel.routerprotocol.service.homepage.model.HomeGridItem;

import java.util.List;

/** Home-page data other parts read: the service grid items last shown. */
public interface IHomePageDataService {
    List<HomeGridItem> getHomeGridItems(Context context);
}
