/*
 * Decides whether the full display, as measured by getRealSize, is tall: the long side divided by
 * the short side must be at least 1.97, and the result is cached in the static flags. A 1080x2160
 * screen gives 2.0 and counts as tall; 1080x1920 gives about 1.78 and does not.
 */
package com.valvozo.gamesdk.tools;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

public class AspectRatioUtils {
  private static volatile boolean checked = false;
  private static volatile boolean tallScreen = false;
    
  public static boolean isTallScreen(Context context){
    if(checked){
      return tallScreen;
    }
    tallScreen = false;

    // Below API 21 it returns false without setting checked, so every such call repeats this test.
    if (Build.VERSION.SDK_INT < 21) return tallScreen;
    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
      
    if(windowManager != null){
      Display display = windowManager.getDefaultDisplay();
      Point size = new Point();
      display.getRealSize(size);
      int width = size.x;
      int height = size.y;
      float sw = width < height ? width : height;
      float sh = width < height ? height : width;
      if(sh/sw >= 1.97f){
	tallScreen = true;
      }
    }
    // Marked only once the value is computed, so no caller reads it half-done.
    checked = true;
    return tallScreen;
  }
}
