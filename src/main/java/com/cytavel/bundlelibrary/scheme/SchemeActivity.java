/*
 * Entry activity for deep links. It checks the link's scheme, host and path, then either starts
 * the screen a subclass chooses or passes the full link to the app launch, and it finishes itself
 * after every path. Subclasses supply the target through createIntent.
 */
package com.cytavel.bundlelibrary.scheme;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.ads.HBMobileAds;
import com.cytavel.publicbundle.utils.SystemUtils;

public abstract class SchemeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.handleIntent();
    }

    /**
     * A link with no data, an unknown scheme and host pair, or an empty path closes the activity
     * without opening anything.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri == null) {
            this.finish();
            return;
        }
        String scheme = uri.getScheme();
        String host = uri.getHost();
        // The app's own links and those the host's scheme entry (HostSchemeActivity) hands on are both taken.
        if ((!"sampleapp".equals(scheme) || !"sampleapp.example".equals(host))
                && (!"cytavel".equals(scheme) || !"cytavel.com".equals(host))) {
            this.finish();
            return;
        }
        String path = uri.getPath();
        if (TextUtils.isEmpty(path)) {
            this.finish();
            return;
        }
        String adSource = uri.getQueryParameter("adSource");

        String launcherActivityClassName = SystemUtils.getTopActivityName(this,false);
        String dad = uri.getQueryParameter("dad");
        // Only dad=1 passes the whole link and strategy 101 to the ads component; the target is
        // opened either way.
        if(dad!=null&&dad.equals("1")){
            HBMobileAds.setSchemeUrl(uri.toString());
            HBMobileAds.setStrategy(101);
        }
        // When the top activity's name is known and is not this class, the target opens directly.
        // Otherwise SystemUtils.launchApp gets the package name and the full link under
        // "schemePath".
        if(launcherActivityClassName!=null&&!launcherActivityClassName.equalsIgnoreCase(getClass().getName())){
            this.openTarget(path, adSource);
        }else{
            Bundle bundle = new Bundle();
            bundle.putString("schemePath",uri.toString());
            SystemUtils.launchApp(this,getPackageName(),bundle);
        }
        this.finish();
    }

    /**
     * A null intent from createIntent means there is nothing to open. NEW_TASK lets the start
     * happen from this finishing activity, and SINGLE_TOP reuses the target if it is already on
     * top.
     */
    public void openTarget(String targetPath, String adSource) {
        Intent intent = createIntent(targetPath,adSource);

        if (intent == null) {
            return;
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);

    }

    /**
     * Returns the intent for the link path and ad source, or null to open nothing.
     */
    public abstract Intent createIntent(String targetPath,String adSource);

}
