package com.cytavel.platform.service.bottomtab;

/** Whether this user is in the group that gets the driver bottom tab. */
public interface IDriverBottomTabHitService {
    boolean isHit();
}
