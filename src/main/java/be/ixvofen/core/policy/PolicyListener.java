/*
 * Receives the loaded policies, or the error when loading them fails.
 */
package be.ixvofen.core.policy;

import be.ixvofen.core.policy.model.Policy;

import java.util.ArrayList;

public interface PolicyListener {

    void onPoliciesLoaded(ArrayList<Policy> policies);

    void onError(Exception e);
}
