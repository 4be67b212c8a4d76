/*
 * Maps numeric player error codes to fixed names, grouped by hundreds: 100xx for the base player,
 * 101xx for the system player and 102xx for the player core. Any other code, 10201 included, gives
 * "BfPlayerUnkownError".
 */
package com.lorririx.smart.play.util;

public class PlayerErrorMessages {
	public static String getErrorName(int what){
		String error = "";
		switch (what) {
		case 10000:
			error = "BasePlayerFailedToPlayPath";
			break;
		case 10001:
			error = "BasePlayerFailedToRedirectUrl";
			break;
			
		case 10100:
			error = "SysPlayerOnError";
			break;
		case 10101:
			error = "SysPlayerVideoSizeIsZero";
			break;
		case 10102:
			error = "SysPlayerWaitOnVideoSizeChangedTimeout";
			break;	
		case 10103:
			error = "SysPlayerCurrentPositionAboveDuration";
			break;
			
		case 10200:
			error = "PlayerCoreErrorNotify";
			break;
		case 10202:
			error = "PlayerCoreFailedToPrepare";
			break;
		case 10203:
			error = "PlayerCoreFailedToAsyncLoad";
			break;
		case 10204:
			error = "PlayerCoreChangeDecoder";
			break;
		case 10205:
			error = "PlayerCoreFailedToDecodeMusic";
			break;
		default:
			error = "BfPlayerUnkownError";
			break;
		}
		return error;
	}
}
