/*
 * Hosts three SurfaceViews plus an empty RelativeLayout as children of a ViewFlipper, so a player
 * can choose which surface is on screen by switching the displayed child. init adds the children
 * in a fixed order. The PLAYER_SURFACE_* constants are those child indices, and setDisplaySurface,
 * getDisplaySurface and resetDisplayChild all rely on them.
 */
package com.lorririx.smart.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.lorririx.smart.common.util.Logger;

public class StormSurface extends ViewFlipper {
	
	/**
	 * Each value equals the index that the addView order in init produces: 0 is the blank layout,
	 * 1 sysSurface, 2 softSurface and 3 sysPlusSurface. Reordering either the constants or the
	 * addView calls breaks the mapping.
	 */
	private static final int PLAYER_SURFACE_SYS = 1;
	private static final int PLAYER_SURFACE_SOFT= 2;
	private static final int PLAYER_SURFACE_SYS_PLUS = 3;
	public static final int PLAYER_SURFACE_NONE = 0;
	private SurfaceView sysSurface;
	private SurfaceView softSurface;
	private SurfaceView sysPlusSurface;
	
	public static boolean isPPTV3D = false;
	
	private static final String TAG = "StormSurface";

	public StormSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public StormSurface(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context){
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		RelativeLayout blankLayout = new RelativeLayout(context);
		blankLayout.setLayoutParams(layoutParams);
		
		sysSurface = new SurfaceView(context);
		sysSurface.setLayoutParams(layoutParams);
		
		softSurface = new SurfaceView(context);
		softSurface.setLayoutParams(layoutParams);
		
		sysPlusSurface = new SurfaceView(context);
		sysPlusSurface.setLayoutParams(layoutParams);
		
		addView(blankLayout);
		addView(sysSurface);
		addView(softSurface);
		addView(sysPlusSurface);
	}
	
	public SurfaceView getSysSurface(){
		return sysSurface;
	}
	
	public SurfaceView getSoftSurface(){
		return softSurface;
	}
	
	public SurfaceView getSysPlushSurface() {
		return sysPlusSurface;
	}
	
	private void setDisplay(int which){
		Logger.debug(TAG,"setDisplay:"+which);
		setDisplayedChild(which);
	}
	
	public void setDisplaySurface(SurfaceView surface){
		int child = getDisplayedChild();
		// A surface that is none of the three falls back to index 3. setDisplay is skipped when
		// the chosen child is already shown.
		int select = PLAYER_SURFACE_SYS_PLUS ;
		if(surface == sysSurface)
			select = PLAYER_SURFACE_SYS ;
		else if(surface == softSurface )
			select = PLAYER_SURFACE_SOFT;
		else if(surface == sysPlusSurface )
			select = PLAYER_SURFACE_SYS_PLUS;
		if(select != child){
			setDisplay(select);
		}
	}
	
	public SurfaceView getDisplaySurface(){
		int displayChild = getDisplayedChild();
		return displayChild == PLAYER_SURFACE_SYS ? sysSurface : displayChild == PLAYER_SURFACE_SOFT ? softSurface : sysPlusSurface;
	}
	
	public void resetDisplayChild(){
		// Index 0 is the empty layout, so this hides all three surfaces.
		setDisplay(PLAYER_SURFACE_NONE);
	}

	@Override
	protected void onDetachedFromWindow() {
		// If the superclass detach throws IllegalArgumentException, the exception is swallowed
		// here and flipping is stopped directly, so detaching does not crash.
		try {
			super.onDetachedFromWindow();
		} catch (IllegalArgumentException e) {
			stopFlipping();
		}
	}
}
