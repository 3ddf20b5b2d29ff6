/*
 * Turns a notification into the byte packets this service sends. createPacket sends READ and
 * REMOVED events as a bare header from makePacketHeader. Every other type goes to createPacketAll,
 * which puts an 8-byte header in front of one record per requested attribute. makeAttribute builds
 * each record as a 1-byte attribute id, a 3-byte length and a payload from getDataByteNoti or
 * getDataByteForMessageNoti. Variable-length records share the NotificationInfo byte budget and
 * are cut on UTF-8 character boundaries by checkStringByte. createJSONPacket is a separate format:
 * one version byte followed by the notification's JSON string.
 */
package com.samsung.accessory.goproviders.sanotificationservice.sap.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.samsung.accessory.goproviders.sanotificationservice.data.DeviceStatus;
import com.samsung.accessory.goproviders.sanotificationservice.define.constant.Constants;
import com.samsung.accessory.goproviders.sanotificationservice.define.structure.NotiComponent;
import com.samsung.accessory.goproviders.sanotificationservice.define.structure.NotiHeaderComponent;
import com.samsung.accessory.goproviders.sanotificationservice.define.structure.NotificationUnit;
import com.samsung.accessory.goproviders.sanotificationservice.log.NSLog;
import com.samsung.accessory.goproviders.sanotificationservice.util.ConvertUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.ImageUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.MessagingStyleUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.PackageUtil;
import com.samsung.android.hostmanager.aidl.NotificationInfo;

import java.nio.charset.Charset;
import java.util.Formatter;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods; its only field is the log tag.
 */
public class PacketConstructor {
    private static final String TAG = "PacketConstructor";

    /**
     * Builds the record for the attribute at position index of the NotificationInfo component
     * list. The layout is byte 0 for the attribute id, bytes 1 to 3 for the payload length and the
     * payload from byte 4 on. A missing payload still gives a 4-byte record with length 0, so the
     * caller always gets something it can count and copy.
     */
    private static byte[] makeAttribute(Context context, NotiComponent message, NotificationUnit notification, int index) {
        byte[] data = null;
        NotificationInfo notiInfo = message.getNotificationInfo();
        // index must be within the component array, or the lookup throws before any record is
        // built.
        Constants.Attribute attributeType = Constants.Attribute.get(notiInfo.getComponent()[index]);
        NSLog.d2(TAG, "makeAttribute", "Attribute: " + attributeType);
        try {
            // MESSAGE-type headers take their payload only from getDataByteForMessageNoti and
            // never read the NotificationUnit fields.
            if (message.getHeaderComponent().getType() == Constants.NotificationType.MESSAGE) {
                data = getDataByteForMessageNoti(attributeType);
            } else {
                data = getDataByteNoti(context, attributeType, notification, notiInfo);
            }
        } catch (JSONException e) {
            NSLog.e(TAG, "makeAttribute", e.getMessage());
        }
        int dataLength = 0;
        if (data != null) {
            dataLength = data.length;
        }
        // Only bytes 1 to 3 of the four bytes ConvertUtil returns are written below, so the length
        // field holds three bytes.
        byte[] lengthByte = ConvertUtil.integerToByte(dataLength);
        byte[] res = new byte[4 + dataLength];
        boolean isChanged = false;
        // The URI-only variants go on the wire under the full icon attribute id. This matches the
        // type byte that getDataByteNoti already wrote inside their image pack. It also means
        // createPacketAll looks up the data type of the full icon attribute, not the URI-only one.
        switch (attributeType) {
        case BIG_LARGE_ICON_ONLY_URI:
            isChanged = true;
            attributeType = Constants.Attribute.BIG_LARGE_ICON;
            break;
        case LARGE_ICON_ONLY_URI:
            isChanged = true;
            attributeType = Constants.Attribute.LARGE_ICON;
            break;
        case SMALL_ICON_ONLY_URI:
            isChanged = true;
            attributeType = Constants.Attribute.SMALL_ICON;
            break;
        default:
            break;
        }
        if (isChanged) {
            NSLog.d2(TAG, "makeAttribute", "attribute type changed to " + attributeType);
        }
        res[0] = (byte) attributeType.getId();
        res[1] = lengthByte[1];
        res[2] = lengthByte[2];
        res[3] = lengthByte[3];
        if (data != null)
            System.arraycopy(data, 0, res, 4, data.length);
        return res;
    }

