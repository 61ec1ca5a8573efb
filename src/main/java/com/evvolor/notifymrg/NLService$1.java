package com.evvolor.notifymrg;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class NLService$1 implements Runnable {
    final NLService service;

    NLService$1(NLService service) {
        this.service = service;
    }

    @Override
    public void run() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date date = new Date();
        String tiem = SharePreferenceUtils.getInstance(this.service).readConfig("syqx", "0");
        if (!tiem.equals(sdf.format(date))) {
            if (this.service.isjiazai) {
                this.service.getData();
            }
        }
    }
}
