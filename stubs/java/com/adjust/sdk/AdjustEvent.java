package com.adjust.sdk;

/**
 * Stand-in for an Adjust event: a token and an optional revenue.
 */
public class AdjustEvent {
    private final String token;
    private String revenue = "";

    public AdjustEvent(String token) {
        this.token = token;
    }

    public void setRevenue(double amount, String currency) {
        revenue = " " + amount + " " + currency;
    }

    @Override
    public String toString() {
        return token + revenue;
    }
}
