/*
 * Binds a ConstraintLayout-rooted layout holding a close icon, a LinearLayout, a RecyclerView, a
 * title text and a plain bottom View, and exposes them under field names that differ from their
 * snake-case layout IDs. The inflate overloads create the tree and hand it to bind, which resolves
 * all five children in order before building the holder.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.jingyao.freight.R;

public final class HomepageViewPopupGetCouponDetailBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Found under iv_close_popup. Each field in this class maps to a differently named ID, so
     * searching the layout by field name will not find them.
     */
    @NonNull
    public final ImageView closePopupIcon;

    @NonNull
    public final LinearLayout couponDetailContainer;

    @NonNull
    public final RecyclerView couponDetailList;

    @NonNull
    public final TextView couponDetailTitle;

    /**
     * Typed as plain View, so the binding places no type requirement on this element beyond having
     * the ID view_bottom.
     */
    @NonNull
    public final View bottomView;

    private HomepageViewPopupGetCouponDetailBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView closePopupIcon, @NonNull LinearLayout couponDetailContainer,
            @NonNull RecyclerView couponDetailList, @NonNull TextView couponDetailTitle,
            @NonNull View bottomView) {
        this.rootView = rootView;
        this.closePopupIcon = closePopupIcon;
        this.couponDetailContainer = couponDetailContainer;
        this.couponDetailList = couponDetailList;
        this.couponDetailTitle = couponDetailTitle;
        this.bottomView = bottomView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HomepageViewPopupGetCouponDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HomepageViewPopupGetCouponDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here. Adding to it happens below so that bind
        // gets the layout root, and a true attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.homepage_view_popup_get_coupon_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HomepageViewPopupGetCouponDetailBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Lookup order is close icon, container, list, title, bottom view, and id is updated
        // before each lookup. So the exception names the first missing one in that order: a layout
        // lacking both the title and the bottom view reports the title's ID.
        missingId: {
            id = R.id.iv_close_popup;
            ImageView closePopupIcon = rootView.findViewById(id);
            if (closePopupIcon == null) {
                break missingId;
            }

            id = R.id.linear_coupon_detail;
            LinearLayout couponDetailContainer = rootView.findViewById(id);
            if (couponDetailContainer == null) {
                break missingId;
            }

            id = R.id.recycler_view_coupon_detail;
            RecyclerView couponDetailList = rootView.findViewById(id);
            if (couponDetailList == null) {
                break missingId;
            }

            id = R.id.tv_coupon_detail_title;
            TextView couponDetailTitle = rootView.findViewById(id);
            if (couponDetailTitle == null) {
                break missingId;
            }

            id = R.id.view_bottom;
            View bottomView = rootView.findViewById(id);
            if (bottomView == null) {
                break missingId;
            }

            return new HomepageViewPopupGetCouponDetailBinding((ConstraintLayout) rootView,
                    closePopupIcon, couponDetailContainer, couponDetailList, couponDetailTitle,
                    bottomView);
        }
        // The resource name of the ID still in id is appended to the message before the
        // NullPointerException is thrown.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
