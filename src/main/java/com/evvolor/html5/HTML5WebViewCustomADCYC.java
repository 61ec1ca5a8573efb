package com.evvolor.html5;

import com.evvolor.notifymrg.R;

/**
 * Web screen of the second promotion page (with its ads).
 */
public class HTML5WebViewCustomADCYC extends HTML5HDViewCustom {

    @Override
    protected String pageUrl() {
        return getString(R.string.html5_adcyc_url);
    }
}
