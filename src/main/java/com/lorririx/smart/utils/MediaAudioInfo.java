package com.lorririx.smart.utils;

/**
 * An audio stream of the media the native player opened. The native core creates these for
 * PlayerCore.GetMediaAudioInfo with the no-argument constructor.
 */
public class MediaAudioInfo {
}
