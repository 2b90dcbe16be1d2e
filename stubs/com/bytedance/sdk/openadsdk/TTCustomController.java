// Stand-in for the Pangle SDK's privacy controller, which the app may pass in through its config.
package com.bytedance.sdk.openadsdk;

public abstract class TTCustomController {
}
