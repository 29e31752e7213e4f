/*
 * Looks up resources by name at run time in the calling app's own package, so this code can reach
 * styles, layouts, ids, drawables, colors and strings without compiled references. Each getXxxId
 * returns 0 when no resource of that name and type exists.
 */
package com.valvozo.gamesdk.tools;

import android.content.Context;

public class ResourceUtils{
	/**
	 * Rounds to the nearest pixel: 6 dp at density 2.75 gives 16.5 + 0.5 = 17.
	 */
	public static int dpToPx(Context context, float dp) {
		float density = context.getApplicationContext().getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	public static int getStyleId(Context context, String styleName) {
		return context.getApplicationContext().getResources().getIdentifier(styleName, "style",
				context.getPackageName());
	}

	public static int getStringId(Context context, String name) {
		return context.getApplicationContext().getResources().getIdentifier(name, "string", context.getPackageName());
	}

	/**
	 * An unknown name yields id 0, and getString then throws Resources.NotFoundException.
	 */
	public static String getStringByName(Context context, String name){
		return context.getApplicationContext().getString(getStringId(context, name));
	}
	
	public static int getLayoutId(Context context, String name) {
		return context.getApplicationContext().getResources().getIdentifier(name, "layout", context.getPackageName());
	}

	public static int getViewId(Context context, String name) {
		return context.getApplicationContext().getResources().getIdentifier(name, "id", context.getPackageName());
	}

	public static int getDrawableId(Context context, String name) {
		return context.getApplicationContext().getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	public static int getColorId(Context context, String colorName) {
		return context.getApplicationContext().getResources().getIdentifier(colorName, "color",
				context.getPackageName());
	}

}
