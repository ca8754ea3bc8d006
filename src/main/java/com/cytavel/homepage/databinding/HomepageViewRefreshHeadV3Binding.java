/*
 * Binds a RelativeLayout-rooted layout that contains a ProgressBar, exposing the root twice, as
 * getRoot() and as container, plus the progress bar. inflate creates the tree and calls bind,
 * which needs only one lookup.
 */
package com.cytavel.homepage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jingyao.freight.R;

public final class HomepageViewRefreshHeadV3Binding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Same object as rootView: bind takes it from the root cast, not from a lookup by ID.
     */
    @NonNull
    public final RelativeLayout container;

    @NonNull
    public final ProgressBar progressBar;

    private HomepageViewRefreshHeadV3Binding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout container, @NonNull ProgressBar progressBar) {
        this.rootView = rootView;
        this.container = container;
        this.progressBar = progressBar;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HomepageViewRefreshHeadV3Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HomepageViewRefreshHeadV3Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is left false so the return is this layout's root, which bind casts to
        // RelativeLayout. The parent gives layout params only.
        View root = inflater.inflate(R.layout.homepage_view_refresh_head_v3, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HomepageViewRefreshHeadV3Binding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        missingId: {
            // A root that is not a RelativeLayout throws ClassCastException here, before any child
            // is looked up.
            RelativeLayout container = (RelativeLayout) rootView;

            id = R.id.progressBar;
            ProgressBar progressBar = rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            return new HomepageViewRefreshHeadV3Binding((RelativeLayout) rootView, container,
                    progressBar);
        }
        // Only the progressBar lookup can break out of the block, so this message always names
        // that ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