    /**
     * READ and REMOVED events need only the header, which for them carries the window id. Every
     * other type gets the full header-plus-attributes packet.
     */
    public static byte[] createPacket(Context context, NotificationUnit notification, NotiComponent message) {
        byte[] packet = null;
        switch (message.getHeaderComponent().getType()) {
        case READ:
        case REMOVED:
            packet = makePacketHeader(message.getHeaderComponent());
            break;
        default:
            packet = createPacketAll(context, notification, message);
            break;
        }
        return packet;
    }

    /**
     * Assembles the full packet: the 8-byte header, then the attribute records in component order,
     * each kept, cut or dropped by its data type and the remaining byte budget.
     */
    private static byte[] createPacketAll(Context context, NotificationUnit notification, NotiComponent message) {
        byte[] packetHeader = makePacketHeader(message.getHeaderComponent());
        LinkedList<byte[]> packetComponentList = new LinkedList<byte[]>();
        NotificationInfo notiInfo = message.getNotificationInfo();
        // maxByte limits only the records of data type 1; records of data type 0 are added no
        // matter their size.
        int maxTotalLen = notiInfo.getMaxByte();
        int attributeCount = notiInfo.getComponent().length;

        NSLog.v(TAG, "createPacketAll", "Total number of components: " + attributeCount);
        NSLog.v(TAG, "createPacketAll", "maxByte: " + maxTotalLen);
        // A null NotificationUnit is replaced by an empty one, so getDataByteNoti can call its
        // getters and encode default values.
        if (notification == null) {
            notification = new NotificationUnit();
        }

        int fixedLengthPayloadSize = 0;
        int variableLengthPayloadSize = 0;
        int includeCount = 0;
        for (int index = 0; index < attributeCount; index++) {
            // The record's first byte is the attribute id after the URI-only remapping, and the
            // data type is looked up from that id.
            byte[] packetComponent = makeAttribute(context, message, notification, index);
            switch (Constants.Attribute.get(packetComponent[0]).getDataType()) {
            // Data type -1 drops the record completely; it adds no bytes and does not count toward
            // the attribute count.
            case -1:
                break;
            case 0:
                packetComponentList.add(packetComponent);
                includeCount++;
                fixedLengthPayloadSize += packetComponent.length;
                break;
            case 1:
                // The check is strict, so a record that would land exactly on maxTotalLen goes to
                // the cutting branch. For example, with a budget of 50, a 30-byte record fits (0 +
                // 30 < 50) and the total becomes 30. A following 25-byte record gives 55, so it is
                // cut to at most 20 bytes, and any later variable record finds 0 bytes left and is
                // dropped.
                if (variableLengthPayloadSize + packetComponent.length < maxTotalLen) {
                    packetComponentList.add(packetComponent);
                    includeCount++;
                    variableLengthPayloadSize += packetComponent.length;
                } else {
                    int payloadSizeLimit = maxTotalLen - variableLengthPayloadSize;
                    // A room of 4 bytes or less cannot hold a header plus one payload byte, so the
                    // record is skipped. With more room, the cut can still give a bare 4-byte
                    // record if the first character is wider than the room left.
                    if (payloadSizeLimit > 4) {
                        // Cuts the attribute at a character boundary within the limit. With a
                        // limit of 10, single bytes at offsets 4 to 7 and a byte of 224 or more at
                        // offset 8 (counted as 3 or 4 bytes), 8 + 3 > 10, so the cut is at 8: a 4-byte
                        // header plus 4 payload bytes.
                        int packetComponentSize = checkStringByte(payloadSizeLimit, packetComponent);
                        byte[] packetComponentVariableLength = new byte[packetComponentSize];
                        System.arraycopy(packetComponent, 0, packetComponentVariableLength, 0, packetComponentSize);
                        // The copied length field still holds the full payload size, so it is
                        // rewritten with the cut size minus the 4 header bytes.
                        byte[] lengthByte = ConvertUtil.integerToByte(packetComponentSize - 4);
                        packetComponentVariableLength[1] = lengthByte[1];
                        packetComponentVariableLength[2] = lengthByte[2];
                        packetComponentVariableLength[3] = lengthByte[3];
                        packetComponentList.add(packetComponentVariableLength);
                        variableLengthPayloadSize += packetComponentSize;
                        includeCount++;
                    }
                }
                break;
            }
        }
        // The 8 is the header length from the non-window branch of makePacketHeader. That is the
        // only branch reached here, because READ and REMOVED never get to createPacketAll.
        int totalLen = fixedLengthPayloadSize + variableLengthPayloadSize + 8;

        byte[] res = new byte[totalLen];
        int index = 0;

        System.arraycopy(packetHeader, 0, res, index, packetHeader.length);
        /*
         * set number of attributes
         */
        res[7] = (byte) (includeCount | (res[7] & 0xf0));
        index += packetHeader.length;
        // Records are copied back to back in the order they were added, with no padding between
        // them.
        for (int keyCount = 0; keyCount < packetComponentList.size(); keyCount++) {
            byte[] arr = packetComponentList.get(keyCount);
            System.arraycopy(arr, 0, res, index, arr.length);
            index += arr.length;
        }

        NSLog.d2(TAG, "createPacketAll", "final json : " + notification.getJsonString());
        return res;
    }

