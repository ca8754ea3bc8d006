package com.cytavel.atlas.business.scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.amap.api.navi.R;
import com.cytavel.atlas.business.portal.PortalActivity;
import com.cytavel.atlas.business.scheme.versioncontrol.SchemeVersionControlActivity;
import com.cytavel.bifrost.services.BiFrostServiceManager;
import com.cytavel.bundlelibrary.util.AppUtils;
import com.cytavel.bundlelibrary.util.LoginUtilsKt;
import com.cytavel.homepage.utils.HomePageSpUtilKt;
import com.cytavel.publicbundle.utils.EmptyUtils;
import com.cytavel.publicbundle.utils.SystemUtils;
import com.cytavel.router.HelloRouter;
import com.cytavel.router.HelloUriRequest;
import com.cytavel.router.listener.OnCompleteListener;

/**
 * app 应用内跳转 处理类
 *
 */
public class HostSchemeActivity extends FragmentActivity {

    /**
     * Builds a PortalActivity intent and copies the bikeType query parameter into it as an int
     * extra. For example, ?bikeType=2 gives extra 2. A non-numeric value makes parseInt throw; the
     * exception is logged and the extra is left out.
     */
    private Intent buildPortalIntent() {
        Intent intent = new Intent(this, PortalActivity.class);

        Uri uri = getIntent().getData();
        String bikeType = uri != null ? uri.getQueryParameter("bikeType") : null;
        if(!TextUtils.isEmpty(bikeType)){
            try {
                intent.putExtra("bikeType",Integer.parseInt(bikeType));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return intent;
    }

    /**
     * Starts the activity named by clsName with the current URI as its data and with no transition
     * animation. If the class is not in the build, startActivity throws. The exception is caught
     * and logged, so each module handler in the list is tried on its own.
     */
    private void startSchemeActivity(String clsName) {
        Intent intent = new Intent();
        intent.setClassName(this, clsName);
        try {
            intent.setData(getIntent().getData());
            startActivity(intent);
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when minVersion is non-empty and compareVersion(current, minVersion)
     * returns exactly -1. A null URI or a missing minVersion lets the link through.
     */
    private boolean isVersionTooLow(Context context, Uri uri) {
        // 检测版本
        if (uri != null) {
            String minVersion = uri.getQueryParameter("minVersion");
            String currentVersion = AppUtils.getVersionName(context);

            return (EmptyUtils.isNotEmpty(minVersion) && AppUtils.compareVersion(currentVersion, minVersion) == -1);
        }
        return false;
    }

    /**
     * Fallback used when router navigation fails. A URI whose scheme is not "cytavel", whose host
     * is not "cytavel.com", or that has no path makes the activity finish without starting
     * anything.
     */
    private void handleSchemeUri() {
        Uri uri = getIntent().getData();
        if (uri == null) {
            finish();
            return;
        }

        String schemeStr = uri.getScheme();
        String schemeHost = uri.getHost();
        if (!"cytavel".equals(schemeStr) || !"cytavel.com".equals(schemeHost)) {
            finish();
            return;
        }

        String path = uri.getPath();
        if (TextUtils.isEmpty(path)) {
            finish();
            return;
        }

        String adSource = uri.getQueryParameter("adSource");

        // If the top activity name is null or is this class itself, the app is relaunched with the
        // full URI in "schemePath" instead of the target being started directly.
        String topActivityName = SystemUtils.getTopActivityName(this, false);
        if (topActivityName == null || topActivityName.equalsIgnoreCase(getClass().getName())) {
            Bundle bundle = new Bundle();
            bundle.putString("schemePath", uri.toString());
            SystemUtils.launchApp(this, getPackageName(), bundle);

        } else {
            launchScheme(path, adSource);
        }
        finish();
    }

    /**
     * "/main" and "/scan_qr" both return a PortalActivity intent with CLEAR_TOP and the adSource
     * extra; "/scan_qr" also sets scanQR to true. Any other path starts every module scheme
     * activity listed below and returns null. path must not be null, because switching on a null
     * String throws NullPointerException. handleSchemeUri rules this out by checking for an empty
     * path first.
     */
    public Intent createSchemeIntent(String path, String adSource) {
        Intent newIntent = null;
        switch (path) {
            case "/main":
                newIntent = buildPortalIntent();
                newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                newIntent.putExtra("adSource", adSource);
                break;
            case "/scan_qr":
                newIntent = new Intent(this, PortalActivity.class);
                newIntent.putExtra("scanQR", true);
                newIntent.putExtra("adSource", adSource);
                newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            default:
                // All eleven handlers receive the same URI and are started in the order listed.
                startSchemeActivity("com.cytavel.userbundle.business.scheme.UserSchemeActivity");
                startSchemeActivity("com.cytavel.advertbundle.business.scheme.AdvertSchemeActivity");
                startSchemeActivity("com.cytavel.bike.business.scheme.BikeSchemeActivity");
                startSchemeActivity("com.cytavel.moments.business.scheme.MTSchemeActivity");
                startSchemeActivity("com.cytavel.quatazo.business.scheme.QuataZoSchemeActivity");
                startSchemeActivity("com.cytavel.hitch.business.scheme.HitchSchemeActivity");
                startSchemeActivity("com.cytavel.express.business.scheme.ExpressSchemeActivity");
                startSchemeActivity("com.cytavel.ecoexpress.business.scheme.EcoSchemeActivity");
                startSchemeActivity("com.cytavel.ecodriver.business.scheme.EcoDriverSchemeActivity");
                startSchemeActivity("com.chengle.lib.game.scheme.HbGameSchemeActivity");
                startSchemeActivity("com.cytavel.h5offline.scheme.HybridSchemeActivity");
                break;
        }

        return newIntent;
    }

    public void launchScheme(String path, String adSource) {
        Intent newIntent = createSchemeIntent(path, adSource);
        // A null intent means the default branch has already started the module activities, so
        // nothing is left to do here.
        if (newIntent == null) {
            return;
        }

        // Combined with the CLEAR_TOP set in createSchemeIntent, SINGLE_TOP lets a PortalActivity
        // already on the stack receive the intent through onNewIntent instead of being recreated.
        newIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(newIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        Uri uri = intent.getData();
        if (uri == null) {
            finish();
            return;
        }
        // For a logged-out user, the URI is stored with setSpotLightOpenUrl and also passed to the
        // app launch under "schemePath". No routing or version check runs in this case.
        if (!LoginUtilsKt.isLogin()) {
            HomePageSpUtilKt.setSpotLightOpenUrl(this, uri.toString());
            Bundle bundle = new Bundle();
            bundle.putString("schemePath", uri.toString());
            SystemUtils.launchApp(this, getPackageName(), bundle);
            finish();
            return;
        }

        // 版本的控制
        if (isVersionTooLow(this, uri)) {
            Intent newIntent = new Intent(this, SchemeVersionControlActivity.class);
            startActivity(newIntent);
            finish();
            return;
        }

        // A URL that the BiFrost service recognises ends here; the activity finishes without
        // routing it further.
        if(BiFrostServiceManager.getBiFrostService().isBifrostUrl(this,uri.toString())){
            finish();
            return;
        }

        HomePageSpUtilKt.setSpotLightOpenUrl(this, uri.toString());
        Bundle bundle = intent.getExtras();
        // Routes with NEW_TASK | SINGLE_TOP, marks the request with is_from_scheme, and forwards
        // the original intent's extras. The activity finishes in the listener, not right after
        // start().
        HelloRouter.build(this, uri.toString())
                .setOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onSuccess(HelloUriRequest helloUriRequest) {
                        finish();
                    }

                    @Override
                    public void onError(HelloUriRequest helloUriRequest, int i) {
                        // Error codes -100 and -101 just finish the activity. Any other code falls
                        // back to handleSchemeUri, which finishes the activity itself.
                        if (i != -101 && i != -100) {
                            //走原来的逻辑
                            handleSchemeUri();
                        } else {
                            finish();
                        }
                    }
                })
                .putExtra("is_from_scheme", true)
                .setIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtras(bundle)
                .start();

    }
}
