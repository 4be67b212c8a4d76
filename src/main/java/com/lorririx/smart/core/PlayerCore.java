/*
 * Wraps a native media player behind one shared instance: getInstance builds it with the library
 * path stored in PlayPreferences and loads the native libraries from that path, after which the
 * native methods declared at the end can be called. initPlayer turns the decoder type, buffer
 * value, device properties and eye/3D settings into a JSON-like parameter string for PlayerInit.
 * initCodecEngine then registers the listener and, for decoder types 1 and 3, a CodecEngine bound
 * to a surface. loadStreamInfo asks the opened media for its video info and stream kinds. Track
 * ids, per-track flags, audio and subtitle indexes, the playback URL and the eye/3D modes are
 * static, so every caller shares them until their reset or clear methods run.
 */
package com.lorririx.smart.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.lorririx.smart.common.util.Logger;
import com.lorririx.smart.play.baseplayer.SoftPlayer;
import com.lorririx.smart.play.prefs.PlayPreferences;
import com.lorririx.smart.play.soft.PlayerInterface;
import com.lorririx.smart.play.util.LibraryLoader;
import com.lorririx.smart.utils.MediaAudioInfo;
import com.lorririx.smart.utils.MediaVideoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayerCore {

    public static final int STATE_OPENED = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_FAILED = -1;
    public static final int STATE_STOPPED = 0;
    public static final int STATE_IDLE = 1;

    private Context context;

    /**
     * Set by loadStreamInfo from the native HasStream answers; false until that runs.
     */
    public boolean hasAudio;
    public boolean hasVideo;
    /**
     * Created by the first getInstance call with that call's Context; later calls reuse it and
     * ignore their Context.
     */
    public static PlayerCore instance;
    /**
     * Static, so a successful load is remembered for the whole process and loadPlayLibrary skips
     * all work once it is true.
     */
    private static boolean libLoaded = false;
    /**
     * Read once at construction; library file names are appended to it directly, so it needs a
     * trailing path separator.
     */
    private String libPath;
    private MediaVideoInfo mVideoInfo;

    /**
     * Eye and 3D settings are static and reach the native layer through buildLeftEyeInfo;
     * buildInitParams copies leftEyeMode into leftEyeStatus after each build.
     */
    private static int leftEyeStatus = 0;
    private static int leftEyeMode = 0;

    /**
     * buildInitParams overwrites x3dOpenLast with x3dOpen after each build.
     */
    private static int x3dOpenLast = 0;
    private static int x3dOpen = 0;
    private static int x3dDisplayMode = 0;
    private static int x3dLayoutMode = 0;

    /**
     * When true, buildInitParams leaves out the eye/3D pairs.
     */
    private boolean skipExtraInfo;
    /**
     * Starts at 1; types 1 and 3 take the CodecEngine path in initCodecEngine, and initPlayer also
     * writes the value as VHWDECFLAG.
     */
    private int decoderType;

    private static int audioIndex;
    private static int subtitleIndex;
    private static String playbackUrl;
    /**
     * Holds a whole percentage from setBufferPercent; initPlayer sends it under the SCREANSIZE
     * key.
     */
    private int bufferPercent;
    private int surfaceWidth;
    private int surfaceHeight;
    private boolean surfaceAttached;
    private Surface surface;
    private CodecEngine codecEngine;

    /**
     * Track ids in first-seen order; an id's position in this list is the compact index that
     * indexOfTrack returns.
     */
    private static List<Integer> trackIds;
    /**
     * Flags keyed by the string "index:subIndex", created on the first setFlag.
     */
    private static Map<String, Boolean> flagMap;
    /**
     * Device property pairs built once per process by buildDeviceInfo.
     */
    private static String deviceInfoCache;
    private static final String TAG = "PlayerCore";


    /**
     * Private, so instances come only from getInstance; libPath is read here once, so a later
     * preference change is not seen by loadPlayLibrary.
     */
    private PlayerCore(Context context) {
    	this.decoderType = 1;
        this.codecEngine = null;
        PlayPreferences playPreferences = PlayPreferences.getInstance(context);
        this.context = context;
        this.libPath = playPreferences.getLibPath();
    }

    /**
     * Retries the library load on every call, which returns at once after a success. The instance
     * is returned even when loading failed, so isLibLoaded shows whether native calls can be used.
     */
    public static PlayerCore getInstance(Context context) {
        if (instance == null)
            instance = new PlayerCore(context);
        instance.loadPlayLibrary();
        return instance;
    }

    /**
     * Turns mode 2 into 4 when the status is also 2. For example, setLeftEyeState(2, 2) followed
     * by buildInitParams reports LEFTEYEMODE 4, and the status then becomes 4 too.
     */
    private void adjustLeftEyeMode() {
        if (leftEyeMode == 2 && leftEyeStatus == 2)
            leftEyeMode = 4;
    }

    /**
     * Stores both values as given; the next buildInitParams may still change the mode through
     * adjustLeftEyeMode.
     */
    public static void setLeftEyeState(int leftEyeMode, int leftEyeStatus) {
        PlayerCore.leftEyeMode = leftEyeMode;
        PlayerCore.leftEyeStatus = leftEyeStatus;
    }

    public static void resetLeftEyeState() {
        setLeftEyeState(0, 0);
    }

    public static int getLeftEyeMode() {
        return leftEyeMode;
    }


    /**
     * Registers the listener with the native player first. Only if that returns 0 and the decoder
     * type is 1 or 3 does it create a CodecEngine and register that engine's listener. Returns 0
     * on success, otherwise the first non-zero code. For any other decoder type, codecEngine is
     * left as it was and the listener result is returned.
     */
    public int initCodecEngine(PlayerInterface playerInterface, Surface surface) {
        int cRet = RegPlayerListener(playerInterface);
        if (0 != cRet) {
        	Log.e(TAG, "RegPlayerListener fail");
        } else if (isHardwareDecoder(decoderType)) {
        	 codecEngine = new CodecEngine();
        	 if(null != codecEngine) {
        		 cRet = codecEngine.registerListener();
        		 if(0 != cRet) {
        			 Log.e(TAG, "CodecEngineRegListener fail");
        		 } else {
        			 // Mode and surface are set only after the engine's listener registered with
        			 // 0.
        			 codecEngine.setMode(decoderType);
        			 codecEngine.setSurface(surface, true);
        		 }
        	 } else {
        		 cRet = -1;
        		 Log.e(TAG, "m_codecEngine new fail");
        	 }
        }
        return cRet;
    }

    /**
     * Does nothing until initCodecEngine has created an engine.
     */
    public void setCodecSurface(Surface surface, boolean flag) {

    	if(null != codecEngine) {
    		codecEngine.setSurface(surface, flag);
    	}
    }

    // decoder types 1 and 3 use the hardware codec engine
    private boolean isHardwareDecoder(int decoderType) {
    	return (3 == decoderType || 1 == decoderType);
    }

    /**
     * Maps a raw track id to its position in first-seen order and appends ids it has not seen.
     * Example: calls with 7, 3, 7 return 0, 1, 0.
     */
    public static int indexOfTrack(int inx) {
        int outx;
        if (trackIds == null) {
            trackIds = new ArrayList<Integer>();
            trackIds.add(inx);
            outx = 0;
        } else if (trackIds.contains(inx)) {
            outx = trackIds.indexOf(inx);
        } else {
            trackIds.add(inx);
            outx = trackIds.size() - 1;
        }
        return outx;
    }

    /**
     * Dropping the list makes the next indexOfTrack start numbering from 0 again.
     */
    public static void clearTracks() {
        if (trackIds != null) {
            trackIds = null;
        }
    }

    /**
     * False before any indexOfTrack call and after clearTracks.
     */
    public static boolean containsTrack(int inx) {
        boolean ret = false;
        if (trackIds != null) ret = trackIds.contains(inx);
        return ret;

    }

    /**
     * Returns false for any pair never set, including when no flag has ever been stored.
     */
    public static boolean getFlag(int inx, int subInx) {
        if (flagMap == null || !flagMap.containsKey(inx + ":" + subInx)) {
            return false;
        } else {
            return flagMap.get(inx + ":" + subInx);
        }
    }

    /**
     * The key joins both ints with a colon, so (1, 23) and (12, 3) stay apart as "1:23" and
     * "12:3".
     */
    public static void setFlag(int inx, int subInx, boolean disabled) {
        if (flagMap == null) flagMap = new HashMap<String, Boolean>();
        flagMap.put(inx + ":" + subInx, disabled);

    }

    /**
     * Keeps the map object; getFlag then returns false for every pair.
     */
    public static void clearFlags() {
        if (flagMap != null && !flagMap.isEmpty()) {
            flagMap.clear();
        }
    }

    public static int getAudioIndex() {
        return audioIndex;
    }

    public static void setAudioIndex(int audioIndex) {
        PlayerCore.audioIndex = audioIndex;
    }

    public static int getSubtitleIndex() {
        Logger.d("zzz", "PlayCore----getSubTitleIndex:" + subtitleIndex);
        return subtitleIndex;
    }

    public static void setSubtitleIndex(int subtitleIndex) {
        PlayerCore.subtitleIndex = subtitleIndex;
    }

    public static String getPlaybackUrl() {
        return playbackUrl;
    }

    public static void setPlaybackUrl(String playbackUrl) {
        PlayerCore.playbackUrl = playbackUrl;
    }

    /**
     * buildInitParams later overwrites x3dOpenLast with the x3dOpen value it reports.
     */
    public static void setX3dOpenState(int x3dOpen, int x3dOpenLast) {
        PlayerCore.x3dOpen = x3dOpen;
        PlayerCore.x3dOpenLast = x3dOpenLast;
    }

    /**
     * Clears the open state and display mode but keeps x3dLayoutMode.
     */
    public static void resetX3d() {
        setX3dOpenState(0, 0);
        x3dDisplayMode = 0;
    }


    public static int getX3dOpen() {
        return x3dOpen;
    }

    public static void setX3dDisplayMode(int x3dDisplayMode) {
        PlayerCore.x3dDisplayMode = x3dDisplayMode;
    }

    public static int getX3dDisplayMode() {
        return x3dDisplayMode;
    }

    public static void setX3dLayoutMode(int x3dLayoutMode) {
        PlayerCore.x3dLayoutMode = x3dLayoutMode;
    }

    public static int getX3dLayoutMode() {
        return x3dLayoutMode;
    }

    /**
     * Reports the static flag, so it reflects a successful load from any earlier call in the
     * process.
     */
    public boolean isLibLoaded() {
        return libLoaded;
    }

    /**
     * Takes a fraction and keeps the whole percentage, truncated toward zero: 0.456 becomes 45 and
     * 1.0 becomes 100.
     */
    public void setBufferPercent(double percent) {
        this.bufferPercent = (int) (percent * 100);
    }

    /**
     * Takes effect on the next initPlayer and initCodecEngine; initPlayer logs 0 as software
     * decoding and 1 as hardware plus software.
     */
    public void setDecoderType(int decoderType) {
    	Logger.d("PlayerCore", "setDecoderType decoderType = "+decoderType);
        this.decoderType = decoderType;
    }


    public void setSkipExtraInfo(boolean skipExtraInfo) {
        this.skipExtraInfo = skipExtraInfo;
    }

    /**
     * Returns comma-separated "KEY":"value" pairs with no braces, so buildInitParams can splice
     * them into its object. The result is cached statically after the first build, so Build values
     * are read only once per process.
     */
    @SuppressLint("NewApi")
    private String buildDeviceInfo() {
        String info;
        if (!TextUtils.isEmpty(deviceInfoCache)) {
            info = deviceInfoCache;
        } else {
            String baseband = "";
            try {
                Class<?> mdevicecl = Class.forName("android.os.SystemProperties");
                Object systemObject = mdevicecl.newInstance();
                // Reads the gsm.version.baseband property by reflection on the hidden
                // android.os.SystemProperties class, with "no message" as the fallback. Any
                // reflection failure is printed and leaves the baseband empty.
                baseband = (String) mdevicecl.getMethod("get", new Class[]{String.class, String.class}).invoke(systemObject, new Object[]{"gsm.version.baseband", "no message"});
            } catch (Exception e) {
                e.printStackTrace();
            }
            StringBuilder sb = new StringBuilder();
            sb.append("\"").append("RELEASE").append("\":\"").append(Build.VERSION.RELEASE).append("\"");
            sb.append(",\"").append("SDKVER").append("\":\"").append(LibraryLoader.getSdkVersion()).append("\"");
            sb.append(",\"").append("SDKINT").append("\":\"").append(LibraryLoader.getSdkVersion()).append("\"");
            sb.append(",\"").append("BASEBAND").append("\":\"").append(baseband).append("\"");
            sb.append(",\"").append("BOARD").append("\":\"").append(Build.BOARD).append("\"");
            sb.append(",\"").append("BRAND").append("\":\"").append(Build.BRAND).append("\"");
            sb.append(",\"").append("CPU_ABI").append("\":\"").append(Build.CPU_ABI).append("\"");
            sb.append(",\"").append("DEVICE").append("\":\"").append(Build.DEVICE).append("\"");
            sb.append(",\"").append("DISPLAY").append("\":\"").append(Build.DISPLAY).append("\"");
            sb.append(",\"").append("FINGERPRINT").append("\":\"").append(Build.FINGERPRINT).append("\"");
            sb.append(",\"").append("HOST").append("\":\"").append(Build.HOST).append("\"");
            sb.append(",\"").append("ID").append("\":\"").append(Build.ID).append("\"");
            sb.append(",\"").append("MANUFACTURER").append("\":\"").append(Build.MANUFACTURER).append("\"");
            sb.append(",\"").append("MODEL").append("\":\"").append(Build.MODEL).append("\"");
            sb.append(",\"").append("PRODUCT").append("\":\"").append(Build.PRODUCT).append("\"");
            sb.append(",\"").append("TAGS").append("\":\"").append(Build.TAGS).append("\"");
            sb.append(",\"").append("TYPE").append("\":\"").append(Build.TYPE).append("\"");
            sb.append(",\"").append("USER").append("\":\"").append(Build.USER).append("\"");
            sb.append(",\"").append("BOOTLOADER").append("\":\"").append(Build.BOOTLOADER).append("\"");
            sb.append(",\"").append("CPU_ABI2").append("\":\"").append(Build.CPU_ABI2).append("\"");
            sb.append(",\"").append("HARDWARE").append("\":\"").append(Build.HARDWARE).append("\"");
            sb.append(",\"").append("RADIO").append("\":\"").append(Build.RADIO).append("\"");
            // SERIAL is added only on API level 9 and later.
            if (Build.VERSION.SDK_INT >= 9) {
                sb.append(",\"").append("SERIAL").append("\":\"").append(Build.SERIAL).append("\"");
            }
            deviceInfoCache = sb.toString();
            info = deviceInfoCache;
        }
        return info;
    }

    /**
     * Emits the current eye/3D values as pairs in the same format as the device info.
     */
    private String buildLeftEyeInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("\"").append("LEFTEYEMODE").append("\":\"").append(getLeftEyeMode()).append("\"");
        sb.append(",\"").append("X3DOPEN").append("\":\"").append(getX3dOpen()).append("\"");
        sb.append(",\"").append("x3d display").append("\":\"").append(getX3dDisplayMode()).append("\"");
        sb.append(",\"").append("X3DLAYOUT").append("\":\"").append(getX3dLayoutMode()).append("\"");
        return sb.toString();
    }

    /**
     * Fixed decoder settings followed by the given URL as OMXAUTOURL; buildInitParams adds this
     * only for a non-empty URL.
     */
    private String buildOmxInfo(String fileURL) {
        StringBuilder sb = new StringBuilder();
        sb.append("\"").append("OMXVWHALIGN").append("\":\"").append(1).append("\"");
        sb.append(",\"").append("OMXVCLIP").append("\":\"").append(2).append("\"");
        sb.append(",\"").append("OMXVCALIGN").append("\":\"").append(0).append("\"");
        sb.append(",\"").append("OMXVVERTECX").append("\":\"").append(0).append("\"");
        sb.append(",\"").append("OMXVVERTECY").append("\":\"").append(0).append("\"");
        sb.append(",\"").append("OMXVFMT").append("\":\"").append(0).append("\"");
        sb.append(",\"").append("OMXVREORDER").append("\":\"").append(1).append("\"");
        sb.append(",\"").append("OMXVRECALTIME").append("\":\"").append(1).append("\"");
        sb.append(",\"").append("OMXVREORDTIME").append("\":\"").append(0).append("\"");
        sb.append(",\"").append("OMXFFMEPGTS").append("\":\"").append(0).append("\"");
        sb.append(",\"").append("OMXAUTOURL").append("\":\"").append(fileURL).append("\"");
        return sb.toString();
    }

    /**
     * Builds the full parameter object. The second argument goes under VHWDECFLAG and the third
     * under SCREANSIZE, followed by the device pairs and then either the OMX pairs (non-empty url)
     * or the eye/3D pairs (empty url and skipExtraInfo false). Example: decoderType 1,
     * bufferPercent 45 and a null url give
     * {"LIBPATH":"…","VHWDECFLAG":"1","SCREANSIZE":"45",…,"LEFTEYEMODE":"…",…}.
     */
    public String buildInitParams(Context context, int screenSize, int usePinstance, String url) {
        // Runs before the eye pairs are read, so the reported mode already includes the change
        // from 2 to 4.
        adjustLeftEyeMode();
        PlayPreferences playPreferences = PlayPreferences.getInstance(context);
        StringBuilder params = new StringBuilder();
        params.append("{");
        // LIBPATH is read from preferences again here, not from the libPath field.
        params.append("\"").append("LIBPATH").append("\":\"").append(playPreferences.getLibPath());
        params.append("\",\"").append("VHWDECFLAG").append("\":\"").append(screenSize);
        params.append("\",\"").append("SCREANSIZE").append("\":\"").append(usePinstance).append("\"");
        params.append(",").append(buildDeviceInfo());

        if (!TextUtils.isEmpty(url)) {
            params.append(",").append(buildOmxInfo(url));
        } else {
            if (!skipExtraInfo)
                params.append(",").append(buildLeftEyeInfo());
            if (!TextUtils.isEmpty(""))
                params.append(",").append("");
        }
        params.append("}");
        // Recorded after the string is built, so the next call's adjustLeftEyeMode compares
        // against the mode that was just sent.
        leftEyeStatus = leftEyeMode;
        x3dOpenLast = x3dOpen;
        return params.toString();
    }


    /**
     * 初始化Player
     *
     * @return true成功 false失败
     */
    public boolean initPlayer() {
        // Passes decoderType and bufferPercent with no URL, so the eye/3D pairs rather than the
        // OMX pairs are sent; an exception while building or in the native call is printed and
        // gives false.
        boolean cRet = false;

        try{
        	String strInitParams = buildInitParams(this.context, this.decoderType, this.bufferPercent, null);
            if(0 == decoderType) {
            	Logger.d(TAG, "contextInit 软解播放 ");
            }else if(1 == decoderType) {
            	Logger.d(TAG, "contextInit 硬解+播放 ");
            }
            Logger.d(TAG, "contextInit strInitParams = "+strInitParams);
            // PlayerInit returns 0 on success; any other value is logged and gives false.
            int tempRet = this.PlayerInit( strInitParams);
            if (tempRet != 0) {
                cRet = false;
                Logger.e(TAG, "ContextInit ret = " + tempRet);
            } else {
                cRet = true;
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return cRet;
    }

    /**
     * Returns true when video or audio is present. mVideoInfo, hasVideo and hasAudio are updated
     * even when the result is false.
     */
    public boolean loadStreamInfo() {
        boolean ret = false;
        // Only the first video info is kept. A missing info (none or an empty array, as for
        // audio-only media) is only logged.
        MediaVideoInfo[] videoInfos = this.GetMediaVideoInfo();
        this.mVideoInfo = (videoInfos == null || videoInfos.length == 0) ? null : videoInfos[0];
        if (null == mVideoInfo) {
            Logger.e(TAG, "PlayerCore OpenURL2 Get mCoreVideoInfo Failed");
        }

        hasVideo = this.HasStream(1/*AV_MEDIA_TYPE_VIDEO*/);
        if (!hasVideo) {
            Logger.e(TAG, "PlayerCore OpenURL2 Has not Video");
        }

        hasAudio = this.HasStream(2/*AV_MEDIA_TYPE_AUDIO*/);
        if (!hasAudio) {
            Logger.e(TAG, "PlayerCore OpenURL2 Has not Audio");
        }

        if (hasVideo || hasAudio) {
            ret = true;
        }
        return ret;
    }

    /**
     * Returns true only when both player and surface are non-null and forwards them with status
     * mode 0; the lock on this instance keeps concurrent attach calls from interleaving.
     */
    public boolean attachSurface( SoftPlayer player, Surface surface, int width, int height) {
        boolean cRet = false;
        if(null != player && null != surface) {
        	synchronized(this){
	            Logger.d(TAG, "PlayerCore AttachSurface width " + width + ", height " + height);
	            JNIAttachSurface(player, surface, 0, width, height);
	            cRet = true;
        	}
        }
        return cRet;
    }

    /**
     * Zeroes the stored surface size before the native detach.
     */
    public void detachSurface() {
        this.surfaceWidth = 0;
        this.surfaceHeight = 0;
        JNIDetachSurface();
        Logger.i(TAG, "PlayerCore AttachSurface pixelformat detach");
    }

    /**
     * Accepts every status mode.
     */
    public boolean canHandle(int statusMode) {
        return true;
    }

    public MediaVideoInfo getVideoInfo() {
        return mVideoInfo;
    }

    public void setVideoInfo(MediaVideoInfo mVideoInfo) {
        this.mVideoInfo = mVideoInfo;
    }

    /**
     * Asks the native player each time, unlike hasVideo, which keeps the answer from the last
     * loadStreamInfo.
     */
    public boolean hasVideoStream() {
        return HasStream(1/*AV_MEDIA_TYPE_VIDEO*/);
    }

    /**
     * Loads seven libraries in a fixed order from libPath. If one throws UnsatisfiedLinkError, the
     * earlier ones stay loaded, the flag stays false and the next getInstance tries again from the
     * first. An empty path fails without trying.
     */
    private boolean loadPlayLibrary() {
        boolean loadLibResult = true;
        if (libLoaded) {
            Logger.i(TAG, "loadPlayLibrary hasbeen loadPlayLibrarySuccess");
        } else {
            if (TextUtils.isEmpty(this.libPath)) {
                loadLibResult = false;
                Logger.e(TAG, "loadPlayLibrary path is null");
            } else {
                Logger.d(TAG, "loadPlayLibrary  libPath = " + this.libPath);
                try {
                    System.load(this.libPath + "libbfcore.so");
                    System.load(this.libPath + "libstxsub.so");
                    System.load(this.libPath + "libp2p.so");
                    System.load(this.libPath + "libdownloader.so");
                    System.load(this.libPath + "libffwraper.so");
                    System.load(this.libPath + "libstxexp.so");
                    System.load(this.libPath + "libcrypto.so");

                    libLoaded = true;
                    Logger.i(TAG, "loadPlayLibrary loadPlayLibrarySuccess");
                } catch (UnsatisfiedLinkError error) {
                    Log.w(TAG, "loadPlayLibrary UnsatisfiedLinkError");
                    libLoaded = false;
                    error.printStackTrace();
                }
                loadLibResult = libLoaded;
            }
        }
        return loadLibResult;
    }

    /**
     * Native entry points; the JVM throws UnsatisfiedLinkError for any of them until a library
     * providing it has been loaded.
     */
    private native int PlayerInit(String params);

    public native int PlayerDone();

    public native int OpenURL(String uri, String cookie);

    public native int GetAllStreamCount();

    public native int GetStreamCount(int stype);

    public native MediaVideoInfo[] GetMediaVideoInfo();

    public native MediaAudioInfo[] GetMediaAudioInfo();

    public native boolean HasStream(int type);

    public native int GetPlayerStatus();

    public native int Prepare(String pPlayerSessionId, String pkey2);

    public native int Play();

    public native int Pause();

    public native boolean IsPlaying();

    public native int SeekTo(int iPosition) throws IllegalStateException;

    public native int Stop();

    public native int GetCurrentPosition();

    public native int GetDuration();

    public native int GetVideoHeight();

    public native int GetVideoWidth();

    public native int RegPlayerListener(PlayerInterface listener);

    public native int SetSecKey(String seckey, int seckeylen);

    public native int SubContextInit(Object obj);

    public native int SubContextDone();

    public native String GetMediaDetailInfo();

    public native String GetSubInfo();

    public native String ReadSub(int samtype, int sampos, int samsize);

    public native int DisableSub(int istartindex, int iendindex);

    public native int OpenPlugSub(String psubURL);

    public native int ClosePlugSub();

    public native int SeekToSub(int iPosition);

    public native int SetRightEar(String pRightEarURL);

    public native int GetThumbNail(String pInstanceNum);

    public native String OmxAutoTest(String pAutoTestURL);

    public native boolean SetLeftEyeMode(int iLeftEyeMode);

    public native boolean Set3DDisplayMode(int istartindex);

    public native boolean Set3DLayoutMode(int istartindex);

    public native boolean Set3DGlassesStatus(int iGlassesStatus);

    public native boolean Set3DStatus(int iX3DOpen);

    /**
     * Private; reached only through attachSurface, which passes status mode 0.
     */
    private native void JNIAttachSurface(SoftPlayer player, Surface surface, int statusMode, int width, int height);

    public native void JNIDetachSurface();

}
