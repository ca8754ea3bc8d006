/*
 * Registers an IAppResource on the shared resource holder whose launcher icon is this app's
 * drawable. Any code that reads the holder receives this icon.
 */
package com.cytavel.atlas.application.task.asyn;

import com.cytavel.bundlelibrary.business.main.appresource.HelloAppResourceHolder;
import com.cytavel.bundlelibrary.business.main.appresource.IAppResource;
import com.cytavel.startup.task.Task;
import com.jingyao.freight.R;

public class ResourceTask extends Task {

    private void initResource() {
        HelloAppResourceHolder.INSTANCE.setAppResource(new IAppResource() {
            @Override
            public int getAppIcon() {
                return R.drawable.hello_bike_ic_launcher;
            }
        });
    }

    @Override
    public boolean needWait() {
        return true;
    }

    @Override
    public void run() {
        //设置本地资源
        initResource();
    }
}
