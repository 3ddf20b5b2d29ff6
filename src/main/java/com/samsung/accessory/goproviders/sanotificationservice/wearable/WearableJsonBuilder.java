package com.samsung.accessory.goproviders.sanotificationservice.wearable;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.samsung.accessory.goproviders.sanotificationservice.database.DBProvider;
import com.samsung.accessory.goproviders.sanotificationservice.log.NSLog;
import com.samsung.accessory.goproviders.sanotificationservice.storage.DBProviderStorage;
import com.samsung.accessory.goproviders.sanotificationservice.util.CommonUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.ImageUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.NotiUtil;
import com.samsung.accessory.goproviders.sanotificationservice.wearable.util.WearableJsonBuilderUtil;
import com.samsung.accessory.goproviders.sanotificationservice.webpreview.WebPreviewUtil;
import com.samsung.android.hostmanager.notification.define.PackageName;
import com.samsung.android.hostmanager.sharedlib.notification.NotificationSharedUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a JSON string which represents an extended notification, A-shade + Wearable sections.
 */
public class WearableJsonBuilder {
    private static final String TAG = "WearableJsonBuilder";
    /**
     * Used only to resolve resource ids (action icons, small icons, extender content icons)
     * against the notification's own package.
     */
    private Context context = null;
    // images newly added to the cache, which need to be sent to the wearable device
    private final List<Uri> imageUris = new ArrayList<Uri>(100);
    /**
     * Holds each URI returned by getCachedImageUri, whether newly inserted or already cached;
     * already-cached ones are added only when not yet present.
     */
    private final ArrayList<Uri> allImageUris = new ArrayList<Uri>(100);

    /**
     * Constructor.
     *
     * @param context the context of this application.
     */
    public WearableJsonBuilder(Context context) {
        this.context = context;
    }

    /**
     * Create JSON Extended notification
     *
     * @param packageName     package name to which the notification belongs.
     * @param wearableActions a collection of extracted {@link WearableAction} objects.
     * @param wearablePages   a collection of extracted {@link Notification} objects.
     * @param backGround      a background image.
     * @param contentIcon     a content icon.
     * @param isHintHideIcon  HintHideIcon
     * @return a new JSON string, that represents an extended notification.
     * @throws JSONException
     */
    String buildJson(String packageName,
                            List<WearableAction> wearableActions,
                            List<Notification> wearablePages,
                            Bitmap backGround,
                            Bitmap contentIcon,
                            boolean isHintHideIcon) throws JSONException {
        // Root object; the keys written are hint_hide_icon (always), then actions,
        // content_icon_uri, background_uri and page, each only when there is something to put in
        // it.
        JSONObject json = new JSONObject();
        json.put("hint_hide_icon", isHintHideIcon);

        // Build Actions
        if (wearableActions != null && wearableActions.size() > 0) {
            JSONArray actions = new JSONArray();
            for (WearableAction wearableAction : wearableActions) {
                JSONObject action = new JSONObject();
                //Option -> Include Icon with the text
                if (NotiUtil.isSupportActionImage()) {
                    // The action's icon is a resource id of the posting package, so it is resolved
                    // to bytes there before caching; a null URI just leaves icon_uri out.
                    String imageUri = getCachedImageUri(ImageUtil.getPackageResource(context, packageName, wearableAction.getIcon()));
                    if (imageUri != null) {
                        action.put("icon_uri", imageUri);
                    }
                }
                action.put("title", wearableAction.getTitle());
                // This is the id WearableManager assigned and keyed its executor under, so the
                // wearable must echo it back for the action to run.
                action.put("action_id", wearableAction.getId());
                NSLog.d(TAG, "buildJson", "actionId: " + wearableAction.getId() + ", getIcon:" + wearableAction.getIcon() );
                if (wearableAction.hasRemoteInputs()) {
                    // remote_inputs is written only for actions whose remote inputs are non-null;
                    // the array handed to the util is the clone returned by getRemoteInputs.
                    if (wearableAction.getRemoteInputs() != null) {
                        action.put("remote_inputs", WearableJsonBuilderUtil.buildRemoteInputArray(wearableAction.getRemoteInputs()));
                    }
                }
                actions.put(action);
                NSLog.d(TAG, "buildJson", "actionId: " + wearableAction.getId() + ", " + action.toString());
            }
            // The actions key is absent, not empty, when there are no actions, so a reader must
            // treat a missing key as no actions.
            json.put("actions", actions);
        }

        //Main Notification Content Icon
        if (contentIcon != null) {
            // The content icon and background bitmaps are turned into bytes so identical images
            // share one cache entry through the hash lookup.
            String imageUri = getCachedImageUri(ImageUtil.convertBitmapToByte(contentIcon));
            if (imageUri != null) {
                json.put("content_icon_uri", imageUri);
            }
        }

        //Main Notification Background Image
        if (backGround != null) {
            String imageUri = getCachedImageUri(ImageUtil.convertBitmapToByte(backGround));
            if (imageUri != null) {
                json.put("background_uri", imageUri);
            }
        }

        //Subpages
        pagesToJson(wearablePages, json, packageName);
        return json.toString();
    }

