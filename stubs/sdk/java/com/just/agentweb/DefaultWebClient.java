// Stand-in for AgentWeb's DefaultWebClient (com.just.agentweb.DefaultWebClient): only its choice of
// how links for other apps are opened, which AgentWeb's WebViewClient acts on.
package com.just.agentweb;

public final class DefaultWebClient {

    private DefaultWebClient() {
    }

    /**
     * Only ASK exists in this stub; AgentWeb's enum also has DERECT and DISALLOW.
     */
    public enum OpenOtherPageWays {
        /** Ask the user before leaving for the other app. */
        ASK
    }
}
