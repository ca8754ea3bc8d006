/*
 * Binds a RelativeLayout-rooted layout with an action area made of two IconView instances inside a
 * ConstraintLayout, a close image and a hint text, and exposes them as final fields. inflate
 * builds the tree and hands it to bind, which resolves five children by ID and takes the container
 * straight from the root.
 */
package com.cytavel.homepage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cytavel.homepage.widget.IconView;
import com.jingyao.freight.R;

public final class HomepageViewRemind30Binding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Typed as IconView though named like a text view. If the layout declares another class under
     * this ID, the implicit cast from findViewById throws ClassCastException.
     */
    @NonNull
    public final IconView actionHintTv;

    @NonNull
    public final ConstraintLayout actionLayout;

    @NonNull
    public final IconView arrowIv;

    @NonNull
    public final ImageView closeView;

    /**
     * Same object as rootView; it is not looked up by ID.
     */
    @NonNull
    public final RelativeLayout container;

    @NonNull
    public final TextView hintTv;

    private HomepageViewRemind30Binding(@NonNull RelativeLayout rootView,
            @NonNull IconView actionHintTv, @NonNull ConstraintLayout actionLayout,
            @NonNull IconView arrowIv, @NonNull ImageView closeView,
            @NonNull RelativeLayout container, @NonNull TextView hintTv) {
        this.rootView = rootView;
        this.actionHintTv = actionHintTv;
        this.actionLayout = actionLayout;
        this.arrowIv = arrowIv;
        this.closeView = closeView;
        this.container = container;
        this.hintTv = hintTv;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HomepageViewRemind30Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HomepageViewRemind30Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params. Attaching is done below so bind receives the
        // layout root, and a true attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.homepage_view_remind_3_0, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HomepageViewRemind30Binding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        missingId: {
            id = R.id.actionHintTv;
            IconView actionHintTv = rootView.findViewById(id);
            if (actionHintTv == null) {
                break missingId;
            }

            id = R.id.actionLayout;
            ConstraintLayout actionLayout = rootView.findViewById(id);
            if (actionLayout == null) {
                break missingId;
            }

            id = R.id.arrowIv;
            IconView arrowIv = rootView.findViewById(id);
            if (arrowIv == null) {
                break missingId;
            }

            id = R.id.closeView;
            ImageView closeView = rootView.findViewById(id);
            if (closeView == null) {
                break missingId;
            }

            // Taken from the root cast, with no lookup and no break, so id keeps the closeView ID
            // until hintTv is looked up.
            RelativeLayout container = (RelativeLayout) rootView;

            id = R.id.hintTv;
            TextView hintTv = rootView.findViewById(id);
            if (hintTv == null) {
                break missingId;
            }

            return new HomepageViewRemind30Binding((RelativeLayout) rootView, actionHintTv,
                    actionLayout, arrowIv, closeView, container, hintTv);
        }
        // id holds whichever ID was being looked up when a null came back. For example, it is the
        // arrowIv ID if the layout has actionHintTv and actionLayout but no arrowIv.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
