// Stand-in for the ad library's AdRequest: it only keeps the request agent that the app sets.
package com.google.android.gms.ads;

public class AdRequest {
    private final String agente;

    private AdRequest(String agente) {
        this.agente = agente;
    }

    public static class Builder {
        private String agente;

        public Builder setRequestAgent(String agente) {
            this.agente = agente;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(agente);
        }
    }
}
