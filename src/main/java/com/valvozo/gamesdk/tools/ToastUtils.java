/*
 * Reuses one static Toast, so a new message replaces the text on screen instead of queueing. The
 * first call's Context and duration stay for all later calls.
 */
package com.valvozo.gamesdk.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * 显示toast类，同时只显示一个
 * 
 */
public class ToastUtils {

	private static Toast toast;

	public static void showToast(Context context, String info) {
		showToast(context, info, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, String info, int duration) {
		if (toast == null) {
			toast = Toast.makeText(context, info, duration);
		}
		// 不管toast是否已经实例化，设置显示的文本内容,显示
		toast.setText(info);
		toast.show();
	}

}
