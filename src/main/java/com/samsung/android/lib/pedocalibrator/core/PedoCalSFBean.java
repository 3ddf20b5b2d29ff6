package com.samsung.android.lib.pedocalibrator.core;

import java.util.Arrays;

/**
 * The 20 scale factors of the step length (walking bins 0..6, running bins 7..18), the bin and
 * value last learned, and the update flag (1: modified, 2: forwarded to the calibrator).
 */
public class PedoCalSFBean {
    public static final int SF_COUNT = 20;

    private float[] mSF = new float[SF_COUNT];
    private int mGeneIdx = -1;
    private float mGeneVal = 1.0f;
    private int mUpdatedSF = 0;

    public PedoCalSFBean() {
        Arrays.fill(mSF, 1.0f);
    }

    public float[] getSF() {
        return mSF;
    }

    public void setSF(float[] sf) {
        mSF = sf;
    }

    public int getGeneIdx() {
        return mGeneIdx;
    }

    public void setGeneIdx(int geneIdx) {
        mGeneIdx = geneIdx;
    }

    public float getGeneVal() {
        return mGeneVal;
    }

    public void setGeneVal(float geneVal) {
        mGeneVal = geneVal;
    }

    public int isUpdatedSF() {
        return mUpdatedSF;
    }

    public void setUpdatedSF(int updatedSF) {
        mUpdatedSF = updatedSF;
    }
}
