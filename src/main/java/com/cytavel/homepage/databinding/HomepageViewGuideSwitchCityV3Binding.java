/*
 * Holds direct references to the views of one inflated layout whose root is a LinearLayout, so
 * callers reach the close image and content text without repeated lookups. Both inflate overloads
 * end in bind, which finds each child by ID once and stores it in final fields.
 */
package com.cytavel.homepage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jingyao.freight.R;

public final class HomepageViewGuideSwitchCityV3Binding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView closeIv;

    @NonNull
    public final TextView contentTv;

    private HomepageViewGuideSwitchCityV3Binding(@NonNull LinearLayout rootView,
            @NonNull ImageView closeIv, @NonNull TextView contentTv) {
        this.rootView = rootView;
        this.closeIv = closeIv;
        this.contentTv = contentTv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HomepageViewGuideSwitchCityV3Binding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HomepageViewGuideSwitchCityV3Binding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the root gets the parent's layout params. Attaching is done
        // below, because inflating with attach on would return the parent instead of the layout
        // root that bind needs.
        View root = inflater.inflate(R.layout.homepage_view_guide_switch_city_v3, parent, false);
        if (attachToParent) {
            // A true attachToParent therefore needs a non-null parent, or this call throws.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HomepageViewGuideSwitchCityV3Binding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        missingId: {
            id = R.id.closeIv;
            ImageView closeIv = rootView.findViewById(id);
            if (closeIv == null) {
                break missingId;
            }

            id = R.id.contentTv;
            TextView contentTv = rootView.findViewById(id);
            if (contentTv == null) {
                break missingId;
            }

            // The cast throws ClassCastException if bind is handed a view whose root is not a
            // LinearLayout.
            return new HomepageViewGuideSwitchCityV3Binding((LinearLayout) rootView, closeIv,
                    contentTv);
        }
        // This is reached only through a break, so id still holds the first ID that was not found,
        // and the message names that view rather than a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
