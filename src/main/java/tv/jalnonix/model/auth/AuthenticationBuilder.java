/*
 * Fluent builder that collects a provider name and data object, then copies both into a new
 * Authentication on each build call, so one builder can produce several instances.
 */
package tv.jalnonix.model.auth;

public class AuthenticationBuilder {
    private String provider;
    private Object data;

    public AuthenticationBuilder provider(String provider) {
        this.provider = provider;
        return this;
    }

    public AuthenticationBuilder data(Object data) {
        this.data = data;
        return this;
    }

    public Authentication build() {
        Authentication auth = new Authentication();
        auth.provider = provider;
        auth.data = data;

        return auth;
    }

}
