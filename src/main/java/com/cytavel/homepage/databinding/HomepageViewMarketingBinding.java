/*
 * Binds a RelativeLayout-rooted layout with a container, a CropImageView and a
 * SafeLottieAnimationView, so a caller can drive the image and the animation without searching the
 * tree. inflate creates the views and defers to bind, which checks every required child and fails
 * fast with the missing view's name.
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

public final class HomepageViewMarketingBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout container;

    /**
     * Looked up by the all-lowercase ID imageview, not a camel-case one like the field name.
     */
    @NonNull
    public final CropImageView imageView;

    @NonNull
    public final SafeLottieAnimationView lottieView;

    private HomepageViewMarketingBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout container, @NonNull CropImageView imageView,
            @NonNull SafeLottieAnimationView lottieView) {
        this.rootView = rootView;
        this.container = container;
        this.imageView = imageView;
        this.lottieView = lottieView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HomepageViewMarketingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HomepageViewMarketingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater gets the parent for layout params but never attaches, so the returned view
        // is this layout's root. A true attachToParent with a null parent throws in the next line.
        View root = inflater.inflate(R.layout.homepage_view_marketing, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HomepageViewMarketingBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        missingId: {
            id = R.id.container;
            // findViewById searches the root and all its descendants, so container may match
            // anywhere in the tree. A null here jumps straight to the exception.
            RelativeLayout container = rootView.findViewById(id);
            if (container == null) {
                break missingId;
            }

            id = R.id.imageview;
            CropImageView imageView = rootView.findViewById(id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.lottieView;
            SafeLottieAnimationView lottieView = rootView.findViewById(id);
            if (lottieView == null) {
                break missingId;
            }

            return new HomepageViewMarketingBinding((RelativeLayout) rootView, container, imageView,
                    lottieView);
        }
        // Turns the ID left in id by the failed lookup into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
