package com.evvolor.html5;

import com.evvolor.notifymrg.R;

/**
 * Web screen of the games page (with its ads).
 */
public class HTML5GameViewCustomAD extends HTML5HDViewCustom {

    @Override
    protected String pageUrl() {
        return getString(R.string.html5_game_url);
    }
}
