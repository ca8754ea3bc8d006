/*
 * The example of the host's part for the home feed and the user's tabs (stubs/homehost), not part of the app.
 * The home feed and the user part's tabs (me, wallet, order lists) register themselves as IHomePageRegisterTabService,
 * a service that the portal of another app asks for; this app's portal asks only for its freight tabs. This activity
 * does that host's part and no more: it holds the same tab view the portal uses, gets every
 * IHomePageRegisterTabService from the router, registers their tabs' looks, then their pages, as the portal does for
 * its freight services, and shows the tabs. The "bottomTab" extra (a tab's tag, as the portal reads it) picks the tab
 * shown first. The tabs, their pages and layouts are the project's own; tools/start.sh --home [tab] opens this.
 */
package standin.homehost;

import android.os.Bundle;
import android.text.TextUtils;

import com.cytavel.middleware.tablibrary.RegisterTabActivity;
import com.cytavel.router.HelloRouter;
import com.cytavel.routerprotocol.service.homepage.IHomePageRegisterTabService;

import java.util.List;

public class HomeHostActivity extends RegisterTabActivity {

    /** The tag of the tab to show first. */
    public static final String EXTRA_TAB = "bottomTab";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<IHomePageRegisterTabService> services = HelloRouter.getServices(IHomePageRegisterTabService.class);
        // Every service registers its tabs' looks before any registers its pages on them.
        for (IHomePageRegisterTabService service : services) {
            service.registerTabBasicInfo(this);
        }
        for (IHomePageRegisterTabService service : services) {
            service.registerPageTab(this);
        }
        initViewUI();
        String tab = getIntent().getStringExtra(EXTRA_TAB);
        if (!TextUtils.isEmpty(tab)) {
            checkTabByTag(tab);
        }
    }
}
