package be.ixvofen.core.policy;

import org.junit.Test;

import java.util.ArrayList;

import be.ixvofen.core.policy.model.Policy;
import eu.talrivo.mobo.AppTestCase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** J52: the policy library's one call that no screen makes, and its init check. */
public class PolicyServiceTest extends AppTestCase {

    // J52
    @Test
    public void getPolicyLoadsOnePolicyFromTheStandIn() {
        final ArrayList<Policy> loaded = new ArrayList<>();
        PolicyService.getInstance().getPolicy("privacy", null, new PolicyListener() {
            @Override public void onPoliciesLoaded(ArrayList<Policy> policies) { loaded.addAll(policies); }
            @Override public void onError(Exception e) { throw new AssertionError(e); }
        });
        waitUntil(() -> !loaded.isEmpty());
        assertEquals("privacy", loaded.get(0).getUuid());
        assertEquals("Privacy policy", loaded.get(0).getTitle());
        assertEquals("How we handle your personal data.", loaded.get(0).getSummary().get(0).getText());
    }

    // J52: MoboApp has run init; a second init is refused and the first instance stays
    @Test
    public void initRunsOnlyOnce() {
        PolicyService first = PolicyService.getInstance();
        try {
            PolicyService.init(app(), "other");
            fail();
        } catch (RuntimeException expected) {
            assertEquals(first, PolicyService.getInstance());
        }
    }
}
