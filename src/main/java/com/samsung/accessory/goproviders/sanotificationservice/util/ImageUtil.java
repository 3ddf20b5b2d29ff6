/*
 * Turns notification images (bitmaps, Icons, resources of other packages, launcher icons and
 * images cached by URI) into PNG or JPEG bytes or Base64 strings. Most byte paths end in
 * convertBitmapToByte. That method sends any bitmap with more than 1 MiB of pixel memory through
 * getB3ScaledPNGImage, which caps the width at 360 before encoding. The resource and icon loaders
 * open another package's resources or a profile's launcher activity, and badge the drawable for a
 * non-zero user id. They then draw it into an ARGB_8888 bitmap and encode it. Every method is
 * static and no state is kept between calls.
 */
package com.samsung.accessory.goproviders.sanotificationservice.util;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.Base64;

import androidx.core.app.NotificationCompat;

import com.samsung.accessory.goproviders.sanotificationservice.log.NSLog;
import com.samsung.accessory.goproviders.sanotificationservice.storage.DBProviderStorage;
import com.samsung.android.app.watchmanager.plugin.libfactory.pm.PackageManagerFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.userhandle.UserHandleFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ImageUtil {
    private static final String TAG = "ImageUtil";

    /**
     * A Bitmap is returned as the same object. On API 23+ an Icon is loaded with the application
     * context and drawn into a new bitmap. Any other type, or an Icon below API 23, gives null.
     */
    public static Bitmap getBitmap(Context context, Object obj) {
        if (obj == null) {
            return null;
        }
        Bitmap bitmap = null;
        if (obj instanceof Bitmap) {
            bitmap = (Bitmap) obj;
        } else if (Build.VERSION.SDK_INT >= 23 && (obj instanceof Icon)) {
            bitmap = convertDrawableToBitmap(((Icon) obj).loadDrawable(context.getApplicationContext()));
        }
        return bitmap;
    }

    /**
     * Draws the drawable at its intrinsic size into a new ARGB_8888 bitmap. The drawable must be
     * non-null and report a positive width and height, since Bitmap.createBitmap throws for sizes
     * of zero or below. getPackageResource clamps the size before its own createBitmap instead of
     * calling this.
     */
    static Bitmap convertDrawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        if (!(bitmap == null || bitmap.isRecycled())) {
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    /**
     * getByteCount is pixel memory, not encoded size. For example, 600x600 ARGB_8888 is 600*600*4
     * = 1,440,000 bytes, over the 1,048,576 limit, so it is downscaled. A null or recycled bitmap
     * gives an empty array, not null, so callers can't use null to detect a missing image here.
     */
    public static byte[] convertBitmapToByte(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        if (bitmap != null && !bitmap.isRecycled()) {
            if (bitmap.getByteCount() > 1048576) {
                NSLog.d(TAG, "convertBitmapToByte", "bitmap size over, need to resize");
                return getB3ScaledPNGImage(bitmap);
            }
            if (!bitmap.isRecycled()) {
                // A same-size createScaledBitmap may hand back the source object itself. The
                // identity check below keeps the caller's bitmap from being recycled when that
                // happens.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), false);
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                if (!scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)) {
                    NSLog.w(TAG, "convertBitmapToByte", "compress is false");
                }
                if (scaledBitmap != bitmap) {
                    scaledBitmap.recycle();
                }
            }
        } else {
            NSLog.e(TAG, "convertBitmapToByte", "bitmap is null");
        }
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Scales to exactly width by height with no filtering, so the aspect ratio is kept only if the
     * caller passes matching sizes. Both sizes must be positive or createScaledBitmap throws. The
     * result is null only for a null or recycled input. A failed compress still returns the empty
     * stream contents.
     */
    public static byte[] convertResizeBitmapToByte(Bitmap bitmap, int width, int height) {
        if (bitmap == null || bitmap.isRecycled()) {
            NSLog.e(TAG, "convertResizeBitmapToByte", "bitmap is null");
            return null;
        }
        NSLog.v(TAG, "convertResizeBitmapToByte", "height: " + height + ", width: " + width);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        if (!scaledBitmap.isRecycled() && !scaledBitmap.compress(Bitmap.CompressFormat.PNG, 50, byteArrayOutputStream)) {
            NSLog.w(TAG, "convertResizeBitmapToByte", "compress is false");
        }
        if (scaledBitmap != bitmap) {
            scaledBitmap.recycle();
        }
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Squeezes any input to a 78x78 square PNG and returns it as Base64. The aspect ratio is not
     * kept. The result is null for a null or recycled input.
     */
    public static String convertResizeBitmapToString(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            NSLog.e(TAG, "convertResizeBitmapToString", "bitmap is null");
            return null;
        }
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 78, 78, false);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        if (!scaledBitmap.isRecycled() && !scaledBitmap.compress(Bitmap.CompressFormat.PNG, 50, byteArrayOutputStream)) {
            NSLog.w(TAG, "convertResizeBitmapToString", "compress is false");
        }
        if (scaledBitmap != bitmap) {
            scaledBitmap.recycle();
        }
        // Base64.NO_WRAP, so the string has no line breaks.
        String encodedString = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.NO_WRAP);
        try {
            byteArrayOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return encodedString;
    }

    /**
     * Example: 1200x800 gives ratio 1.5, so the target is 360x240. A bitmap 360 pixels wide or
     * less keeps its size and is only re-encoded through convertResizeBitmapToByte. The height is
     * truncated by the int cast.
     */
    static byte[] getB3ScaledPNGImage(Bitmap bitmap) {
        int newHeight;
        int newWidth;
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        double ratio = (double) bitmap.getWidth() / bitmap.getHeight();
        // Limit the width to 360 while keeping the aspect ratio
        if (width > 360) {
            newWidth = 360;
            newHeight = (int) (360.0d / ratio);
        } else {
            newWidth = width;
            newHeight = height;
        }
        NSLog.v(TAG, "getB3ScaledPNGImage", "newWidth: " + newWidth + ", newHeight: " + newHeight);
        return convertResizeBitmapToByte(bitmap, newWidth, newHeight);
    }

    /**
     * Loads a resource from another package by id. It badges the image only when userId > 0 on API
     * 21+ and getDrawableWithBadge returns something; otherwise it encodes the plain decoded
     * bitmap. Any exception, such as an unknown package, is logged and gives null. A resource that
     * doesn't decode as a bitmap gives an empty array on the unbadged path.
     */
    static byte[] getPackageResourceWithBadge(Context context, String packageName, int userId, int id) {
        Bitmap bitmap;
        try {
            Resources resources = context.createPackageContext(packageName, 0).getResources();
            Bitmap resourceBitmap = BitmapFactory.decodeResource(resources, id);
            if (userId > 0 && Build.VERSION.SDK_INT >= 21) {
                Drawable drawableWithBadge = getDrawableWithBadge(context, userId, new BitmapDrawable(resources, resourceBitmap));
                if (drawableWithBadge != null) {
                    bitmap = convertDrawableToBitmap(drawableWithBadge);
                    return convertBitmapToByte(bitmap);
                }
            }
            bitmap = resourceBitmap;
            return convertBitmapToByte(bitmap);
        } catch (Exception e) {
            NSLog.e(TAG, "getPackageResourceWithBadge", e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Scans the current user's profiles for one whose identifier equals userId and, if found, asks
     * PackageManager for the badged icon. A null profile list or no match returns the drawable
     * unchanged. The logic matches getBitmapWithUserBadge.
     */
    static Drawable getDrawableWithBadge(Context context, int userId, Drawable drawable) {
        UserHandle userHandle;
        NSLog.i(TAG, "getDrawableWithBadge", "userId: " + userId);
        List<UserHandle> userProfiles = ((UserManager) context.getSystemService(Context.USER_SERVICE)).getUserProfiles();
        if (userProfiles == null) {
            return drawable;
        }
        Iterator<UserHandle> iterator = userProfiles.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                userHandle = null;
                break;
            }
            userHandle = iterator.next();
            if (UserHandleFactory.get().getIdentifier(userHandle) == userId) {
                break;
            }
        }
        if (userHandle != null) {
            return context.getPackageManager().getUserBadgedIcon(drawable, userHandle);
        }
        return drawable;
    }

    /**
     * Flag 0 in createPackageContext loads only the package's resources. Any failure along the way
     * is caught and gives null.
     */
    public static byte[] getPackageResource(Context context, String packageName, int id) {
        Bitmap bitmap;
        try {
            Resources resources = context.createPackageContext(packageName, 0).getResources();
            Bitmap resourceBitmap = BitmapFactory.decodeResource(resources, id);
            if (resourceBitmap == null) {
                // Not a bitmap resource, so draw the drawable onto a bitmap of at least 1x1
                Drawable drawable = resources.getDrawable(id);
                // A drawable with no intrinsic size, reported as -1, gets a 1x1 bitmap here, so
                // createBitmap never receives a size below 1.
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 1, drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 1, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            } else {
                bitmap = resourceBitmap;
            }
            return convertBitmapToByte(bitmap);
        } catch (Exception e) {
            NSLog.e(TAG, "getPackageResource", e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Scales to 320x320 with filtering, encodes as JPEG at quality 50 and returns Base64 without
     * line breaks. The input must be non-null, because createScaledBitmap runs outside any try.
     * The input is recycled before returning, so the caller must not touch it afterwards.
     */
    public static String convertAlbumArtBitmap(Bitmap bitmap) {
        String encodedImage = null;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 320, 320, true);
        if (scaledBitmap != null) {
            NSLog.d(TAG, "convertAlbumArtBitmap", "strAlbumArtBitmap size: " + scaledBitmap.getByteCount());
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
        }
        NSLog.d(TAG, "convertAlbumArtBitmap", "compressed stream size: " + byteArrayOutputStream.size());
        try {
            encodedImage = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.NO_WRAP);
            NSLog.d(TAG, "convertAlbumArtBitmap", "Image length: " + encodedImage.length());
        } catch (NullPointerException e) {
            NSLog.e(TAG, "convertAlbumArtBitmap", "Image is null");
            e.printStackTrace();
        }
        try {
            byteArrayOutputStream.close();
        } catch (IOException e) {
            NSLog.w(TAG, "convertAlbumArtBitmap", e.getMessage());
        }
        // Recycling here takes ownership of the caller's bitmap. Any later draw or compress on it
        // fails.
        bitmap.recycle();
        if (scaledBitmap != null) {
            scaledBitmap.recycle();
        }
        return encodedImage;
    }

    public static byte[] createImageBytes(List<Uri> list) {
        if (list == null || list.isEmpty()) {
            NSLog.e(TAG, "createImageBytes", "uriList is null or empty!");
            return null;
        }
        // Packet: image count byte, then per image a 2-byte uri length, the uri bytes and the image bytes
        LinkedList linkedList = new LinkedList();
        // The count is stored in one byte, so a reader treating it as unsigned sees up to 255. For
        // example, 256 images would be written as 0.
        byte imageCount = 0;
        // Starts at 1 to reserve the leading count byte.
        int totalLength = 1;
        for (Uri uri : list) {
            NSLog.d(TAG, "createImageBytes", "Image Uri : " + uri.toString());
            try {
                // A URI with no cached image, or one whose lookup throws, is logged and left out.
                // imageCount and the list then describe only the images that were added.
                byte[] cachedImageByUri = DBProviderStorage.getInstance().getDbProvider().getCachedImageByUri(uri);
                if (cachedImageByUri == null) {
                    NSLog.w(TAG, "createImageBytes", "Query image result is null.");
                } else {
                    byte[] uriBytes = ConvertUtil.stringToByte(uri.toString());
                    // The length field is two bytes, so 65535 is the largest storable length.
                    // Casting to short keeps the low 16 bits, so 40000 becomes a negative short
                    // with the same bit pattern.
                    if (uriBytes.length > 65535) {
                        NSLog.e(TAG, "createImageBytes", "encoded uri length is too long" + uriBytes.length);
                    } else {
                        imageCount++;
                        // Example: a 30-byte URI with a 1000-byte image adds 2 + 30 + 1000, so one
                        // such entry gives a packet of 1033 bytes.
                        totalLength = totalLength + 2 + uriBytes.length + cachedImageByUri.length;
                        linkedList.add(ConvertUtil.shortToByte((short) uriBytes.length));
                        linkedList.add(uriBytes);
                        linkedList.add(cachedImageByUri);
                    }
                }
            } catch (Exception e) {
                NSLog.e(TAG, "createImageBytes", e.getMessage());
            }
        }
        // If no URI produced an image, the packet is the single byte 0, not null.
        byte[] packet = new byte[totalLength];
        int offset = 0 + 1;
        packet[0] = imageCount;
        // Parts are copied in the order they were added: length, URI, image for each entry.
        // Writing starts after the count byte at index 0.
        for (int index = 0; index < linkedList.size(); index++) {
            byte[] part = (byte[]) linkedList.get(index);
            System.arraycopy(part, 0, packet, offset, part.length);
            offset += part.length;
        }
        NSLog.d(TAG, "createImageBytes", "Image packet length: " + totalLength);
        return packet;
    }

    /**
     * A null drawable leaves the bitmap null, so convertBitmapToByte returns an empty array. Null
     * is returned only when an exception is thrown, for example a null icon.
     */
    public static byte[] getPackageResourceWithIcon(Context context, Icon icon) {
        Bitmap bitmap = null;
        try {
            Drawable iconDrawable = icon.loadDrawable(context);
            if (iconDrawable != null) {
                bitmap = convertDrawableToBitmap(iconDrawable);
            } else {
                NSLog.e(TAG, "getPackageResourceWithIcon", "drawable is null");
            }
            return convertBitmapToByte(bitmap);
        } catch (Exception e) {
            NSLog.e(TAG, "getPackageResourceWithIcon", e.getMessage());
            return null;
        }
    }

    /**
     * For user 0 or below API 21 it uses the package's application icon. For any other user it
     * uses the icon of the first launcher activity resolved for that user, badged. No launcher
     * activity, an unknown package or any exception gives null.
     */
    public static byte[] getAppIconByPackageName(Context context, String packageName, int userId) {
        Drawable applicationIcon;
        NSLog.d(TAG, "getDrawableByPackageName", "packageName: " + packageName + ", userId: " + userId + ")");
        byte[] iconBytes = null;
        try {
            if (context != null) {
                Drawable drawable = null;
                if (userId == 0 || Build.VERSION.SDK_INT < 21) {
                    applicationIcon = context.getPackageManager().getApplicationIcon(packageName);
                } else {
                    // Other profile: look up the launcher activity for that user and badge its icon
                    Intent intent = new Intent("android.intent.action.MAIN", null);
                    intent.addCategory("android.intent.category.LAUNCHER");
                    intent.setPackage(packageName);
                    List<ResolveInfo> resolveInfos = PackageManagerFactory.get().queryIntentActivitiesAsUser(context.getPackageManager(), intent, 0, userId);
                    if (resolveInfos != null && resolveInfos.size() > 0) {
                        // Only the first resolved activity is used when several match.
                        drawable = getBitmapWithUserBadge(context, userId, resolveInfos.get(0).loadIcon(context.getPackageManager()));
                    }
                    applicationIcon = drawable;
                }
                if (applicationIcon != null) {
                    iconBytes = convertBitmapToByte(convertDrawableToBitmap(applicationIcon));
                }
            } else {
                NSLog.e(TAG, "getDrawableByPackageName", "context is null");
            }
        } catch (Exception e) {
            NSLog.e(TAG, "getDrawableByPackageName", e.getMessage());
        }
        return iconBytes;
    }

    /**
     * Resolves userId to a profile handle of the current user and returns the badged icon. It
     * falls back to the unmodified drawable when the profile list is null or has no match.
     */
    private static Drawable getBitmapWithUserBadge(Context context, int userId, Drawable drawable) {
        List<UserHandle> userProfiles = ((UserManager) context.getSystemService(Context.USER_SERVICE)).getUserProfiles();
        if (userProfiles == null) {
            return drawable;
        }
        Iterator<UserHandle> iterator = userProfiles.iterator();
        UserHandle userHandle = null;
        while (iterator.hasNext()) {
            UserHandle next = iterator.next();
            if (UserHandleFactory.get().getIdentifier(next) == userId) {
                userHandle = next;
                break;
            }
        }
        if (userHandle != null) {
            return context.getPackageManager().getUserBadgedIcon(drawable, userHandle);
        }
        return drawable;
    }

    /**
     * Prefers the background set through the Wear extender. Otherwise it decodes the
     * notification's small icon id from the posting package's resources. An unknown package gives
     * null, and so can an icon that doesn't decode as a bitmap.
     */
    public static Bitmap extractBackground(Context context, Notification notification, String packageName) {
        Bitmap background = new NotificationCompat.WearableExtender(notification).getBackground();
        if (background != null) {
            return background;
        }
        PackageManager packageManager = context.getPackageManager();
        Resources resources;
        try {
            resources = packageManager.getResourcesForApplication(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            NSLog.e(TAG, "package not found : " + packageName);
            return null;
        }
        return BitmapFactory.decodeResource(resources, notification.icon);
    }

    public static Bitmap extractContentIcon(Context context, Notification notification, String packageName) {
        Resources resources;
        Bitmap bitmap;
        try {
            resources = context.getPackageManager().getResourcesForApplication(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            resources = null;
        }
        if (resources != null) {
            // The content icon id comes from the Wear extender and is looked up in the posting
            // package's resources, not this app's.
            bitmap = BitmapFactory.decodeResource(resources, new NotificationCompat.WearableExtender(notification).getContentIcon());
        } else {
            // Reached only when getResourcesForApplication threw NameNotFoundException, so a
            // missing package gives null.
            NSLog.e(TAG, "package not found : " + packageName);
            bitmap = null;
        }
        return bitmap;
    }
}
