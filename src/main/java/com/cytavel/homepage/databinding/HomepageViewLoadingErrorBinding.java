/*
 * Binds a layout rooted in a RelativeLayout that holds a ViewStub, a title text and a
 * SafeLottieAnimationView, and exposes them as final fields. Both inflate overloads end in bind,
 * which can also wrap a view inflated elsewhere.
 */
package com.cytavel.homepage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cytavel.homepage.widget.SafeLottieAnimationView;
import com.jingyao.freight.R;

public final class HomepageViewLoadingErrorBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Points at the stub itself. Once the stub is inflated it leaves the hierarchy, so this field
     * does not refer to the views it produced.
     */
    @NonNull
    public final ViewStub errorInfoView;

    @NonNull
    public final TextView loadTitleTv;

    @NonNull
    public final SafeLottieAnimationView lottieLoadingView;

    /**
     * Same object as rootView, assigned from the cast in bind rather than found by ID.
     */
    @NonNull
    public final RelativeLayout root;

    private HomepageViewLoadingErrorBinding(@NonNull RelativeLayout rootView,
            @NonNull ViewStub errorInfoView, @NonNull TextView loadTitleTv,
            @NonNull SafeLottieAnimationView lottieLoadingView, @NonNull RelativeLayout root) {
        this.rootView = rootView;
        this.errorInfoView = errorInfoView;
        this.loadTitleTv = loadTitleTv;
        this.lottieLoadingView = lottieLoadingView;
        this.root = root;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HomepageViewLoadingErrorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HomepageViewLoadingErrorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false here, so the returned view is the layout root. The parent only
        // supplies layout params, and attaching happens next.
        View root = inflater.inflate(R.layout.homepage_view_loading_error, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HomepageViewLoadingErrorBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        missingId: {
            // Lookups run in this order and each sets id first, so when several views are missing
            // the exception names the earliest one in this sequence.
            id = R.id.errorInfoView;
            ViewStub errorInfoView = rootView.findViewById(id);
            if (errorInfoView == null) {
                break missingId;
            }

            id = R.id.loadTitleTv;
            TextView loadTitleTv = rootView.findViewById(id);
            if (loadTitleTv == null) {
                break missingId;
            }

            id = R.id.lottieLoadingView;
            SafeLottieAnimationView lottieLoadingView = rootView.findViewById(id);
            if (lottieLoadingView == null) {
                break missingId;
            }

            RelativeLayout root = (RelativeLayout) rootView;

            return new HomepageViewLoadingErrorBinding((RelativeLayout) rootView, errorInfoView,
                    loadTitleTv, lottieLoadingView, root);
        }
        // id here is the ID whose lookup returned null, and getResourceName turns it into its
        // resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
