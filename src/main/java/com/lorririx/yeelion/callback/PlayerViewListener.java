package com.lorririx.yeelion.callback;

/**
 * 与播放层交互的接口
 */
public interface PlayerViewListener {

    /**
     * 更新progressbar进度
     */
    public void updateProgress(int progress);

    /**
     * 是否隐藏title
     */
    public void hideTitleBar(boolean isLive);

    /**
     * 设置title以及当前集数
     */
    public void updateTitle(String title, String selset);

    /**
     * 有视频封面
     */
    public void hasVideoCover(String url);

    /**
     * 有视频剧集
     */
    public void hasVideoElement(boolean isPortrait);
}