    public String getCachedImageUri(byte[] imageData) {
        String imageHash = CommonUtil.generateHash(imageData);

        DBProvider dbProvider = DBProviderStorage.getInstance().getDbProvider();
        //Try to see if a similar un-modified image data already exists
        long existingUriId = dbProvider.isImageCached("", imageHash, 5, "", -1);
        if (existingUriId == -1) {
            //No similar entry already exists, thus add and extract the id
            long newUriId = dbProvider.addImageToCache(-1, "", 5, imageHash, imageData, "");
            // The insert also signals failure with -1; no URI is recorded in either list then.
            if (newUriId == -1) {
                return null;
            } else {
                NSLog.d(TAG, "image cached add both uri list, uriID=" + newUriId);
                //imageUris - its the actual images to be sent along, as no previous similar images exist
                imageUris.add(Uri.parse("content://notification/" + newUriId));

                //allImageUris - its all the images to be sent, unaltered
                allImageUris.add(Uri.parse("content://notification/" + newUriId));

                return "content://notification/" + newUriId;
            }
        } else {
            NSLog.v(TAG, "already cached add one uri list, uriID=" + existingUriId);
            //Image data exists. No action for imageUris

            //add only image uri in <allImageUris> list if URI not already present
            Uri imageUri = Uri.parse("content://notification/" + existingUriId);
            // Uri equality compares the full string, so the same id found twice in one build is
            // listed once.
            if (!allImageUris.contains(imageUri)) {
                allImageUris.add(imageUri);
            }

            return "content://notification/" + existingUriId;
        }
    }

