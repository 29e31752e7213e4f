/*
 * Names the eight docking positions, as int codes 0 to 7, that FloatView.moveToPosition turns into
 * window coordinates.
 */
package com.valvozo.gamesdk.view.floatview;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface FloatGravity {
    int LEFT_TOP = 0;
    int LEFT_CENTER = 1;
    int LEFT_BOTTOM = 2;
    int RIGHT_TOP = 3;
    int RIGHT_CENTER = 4;
    int RIGHT_BOTTOM = 5;
    int CENTER_TOP = 6;
    int CENTER_BOTTOM = 7;

    @Retention(RetentionPolicy.SOURCE)
    @interface Option {
    }
}
