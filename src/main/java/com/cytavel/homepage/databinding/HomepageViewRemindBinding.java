/*
 * Binds a RelativeLayout-rooted layout with an action area of two IconView instances in a
 * ConstraintLayout, a CardView, a close image and a hint text. The inflate overloads create the
 * tree and call bind. bind looks up six children by ID in a fixed order, takes the container from
 * the root itself, and throws naming the first child it cannot find.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cytavel.homepage.widget.IconView;
import com.jingyao.freight.R;

public final class HomepageViewRemindBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final IconView actionHintTv;

    @NonNull
    public final ConstraintLayout actionLayout;

    @NonNull
    public final IconView arrowIv;

    /**
     * Required like every other child: a layout without the cardV ID fails in bind even if nothing
     * else is missing.
     */
    @NonNull
    public final CardView cardV;

    @NonNull
    public final ImageView closeView;

    /**
     * The root itself, so container and getRoot() return the same object.
     */
    @NonNull
    public final RelativeLayout container;

    @NonNull
    public final TextView hintTv;

    private HomepageViewRemindBinding(@NonNull RelativeLayout rootView,
            @NonNull IconView actionHintTv, @NonNull ConstraintLayout actionLayout,
            @NonNull IconView arrowIv, @NonNull CardView cardV, @NonNull ImageView closeView,
            @NonNull RelativeLayout container, @NonNull TextView hintTv) {
        this.rootView = rootView;
        this.actionHintTv = actionHintTv;
        this.actionLayout = actionLayout;
        this.arrowIv = arrowIv;
        this.cardV = cardV;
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
    public static HomepageViewRemindBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HomepageViewRemindBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so the returned view is the layout root. The parent only
        // provides layout params for it.
        View root = inflater.inflate(R.layout.homepage_view_remind, parent, false);
        if (attachToParent) {
            // A true attachToParent with a null parent throws here, after inflation has already
            // happened.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HomepageViewRemindBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Six lookups run in the order actionHintTv, actionLayout, arrowIv, cardV, closeView,
        // hintTv, and each sets id first. So the break leaves id on the first missing one, and
        // later ones are never checked.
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

            id = R.id.cardV;
            CardView cardV = rootView.findViewById(id);
            if (cardV == null) {
                break missingId;
            }

            id = R.id.closeView;
            ImageView closeView = rootView.findViewById(id);
            if (closeView == null) {
                break missingId;
            }

            RelativeLayout container = (RelativeLayout) rootView;

            id = R.id.hintTv;
            TextView hintTv = rootView.findViewById(id);
            if (hintTv == null) {
                break missingId;
            }

            // Reached only after all six lookups succeed; the root cast already passed at the
            // container step.
            return new HomepageViewRemindBinding((RelativeLayout) rootView, actionHintTv,
                    actionLayout, arrowIv, cardV, closeView, container, hintTv);
        }
        // getResourceName maps the ID left in id to its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
