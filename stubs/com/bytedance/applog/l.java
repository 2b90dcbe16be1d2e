/*
 * Stand-in for the Rangers app log SDK's init config (com.bytedance.applog.l), as FenviTro builds
 * it. It holds what it is given; the int and the two flags keep the positions the callers use, as
 * the callers name no meaning for them.
 */
package com.bytedance.applog;

public class l {

    public final String appId;
    public final String channel;
    public String appName;
    public int intOption;
    public f logger;
    public boolean flagB;
    public boolean flagA;

    public l(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void a(String appName) {
        this.appName = appName;
    }

    public void a(int value) {
        this.intOption = value;
    }

    public void a(f logger) {
        this.logger = logger;
    }

    public void b(boolean value) {
        this.flagB = value;
    }

    public void a(boolean value) {
        this.flagA = value;
    }
}
