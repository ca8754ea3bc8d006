package com.cytavel.atlas.application;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * The Application that the manifest names (Tinker's shell): Tinker's loader runs first so that an
 * installed patch takes effect, then everything is delegated to {@link FreightApp}.
 */
public class FreightTinkerApplication extends TinkerApplication {

    public FreightTinkerApplication() {
        super(ShareConstants.TINKER_ENABLE_ALL, "com.cytavel.atlas.application.FreightApp",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
