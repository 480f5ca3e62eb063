// Stand-in for the Getui SDK's com.igexin.sdk.message.GTCmdMessage (not served): the result of a
// client command (the app ignores it).
package com.igexin.sdk.message;

public class GTCmdMessage extends GTPushMessage {
    private int action;

    public int getAction() { return action; }
    public void setAction(int action) { this.action = action; }
}
