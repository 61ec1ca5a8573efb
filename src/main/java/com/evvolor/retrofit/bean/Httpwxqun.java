/*
 * Gson target for a group-list answer; result holds the wxqun entries.
 */
package com.evvolor.retrofit.bean;

import java.util.List;

public class Httpwxqun {
    private List<wxqun> result;

    public List<wxqun> getResult() {
        return result;
    }
}
