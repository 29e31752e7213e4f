package com.facebook;

/**
 * Stand-in for a Facebook access token.
 */
public class AccessToken {
    private final String token;
    private final String userId;
    private final String applicationId;

    /**
     * Unlike Facebook's SDK, user id comes before application id.
     */
    public AccessToken(String token, String userId, String applicationId) {
        this.token = token;
        this.userId = userId;
        this.applicationId = applicationId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getApplicationId() {
        return applicationId;
    }
}