    /**
     * Collect Pages
     *
     * @throws JSONException
     */
    private void pagesToJson(List<Notification> wearablePages, JSONObject json, String packageName) throws JSONException {
        NSLog.i(TAG, "pagesToJson method is called");

        if (wearablePages != null && wearablePages.size() > 0) {
            NSLog.d(TAG, "pagesToJson", "wearablePage size: " + wearablePages.size());
            JSONArray pages = new JSONArray();
            for (Notification wearablePage : wearablePages) {
                //Actual main normal notification page here
                Bundle extras = NotificationCompat.getExtras(wearablePage);
                JSONObject page = new JSONObject();
                // With no extras the page still gets the extender fields below, so a page is never
                // skipped.
                if (extras != null) {
                   // Fill the normal Notification body content.

                    if (extras.containsKey(Notification.EXTRA_TITLE)) {
                        Object extra = extras.get(Notification.EXTRA_TITLE);
                        if (extra != null) {
                            page.put("extra_title", CommonUtil.makeHtmlString(extra, true));
                        }
                    }
                    if (extras.containsKey(Notification.EXTRA_TITLE_BIG)) {
                        Object extra = extras.get(Notification.EXTRA_TITLE_BIG);
                        if (extra != null) {
                            page.put("extra_title_big", CommonUtil.makeHtmlString(extra, true));
                        }
                    }
                    if (extras.containsKey(Notification.EXTRA_TEXT) && extras.get(Notification.EXTRA_TEXT) != null) {
                        Object extra = extras.get(Notification.EXTRA_TEXT);
                        if (extra != null) {
                            // Text and big text pass an extra 10240 argument to makeHtmlString,
                            // while the titles don't.
                            page.put("extra_content_text", CommonUtil.makeHtmlString(extra, true, 10240));
                        }
                    }
                    if (extras.containsKey(Notification.EXTRA_BIG_TEXT)) {
                        Object extra = extras.get(Notification.EXTRA_BIG_TEXT);

                        if (extra != null) {
                            String bigtext = CommonUtil.makeHtmlString(extra, true, 10240);
                            // Special handling of the big text for KakaoTalk
                            if (NotificationSharedUtil.isMatchedPackage(PackageName.ThirdParty.KAKAO_TALK, packageName)) {
                                bigtext = WebPreviewUtil.updateTextWithKakao(bigtext);
                                NSLog.d2(TAG, "pagesToJson", "big_text : " + bigtext);
                            }
                            page.put("big_text", bigtext);
                        }
                    }
                    if (extras.containsKey(Notification.EXTRA_PICTURE)) {
                        // The cast assumes the extra is a Bitmap; any other Parcelable type throws
                        // ClassCastException out of buildJson, which WearableManager.makeProtocol
                        // catches and turns into a null protocol.
                        String imageUri = getCachedImageUri(ImageUtil.convertBitmapToByte((Bitmap) extras.getParcelable(Notification.EXTRA_PICTURE)));
                        if (imageUri != null) {
                            page.put("extra_picture_uri", imageUri);
                        }
                    }
                    if (extras.containsKey(Notification.EXTRA_LARGE_ICON_BIG)) {
                        String imageUri = getCachedImageUri(ImageUtil.convertBitmapToByte((Bitmap) extras.getParcelable(Notification.EXTRA_LARGE_ICON_BIG)));
                        if (imageUri != null) {
                            page.put("extra_big_large_icon_uri", imageUri);
                        }
                    }
                    if (extras.containsKey(Notification.EXTRA_LARGE_ICON)) {
                        String imageUri = getCachedImageUri(ImageUtil.convertBitmapToByte((Bitmap) extras.getParcelable(Notification.EXTRA_LARGE_ICON)));
                        //Convert from parcelable to bitmap
                        NSLog.v(TAG, "EXTRA_SMALL_ICON from parcelable -> Bitmap");
                        if (imageUri != null) {
                            page.put("extra_large_icon_uri", imageUri);
                        }
                    }
                    if (extras.containsKey(Notification.EXTRA_SMALL_ICON)) {
                        // getInt yields 0 for a missing or non-int value, and 0 is never a valid
                        // Android resource id, so no lookup is attempted.
                        if (extras.getInt(Notification.EXTRA_SMALL_ICON) == 0) {
                            NSLog.d(TAG, "EXTRA_SMALL_ICON is 0");
                        } else {
                            // The small icon id belongs to the posting package, so it is resolved
                            // there; a null result is logged and the key left out.
                            byte[] icon = ImageUtil.getPackageResource(context, packageName, extras.getInt(Notification.EXTRA_SMALL_ICON));
                            if (icon != null) {
                                String imageUri = getCachedImageUri(icon);
                                if (imageUri != null) {
                                    page.put("extra_small_icon_uri", imageUri);
                                }
                            } else {
                                NSLog.e(TAG, "EXTRA_SMALL_ICON is null");
                            }
                        }
                    }
                }

                //Extended Notification pages now, WearableExtender
                NotificationCompat.WearableExtender extender = new NotificationCompat.WearableExtender(wearablePage);
                // start_scroll_bottom and hint_hide_icon are written for every page, since the
                // extender returns defaults even when the page set none.
                page.put("start_scroll_bottom", extender.getStartScrollBottom());
                if (extender.getBackground() != null) {
                    String imageUri = getCachedImageUri(ImageUtil.convertBitmapToByte(extender.getBackground()));
                    if (imageUri != null) {
                        page.put("background_uri", imageUri);
                    }
                }
                // A content icon of 0 means none was set, so no resource lookup or cache entry
                // happens.
                if (extender.getContentIcon() != 0) {
                    String imageUri = getCachedImageUri(ImageUtil.getPackageResource(context, packageName,extender.getContentIcon()));
                    if (imageUri != null) {
                        page.put("content_icon_uri", imageUri);
                    }
                }
                page.put("hint_hide_icon", extender.getHintHideIcon());
                // The extender reports -1 when no content action index was set, and the key is
                // then left out.
                if (extender.getContentAction() != -1) {
                    page.put("content_action", extender.getContentAction());
                }
                pages.put(page);
            }
            json.put("page", pages);
        }
    }

    /**
     * Read after buildJson: these are the URIs whose image data was newly inserted, the ones not
     * yet sent with an earlier notification.
     */
    public List<Uri> getImageForSendUris() {
        return WearableJsonBuilderUtil.getCopy(imageUris);
    }

    /**
     * Unlike getImageForSendUris, this also includes images that were already cached, so it lists
     * every image the built JSON can refer to.
     */
    public List<Uri> getAllImageUris() {
        return WearableJsonBuilderUtil.getCopy(allImageUris);
    }
}
