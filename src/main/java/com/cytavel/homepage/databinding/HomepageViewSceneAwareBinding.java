/*
 * Binds a RelativeLayout-rooted layout containing a RecyclerView and a Material TabLayout, and
 * holds both as final fields. inflate creates the tree and calls bind, which finds the two
 * children by ID and throws if either is missing.
 */
package com.cytavel.homepage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;
import com.jingyao.freight.R;

public final class HomepageViewSceneAwareBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * The binding sets no adapter or layout manager and does not link it to tabLayout; any such
     * wiring is up to the caller.
     */
    @NonNull
    public final RecyclerView mRv;

    @NonNull
    public final TabLayout tabLayout;

    private HomepageViewSceneAwareBinding(@NonNull RelativeLayout rootView,
            @NonNull RecyclerView mRv, @NonNull TabLayout tabLayout) {
        this.rootView = rootView;
        this.mRv = mRv;
        this.tabLayout = tabLayout;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HomepageViewSceneAwareBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HomepageViewSceneAwareBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only lends layout params. Attaching happens below so bind gets the layout
        // root, and a true attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.homepage_view_scene_aware, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HomepageViewSceneAwareBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        missingId: {
            id = R.id.mRv;
            RecyclerView mRv = rootView.findViewById(id);
            if (mRv == null) {
                break missingId;
            }

            id = R.id.tabLayout;
            TabLayout tabLayout = rootView.findViewById(id);
            if (tabLayout == null) {
                break missingId;
            }

            // The root cast throws ClassCastException if bind is given a view that is not a
            // RelativeLayout.
            return new HomepageViewSceneAwareBinding((RelativeLayout) rootView, mRv, tabLayout);
        }
        // With two lookups, id is the mRv ID if mRv is missing, and otherwise the tabLayout ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
