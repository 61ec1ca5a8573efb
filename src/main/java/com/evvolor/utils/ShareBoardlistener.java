package com.evvolor.utils;

/**
 * Callback that receives a SnsPlatform and the string toshare.
 */
public interface ShareBoardlistener {
    public void onclick(SnsPlatform snsPlatform, String toshare);
}
