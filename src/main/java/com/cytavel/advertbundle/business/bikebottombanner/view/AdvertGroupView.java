/*
 * Renders a group of advert images inside a rounded card backed by a GridLayout.
 * setAdvertGroupData clears the grid and picks a layout from the group's position type: one column
 * for type 4, two columns for type 5. It then hands the item list to setImageRation, which builds
 * one ratio-locked image view per item, places it in the grid, assigns tracking ids through
 * setUbtId and loads the picture with Glide. Clicks are forwarded to the registered
 * AdvertListener. businessType feeds the tracking ids, so setBusinessType must run before
 * setAdvertGroupData for a non-default value to take effect.
 */
package com.cytavel.advertbundle.business.bikebottombanner.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.gridlayout.widget.GridLayout;

import com.bumptech.glide.Glide;
import com.cytavel.advertbundle.business.bikebottombanner.helper.ConvertHelper;
import com.cytavel.advertbundle.business.bikebottombanner.model.entity.AdvertGroup;
import com.cytavel.advertbundle.business.bikebottombanner.model.entity.AdvertItem;
import com.cytavel.advertbundle.view.AdvertImageView;
import com.cytavel.atlas.utils.DoubleTapCheck;
import com.cytavel.publicbundle.utils.DeviceUtil;
import com.jingyao.freight.R;

import java.util.List;

public class AdvertGroupView extends CardView {

    private GridLayout gridLayout;
    /**
     * Placeholder and error drawable for Glide. setAdvertGroupData sets it before images are
     * loaded, so it matches the current position type.
     */
    private int defaultDrawable;
    /**
     * Defaults to 1. Only 1 and 2 yield names and prefixes in ConvertHelper.
     */
    private int businessType = 1;
    private AdvertListener advertListener;

    public interface AdvertListener {
        void onAdvertClick(AdvertItem advert);
    }

    public AdvertGroupView(@NonNull Context context) {
        this(context, null);
    }