    /**
     * Gives "0x" followed by a space and two hex digits for each of the first length bytes. For
     * example, {0x0a, 0xff} with length 2 gives "0x 0a ff". length must not exceed the array size.
     */
    @SuppressWarnings("unused")
	private static String bytesToHexString(byte[] bytes, int length) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);

        Formatter formatter = new Formatter(sb);
        formatter.format("0x");
        for (int i = 0; i < length; i++) {
            formatter.format(" %02x", bytes[i]);
        }
        formatter.close();

        return sb.toString();
    }

    /**
     * Creates packet including json string and version
     * 
     * @param notification
     * @return packet
     */
    public static byte[] createJSONPacket(NotificationUnit notification) {
        // The & binds tighter than |, so the low nibble is always 0 and the byte is just the JSON
        // protocol version shifted into the high nibble. A version of 3 would give 0x30.
        byte notiHeader = (byte) (Constants.NsProtocolVersions.JSON_PROTOCOL.getVersion() << 4 | 0 & 0x0f);
        byte[] notiByteData = ConvertUtil.stringToByte(notification.getJsonString());

        // If the JSON string cannot be converted, no packet is built and the caller gets null.
        if (notiByteData == null) {
            return null;
        } else {
            byte[] packetData = new byte[notiByteData.length + 1];
            packetData[0] = notiHeader;

            // Copies the JSON bytes one position to the right, so byte 0 stays the version header.
            for (int ndx = 1; ndx <= notiByteData.length; ndx++) {
                packetData[ndx] = notiByteData[ndx - 1];
            }
            NSLog.v(TAG, "createJSONPacket", "Send Packet Size: " + packetData.length);
            NSLog.d(TAG, "createJSONPacket", "packet: " + ConvertUtil.byteArrayToString(packetData));
            return packetData;
        }
    }

    // ////////////////////////////// SUBFUNTION /////////////////////////////////////

    private static byte[] makePacketHeader(NotiHeaderComponent header) {
        // Builds the header in one of two layouts. READ and REMOVED events with a window id get
        // type, sequence and a length-prefixed window id. Everything else gets a fixed 8 bytes:
        // type, sequence, two app id bytes, category and attribute count.
        NSLog.d(TAG, "makePacketHeader");
        int ndx = 0;
        byte[] notiHeader = null;

        // The B3 protocol version goes in the high nibble. ORing the type id into it on the next
        // line assumes the id fits in the low four bits.
        byte notiReservedHeader = (byte) (Constants.NsProtocolVersions.B3_PROTOCOL.getVersion() << 4 | 0 & 0x0f);
        byte notiType = (byte) (header.getType().getId() | notiReservedHeader);
        NSLog.v(TAG, "makePacketHeader", "type: " + header.getType());
        NSLog.v(TAG, "makePacketHeader", "SequenceNum: " + header.getSequenceNumber());
        byte[] sequenceArray = new byte[3];
        // Only the low 24 bits of the sequence number are kept, most significant byte first. For
        // example, 0x012345 gives 01 23 45.
        sequenceArray[ndx++] = (byte) ((header.getSequenceNumber() & 0x00FF0000) >> 16);
        sequenceArray[ndx++] = (byte) ((header.getSequenceNumber() & 0x0000FF00) >> 8);
        sequenceArray[ndx++] = (byte) (header.getSequenceNumber() & 0x000000FF);

        // the source occupies the upper bits of the first sequence byte
        sequenceArray[0] |= (byte) ((header.getSource() & 0x1f) << 3);
        // The window layout is used only for READ or REMOVED with a non-null window id. A READ or
        // REMOVED with a null window id falls to the fixed 8-byte layout instead.
        if (header.getWindowId() != null && (header.getType() == Constants.NotificationType.READ
                || header.getType() == Constants.NotificationType.REMOVED)) {
            ndx = 0;
            // Sizes the header as 8 bytes plus String.length() of the window id. Both the 4-byte
            // length field and the copy count below use that same character count.
            notiHeader = new byte[8 + header.getWindowId().length()];
            notiHeader[ndx++] = notiType;
            notiHeader[ndx++] = sequenceArray[0];
            notiHeader[ndx++] = sequenceArray[1];
            notiHeader[ndx++] = sequenceArray[2];
            // An empty window id leaves bytes 4 to 7 as zero, so the receiver reads a window
            // length of 0.
            if (!header.getWindowId().isEmpty()) {
                int windowLength = header.getWindowId().length();
                notiHeader[ndx++] = (byte) ((windowLength & 0xFF000000) >>> 24);
                notiHeader[ndx++] = (byte) ((windowLength & 0x00FF0000) >>> 16);
                notiHeader[ndx++] = (byte) ((windowLength & 0x0000FF00) >>> 8);
                notiHeader[ndx++] = (byte) (windowLength & 0x000000FF);
                System.arraycopy(header.getWindowId().getBytes(Charset.forName("UTF-8")), 0, notiHeader, ndx,
                        windowLength);
            }
        } else {
            // The attribute count fills the whole byte here. createPacketAll later replaces its
            // low nibble with the number of records it actually wrote.
            byte midHeader = (byte) (0 | header.getAttributeCount());
            byte appId[] = new byte[2];
            // App id is stored as two bytes, high byte first. Only its low 16 bits survive, and
            // the category keeps only its low 8 bits.
            appId[0] = (byte) (header.getAppId() >> 8);
            appId[1] = (byte) header.getAppId();
            byte categoryId = (byte) header.getCategoryId();

            NSLog.d2(TAG,
                    "- Notification headerComponent\t: " + header.getAppId() + " / " + header.getSource() + " / "
                            + header.getCategoryId() + " / " + header.getAttributeCount());
            notiHeader = new byte[] { notiType, sequenceArray[0], sequenceArray[1], sequenceArray[2], appId[0],
                    appId[1], categoryId, midHeader };
        }
        return notiHeader;
    }

    /**
     * Maps one attribute to its raw payload from the NotificationUnit or NotificationInfo. A null
     * return makes makeAttribute emit a zero-length record. Most optional text fields encode an
     * empty string instead of null when unset.
     */
    private static byte[] getDataByteNoti(Context context, Constants.Attribute attributeType,
            NotificationUnit notification, NotificationInfo notiInfo) throws JSONException {
        byte[] dataByteNoti = null;

        switch (attributeType) {
        case BIG_LARGE_ICON:
            if (notification.getBigLargeIcon() != null && notification.getBigLargeIcon().length > 0) {
                NSLog.d2(TAG, "getDataByteNoti", "bigLargeIconUrl: " + notification.getBigLargeIconUri());
                // The full icon pack carries both the URI and the image bytes; see
                // makeImageDataPack for its layout.
                dataByteNoti = makeImageDataPack(notification.getBigLargeIcon(), notification.getBigLargeIconUri(),
                        attributeType.getId());
            }
            break;
        case BIG_LARGE_ICON_ONLY_URI:
            // The URI-only pack is built only when icon bytes exist, but it carries just the URI
            // with an image length of zero. Without an icon the method returns null.
            if (notification.getBigLargeIcon() != null && notification.getBigLargeIcon().length > 0) {
                NSLog.d2(TAG, "getDataByteNoti", "bigLargeIconUrl-only: " + notification.getBigLargeIconUri());
                return makeImageDataPack(null, notification.getBigLargeIconUri(),
                        Constants.Attribute.BIG_LARGE_ICON.getId());
            }
            break;
        case BIG_PICTURE:
            if (notification.getBigPicture() != null && notification.getBigPicture().length > 0) {
                dataByteNoti = notification.getBigPicture();
                NSLog.d2(TAG, "getDataByteNoti", "bigPictureLength: " + notification.getBigPicture().length);
            }
            break;
        case BIG_TEXT:
            if (!TextUtils.isEmpty(notification.getBigText())) {
                dataByteNoti = ConvertUtil.stringToByte(notification.getBigText());
                NSLog.d2(TAG, "- AttributeType : " + attributeType, "Value : " + notification.getBigText());
            } else
                dataByteNoti = ConvertUtil.stringToByte("");
            break;
        case SMALL_ICON:
            if (notification.getSmallIcon() != null && notification.getSmallIcon().length > 0) {
                NSLog.d2(TAG, "getDataByteNoti", "smallIconUrl: " + notification.getSmallIconUri());
                dataByteNoti = makeImageDataPack(notification.getSmallIcon(), notification.getSmallIconUri(),
                        attributeType.getId());
            }
            break;
        case LARGE_ICON:
            if (notification.getLargeIcon() != null && notification.getLargeIcon().length > 0) {
                NSLog.d2(TAG, "getDataByteNoti", "largeIconUrl: " + notification.getLargeIconUri());
                dataByteNoti = makeImageDataPack(notification.getLargeIcon(), notification.getLargeIconUri(),
                        attributeType.getId());
            }
            break;
        case LARGE_ICON_ONLY_URI:
            if (notification.getLargeIcon() != null && notification.getLargeIcon().length > 0) {
                NSLog.d2(TAG, "getDataByteNoti", "largeIconUrl-only: " + notification.getLargeIconUri());
                return makeImageDataPack(null, notification.getLargeIconUri(), Constants.Attribute.LARGE_ICON.getId());
            }
            break;
        case SMALL_ICON_ONLY_URI:
            // Same rule as the other URI-only cases, written with an early break: no small icon
            // means null. Otherwise a URI-only pack is tagged with the SMALL_ICON id.
            if (notification.getSmallIcon() != null && notification.getSmallIcon().length > 0) {
                NSLog.d2(TAG, "getDataByteNoti", "smallIconUrl-only: " + notification.getSmallIconUri());
            } else
                break;
            return makeImageDataPack(null, notification.getSmallIconUri(), Constants.Attribute.SMALL_ICON.getId());
        case TIME:
            NSLog.d2(TAG, "getDataByteNoti", "time: " + notification.getTime());
            dataByteNoti = ConvertUtil.longToByte(notification.getTime());
            break;
        case THUMBNAIL:
            // A missing thumbnail is built from the package's bitmap and stored on the
            // NotificationUnit. Later calls for the same unit reuse the stored bytes.
            if (notification.getThumbnail() == null) {
                NSLog.v(TAG, "getDataByteNoti", "thumbnail is null");
                Bitmap thumbnail = PackageUtil.getThumbnailFromPackageName(context, notification.getPackageName(),
                        notification.getUserId());
                if (thumbnail != null) {
                    NSLog.v(TAG, "getDataByteNoti", "source: " + notification.getSourceType());
                    // Source type 2 gets the resized bitmap as an encoded string turned into
                    // bytes. All other sources get raw resized bytes at 144 by 144.
                    if (notification.getSourceType() == 2) {
                        notification.setThumbnail(ConvertUtil.stringToByte(ImageUtil
                                .convertResizeBitmapToString(thumbnail)));
                    } else {
                        notification.setThumbnail(ImageUtil.convertResizeBitmapToByte(thumbnail, 144, 144));
                    }
                    // The bitmap is recycled once its bytes are stored, so it must not be used
                    // after this point.
                    thumbnail.recycle();
                } else {
                    NSLog.e(TAG, "getDataByteNoti", "Cannot find the bitmap from package name. bitmap != null");
                }
            } else {
                NSLog.v(TAG, "getDataByteNoti", "thumbnail size in bytes: " + notification.getThumbnail().length);
            }
            // This can still be null if no bitmap was found for the package, which gives an empty
            // record.
            dataByteNoti = notification.getThumbnail();
            break;
        case TITLE:
            NSLog.d2(TAG, "getDataByteNoti", "line1: " + notification.getTitle());
            dataByteNoti = ConvertUtil.stringToByte(notification.getTitle());
            break;
        case BODY:
            NSLog.d2(TAG, "getDataByteNoti", "line2: " + notification.getBody());
            dataByteNoti = ConvertUtil.stringToByte(notification.getBody());
            break;
        case WINDOW_ID:
            NSLog.d(TAG, "getDataByteNoti", "windowId : " + notification.getWindowId());
            dataByteNoti = ConvertUtil.stringToByte(notification.getWindowId());
            break;
        case NACK:
            // The device id is parsed as an integer. A non-numeric id throws
            // NumberFormatException, which reaches the caller because makeAttribute catches only
            // JSONException.
            if (!TextUtils.isEmpty(notiInfo.getDeviceId())) {
                int ack = Integer.parseInt(notiInfo.getDeviceId());
                NSLog.d2(TAG, "getDataByteNoti", "actionId: " + notiInfo.getDeviceId());
                dataByteNoti = ConvertUtil.integerToByte(ack);
            }
            break;
        case ACK:
            if (!TextUtils.isEmpty(notiInfo.getDeviceId())) {
                int ack = Integer.parseInt(notiInfo.getDeviceId());
                NSLog.d2(TAG, "getDataByteNoti", "actionId: " + notiInfo.getDeviceId());
                dataByteNoti = ConvertUtil.integerToByte(ack);
            }
            break;
        case APPLICATION_NAME:
            NSLog.d2(TAG, "getDataByteNoti", "appLabel: " + notification.getAppLabel());
            dataByteNoti = ConvertUtil.stringToByte(notification.getAppLabel());
            break;
        case PACKAGE_NAME:
            NSLog.d2(TAG, "getDataByteNoti", "package: " + notification.getPackageName());
            dataByteNoti = ConvertUtil.stringToByte(notification.getPackageName());
            break;
        case ID:
            NSLog.d2(TAG, "getDataByteNoti", "notificationId : " + notification.getNotificationId());
            dataByteNoti = ConvertUtil.integerToByte(notification.getNotificationId());
            break;
        case ALERT_TYPE:
            NSLog.d(TAG, "getDataByteNoti", "alertType: " + notification.getAlertType());
            dataByteNoti = ConvertUtil.integerToByte(notification.getAlertType());
            break;
        case ACTIONS:
            // getActionListJSONFormat can throw JSONException, which ends this attribute's payload
            // and is handled in makeAttribute. An empty action list sends an empty string.
            if (notification.getActions().size() > 0) {
                JSONObject actionsJson = notification.getActionListJSONFormat();
                NSLog.d2(TAG, "getDataByteNoti", "action: " + actionsJson.toString());
                dataByteNoti = ConvertUtil.stringToByte(actionsJson.toString());
            } else
                dataByteNoti = ConvertUtil.stringToByte("");
            break;
        case GROUP_KEY:
            if (!TextUtils.isEmpty(notification.getGroupKey())) {
                NSLog.d2(TAG, "getDataByteNoti", "groupKey: " + notification.getGroupKey());
                dataByteNoti = ConvertUtil.stringToByte(notification.getGroupKey());
            } else
                dataByteNoti = ConvertUtil.stringToByte("");
            break;
        case EXTRA_EXTENDER:
            if (notification.getExtraExtender() != null) {
                NSLog.d2(TAG, "getDataByteNoti", "extraExtender: " + notification.getExtraExtender());
            }
            dataByteNoti = ConvertUtil.stringToByte(notification.getExtraExtender());
            break;
        case IMAGE_LIST:
            if (notification.getImageUriResponseByte() != null) {
                NSLog.d2(TAG, "getDataByteNoti", "imageLength: " + notification.getImageUriResponseByte().length);
            }
            dataByteNoti = notification.getImageUriResponseByte();
            break;
        case COLOR:
            if (notification.getColor() != 0) {
                NSLog.d2(TAG, "getDataByteNoti", "colorCode: " + Integer.toHexString(notification.getColor()));
            }
            // Color is always sent as an integer, even when it is 0. The zero check above only
            // controls logging.
            dataByteNoti = ConvertUtil.integerToByte(notification.getColor());
            break;
        case SUMMARY_TEXT:
            if (!TextUtils.isEmpty(notification.getSummaryText())) {
                NSLog.d2(TAG, "getDataByteNoti", "summaryText: " + notification.getSummaryText());
                dataByteNoti = ConvertUtil.stringToByte(notification.getSummaryText());
            } else
                dataByteNoti = ConvertUtil.stringToByte("");
            break;
        case LAUNCH_APP_IN_HOST:
            if (!TextUtils.isEmpty(notification.getLaunchApplication())) {
                NSLog.d2(TAG, "getDataByteNoti", "launchApplication: " + notification.getLaunchApplication());
                dataByteNoti = ConvertUtil.stringToByte(notification.getLaunchApplication());
            } else {
                dataByteNoti = ConvertUtil.stringToByte("");
            }
            break;
        case ALL_FLAG:
            NSLog.d2(TAG, "getDataByteNoti", "allFlag: " + notification.getAllFlag());
            dataByteNoti = ConvertUtil.integerToByte(notification.getAllFlag());
            break;
        case CONTENT_TITLE:
            if (notification.getContentTitle() != null && notification.getContentTitle().length() > 0) {
                dataByteNoti = ConvertUtil.stringToByte(notification.getContentTitle());
                NSLog.d2(TAG, "Attribute: " + attributeType, "Value : " + notification.getContentTitle());
            } else {
                dataByteNoti = ConvertUtil.stringToByte("");
            }
            break;
        case CONTENT_TEXT:
            if (notification.getContentText() != null && notification.getContentText().length() > 0) {
                dataByteNoti = ConvertUtil.stringToByte(notification.getContentText());
                NSLog.d2(TAG, "- AttributeType : " + attributeType, "Value : " + notification.getContentText());
            } else {
                dataByteNoti = ConvertUtil.stringToByte("");
            }
            break;
        case ADD_LINE:
            if (notification.getAddLine() != null && notification.getAddLine().length() > 0) {
                dataByteNoti = ConvertUtil.stringToByte(notification.getAddLine());
                NSLog.d2(TAG, "- AttributeType : " + attributeType, "Value : " + notification.getAddLine());
            } else {
                dataByteNoti = ConvertUtil.stringToByte("");
            }
            break;
        case INFO_TEXT:
            if (!TextUtils.isEmpty(notification.getInfoText())) {
                NSLog.d2(TAG, "getDataByteNoti", "infoText : " + notification.getInfoText());
                dataByteNoti = ConvertUtil.stringToByte(notification.getInfoText());
            } else {
                dataByteNoti = ConvertUtil.stringToByte("");
            }
            break;
        case CATEGORY:
            if (!TextUtils.isEmpty(notification.getCategory())) {
                NSLog.d2(TAG, "- AttributeType : " + attributeType, "Value : " + notification.getCategory());
                dataByteNoti = ConvertUtil.stringToByte(notification.getCategory());
            } else {
                dataByteNoti = ConvertUtil.stringToByte("");
            }
            break;
        case SUB_TEXT:
            if (!TextUtils.isEmpty(notification.getSubText())) {
                NSLog.d2(TAG, "- AttributeType : " + attributeType, "Value : " + notification.getSubText());
                dataByteNoti = ConvertUtil.stringToByte(notification.getSubText());
            } else {
                dataByteNoti = ConvertUtil.stringToByte("");
            }
            break;
        case BIG_CONTENT_TITLE:
            if (!TextUtils.isEmpty(notification.getBigContentTitle())) {
                NSLog.d2(TAG, "- AttributeType : " + attributeType, "Value : " + notification.getBigContentTitle());
                dataByteNoti = ConvertUtil.stringToByte(notification.getBigContentTitle());
            } else {
                dataByteNoti = ConvertUtil.stringToByte("");
            }
            break;
        case WEAR_EXTENDER:
            if (!TextUtils.isEmpty(notification.getWearableExtender())) {
                NSLog.d2(TAG, "- AttributeType : " + attributeType, "Value : " + notification.getWearableExtender());
                dataByteNoti = ConvertUtil.stringToByte(notification.getWearableExtender());
            } else {
                dataByteNoti = ConvertUtil.stringToByte("");
            }
            break;
        case MESSAGING_STYLE:
            // With no messaging style the payload is null, unlike the text fields that fall back
            // to an empty string.
            if (notification.getMessagingStyle() != null) {
                NSLog.d2(TAG, "getDataByteNoti", "messagingStyle : "
                        + MessagingStyleUtil.getJsonFromMessagingStyle(notification).toString());
                // The JSON is built a second time here rather than reused from the log line above.
                dataByteNoti = ConvertUtil.stringToByte(MessagingStyleUtil.getJsonFromMessagingStyle(notification)
                        .toString());
            } else {
                dataByteNoti = null;
            }
            break;
        // Any attribute without a case here, ON_CREATE_TIME included, is logged and gets a null
        // payload.
        default:
            NSLog.e(TAG, "getDataByteNoti", "Wrong AttributeType : " + attributeType);
            break;
        }

        return dataByteNoti;

    }

    /**
     * Only ON_CREATE_TIME has a payload for MESSAGE-type packets; every other attribute returns
     * null and goes out as an empty record.
     */
    private static byte[] getDataByteForMessageNoti(Constants.Attribute attributeType) {
        byte[] dataByteMsg = null;
        switch (attributeType) {
        case ON_CREATE_TIME:
            long createTime = DeviceStatus.getInstance().getDatabaseCreateTime();
            // The stored create time is cleared to 0 right after it is read. Only the first packet
            // after it is set carries the real value; later ones send 0 until it is set again.
            DeviceStatus.getInstance().setDatabaseCreateTime(0L);
            dataByteMsg = ConvertUtil.longToByte(createTime);
            break;
        default:
            dataByteMsg = null;
            break;
        }

        return dataByteMsg;

    }

    /**
     * Reads a UTF-8 lead byte and returns how many bytes its character takes. A stray continuation
     * byte counts as 1, so the walk in checkStringByte always moves forward.
     */
    private static int GetSyllableSize(byte first) {
        int res = first & 0xFF;
        if (res <= 127) {
            // 1 syllable
            return 1;
        } else if (res <= 191) {
            // continuation byte
            return 1;
        } else if (res <= 223) {
            // 2 syllable
            return 2;
        } else if (res <= 239) {
            // 3 syllable
            return 3;
        } else {
            // 4 syllable
            return 4;
        }
    }

    /**
     * Walks the payload one character at a time, starting after the 4-byte record header. It
     * returns the largest character boundary that is not past dataSize. For example, with dataSize
     * 7, a 0xC3 at offset 4 moves to 6, and a 0xE2 at offset 6 would end at 9, so the result is 6.
     */
    private static int checkStringByte(int dataSize, byte[] payload) {
        int currSize = 4;
        int nextSize = 0;
        // Reads stay in bounds because the caller passes a dataSize no larger than the record
        // length.
        while (currSize < dataSize) {
            nextSize = GetSyllableSize(payload[currSize]);
            if (currSize + nextSize > dataSize) {
                break;
            }
            currSize += nextSize;
        }
        NSLog.d(TAG, "checkStringByte", "currSize: " + currSize);
        return currSize;

    }

    /**
     * Layout: a 2-byte URL length (high byte first), the URL bytes, a 1-byte attribute type, a
     * 4-byte image length (high byte first), then the image bytes. The URI-only cases pass a null
     * icon, so the image length is zero and no image bytes follow.
     */
    private static byte[] makeImageDataPack(byte[] icon, String url, int type) {
        NSLog.v(TAG, "makeImageDataPack", "uri: " + url + ", type: " + type);
        byte[] dataPacket = null;
        byte[] url_byte = ConvertUtil.stringToByte(url);
        int urlLen = url_byte.length;
        int imgLen = 0;
        // 7 is 2 bytes of URL length, 1 type byte and 4 bytes of image length. For example, a
        // 10-byte URL with a 100-byte icon gives 117 bytes, with the type at offset 12 and the
        // image starting at offset 17.
        int packageLength = 7 + urlLen;
        if (icon != null) {
            imgLen = icon.length;
            packageLength += imgLen;
            NSLog.d2(TAG, "makeImageDataPack", "imgLen = " + imgLen);
        }
        NSLog.d2(TAG, "makeImageDataPack", "packageLength: " + packageLength);

        dataPacket = new byte[packageLength];

        int pos = 0;
        // Only the low 16 bits of the URL length are stored here.
        dataPacket[pos++] = (byte) ((urlLen & 0xFF00) >> 8);
        dataPacket[pos++] = (byte) (urlLen & 0x00FF);
        System.arraycopy(url_byte, 0, dataPacket, pos, urlLen);
        pos += urlLen;

        // The type is the id passed in, which is the full icon id even for the URI-only variants.
        dataPacket[pos++] = (byte) (type & 0xFF);
        if (icon == null) {
            dataPacket[pos++] = (byte) 0;
            dataPacket[pos++] = (byte) 0;
            dataPacket[pos++] = (byte) 0;
            dataPacket[pos++] = (byte) 0;
        } else {
            dataPacket[pos++] = (byte) ((imgLen >> 24) & 0xFF);
            dataPacket[pos++] = (byte) ((imgLen >> 16) & 0xFF);
            dataPacket[pos++] = (byte) ((imgLen >> 8) & 0xFF);
            dataPacket[pos++] = (byte) ((imgLen & 0xFF));

            NSLog.d2(TAG, "makeImageDataPack", "data/img length : " + (pos - 1) + " / " + imgLen);

            // pos now points just past the 4-byte image length, so the image fills the rest of the
            // array exactly.
            System.arraycopy(icon, 0, dataPacket, pos, imgLen);
        }

        return dataPacket;
    }

}
