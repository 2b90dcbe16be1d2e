/* Stand-in for the Rangers app log SDK's logger interface (com.bytedance.applog.f): receives the SDK's log lines. */
package com.bytedance.applog;

public interface f {
    void a(String message, Throwable throwable);
}
