package com.cytavel.platform.service.common.wxservice;

import android.content.Context;

/** WeChat as the app uses it: open a mini program (type 0 release, 1 test, 2 preview). */
public interface IWXService {
    void launchMiniProgram(Context context, String miniProgramId, String path, int miniProgramType);
}
