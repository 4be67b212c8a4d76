package com.lorririx.smart.play.soft;

/**
 * What the native player calls back on the listener registered through
 * PlayerCore.RegPlayerListener. The native side binds these by name and signature, from its own
 * threads.
 */
public interface PlayerInterface {

    /**
     * A player event: msgId is the notification (2 prepared or seek settled, 3 playing, 5 and 10
     * complete, 7 error, 13 ready to open, 14 right ear set, 16 net load, ...), msgValue its value.
     */
    void PlayerNotify(int msgId, int msgValue);

    void ErrorNotify(String error);

    void NotifyRawData(int width, int height, int sarNum, int sarDen, int bufferFlag,
                       int pixelFormat, int colorIndex);
}
