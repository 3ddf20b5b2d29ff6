package com.samsung.accessory.saproviders.samessage.messaging.mms.pdu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The parts of a message body, in order, found by index or by one of their names.
 */
public class PduBody {
    private final List<PduPart> mParts = new ArrayList<>();

    public int getPartsNum() {
        return mParts.size();
    }

    public PduPart getPart(int index) {
        return mParts.get(index);
    }

    public boolean addPart(PduPart part) {
        return mParts.add(part);
    }

    public void addPart(int index, PduPart part) {
        mParts.add(index, part);
    }

    /** The id may be given with or without its angle brackets. */
    public PduPart getPartByContentId(String cid) {
        for (PduPart part : mParts) {
            byte[] id = part.getContentId();
            if (id != null) {
                String value = new String(id);
                if (value.equals(cid) || ("<" + value + ">").equals(cid) || value.equals("<" + cid + ">")) {
                    return part;
                }
            }
        }
        return null;
    }

    public PduPart getPartByContentLocation(String location) {
        return find(location, 0);
    }

    public PduPart getPartByName(String name) {
        return find(name, 1);
    }

    public PduPart getPartByFileName(String filename) {
        return find(filename, 2);
    }

    private PduPart find(String value, int which) {
        if (value == null) {
            return null;
        }
        byte[] wanted = value.getBytes();
        for (PduPart part : mParts) {
            byte[] field = which == 0 ? part.getContentLocation() : which == 1 ? part.getName() : part.getFilename();
            if (field != null && Arrays.equals(field, wanted)) {
                return part;
            }
        }
        return null;
    }
}
