// Stand-in for the Buglife bug-report SDK: keeps the user identifier that reports would be tagged with; sends nothing.
package com.buglife.sdk;

public final class Buglife {

    private static volatile String sUserIdentifier;

    private Buglife() {
    }

    public static void setUserIdentifier(String userIdentifier) {
        sUserIdentifier = userIdentifier;
    }
}