    public AdvertGroupView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvertGroupView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates into this card so that init can find the grid by id, which means this must run
        // before init.
        LayoutInflater.from(context).inflate(R.layout.ad_view_group_bike_bottom_banner, this, true);
        init();
    }

    private void init() {
        setBackgroundColor(Color.TRANSPARENT);
        setRadius(DeviceUtil.dp2px(getContext(), 6f));
        setPreventCornerOverlap(true);
        gridLayout = findViewById(R.id.advert_container);
    }

    /**
     * column and row give the grid shape, radio is the ratio set on each image view, and location
     * is passed through to setUbtId.
     */
    private void setImageRation(int location, List<AdvertItem> advertItemList, int column, int row, double radio) {
        for (int i = 0; i < advertItemList.size(); i++) {
            // Items fill the grid row by row: item i goes to column i % column and row i / column.
            // The weight of 1 makes the columns share the width.
            GridLayout.Spec columnSpec = GridLayout.spec(i % column, 1f);
            GridLayout.Spec rowSpec = GridLayout.spec(i / column, 1f);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
            // currentRow is the 1-based row of item i, ceil((i+1)/column). For example, column 2
            // and i 2 give 1 + 1 = 2. Only rows before the last get a bottom gap.
            int currentRow = (i + 1) / column + (((i + 1) % column) > 0 ? 1 : 0);
            // A nonzero remainder means the item is not in the last column, so it gets a right
            // gap. With one column the remainder is always 0, so no right margin is added.
            int currentColumn = (i + 1) % column;
            // A zero width lets the column weight decide the actual width.
            params.width = 0;
            if (currentRow < row) {
                params.bottomMargin = DeviceUtil.dp2px(getContext(), 6f);
            }
            if (currentColumn > 0) {
                params.rightMargin = DeviceUtil.dp2px(getContext(), 6f);
            }

            final AdvertItem advert = advertItemList.get(i);
            AdvertImageView advertImageView = new AdvertImageView(getContext());
            advertImageView.setRatio(radio);
            advertImageView.setOnClickListener(new OnClickListener() {

                // Each image view gets its own DoubleTapCheck, so rapid taps are filtered per view
                // rather than across the group.
                private final DoubleTapCheck doubleTapCheck = new DoubleTapCheck();

                @Override
                public void onClick(View v) {
                    if (!doubleTapCheck.canClick()) {
                        return;
                    }
                    if (advertListener != null) {
                        advertListener.onAdvertClick(advert);
                    }
                }
            });

            // Items with a null guid get no tracking ids and no image. They still occupy a cell
            // and keep the click listener.
            if (advert.getGuid() != null) {
                // pos is 1-based, matching the item's place in the list.
                setUbtId(location, i + 1, advert);
                Glide.with(getContext()).load(advert.getPosPicUrl())
                        .centerCrop().placeholder(defaultDrawable).error(defaultDrawable).dontAnimate().into(advertImageView);
            }

            advertImageView.setLayoutParams(params);
            gridLayout.addView(advertImageView);
        }
    }

    // location 4: main banner, location 5: sub banners
    private void setUbtId(int location, int pos, AdvertItem advert) {
        // Example: location 4 with pos 2 gives a resource id of the vehicle prefix plus "_sl_02".
        // Location 5 with pos 2 gives the prefix plus "_sl_0_02" and appends "_02" to the page id.
        // Any other location leaves the advert unchanged.
        switch (location) {
            case 4:
                advert.setUbtPageId(getContext().getResources()
                        .getString(R.string.ad_str_bottom_main_ubt_page_id,
                                ConvertHelper.getVehicleName(getContext(), businessType)));
                advert.setUbtResourceId(ConvertHelper.getVehiclePrefix(getContext(), businessType) + "_sl_0" + pos);
                break;
            case 5:
                advert.setUbtPageId(getContext().getResources()
                        .getString(R.string.ad_str_bottom_second_ubt_page_id,
                                ConvertHelper.getVehicleName(getContext(), businessType))
                        + "_0" + pos);
                advert.setUbtResourceId(ConvertHelper.getVehiclePrefix(getContext(), businessType) + "_sl_0_0" + pos);
                break;
            default:
                break;
        }
    }

    public void setAdvertGroupData(AdvertGroup advertGroup) {
        // Clearing first keeps repeated calls from stacking views. A null or empty list therefore
        // leaves an empty grid.
        gridLayout.removeAllViews();
        List<AdvertItem> advertItemList = advertGroup.getAdvertItems();
        if (advertItemList == null) return;
        int itemCount = advertItemList.size();
        if (itemCount == 0) return;
        int row;
        switch (advertGroup.getPosType()) {
            case 4:
                gridLayout.setColumnCount(1);
                gridLayout.setRowCount(itemCount);
                defaultDrawable = R.drawable.ad_bike_bottom_banner_main_default;
                // One column with one row per item, so every item except the last gets a bottom
                // gap.
                setImageRation(advertGroup.getPosType(), advertItemList, 1, itemCount, 152d / 570d);
                break;
            case 5:
                // pad to an even count so the two-column grid is filled
                int remainder = itemCount % 2;
                if (remainder > 0) {
                    // Adds to the list returned by the group, so the padding item stays in that
                    // list after this call. For example, 3 items become 4.
                    advertItemList.add(AdvertItem.Companion.getEMPTY());
                    itemCount += 1;
                }
                gridLayout.setColumnCount(2);
                // After padding, itemCount is even, so this equals itemCount / 2. For example, 4
                // items give 2 rows.
                row = itemCount / 2 + ((itemCount % 2) > 0 ? 1 : 0);
                gridLayout.setRowCount(row);
                defaultDrawable = R.drawable.ad_bike_bottom_banner_sub_default;
                setImageRation(advertGroup.getPosType(), advertItemList, 2, row, 10d / 19d);
                break;
            // Any other position type leaves the grid empty.
            default:
                break;
        }
    }

    public void setAdvertListener(AdvertListener advertListener) {
        this.advertListener = advertListener;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }
}
