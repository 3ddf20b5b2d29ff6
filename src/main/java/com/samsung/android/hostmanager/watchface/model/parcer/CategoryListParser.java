/*
 * Reads a category XML file into CategoryLists objects, writes such objects back in the same
 * element layout, and updates each entry's download flag. readCategoryListXML turns each
 * CategoryItem element into a CategoryLists holding one CategoryList per nested item element.
 * writeCategoryListXML emits the same tags that the reader looks for, so a list that is read,
 * adjusted and written can be read again. The three flag methods change the given list in place
 * and return that same instance. CompareCategoryList recomputes every flag from a clock list, and
 * the install and uninstall variants set or clear the flag for a single package.
 */
package com.samsung.android.hostmanager.watchface.model.parcer;

import com.samsung.android.hostmanager.aidl.CategoryList;
import com.samsung.android.hostmanager.aidl.CategoryLists;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.watchface.common.WFLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CategoryListParser
{
    private static final String TAG = "CategoryListParser";

    /**
     * Returns one CategoryLists per CategoryItem, in document order. The result is empty when the
     * file is absent or when any step of the parse throws, so callers never get a partial list.
     * Only an IOException from closing the stream in the finally block leaves the method.
     */
    public ArrayList<CategoryLists> readCategoryListXML(String sFilePath) throws Exception
    {
        WFLog.i(TAG, "readCategoryListXML() - filePath : " + sFilePath);

        ArrayList<CategoryLists> categoryList = new ArrayList<CategoryLists>();
        File readFile = new File(sFilePath);

        // parsing CategoryLists.xml
        if (readFile.exists())
        {
            InputStream is = null;

            // Opening the file, parsing it and reading each element all happen inside this try, so
            // every failure in those steps lands in the catch blocks below.
            try
            {
                is = new BufferedInputStream(new FileInputStream(readFile));

                DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder documentBuilder = builderFactory.newDocumentBuilder();
                Document document = documentBuilder.parse(is);

                // get list of CategoryItem
                NodeList category_nodeList = document.getElementsByTagName("CategoryItem");
                int category_count = category_nodeList.getLength();
                WFLog.d(TAG, "CategoryLists.xml - category_count : " + category_count);

                for (int i = 0; i < category_count; i++)
                {
                    Element category_element = (Element) category_nodeList.item(i);
                    // Each field is taken from the first matching element. If a CategoryItem lacks
                    // CategoryName, CategoryTitle or CategoryBG, item(0) returns null and the
                    // resulting NullPointerException empties the whole result in the catch below.
                    String category_Name = category_element.getElementsByTagName("CategoryName")
                            .item(0).getTextContent();
                    String category_Title = category_element.getElementsByTagName("CategoryTitle")
                            .item(0).getTextContent();
                    String category_BG = category_element.getElementsByTagName("CategoryBG")
                            .item(0).getTextContent();
                    String App_Name;
                    String App_NameRsrc;
                    String package_Name;
                    String image_FileName;
                    boolean download;

                    // get list of item
                    NodeList nodeList = category_element.getElementsByTagName("item");
                    int nodeList_count = nodeList.getLength();
                    WFLog.d(TAG, "CategoryLists.xml - nodeList_count : " + nodeList_count);

                    ArrayList<CategoryList> item = new ArrayList<CategoryList>();

                    for (int j = 0; j < nodeList_count; j++)
                    {
                        Element element = (Element) nodeList.item(j);

                        App_Name = element.getElementsByTagName("AppName").item(0).getTextContent();
                        App_NameRsrc = element.getElementsByTagName("AppNameRsrc").item(0)
                                .getTextContent();
                        package_Name = element.getElementsByTagName("PackageName").item(0)
                                .getTextContent();
                        image_FileName = element.getElementsByTagName("ImageFileName").item(0)
                                .getTextContent();
                        // Only the text true, in any letter case, counts as downloaded. For
                        // example, TRUE gives true, while yes, false or empty text give false.
                        download = "true".equalsIgnoreCase(element
                                .getElementsByTagName("DownLoad").item(0).getTextContent());

                        CategoryList temp = new CategoryList(App_Name, App_NameRsrc,
                                package_Name, image_FileName, download);

                        item.add(temp);
                        WFLog.d(TAG, "CategoryLists.xml - Appname : " + App_Name
                                + ", downloadState:" + download);
                    }

                    // The category stores a shallow copy of the entries, so clearing item on the
                    // next line leaves the stored list intact.
                    @SuppressWarnings("unchecked")
                    ArrayList<CategoryList> mItem = (ArrayList<CategoryList>) item.clone();
                    item.clear();
                    CategoryLists category = new CategoryLists(category_Name, category_Title,
                            category_BG, mItem);

                    categoryList.add(category);
                }
            }
            catch (ParserConfigurationException e)
            {
                e.printStackTrace();
                // Clearing also drops any categories already added, which keeps the all-or-nothing
                // result.
                categoryList.clear();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                categoryList.clear();
            }
            finally
            {
                if (is != null)
                {
                    is.close();
                }
            }
        }
        else
        {
            // A missing file is only logged and gives an empty list rather than an exception.
            WFLog.e(TAG, "CategoryLists.xml is not existed");
            categoryList.clear();
        }
        return categoryList;
    }

    /**
     * Serializes the categories to sFilePath, replacing the file's previous content. It writes
     * only when the file already exists; otherwise it logs an error and returns with nothing
     * written. DOM configuration errors and transform errors propagate to the caller.
     */
    public static void writeCategoryListXML(String sFilePath,
            ArrayList<CategoryLists> categoryLists) throws ParserConfigurationException,
            TransformerFactoryConfigurationError, TransformerException
    {
        WFLog.i(TAG, "writeCategorysListXML() - filePath : " + sFilePath);

        int category_count;
        int nodelist_count;

        File createFile = new File(sFilePath);
        if (createFile.exists())
        {
            Element root;
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            Document doc = docBuilder.newDocument();

            // The root element is named Category. The reader never checks the root name; it only
            // searches for CategoryItem elements beneath it.
            root = doc.createElement("Category");
            doc.appendChild(root);

            category_count = categoryLists.size();
            for (int i = 0; i < category_count; i++)
            {
                Element category_Item = doc.createElement("CategoryItem");
                root.appendChild(category_Item);

                Element category_Name = doc.createElement("CategoryName");
                category_Name.setTextContent(categoryLists.get(i).getCategoryName());
                category_Item.appendChild(category_Name);

                Element category_Title = doc.createElement("CategoryTitle");
                category_Title.setTextContent(categoryLists.get(i).getCategoryTitle());
                category_Item.appendChild(category_Title);

                Element category_BG = doc.createElement("CategoryBG");
                category_BG.setTextContent(categoryLists.get(i).getCategoryBG());
                category_Item.appendChild(category_BG);

                nodelist_count = categoryLists.get(i).getCategoryContentList().size();

                for (int j = 0; j < nodelist_count; j++)
                {
                    // Item elements go inside their CategoryItem, after its name, title and
                    // background children, which is where the reader's per-category item search
                    // looks for them.
                    Element item = doc.createElement("item");
                    category_Item.appendChild(item);

                    Element app_Name = doc.createElement("AppName");
                    app_Name.setTextContent(categoryLists.get(i).mCategoryContentList.get(j)
                            .getAppName());
                    item.appendChild(app_Name);

                    Element app_NameRsrc = doc.createElement("AppNameRsrc");
                    app_NameRsrc.setTextContent(categoryLists.get(i).mCategoryContentList.get(j)
                            .getAppNameRsrc());
                    item.appendChild(app_NameRsrc);

                    // The app id is stored under the PackageName tag. The reader reads that tag
                    // back into the third CategoryList constructor argument.
                    Element package_Name = doc.createElement("PackageName");
                    package_Name.setTextContent(categoryLists.get(i).mCategoryContentList.get(j)
                            .getAppId());
                    item.appendChild(package_Name);

                    Element image_FileName = doc.createElement("ImageFileName");
                    image_FileName.setTextContent(categoryLists.get(i).mCategoryContentList.get(j)
                            .getImageName());
                    item.appendChild(image_FileName);

                    Element download = doc.createElement("DownLoad");
                    // The flag is written as lowercase true or false. The reader's
                    // case-insensitive check maps this text back to the same boolean.
                    download.setTextContent(categoryLists.get(i).mCategoryContentList.get(j)
                            .getDownloadWatchFace() ? "true" : "false");
                    item.appendChild(download);
                }
            }

            // The default Transformer writes the DOM to the File through StreamResult, overwriting
            // what was there before.
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            DOMSource source = new DOMSource(doc);
            StreamResult result = new StreamResult(createFile);
            transformer.transform(source, result);
        }
        else
        {
            WFLog.e(TAG, "failed to create clocklist.xml!!!");
        }
    }

    /**
     * Recomputes every entry's download flag: an entry becomes true only if its app id equals some
     * clock's package name, ignoring case. For example, an entry com.x.Face with clocks com.y.a
     * and com.x.face becomes true. With an empty clockList, every entry becomes false.
     */
    public static ArrayList<CategoryLists> CompareCategoryList(ArrayList<ClocksSetup> clockList,
            ArrayList<CategoryLists> categoryList)
    {
        WFLog.i(TAG, "CompareCategoryList() : ");

        int categoryListCount;
        int categoryListContentCount;
        int clockListCount = clockList.size();
        categoryListCount = categoryList.size();

        WFLog.i(TAG, "CompareCategoryList() - clockListCount : " + clockListCount);
        for (int i = 0; i < categoryListCount; i++)
        {
            categoryListContentCount = categoryList.get(i).getCategoryContentList().size();
            for (int j = 0; j < categoryListContentCount; j++)
            {
                // Resetting the flag first makes the result depend only on clockList, so true
                // flags left over from an earlier pass are cleared.
                categoryList.get(i).mCategoryContentList.get(j).setDownloadWatchFace(false);
                for (int k = 0; k < clockListCount; k++)
                {
                    if (categoryList.get(i)
                            .mCategoryContentList
                            .get(j)
                            .getAppId()
                            .equalsIgnoreCase(
                                    clockList.get(k).getPackageName()))
                    {
                    	categoryList.get(i).mCategoryContentList.get(j).setDownloadWatchFace(true);
                        // One match is enough to set the flag, so the remaining clocks are
                        // skipped.
                        break;
                    }
                }
            }
        }
        return categoryList;
    }
    
    /**
     * Marks each entry whose app id equals installedPackage, ignoring case, as downloaded. Entries
     * that do not match keep their current flags.
     */
    public static ArrayList<CategoryLists> InstallPackageNameAtCategoryList(String installedPackage,
            ArrayList<CategoryLists> categoryList)
	{
    	WFLog.i(TAG, "InstallPackageNameAtCategoryList() - packageName: " + installedPackage);
        int categoryListContentCount;
        int clockListCount = categoryList.size();

        WFLog.i(TAG, "InstallPackageNameAtCategoryList() - clockListCount : " + clockListCount);
        for (int i = 0; i < clockListCount; i++)
        {
            categoryListContentCount = categoryList.get(i).getCategoryContentList().size();
            for (int j = 0; j < categoryListContentCount; j++)
            {
                
                if (categoryList.get(i)
                        .mCategoryContentList
                        .get(j)
                        .getAppId()
                        .equalsIgnoreCase(
                        		installedPackage))
                {
                	WFLog.d(TAG, "InstallPackageNameAtCategoryList - getAppId: categoryList.get(" + i +").mCategoryContentList.get("+ j +").getAppId()" + categoryList.get(i).mCategoryContentList.get(j).getAppId() + ", getPackageName :"+installedPackage);
                	categoryList.get(i).mCategoryContentList.get(j).setDownloadWatchFace(true);
                	WFLog.d(TAG, "InstallPackageNameAtCategoryList : breakOut : " + categoryList.get(i)
                            .mCategoryContentList.get(j).getDownloadWatchFace());
                	// This break leaves only the inner loop, so the search stops at the first
                	// match within the current category and then moves on to the next category. A
                	// package listed in two categories is therefore marked in both.
                	break;
                }
            }
        }

        WFLog.d(TAG, "CompareCategoryList : breakOut : " );
        
        return categoryList;
	}

    /**
     * Mirrors the install update: matching entries get a false flag, the rest keep their flags,
     * and the same list is returned.
     */
    public static ArrayList<CategoryLists> UninstallPackageNameAtCategoryList(String uninstalledPackage,
            ArrayList<CategoryLists> categoryList)
	{
    	WFLog.i(TAG, "UninstallPackageNameAtCategoryList() - packageName: " + uninstalledPackage);
        int categoryListContentCount;
        int clockListCount = categoryList.size();

        WFLog.i(TAG, "UninstallPackageNameAtCategoryList() - clockListCount : " + clockListCount);
        for (int i = 0; i < clockListCount; i++)
        {
            categoryListContentCount = categoryList.get(i).getCategoryContentList().size();
            for (int j = 0; j < categoryListContentCount; j++)
            {
                
                if (categoryList.get(i)
                        .mCategoryContentList
                        .get(j)
                        .getAppId()
                        .equalsIgnoreCase(
                        		uninstalledPackage))
                {
                	WFLog.d(TAG, "UninstallPackageNameAtCategoryList - getAppId: categoryList.get(" + i +").mCategoryContentList.get("+ j +").getAppId()" + categoryList.get(i).mCategoryContentList.get(j).getAppId() + ", getPackageName :"+uninstalledPackage);
                	categoryList.get(i).mCategoryContentList.get(j).setDownloadWatchFace(false);
                	WFLog.d(TAG, "UninstallPackageNameAtCategoryList : breakOut : " + categoryList.get(i)
                            .mCategoryContentList.get(j).getDownloadWatchFace());
                	// As in the install update, this ends the search within the current category
                	// only, and the next category is still checked.
                	break;
                }
            }
        }

        WFLog.d(TAG, "CompareCategoryList : breakOut : " );

        return categoryList;
	}
}
