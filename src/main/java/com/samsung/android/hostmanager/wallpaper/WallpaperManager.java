package com.samsung.android.hostmanager.wallpaper;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.watchface.common.WatchFaceUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * The home backgrounds that the phone chose from its gallery for each watch face, kept per watch in
 * "Gallery/HomeBackground_Gallery.xml" (Background > Clock > PackageName, GalleryName...).
 */
public class WallpaperManager {
    private static final String TAG = "WallpaperManager";
    private static final WallpaperManager INSTANCE = new WallpaperManager();

    public static WallpaperManager getInstance() {
        return INSTANCE;
    }

    /**
     * The watch changed the face's settings itself, so the gallery backgrounds that the phone set
     * for it no longer stand: the face's entry leaves the file.
     */
    public synchronized void updateHomeBackgroundXML(String deviceId, String packageName) {
        File file = new File(WatchFaceUtil.getGMDeviceFolderFullPath(HMApplication.getAppContext(), deviceId)
                + "Gallery" + File.separator + "HomeBackground_Gallery.xml");
        if (packageName == null || !file.exists()) {
            return;
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setExpandEntityReferences(false);
            Document doc = factory.newDocumentBuilder().parse(file);
            NodeList clocks = doc.getElementsByTagName("Clock");
            boolean changed = false;
            for (int i = clocks.getLength() - 1; i >= 0; i--) {
                Element clock = (Element) clocks.item(i);
                NodeList names = clock.getElementsByTagName("PackageName");
                if (names.getLength() > 0 && packageName.equals(names.item(0).getTextContent())) {
                    clock.getParentNode().removeChild(clock);
                    changed = true;
                }
            }
            if (changed) {
                TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(file));
            }
        } catch (Exception e) {
            Log.e(TAG, "updateHomeBackgroundXML " + packageName + ": " + e);
        }
    }
}
