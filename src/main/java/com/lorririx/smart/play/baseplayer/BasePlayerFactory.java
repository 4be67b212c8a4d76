/*
 * Owns at most one SystemPlayer and one SoftPlayer, inside a single factory instance tied to one
 * StormSurface. createPlayer maps type 1 to the SystemPlayer and types 2 and 3 to the same
 * SoftPlayer with decoder 0 or 1, and stops a reused player first. switchPlayer creates the target
 * player when the current player's state differs from the requested type, then stops the old one.
 * A screen-size figure, kept in a static field, is passed to each new player's setPlaySpeed.
 */
package com.lorririx.smart.play.baseplayer;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.lorririx.smart.common.util.Logger;
import com.lorririx.smart.common.util.ScreenSizeUtil;
import com.lorririx.smart.play.player.PlayerFactory;
import com.lorririx.smart.play.view.StormSurface;

/**
 * 由 BasePlayerFactory 统一创建、销毁、切换基本播放器
 * 
 */
public class BasePlayerFactory {
	private static final String TAG = "BasePlayerFactory";

	private SystemPlayer hardPlayer;
	private SoftPlayer softPlayer;
	private static BasePlayerFactory instance;
	
	private static double physicalSize;
	private Context context;
	private StormSurface surface;

	private BasePlayerFactory(Context context, StormSurface surface) {
		this.context = context;
		this.surface = surface;
		computePhysicalSize();
	}
	
	private String getTypeName(int type) {
		return PlayerFactory.getModeName(type);
	}

	/**
	 * Any other type is logged and returns null. Types 2 and 3 return the same object, so
	 * switching between them only changes the decoder.
	 */
	public final BasePlayer createPlayer(int type) {
		BasePlayer player = null;

		switch (type) {
		case 1:
			player = getHardPlayer();
			break;
		case 2:
			player = getSoftPlayer();
			if (player != null) {
				((SoftPlayer)player).switchDecoder(0);
			}
			
			break;
		case 3:
			player = getSoftPlayer();
			if (player != null) {
				((SoftPlayer)player).switchDecoder(1);
			}
			
			break;
		default:
			Logger.error(TAG, "unkown basePlayerType:" + type);
			break;
		}

		return player;
	}

	/**
	 * Created lazily under the lock; an existing player is stopped before it is handed out again.
	 */
	private synchronized BasePlayer getHardPlayer() {
		if (hardPlayer == null) {
			hardPlayer = new SystemPlayer(context, surface);
			hardPlayer.setPlaySpeed(physicalSize);
		} else {
			hardPlayer.stop();
		}

		return hardPlayer;
	}

	private synchronized BasePlayer getSoftPlayer() {
		if (softPlayer == null) {
			softPlayer = new SoftPlayer(context, surface);
			softPlayer.setPlaySpeed(physicalSize);
		} else {
			softPlayer.stop();
		}

		return softPlayer;
	}

	/**
	 * Returns null when currentPlayer is null or its getState() equals type.
	 */
	private BasePlayer switchIfNeeded(BasePlayer currentPlayer, int type) {
		boolean stateChanged = ((currentPlayer != null) && currentPlayer
				.getState() != type);
		
		return stateChanged ? createPlayer(type) : null;
	}
	
	/**
	 * The existing factory is returned only for the identical surface object; any other surface
	 * releases both players first. With a null context, null is returned after that release. Each
	 * new factory resets the shared screen mode to 0.
	 */
	public static synchronized BasePlayerFactory getInstance(Context context, StormSurface surface) {
		if (instance != null) {
			if (instance.surface == surface) {
				return instance;
			} else {
				instance.release();
				instance = null;
			}
		}
		
		if (context == null) {
			Logger.error(TAG, "context = null");
			return null;
		}
		
		if (surface == null) {
			Logger.warn(TAG, "stormSurface is null, play music only!!");
		}
		
		// 屏幕模式恢复到默认
		BasePlayer.resetScreenMode();
		instance = new BasePlayerFactory(context, surface);
		return instance;
	}
	
	/**
	 * Each player is stopped, destroyed and dropped, so the next createPlayer builds a new one.
	 */
	public void release() {
		if (softPlayer != null) {
			softPlayer.stop();
			softPlayer.destroyPlayer();
			softPlayer = null;
		}

		if (hardPlayer != null) {
			hardPlayer.stop();
			hardPlayer.destroyPlayer();
			hardPlayer = null;
		}
	}


	/**
	 * fromPlayer must not be null, since its state is read for the log. When no new player is
	 * made, the old one is left running.
	 */
	public BasePlayer switchPlayer(BasePlayer fromPlayer, int toPlayerType) {
		Logger.debug(TAG, "基本播放器切换为" + getTypeName(fromPlayer.getState()) + " -> "
				+ getTypeName(toPlayerType));
		BasePlayer toPlayer = switchIfNeeded(fromPlayer, toPlayerType);
		if (toPlayer == null) {
			return null;
		} 
		
		fromPlayer.stop();
		return toPlayer;
	}

	/**
	 * Skipped when there is no Activity or the value is already above 0.001. The result is the
	 * pixel diagonal over the density: a 1080x1920 screen at 480 dpi gives about 2203/480, or
	 * 4.59. A density of 0 or less uses 4.5.
	 */
	public void computePhysicalSize() {
		if (context instanceof Activity) {
			if (physicalSize > 0.001f) {
				return;
			}
			
			DisplayMetrics dms = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay()
					.getMetrics(dms);
			int dpi = dms.densityDpi;
			int[] dimen = new int[2];
			ScreenSizeUtil.fillScreenSize((Activity) context, dimen);
			int width = dimen[0];
			int length = dimen[1];
			if (dpi <= 0) {
				physicalSize = 4.5;
			} else {
				double physicalWidth = width * width;
				double physicalHeight = length * length;
				physicalSize = Math.sqrt(physicalHeight + physicalWidth) / dpi;
			}
			Logger.info(TAG, "mPhysicalSize = " + physicalSize);
		}
	}

	
}
