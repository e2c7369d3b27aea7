package com.meldara.code.dev;

import java.util.Date;

/**
 * A registration record as ZHDRegister reads it: registered or not, device id, deadline, model.
 */
public class ZHDCode {

    public boolean checked = false;

    public String device;

    public Date deadline;

    public DeviceType type;

}
