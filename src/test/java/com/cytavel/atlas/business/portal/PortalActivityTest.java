package com.cytavel.atlas.business.portal;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.cytavel.atlas.business.scheme.HostSchemeActivity;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.middleware.tablibrary.manager.RegisterManager;
import com.cytavel.platform.service.bottomtab.IBottomTabService;
import com.cytavel.router.HelloRouter;
import com.jingyao.freight.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.Backend;
import standin.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start as a user meets it (the app from its manifest, the backend stand-in running): the
 * portal asks for privacy consent on the first run, then shows the tabs the registered services
 * give; a link from outside reaches its screen through the router.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PortalActivityTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void consentOnFirstRunThenTheTabs() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        PortalActivity portal = Robolectric.buildActivity(PortalActivity.class, launcher).setup().get();
        settle();

        DialogFragment privacy = (DialogFragment) portal.getSupportFragmentManager().findFragmentByTag("PrivacyFragment");
        assertNotNull("no privacy consent on the first run", privacy);
        privacy.getDialog().findViewById(R.id.agree).performClick();
        settle();

        assertFalse(portal.isFinishing());
        assertFalse("no tab registered", RegisterManager.getInstance().getRegisters().isEmpty());
        // the bottom-tab service answers for the portal
        IBottomTabService tabs = HelloRouter.getService(IBottomTabService.class);
        assertEquals(RegisterManager.getInstance().getCurrentRegister().getRegisterData().getTag(), tabs.getCurrentTab());
    }

    @Test
    public void refusingTheConsentClosesThePortal() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        PortalActivity portal = Robolectric.buildActivity(PortalActivity.class, launcher).setup().get();
        settle();
        // open while the consent waits for an answer
        assertFalse(portal.isFinishing());

        DialogFragment privacy = (DialogFragment) portal.getSupportFragmentManager().findFragmentByTag("PrivacyFragment");
        privacy.getDialog().findViewById(R.id.disagree).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.sign_out_tv).performClick();
        settle();
        assertTrue(portal.isFinishing());
    }

    @Test
    public void refusingTheConsentLetsTheUserGoBackAndAgree() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        PortalActivity portal = Robolectric.buildActivity(PortalActivity.class, launcher).setup().get();
        settle();
        DialogFragment privacy = (DialogFragment) portal.getSupportFragmentManager().findFragmentByTag("PrivacyFragment");
        privacy.getDialog().findViewById(R.id.disagree).performClick();
        settle();

        TextView agree = ShadowDialog.getLatestDialog().findViewById(R.id.agreement_tv);
        TextView leave = ShadowDialog.getLatestDialog().findViewById(R.id.sign_out_tv);
        assertEquals("同意并继续", agree.getText().toString());
        assertEquals("仍不同意", leave.getText().toString());
        assertTrue(agree.getWidth() > 0 && leave.getWidth() > 0);
        agree.performClick();
        settle();
        assertFalse(portal.isFinishing());
        assertFalse("no tab registered", RegisterManager.getInstance().getRegisters().isEmpty());
    }

    @Test
    public void aLinkOpenedWhileSignedOutEndsOnThePortal() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("cytavel://cytavel.com/main"));
        Robolectric.buildActivity(HostSchemeActivity.class, link).setup();
        settle();
        // the scheme entry hands the link to the portal, which opens it once
        Intent toPortal = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("cytavel://cytavel.com/main", toPortal.getStringExtra("schemePath"));
        ActivityController<PortalActivity> portal = Robolectric.buildActivity(PortalActivity.class, toPortal).setup();
        settle();
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(HostSchemeActivity.class, again).setup();
        settle();
        // still signed out, the entry hands it back: Android gives it to the running portal (singleTask) as a new intent
        portal.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(portal.get().isFinishing());
    }

    @Test
    public void linkFromOutsideReachesItsScreen() throws Exception {
        // a user the backend knows (the portal's start checks the stored token with it)
        Store.User user = Backend.INSTANCE.getStore().userByMobile("13900000001");
        DBAccessor.getInstance().getUserAccessor().saveLoginInfo("{\"token\":\"" + user.getToken() + "\",\"guid\":\"" + user.getGuid() + "\"}");
        Robolectric.buildActivity(PortalActivity.class).setup();
        settle();

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("cytavel://cytavel.com/freight/driver/verify"));
        Robolectric.buildActivity(HostSchemeActivity.class, link).setup();
        settle();

        Intent started;
        String target = null;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (started.getComponent() != null) target = started.getComponent().getClassName();
        }
        assertEquals("com.cytavel.freight.order.verify.FreightVerificationCodeActivity", target);
    }
}
