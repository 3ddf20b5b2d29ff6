package com.sec.android.crop.glcore;

import android.os.SystemClock;

/**
 * Posts commands to the root view's command queue and removes them from it, tagging each command
 * with this handler as owner.
 */
class GlHandler {
    private GlRootView mRootView = null;

    GlHandler(GlRootView rootView) {
        this.mRootView = rootView;
    }

    void removeMessage(int cmd) {
        // Builds a command carrying only the code and this handler as owner, and passes it to
        // removeCommand.
        GlCmd glCmd = new GlCmd(cmd, 0, 0, 0);
        glCmd.mThis = this;
        this.mRootView.removeCommand(glCmd);
    }

    void sendMessageDelayed(int message, int parm1, int parm2, int parm3, long delayTime) {
        // The delay becomes an absolute uptime-clock deadline; for example, 500 ms posted at
        // uptime 10000 gives 10500.
        long time = SystemClock.uptimeMillis() + delayTime;
        GlCmd glCmd = new GlCmd(message, parm1, parm2, parm3, time);
        glCmd.mCmdType = GlCmd.CMD_TYPE_MESSSAGE;
        glCmd.mThis = this;
        this.mRootView.setCommand(glCmd);
    }

    public void onMessage(int message, Object obj, int parm1, int parm2, int parm3) {
    }
}
