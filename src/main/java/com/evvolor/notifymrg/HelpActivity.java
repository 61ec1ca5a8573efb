/*
 * Supplies only the help layout through layout(); everything else comes from YongActivity.
 */
package com.evvolor.notifymrg;

import com.evvolor.YongActivity;

/**
 * Help (帮助): answers to the common questions, a text screen like the instructions.
 */
public class HelpActivity extends YongActivity {

    @Override
    protected int layout() {
        return R.layout.help;
    }
}
