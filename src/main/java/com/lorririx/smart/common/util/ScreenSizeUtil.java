/*
 * Measures the full pixel size of an activity's display and matches it to the current orientation,
 * writing the result into either a two-element int array or a ScreenSize. Both overloads run the
 * same steps in the same order. First they read DisplayMetrics, then they replace those values
 * with the real display size on API 13 and above, and last they swap width and height if the pair
 * disagrees with the orientation. They share the static metrics object and the cached reflective
 * Method handles. Each call overwrites metrics, and the first call on API 13 to 16 fills the cache
 * for later calls.
 */
package com.lorririx.smart.common.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

import java.lang.reflect.Method;

public class ScreenSizeUtil {

	private static final String TAG = "ScreenSizeUtil";

	/**
	 * Reflective handles for hidden Display size getters, shared by both overloads. They are
	 * looked up again whenever either one is null, and reused otherwise.
	 */
	private static Method widthMethod;
	private static Method heightMethod;
	private static DisplayMetrics metrics = new DisplayMetrics();
	
    /**
     * 获取屏幕实际宽高
     * @param activity 当前Activity
     * @param array 填充screen数据
     */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void fillScreenSize(Activity activity, int[] array) {
    	Display display = activity.getWindowManager().getDefaultDisplay();
    	
    	// The starting values come from DisplayMetrics, which leave out window decorations. They
    	// stay the answer below API 13, and also when the reflective call below throws.
    	display.getMetrics(metrics);
	    int w = metrics.widthPixels;
	    int h = metrics.heightPixels;
	    
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2 && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
	        // includes window decorations (statusbar bar/menu bar)
		    try {
		        if (widthMethod == null || heightMethod == null) {
		        	// Level 13 is HONEYCOMB_MR2, the lower bound of this branch, and it uses
		        	// getRealWidth/getRealHeight. Levels 14 to 16 use getRawWidth/getRawHeight.
		        	if (Build.VERSION.SDK_INT == 13) {
		        		widthMethod = Display.class.getMethod("getRealWidth");
		        		heightMethod = Display.class.getMethod("getRealHeight");
		        	} else if (Build.VERSION.SDK_INT >= 14) {
		        		widthMethod = Display.class.getMethod("getRawWidth");
		        		heightMethod = Display.class.getMethod("getRawHeight");
		        	}
		        }
	        	// If lookup or invoke throws, the catch only prints the error, so w and h keep
	        	// their DisplayMetrics values.
	        	w = (Integer) widthMethod.invoke(display);
	        	h = (Integer) heightMethod.invoke(display);
	        	
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
	    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
	        // includes window decorations (statusbar bar/menu bar)
	    	Point size = new Point();
	    	// On API 17 and above the public getRealSize gives the full size, with no reflection
	    	// needed.
	    	display.getRealSize(size);
	    	w = size.x;
	    	h = size.y;
	    }
  	
    	//根据方向校正屏幕实际宽高
    	int orientation = activity.getResources().getConfiguration().orientation;
    	// Example: in portrait, w=1920 and h=1080 are swapped to 1080 by 1920. In landscape, 1080
    	// by 1920 becomes 1920 by 1080. Any other orientation value leaves the measured pair
    	// unchanged.
    	if (Configuration.ORIENTATION_PORTRAIT == orientation) {
    		if (w > h) {
    			int temp = w;
    			w = h;
    			h = temp;
    		}
    	} else if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
    		if (w < h) {
    			int temp = w;
    			w = h;
    			h = temp;
    		}
    	}
    	// The caller must pass an array of at least two elements: index 0 receives the width and
    	// index 1 the height.
    	array[0] = w;
    	array[1] = h;
    	Logger.log(TAG, "screen orient = " + orientation + ", w = " + w + ", h = " + h);
    }
    
    /**
     * Runs the same steps as the array overload and shares the same static state, but stores the
     * result through the ScreenSize setters.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void fillScreenSize(Activity activity, ScreenSize size) {
    	Display display = activity.getWindowManager().getDefaultDisplay();
    	
    	display.getMetrics(metrics);
	    int w = metrics.widthPixels;
	    int h = metrics.heightPixels;
	    
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2 && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
	        // includes window decorations (statusbar bar/menu bar)
		    try {
		        if (widthMethod == null || heightMethod == null) {
		        	if (Build.VERSION.SDK_INT == 13) {
		        		widthMethod = Display.class.getMethod("getRealWidth");
		        		heightMethod = Display.class.getMethod("getRealHeight");
		        	} else if (Build.VERSION.SDK_INT >= 14) {
		        		widthMethod = Display.class.getMethod("getRawWidth");
		        		heightMethod = Display.class.getMethod("getRawHeight");
		        	}
		        }
	        	w = (Integer) widthMethod.invoke(display);
	        	h = (Integer) heightMethod.invoke(display);
	        	
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
	    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
	        // includes window decorations (statusbar bar/menu bar)
	    	Point curSize = new Point();
	    	display.getRealSize(curSize);
	    	w = curSize.x;
	    	h = curSize.y;
	    }
  	
    	//根据方向校正屏幕实际宽高
    	int orientation = activity.getResources().getConfiguration().orientation;
    	if (Configuration.ORIENTATION_PORTRAIT == orientation) {
    		if (w > h) {
    			int temp = w;
    			w = h;
    			h = temp;
    		}
    	} else if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
    		if (w < h) {
    			int temp = w;
    			w = h;
    			h = temp;
    		}
    	}
    	size.setWidth(w);
    	size.setHeight(h);
    	Logger.log(TAG, "screen orient = " + orientation + ", w = " + w + ", h = " + h);
    }

}
