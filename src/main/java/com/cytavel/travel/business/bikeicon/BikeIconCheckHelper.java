/*
 * Caches bike icon images for the device's screen density in the "last_bike_icon" preferences
 * store, saving each icon's local path and source URL. refreshIcons compares the server's icon
 * list with the stored values. It passes only missing or changed icons to a GlideImageCommandImpl,
 * which reports back through onSuccess or onError on this object. The path key is "bikeIcon" +
 * iconType + icon type, and the URL key adds "url". The "last_bike_icon_refresh" flag is set once
 * an icon type's downloads succeed or need no update.
 */
package com.cytavel.travel.business.bikeicon;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.publicbundle.utils.DeviceUtil;
import com.cytavel.travel.business.bikeicon.command.GlideImageCommand;
import com.cytavel.travel.business.bikeicon.command.GlideImageCommandImpl;
import com.cytavel.travel.business.bikeicon.model.entity.BikeIconInfo;
import com.cytavel.travel.business.bikeicon.model.entity.IconInfo;

import java.util.ArrayList;

public class BikeIconCheckHelper implements GlideImageCommand.Callback {

    private Context context;
    private SPHandle spHandle;

    public BikeIconCheckHelper(Context context) {
        this.context = context;
        spHandle = SPHandle.getInstance(context, "last_bike_icon");
    }

    /**
     * Removes every stored path and URL, along with the refresh flag.
     */
    public void clear() {
        spHandle.clear();
    }

    @Override
    public void onSuccess(String iconType, ArrayList<GlideImageCommand.ImageInfo> loadedImgs) {
        if (loadedImgs != null && loadedImgs.size() > 0) {
            for (GlideImageCommand.ImageInfo info : loadedImgs) {
                String iconTypeKey = iconType + info.getType();
                String iconTypeKeyDp = "bikeIcon" + iconTypeKey;
                String iconTypeKeyUrlDp = "bikeIcon" + iconTypeKey + "url";
                spHandle.putString(iconTypeKeyDp, info.getPath());
                spHandle.putString(iconTypeKeyUrlDp, info.getUrl());
            }
            spHandle.putBoolean("last_bike_icon_refresh", true);
        }
    }

    /**
     * A null or empty list wipes the whole store. Each icon type is checked on its own and gets
     * either its own download command or the refresh flag.
     */
    public void refreshIcons(ArrayList<BikeIconInfo> modelInfoList) {
        if (modelInfoList != null && modelInfoList.size() > 0) {
            for (BikeIconInfo modelInfo : modelInfoList) {
                String iconType = modelInfo.getIconType();
                ArrayList<IconInfo> icons = modelInfo.getIcons();
                ArrayList<GlideImageCommand.ImageInfo> imageList = new ArrayList<>();
                boolean isRequest = false;
                for (int j = 0; j < icons.size(); j++) {
                    IconInfo iconInfo = icons.get(j);
                    String iconTypeKey = iconType + String.valueOf(iconInfo.getType());
                    String url = iconInfo.getUrl();
                    // Density levels other than 1, 2 and 3 match none of the checks below, so
                    // icons of every precision are kept.
                    int density = DeviceUtil.getDensityType(context);

                    // only icons matching the device's density level are considered
                    if (density == 3) {
                        if (!"xxhdpi".equalsIgnoreCase(iconInfo.getPrecision())) {
                            continue;
                        }
                    } else if (density == 2) {
                        if (!"xhdpi".equalsIgnoreCase(iconInfo.getPrecision())) {
                            continue;
                        }
                    } else if (density == 1) {
                        if (!"hdpi".equalsIgnoreCase(iconInfo.getPrecision())) {
                            continue;
                        }
                    }

                    String iconTypeKeyDP = "bikeIcon" + iconTypeKey;
                    String iconTypeKeyUrlDP = "bikeIcon" + iconTypeKey + "url";
                    String urlOld = spHandle.getString(iconTypeKeyUrlDP, null);
                    String path = spHandle.getString(iconTypeKeyDP, null);
                    // An icon is fetched again when no URL is stored, when the stored URL differs
                    // ignoring case, or when the path is missing, as it is after onError.
                    if (TextUtils.isEmpty(urlOld) || !urlOld.equalsIgnoreCase(url)
                            || TextUtils.isEmpty(path)) {
                        GlideImageCommand.ImageInfo imgInfo = new GlideImageCommand.ImageInfo();
                        imgInfo.setType(String.valueOf(iconInfo.getType()));
                        imgInfo.setUrl(url);
                        imageList.add(imgInfo);
                        isRequest = true;
                    }
                }

                // Only the icons collected in imageList are downloaded, and the results come back
                // through this object's callbacks.
                if (isRequest) {
                    GlideImageCommandImpl command = new GlideImageCommandImpl(context, iconType, imageList, this);
                    command.execute();
                } else {
                    spHandle.putBoolean("last_bike_icon_refresh", true);
                }
            }
        } else {
            spHandle.clear();
        }
    }


    @Override
    public void onError(String iconType, ArrayList<GlideImageCommand.ImageInfo> imgList) {
        if (imgList != null && imgList.size() > 0) {
            for (GlideImageCommand.ImageInfo info : imgList) {
                String iconTypeKey = iconType + info.getType();
                // Only the path key is removed and the URL key stays. With the path empty, the
                // next refreshIcons call requests the icon again.
                String keyBikeIcon = "bikeIcon" + iconTypeKey;
                spHandle.remove(keyBikeIcon);
            }
        }
    }

    @Override
    public boolean isDestroy() {
        // Always reports this helper as not destroyed.
        return false;
    }
}
