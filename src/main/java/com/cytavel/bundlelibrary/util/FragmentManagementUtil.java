package com.cytavel.bundlelibrary.util;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Shows, hides and finds fragments in a container by tag (the class's canonical name when no tag
 * is given). A fragment already added is shown again, not created anew.
 */
public final class FragmentManagementUtil {

    private FragmentManagementUtil() {
    }

    private static String tagOf(Class<? extends Fragment> clazz, String tag) {
        return tag != null ? tag : clazz.getCanonicalName();
    }

    /**
     * Shows the fragment of clazz under tag in the container (created with args the first time);
     * with hideOthers the container's other fragments are hidden. onShown runs once it is shown.
     */
    public static Fragment showFragment(Context context, FragmentManager manager, int containerId,
                                        Class<? extends Fragment> clazz, String tag, Bundle args,
                                        boolean hideOthers, boolean allowStateLoss, Runnable onShown) {
        if (manager == null || clazz == null || manager.isDestroyed()) {
            return null;
        }
        String name = tagOf(clazz, tag);
        FragmentTransaction transaction = manager.beginTransaction();
        if (hideOthers) {
            for (Fragment other : manager.getFragments()) {
                if (other != null && other.getId() == containerId && !name.equals(other.getTag()) && !other.isHidden()) {
                    transaction.hide(other);
                }
            }
        }
        Fragment fragment = manager.findFragmentByTag(name);
        if (fragment == null) {
            fragment = manager.getFragmentFactory().instantiate(clazz.getClassLoader(), clazz.getName());
            if (args != null) {
                fragment.setArguments(args);
            }
            transaction.add(containerId, fragment, name);
        } else {
            if (args != null && !fragment.isStateSaved()) {
                fragment.setArguments(args);
            }
            transaction.show(fragment);
        }
        try {
            if (allowStateLoss || manager.isStateSaved()) {
                transaction.commitNowAllowingStateLoss();
            } else {
                transaction.commitNow();
            }
        } catch (IllegalStateException busy) {
            // The manager is running a transaction of its own (a page that shows its child from
            // onViewCreated while its tab is being shown): this one runs right after it.
            transaction.commitAllowingStateLoss();
        }
        if (onShown != null) {
            onShown.run();
        }
        return fragment;
    }

    public static Fragment showFragment(Context context, FragmentManager manager, int containerId,
                                        Class<? extends Fragment> clazz, String tag, Bundle args,
                                        boolean hideOthers, Runnable onShown) {
        return showFragment(context, manager, containerId, clazz, tag, args, hideOthers, true, onShown);
    }

    public static Fragment showFragment(Context context, FragmentManager manager, int containerId,
                                        Class<? extends Fragment> clazz, String tag, Bundle args, boolean hideOthers) {
        return showFragment(context, manager, containerId, clazz, tag, args, hideOthers, true, null);
    }

    public static Fragment showFragment(Context context, FragmentManager manager, int containerId,
                                        Class<? extends Fragment> clazz, String tag, Bundle args) {
        return showFragment(context, manager, containerId, clazz, tag, args, true, true, null);
    }

    /**
     * Shows the fragment of clazz in a container, the others there hidden. The portal's tab services
     * pass the tab's index instead of a container: a number that is no resource id puts the page in
     * the portal's page area (R.id.ll_home_page).
     */
    public static Fragment showFragment(Context context, FragmentManager manager, int containerId,
                                        Class<? extends Fragment> clazz, boolean addToBackStack) {
        int container = isResourceId(containerId) ? containerId : com.jingyao.freight.R.id.ll_home_page;
        return showFragment(context, manager, container, clazz, null, null, true, true, null);
    }

    /** App resource ids carry a package number in their top byte; a tab index does not. */
    private static boolean isResourceId(int id) {
        return (id >>> 24) != 0;
    }

    /** Hides the fragment of that tag, if it is added. */
    public static void hideFragment(FragmentManager manager, String tag) {
        Fragment fragment = findFragment(manager, tag);
        if (fragment != null && !fragment.isHidden()) {
            manager.beginTransaction().hide(fragment).commitNowAllowingStateLoss();
        }
    }

    public static Fragment findFragment(FragmentManager manager, String tag) {
        return manager == null || tag == null ? null : manager.findFragmentByTag(tag);
    }

    /** The fragment of that tag, when it sits in that container. */
    public static Fragment findFragmentInContainer(FragmentManager manager, int containerId, String tag) {
        Fragment fragment = findFragment(manager, tag);
        return fragment != null && fragment.getId() == containerId ? fragment : null;
    }

    /** True when the fragment is added and not hidden. */
    public static boolean isFragmentShowing(Fragment fragment) {
        return fragment != null && fragment.isAdded() && !fragment.isHidden();
    }

    /** Removes every fragment that sits in the container view. */
    public static void removeAllFragments(FragmentManager manager, View container) {
        if (manager == null || container == null) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        for (Fragment fragment : manager.getFragments()) {
            if (fragment != null && fragment.getId() == container.getId()) {
                transaction.remove(fragment);
            }
        }
        transaction.commitNowAllowingStateLoss();
    }
}
