package com.cytavel.routerprotocol.service.homepage;

/** Runs home-page pop-up work after the launch advert has been dealt with. */
public interface IHomepageBusinessService {
    void addQueue(Runnable runnable);

    void afterLoadAdvert();
}
