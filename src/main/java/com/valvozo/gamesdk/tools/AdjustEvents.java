package com.valvozo.gamesdk.tools;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

/**
 * Each method sends one fixed Adjust event token. B, E and H also send the base event, after their
 * own.
 */
public class AdjustEvents {
    public static void trackEventA(){
        AdjustEvent eventA = new AdjustEvent("nstd8m");
        Adjust.trackEvent(eventA);
    }

    public static void trackEventB(){
        AdjustEvent eventB = new AdjustEvent("dzeev2");
        Adjust.trackEvent(eventB);
        // The base event goes out after event B, so both are recorded for one call.
        trackBaseEvent();
    }

    public static void trackEventC(){
        AdjustEvent eventC = new AdjustEvent("abnqy0");
        Adjust.trackEvent(eventC);
    }

    public static void trackEventD(){
        AdjustEvent eventD = new AdjustEvent("oz4ssx");
        Adjust.trackEvent(eventD);
    }

    public static void trackEventE(){
        AdjustEvent eventE = new AdjustEvent("dm747r");
        Adjust.trackEvent(eventE);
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
     * price must parse as a double. For example, "4.99" with "USD" records 4.99 USD. Text that is
     * not a number throws NumberFormatException, and null throws NullPointerException.
     */
    public static void trackRevenue(String price, String currency){
        AdjustEvent event = new AdjustEvent("thm0gy");
        event.setRevenue(Double.parseDouble(price), currency);
        Adjust.trackEvent(event);
    }

    /**
     * Only levels 40, 100 and 150 send an event; any other level sends nothing.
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
