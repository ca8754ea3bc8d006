// Stand-in for ImmersionBar 2.x (com.gyf.barlibrary, not served by the registry): a fragment that sets up the
// status bar itself when it becomes visible (driven by SimpleImmersionProxy).
package com.gyf.barlibrary;

public interface SimpleImmersionOwner {
    void initImmersionBar();

    boolean immersionBarEnabled();
}
