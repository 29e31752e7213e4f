/*
 * Static helpers that each build an AdjustEvent from a hard-coded token and pass it straight to
 * Adjust.trackEvent. Nothing is stored between calls, so they can run in any order, and each call
 * sends its events again.
 */
package com.valvozo.gamesdk.tools;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

/**
 * Each method sends one fixed Adjust event token. trackLogin, trackEnterGame and trackEventH also
 * send the base event, after their own.
 */
public class AdjustEvents {
    public static void trackInitEvent(){
        AdjustEvent event = new AdjustEvent("nstd8m");
        Adjust.trackEvent(event);
    }

    public static void trackLogin(){
        AdjustEvent event = new AdjustEvent("dzeev2");
        Adjust.trackEvent(event);
        // The base event goes out after the login event, so both are recorded for one call.
        trackBaseEvent();
    }

    public static void trackRegister(){
        AdjustEvent event = new AdjustEvent("abnqy0");
        Adjust.trackEvent(event);
    }

    public static void trackCreateRole(){
        AdjustEvent event = new AdjustEvent("oz4ssx");
        Adjust.trackEvent(event);
    }

    public static void trackEnterGame(){
        AdjustEvent event = new AdjustEvent("dm747r");
        Adjust.trackEvent(event);
        trackBaseEvent();
    }
    public static void trackBaseEvent(){
        AdjustEvent eventBase = new AdjustEvent("aido1h");
        Adjust.trackEvent(eventBase);
    }

    public static void trackEventG(){
        AdjustEvent eventG = new AdjustEvent("stddk0");
        Adjust.trackEvent(eventG);
    }

    public static void trackEventH(){
        AdjustEvent eventH = new AdjustEvent("xojfmk");
        Adjust.trackEvent(eventH);
        trackBaseEvent();
    }

    /**
     * The price string goes through Double.parseDouble, so "4.99" with "USD" records revenue 4.99
     * in USD. A null price throws NullPointerException and a non-numeric one throws
     * NumberFormatException before anything is sent.
     */
    public static void trackRevenue(String price, String currency){
        AdjustEvent event = new AdjustEvent("thm0gy");
        event.setRevenue(Double.parseDouble(price), currency);
        Adjust.trackEvent(event);
    }

    /**
     * Only the exact levels 40, 100 and 150 send an event, each with its own token. Level 41 or 0
     * sends nothing, and the same level passed twice sends its event twice.
     */
    public static void trackLevel(int level){
        if(level == 40){
            AdjustEvent eventA = new AdjustEvent("z44f5a");
            Adjust.trackEvent(eventA);
        }else if(level == 100){
            AdjustEvent eventB = new AdjustEvent("ogvfjp");
            Adjust.trackEvent(eventB);
        }else if(level == 150){
            AdjustEvent eventC = new AdjustEvent("tyhqlk");
            Adjust.trackEvent(eventC);
        }
    }
}
