package com.samsung.android.hostmanager.searchable.util;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.samsung.android.hostmanager.R;
import com.samsung.android.hostmanager.searchable.SearchLog;
import com.samsung.android.hostmanager.searchable.model.SearchItem;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings-search data: the searchable menus of res/xml/gm_search.xml (a "search" root with
 * a version, one "item" per menu), and what the last index build kept in the "search_pref"
 * preferences.
 */
public class Util {
    private static final String TAG = "Util";
    private static final String PREF_NAME = "search_pref";

    /** The version of the search XML, or "" when it cannot be read. */
    public static String getCurrentXMLVersion(Context context) {
        try (XmlResourceParser parser = context.getResources().getXml(R.xml.gm_search)) {
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG && "search".equals(parser.getName())) {
                    String version = parser.getAttributeValue(null, "version");
                    return version == null ? "" : version;
                }
            }
        } catch (Exception e) {
            SearchLog.e(TAG, "getCurrentXMLVersion: " + e);
        }
        return "";
    }

    /** The menus of the search XML, in their order. */
    public static List<SearchItem> getXMLData(Context context) {
        List<SearchItem> items = new ArrayList<>();
        try (XmlResourceParser parser = context.getResources().getXml(R.xml.gm_search)) {
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() != XmlPullParser.START_TAG || !"item".equals(parser.getName())) {
                    continue;
                }
                SearchItem item = new SearchItem();
                item.setTitle(parser.getAttributeValue(null, "title"));
                item.setSubtext(parser.getAttributeValue(null, "subtext"));
                item.setPath(parser.getAttributeValue(null, "path"));
                item.setDepth(parser.getAttributeValue(null, "depth"));
                item.setIcon(parser.getAttributeValue(null, "icon"));
                item.setFragment(parser.getAttributeValue(null, "fragment"));
                item.setMenuType(parser.getAttributeIntValue(null, "menutype", 0));
                item.setMenuId(parser.getAttributeIntValue(null, "menuid", 0));
                item.setClickId(parser.getAttributeValue(null, "clickid"));
                items.add(item);
            }
        } catch (Exception e) {
            SearchLog.e(TAG, "getXMLData: " + e);
        }
        return items;
    }

    public static void saveXMLVersionInPref(Context context, String version) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString("xml_version", version).apply();
    }

    public static void saveDBInsertResultInPref(Context context, int count) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putInt("db_insert_count", count).apply();
    }
}
