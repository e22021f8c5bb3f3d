package be.ixvofen.core.policy;

public interface PolicyCheckListener {

    /**
     * Receives the answer that was sent.
     */
    void onPolicyChecked(boolean accepted);

    void onError(Exception e);
}
