/*
 * Binds a RelativeLayout-rooted layout that holds a header CropImageView and three
 * SafeLottieAnimationView instances, centre, left and right, with the two side ones each having
 * their own RelativeLayout container. The inflate overloads build the views and pass them to bind.
 * bind resolves all seven children in a fixed order and either returns a holder with every field
 * set or throws, naming the first child it could not find. Fields are final and set once, so a
 * holder always reflects the tree it was bound to.
 */
package com.cytavel.homepage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cytavel.homepage.widget.CropImageView;
import com.cytavel.homepage.widget.SafeLottieAnimationView;
import com.jingyao.freight.R;

public final class HomepageViewMarketingV2Binding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout container;

    @NonNull
    public final CropImageView headerImageView;

    @NonNull
    public final SafeLottieAnimationView lottieViewCenter;

    /**
     * Kept separately from lottieViewLeftContainer. The binding does not check that this view
     * actually sits inside that container, only that both IDs exist.
     */
    @NonNull
    public final SafeLottieAnimationView lottieViewLeft;

    @NonNull
    public final RelativeLayout lottieViewLeftContainer;

    @NonNull
    public final SafeLottieAnimationView lottieViewRight;

    @NonNull
    public final RelativeLayout lottieViewRightContainer;

    private HomepageViewMarketingV2Binding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout container, @NonNull CropImageView headerImageView,
            @NonNull SafeLottieAnimationView lottieViewCenter,
            @NonNull SafeLottieAnimationView lottieViewLeft,
            @NonNull RelativeLayout lottieViewLeftContainer,
            @NonNull SafeLottieAnimationView lottieViewRight,
            @NonNull RelativeLayout lottieViewRightContainer) {
        this.rootView = rootView;
        this.container = container;
        this.headerImageView = headerImageView;
        this.lottieViewCenter = lottieViewCenter;
        this.lottieViewLeft = lottieViewLeft;
        this.lottieViewLeftContainer = lottieViewLeftContainer;
        this.lottieViewRight = lottieViewRight;
        this.lottieViewRightContainer = lottieViewRightContainer;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HomepageViewMarketingV2Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HomepageViewMarketingV2Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach stays false so bind receives this layout's root rather than the parent. The
        // parent argument only supplies layout params.
        View root = inflater.inflate(R.layout.homepage_view_marketing_v2, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HomepageViewMarketingV2Binding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Each step stores the ID in id before looking it up, so a break out of this block leaves
        // id naming the view that was missing. For example, a layout lacking both lottieViewCenter
        // and lottieViewLeftContainer reports only lottieViewCenter, the third lookup.
        missingId: {
            id = R.id.container;
            RelativeLayout container = rootView.findViewById(id);
            if (container == null) {
                break missingId;
            }

            id = R.id.headerImageView;
            CropImageView headerImageView = rootView.findViewById(id);
            if (headerImageView == null) {
                break missingId;
            }

            id = R.id.lottieViewCenter;
            SafeLottieAnimationView lottieViewCenter = rootView.findViewById(id);
            if (lottieViewCenter == null) {
                break missingId;
            }

            id = R.id.lottieViewLeft;
            SafeLottieAnimationView lottieViewLeft = rootView.findViewById(id);
            if (lottieViewLeft == null) {
                break missingId;
            }

            id = R.id.lottieViewLeftContainer;
            RelativeLayout lottieViewLeftContainer = rootView.findViewById(id);
            if (lottieViewLeftContainer == null) {
                break missingId;
            }

            id = R.id.lottieViewRight;
            SafeLottieAnimationView lottieViewRight = rootView.findViewById(id);
            if (lottieViewRight == null) {
                break missingId;
            }

            id = R.id.lottieViewRightContainer;
            RelativeLayout lottieViewRightContainer = rootView.findViewById(id);
            if (lottieViewRightContainer == null) {
                break missingId;
            }

            // The root cast throws ClassCastException if bind is given a view that is not a
            // RelativeLayout, even when every child was found.
            return new HomepageViewMarketingV2Binding((RelativeLayout) rootView, container,
                    headerImageView, lottieViewCenter, lottieViewLeft, lottieViewLeftContainer,
                    lottieViewRight, lottieViewRightContainer);
        }
        // getResourceName gives the resource name for the missing ID. An ID unknown to these
        // resources would throw Resources.NotFoundException here instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
