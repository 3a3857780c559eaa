// Stand-in for Google Mobile Ads, which no registry here serves: an ad request and its builder.
package com.google.android.gms.ads;

public class AdRequest {
    /** The code a stand-in load reports: there is never an ad to fill. */
    public static final int ERROR_CODE_NO_FILL = 3;

    final String requestAgent;

    AdRequest(String requestAgent) {
        this.requestAgent = requestAgent;
    }

    /**
     * Keeps only the agent; the real builder also accepts keywords.
     */
    public static class Builder {
        private String requestAgent;

        public Builder setRequestAgent(String requestAgent) {
            this.requestAgent = requestAgent;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(requestAgent);
        }
    }
}
