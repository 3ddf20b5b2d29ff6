package com.sec.android.crop.glcore;

/**
 * Holds one queued command: a code, three int parameters and an optional object, plus its owner in
 * mThis, a type from the CMD_TYPE constants and an optional expiry time.
 */
class GlCmd {
    static int CMD_TYPE_LAYER = 1;
    static int CMD_TYPE_MESSSAGE = 4;
    static int CMD_TYPE_OBJ = 3;
    static int CMD_TYPE_SYS = 0;
    int mCmd;
    int mCmdType;
    /**
     * Absolute deadline for delayed commands; it stays 0 unless the expiry constructor is used.
     */
    long mExpTime = 0;
    Object mParmObj = null;
    int mParm1;
    int mParm2;
    int mParm3;
    Object mThis;
    boolean mValid = true;

    GlCmd(int cmd, int parm1, int parm2, int parm3) {
        this.mCmd = cmd;
        this.mParm1 = parm1;
        this.mParm2 = parm2;
        this.mParm3 = parm3;
    }

    GlCmd(int cmd, int parm1, int parm2, int parm3, long expTime) {
        this.mCmd = cmd;
        this.mParm1 = parm1;
        this.mParm2 = parm2;
        this.mParm3 = parm3;
        this.mExpTime = expTime;
    }

    GlCmd(int cmd, int parm1, int parm2, int parm3, Object parmObj) {
        this.mCmd = cmd;
        this.mParmObj = parmObj;
        this.mParm1 = parm1;
        this.mParm2 = parm2;
        this.mParm3 = parm3;
    }
}
