/*
 * Declares five private string fields for a purchase token, order, serial, product and user, with
 * no accessors.
 */
package com.valvozo.gamesdk.model;

public class GoogleOrder {

    private String purchaseToken;
    private String purchaseOrder;
    private String orderSN;
    private String productId;
    private String userId;
}
