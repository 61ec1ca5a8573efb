/*
 * Gson target for the songs answer; result is null when the answer lacks it.
 */
package com.evvolor.retrofit.bean;

import java.util.List;

public class HttpSongs {
    private List<songs> result;

    public List<songs> getResult() {
        return result;
    }
}
