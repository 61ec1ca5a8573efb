/*
 * Callback for a share board click, given the platform and text.
 */
package com.evvolor.utils;

import cn.jiguang.share.android.ui.SnsPlatform;

public interface ShareBoardlistener {
    public void onclick(SnsPlatform snsPlatform, String toshare);
}
