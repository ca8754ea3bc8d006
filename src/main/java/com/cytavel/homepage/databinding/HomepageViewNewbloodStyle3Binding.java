/*
 * Binds a ConstraintLayout-rooted layout that holds an HMUILinearLayout, a RecyclerView and a
 * title text, and exposes them as final fields. Callers inflate it with one of the inflate
 * overloads or wrap an existing view with bind. Either way every child is looked up once, and a
 * missing one stops construction with an exception.
 */
package com.cytavel.homepage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cytavel.ui.layout.HMUILinearLayout;
import com.jingyao.freight.R;

public final class HomepageViewNewbloodStyle3Binding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Found under the snake-case ID blood_container, unlike the camel-case IDs of the other views
     * in this binding.
     */
    @NonNull
    public final HMUILinearLayout bloodContainer;

    /**
     * The binding sets no adapter or layout manager on it; that is left to whoever uses the
     * holder.
     */
    @NonNull
    public final RecyclerView newBloodRv;

    @NonNull
    public final TextView titleTv;

    private HomepageViewNewbloodStyle3Binding(@NonNull ConstraintLayout rootView,
            @NonNull HMUILinearLayout bloodContainer, @NonNull RecyclerView newBloodRv,
            @NonNull TextView titleTv) {
        this.rootView = rootView;
        this.bloodContainer = bloodContainer;
        this.newBloodRv = newBloodRv;
        this.titleTv = titleTv;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HomepageViewNewbloodStyle3Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HomepageViewNewbloodStyle3Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent lends layout params only. Attaching is done below, so the value returned is
        // the layout root that bind casts to ConstraintLayout.
        View root = inflater.inflate(R.layout.homepage_view_newblood_style3, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HomepageViewNewbloodStyle3Binding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        missingId: {
            id = R.id.blood_container;
            HMUILinearLayout bloodContainer = rootView.findViewById(id);
            if (bloodContainer == null) {
                break missingId;
            }

            id = R.id.newBloodRv;
            RecyclerView newBloodRv = rootView.findViewById(id);
            if (newBloodRv == null) {
                break missingId;
            }

            id = R.id.titleTv;
            TextView titleTv = rootView.findViewById(id);
            if (titleTv == null) {
                break missingId;
            }

            return new HomepageViewNewbloodStyle3Binding((ConstraintLayout) rootView, bloodContainer,
                    newBloodRv, titleTv);
        }
        // id holds the ID of the first child that returned null, in the order blood_container,
        // newBloodRv, titleTv, and its resource name goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
