/*
 * Pulls the visible text out of a notification's RemoteViews, preferring the expanded layout over
 * the normal one. Both methods read the private mActions list by reflection. They write each
 * action into a Parcel and read back the fields of setText calls. parse routes the strings into a
 * title buffer and a text buffer by matching their view ids against a fixed list of system layout
 * ids. parseForCustom ignores view ids and stores every non-empty setText string as a JSON array
 * in the notification unit's extra-extender string.
 */
package com.samsung.accessory.goproviders.sanotificationservice.sap.util;

import android.app.Notification;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.samsung.accessory.goproviders.sanotificationservice.define.structure.NotificationUnit;
import com.samsung.accessory.goproviders.sanotificationservice.log.NSLog;
import com.samsung.android.gearnplugin.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseAlgorithm {
    private static final String TAG = "ParseAlgorithm";

    /**
     * The order here sets both priority and output order: title is looked up first, and text lines
     * are appended as text2, then the inbox lines, then big_text, then text. Each name must exist
     * as a field of com.android.internal.R$id; if it does not, that lookup throws and only that
     * name is skipped.
     */
    private static final String[] viewNameToBeParsed = {"title", "text2",
            "inbox_text0", "inbox_text1", "inbox_text2", "inbox_text3", "inbox_text4", "inbox_text5",
            "inbox_text6", "inbox_more",
            "big_text", "text"};

    /**
     * Clears both buffers, then fills title from the first matching title action and text from the
     * distinct non-empty matching strings, each ending in "\n". For example, title "Anna",
     * inbox_text0 "Hi" and inbox_text1 "Hi" give title "Anna" and text "Hi\n".
     */
    public static void parse(Notification notification, StringBuffer title, StringBuffer text) {
        // With a null buffer the method returns at once, and neither buffer is cleared.
        if (title == null || text == null) {
            NSLog.e(TAG, "parse", "Either line1 or line2 is null, returning");
            return;
        }

        title.setLength(0);
        text.setLength(0);
        try {
            RemoteViews contentView = null;
            if(notification.bigContentView != null) {
                contentView = notification.bigContentView;
            } else {
                contentView = notification.contentView;
            }
            if (contentView == null) {
                NSLog.v(TAG, "parse", "RemoteViews is null!");
                return;
            }

            // mActions is declared by RemoteViews itself, so a plain RemoteViews (an app's own
            // layout) and a subclass (the builder's) are read alike.
            Field outerFields = RemoteViews.class.getDeclaredField("mActions");
            outerFields.setAccessible(true);

            // Each element is one recorded RemoteViews operation, and its parcelled form begins
            // with an int tag that identifies the action type.
            ArrayList<Parcelable> actions = (ArrayList<Parcelable>) outerFields.get(contentView);
            for (String viewName : viewNameToBeParsed) {
                // The try sits inside the view-name loop, so a failure while matching one name is
                // logged and the next name is still tried.
                try {
                    if (actions != null && actions.size() > 0) {
                        for (Parcelable action : actions) {
                            // A new Parcel is taken for each action and must be recycled on every
                            // path: inside a matched branch before break, otherwise at the end of
                            // the loop body.
                            Parcel parcel = Parcel.obtain();
                            // A recycled bitmap cannot be written to a parcel, so it is logged and
                            // skipped.
                            if ((action instanceof Bitmap) && ((Bitmap) action).isRecycled()) {
                                NSLog.v(TAG, "parse", "isRecycled: " + ((Bitmap) action).isRecycled());
                            } else {
                                action.writeToParcel(parcel, 0);
                                // Rewinding is required because writeToParcel leaves the position
                                // at the end of the data, and the reads below must start at the
                                // tag.
                                parcel.setDataPosition(0);
                                int tag = parcel.readInt();

                                // 2 is tag value of SetText ==> ReflectionAction class
                                if (tag == 2) {
                                    // The reads must follow the action's write order: method name,
                                    // value type, the CharSequence value, then the target view id.
                                    // Skipping one of them would misalign every read after it.
                                    String methodNameStr = parcel.readString();
                                    if (methodNameStr != null && methodNameStr.equals("setText")) {
                                        String stringValue = null;
                                        int type = parcel.readInt(); // type
                                        CharSequence charSequence = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
                                        if (charSequence != null) {
                                            stringValue = charSequence.toString();
                                            int viewId = parcel.readInt(); //viewId
                                            Class<?> resClass = Class.forName("com.android.internal.R$id");
                                            // R$id fields are static, so the instance passed to
                                            // getInt is null.
                                            int id = resClass.getField(viewName).getInt(null);
                                            if (id == viewId) {
                                                NSLog.v(TAG, "parse", "View matched " + viewName);

                                                // break leaves the action loop, so only the first
                                                // title action found is used.
                                                if (viewName.equalsIgnoreCase("title")) {
                                                    title.append(stringValue);
                                                    // Recycling happens here because break skips the
                                                    // recycle at the end of the loop body.
                                                    parcel.recycle();
                                                    break;
                                                } else if (!stringValue.equals("") && !text.toString().contains(stringValue + "\n")) {
                                                    text.append(stringValue + "\n");
                                                    parcel.recycle();
                                                    break;
                                                } else if(title.length() == 0
                                                        && text.length() == 0
                                                        && id == R.color.category_watch_face_list_title_color) {
                                                    text.append(stringValue);
                                                    parcel.recycle();
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                parcel.recycle();
                            }
                        }
                    }
                } catch (Exception e) {
                    NSLog.e(TAG, "parse", e.getMessage());
                }
            }
        } catch (Exception e) {
            NSLog.e(TAG, "parse", e.getMessage());
        }
    }

    /**
     * Collects every non-empty setText string from all actions, in action order, and stores the
     * result under "custom_texts" in the extra-extender JSON, replacing any earlier value for that
     * key. Because setExtraExtender is called last, any exception leaves sNotification unchanged.
     */
    public static void parseForCustom(Notification notification, NotificationUnit sNotification) {
        try {
            RemoteViews contentView = null;

            if(notification.bigContentView != null) {
                contentView = notification.bigContentView;
            } else {
                contentView = notification.contentView;
            }
            if (contentView == null) {
                NSLog.v(TAG, "parseForCustom", "RemoteViews is null!");
                return;
            }
            Field outerFields = null;
            NSLog.v(TAG, "parseForCustom", "getting mAction field in normal class");
            try {
                // The lookup is tried first on the runtime class and then on its direct
                // superclass.
                outerFields = contentView.getClass().getDeclaredField("mActions");
            } catch (NoSuchFieldException e) {
                // A subclass of RemoteViews, such as the builder's, does not declare mActions itself.
            }
            if(outerFields == null) {
                NSLog.v(TAG, "parseForCustom", "getting mAction field in super class");
                outerFields = contentView.getClass().getSuperclass().getDeclaredField("mActions");
            }
            if(outerFields == null) {
                NSLog.e(TAG, "parseForCustom", "Failed to get mAction in normal and super classes!");
                return;
            }
            outerFields.setAccessible(true);
            ArrayList<Parcelable> actions = (ArrayList<Parcelable>) outerFields.get(contentView);
            // The current extra-extender value must parse as a JSON object, or the method logs the
            // error and returns.
            JSONObject extra = new JSONObject(sNotification.getExtraExtender());
            JSONArray customTexts = new JSONArray();

            NSLog.v(TAG, "parseForCustom", "actionId: " + sNotification.getActions().size());
            // A null actions list throws here, and that exception is caught and logged by the
            // outer handler.
            for (Parcelable p : actions) {
                Parcel p2 = Parcel.obtain();
                p.writeToParcel(p2, 0);
                p2.setDataPosition(0);
                NSLog.v(TAG, "parseForCustom", "action class: " + p.getClass());
                int tag = p2.readInt();
                NSLog.v(TAG, "parseForCustom", "action tag: " + tag);

                // This uses the same parcel layout as parse. The type int is read only to move the
                // position forward to the CharSequence.
                if (tag == 2) {
                    String methodNameStr = p2.readString();
                    if (methodNameStr != null && methodNameStr.equals("setText")) {
                        int type = p2.readInt();
                        CharSequence charSequence = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(p2);

                        if (null != charSequence) {
                            String stringValue = charSequence.toString();
                            if (!stringValue.equals("")) {
                                NSLog.v(TAG, "parseForCustom", "custom textView parsed");
                                NSLog.v(TAG, "parseForCustom", "value: "+stringValue);
                                customTexts.put(stringValue);
                            }
                        }
                    }
                }

                // Each action gets its own Parcel, and every parcel is recycled here because this
                // loop has no early exit.
                p2.recycle();
            }
            extra.put("custom_texts", customTexts);
            sNotification.setExtraExtender(extra.toString());
        } catch (Exception e) {
            NSLog.e(TAG, "parseForCustom", e.getMessage());
        }
    }
}
