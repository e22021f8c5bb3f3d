package eu.talrivo.mobo.ui;

import org.junit.Test;

import eu.talrivo.mobo.AppTestCase;

import static org.junit.Assert.assertTrue;

/** J01: the start, with and without a stored session. */
public class StartTest extends AppTestCase {

    @Test
    public void withoutTokenTheFirstRunIntroOpens() {
        start();
        FirstRunActivity firstRun = next(FirstRunActivity.class);
        settle();
        assertTrue(firstRun.findViewById(com.talrivo.gman.R.id.view_pager).isShown());
    }

    @Test
    public void withTokenTheSetupAndProfileLoadAndTheVehicleListOpens() throws Exception {
        signIn();
        start();
        // A new account has no vehicle chosen yet: MainActivity hands over to the vehicle list, and
        // asks for the consents that the account has not given.
        next(MainActivity.class);
        next(VehiclesActivity.class);
        assertTrue(wasStarted(be.ixvofen.core.policy.ui.PolicyActivity.class));
    }
}
