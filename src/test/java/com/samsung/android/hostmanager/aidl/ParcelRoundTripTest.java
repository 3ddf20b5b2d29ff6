package com.samsung.android.hostmanager.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Hand-written parcel orders: nested image positions, and subclasses that write after ImageInfo.
 */
@RunWith(RobolectricTestRunner.class)
public class ParcelRoundTripTest {
    private static <T> T roundTrip(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    @Test
    public void imagePositionsSurviveTheParcel() {
        DateButtonImgInfo info = new DateButtonImgInfo();
        info.setAxis(7);
        info.setDateInfo(10, 20, 30, 40);
        DateButtonImgInfo copy = roundTrip(info, DateButtonImgInfo.CREATOR);
        assertEquals(7, copy.getAxis());
        assertEquals(30, copy.getDateInfo().mWidth);
        assertEquals(40, copy.getDateInfo().mHeight);
        assertNull(copy.getDayInfo());

        ComplicationPos pos = roundTrip(new ComplicationPos("screen2", 5, 6), ComplicationPos.CREATOR);
        assertEquals("screen2", pos.mScreenId);
        assertEquals(6, pos.mTop);

        TimeNotationPos notation = roundTrip(new TimeNotationPos("ko", 8, 9), TimeNotationPos.CREATOR);
        assertEquals("ko", notation.mLanguage);
        assertEquals(8, notation.mLeft);
    }

    /** A color attribute keeps its color across the parcel, and its copy still applies it. */
    @Test
    public void colorAttributeKeepsItsColor() {
        CommonAttribute color = roundTrip(new CommonColorAttribute("#FF0000"), CommonColorAttribute.CREATOR);
        assertEquals("#FF0000", color.copy(new ImageSelection("bg.png")).getColor());
    }
}
