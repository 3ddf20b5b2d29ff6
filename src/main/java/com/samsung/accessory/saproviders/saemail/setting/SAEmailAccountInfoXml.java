/*
 * Keeps a per-account settings file, AccountInfo.xml in the app's private files directory, as a
 * DOM tree whose root holds one account element per email account, each with an id attribute and
 * displayName, checkVal and accountColor children. An instance must first get a document through
 * loadOrCreateXml, loadXml or createXml, because every other method reads mDoc and mRoot. Each
 * mutator edits the in-memory tree and then rewrites the whole file through saveXml. The static
 * entry points query the email account content provider and add, update or remove xml accounts to
 * match it. They report either a checked flag for one account or an AccountInfoBundle.
 */
package com.samsung.accessory.saproviders.saemail.setting;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Pair;

import com.samsung.accessory.saproviders.saemail.SAEmailConfig;
import com.samsung.accessory.saproviders.saemail.SAEmailResourceHelper;
import com.samsung.accessory.saproviders.saemail.backend.SAEmailNotiLogs;
import com.samsung.accessory.saproviders.saemail.backend.SAEmailUtils;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_DeviceToGear.AccountInfo;
import com.samsung.accessory.saproviders.saemail.setting.activity.SAEmailSettingActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Each instance holds one parsed document; the static methods create a fresh instance per call, so
 * no document state is shared between calls.
 */
public class SAEmailAccountInfoXml {

    private static String TAG = SAEmailAccountInfoXml.class.getSimpleName();

    /**
     * Resolved by getFileStreamPath, so it points into the app's private files directory; set by
     * loadXml even when the file is missing, and written by saveXml.
     */
    private File mFile;

    private DocumentBuilderFactory mDocFactory;
    private DocumentBuilder mDocBuilder;

    /**
     * Null until loadXml succeeds or createXml runs; public instance methods dereference it
     * without a check.
     */
    private Document mDoc;
    /**
     * Either the parsed file's document element or the new AccInfo element; addAccount appends
     * account elements directly to it.
     */
    private Node mRoot;

    /**
     * Tries the existing file first; when it is missing or cannot be parsed or read, a new empty
     * document is built and saved over it. Returns false only when createXml had no
     * DocumentBuilder to use.
     */
    public boolean loadOrCreateXml(Context sContext) {
        boolean isXmlLoaded = loadXml(sContext);
        if (!isXmlLoaded) {
            isXmlLoaded = createXml(sContext);
        }
        return isXmlLoaded;
    }

    /**
     * Returns true only when the file exists and parses. A missing file, a parse error or a read
     * error all give false, the read error without any output.
     */
    private boolean loadXml(Context sContext) {
        mDocFactory = DocumentBuilderFactory.newInstance();
        try {
            mDocBuilder = mDocFactory.newDocumentBuilder();
            mFile = sContext.getFileStreamPath("AccountInfo.xml");
            if (mFile.exists()) {
                mDoc = mDocBuilder.parse(mFile);
                mRoot = mDoc.getDocumentElement();
                SAEmailNotiLogs.LogI(TAG, "xml has been loaded.");
                return true;
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
        }
        return false;
    }

    /**
     * Builds a document holding only an empty AccInfo root and saves it at once, so whatever was
     * on disk is replaced by an empty account list; syncAccountInfoToXml relies on this to refill
     * the file from the database.
     */
    private boolean createXml(Context sContext) {
        mDocFactory = DocumentBuilderFactory.newInstance();
        try {
            mDocBuilder = mDocFactory.newDocumentBuilder();
            mFile = sContext.getFileStreamPath("AccountInfo.xml");
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }

        if (mDocBuilder != null) {
            mDoc = mDocBuilder.newDocument();
            mRoot = mDoc.createElement("AccInfo");
            mDoc.appendChild(mRoot);
            SAEmailNotiLogs.LogI(TAG, "xml has been created.");
            saveXml();
            return true;
        } else {
            SAEmailNotiLogs.LogI(TAG, "fail to create xml.");
            return false;
        }
    }

    /**
     * Serialises all of mDoc to mFile with a default Transformer, so every edit costs a full
     * rewrite. Transformer errors are only printed; the in-memory tree keeps the change even when
     * the write fails.
     */
    private void saveXml() {
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        try {
            Transformer transformer = transformerFactory.newTransformer();
            DOMSource domSource = new DOMSource(mDoc);
            StreamResult streamResult = new StreamResult(mFile);
            transformer.transform(domSource, streamResult);
            SAEmailNotiLogs.LogI(TAG, "xml has been saved.");
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }
    }

    /**
     * The account must exist, because accountElement is used without a null check;
     * reconcileAccountInfoXml only calls this after hasAccount returned true. Every displayName
     * child is rewritten, and the file is saved once per match.
     */
    private void changeAccountName(int accountID, String accName) {
        String strId = Integer.toString(accountID);
        Element accountElement = mDoc.getElementById(strId);
        NodeList nameNodeList = accountElement.getChildNodes();

        for (int i = 0; i < nameNodeList.getLength(); i++) {
            Node node = nameNodeList.item(i);
            if ("displayName".equalsIgnoreCase(node.getNodeName())) {
                node.setTextContent(accName);
                saveXml();
            }
        }
    }

    /**
     * Same lookup and precondition as changeAccountName. The color is written as decimal text,
     * e.g. 255 becomes "255", which is the form isAccountColorChanged compares against.
     */
    private void changeAccountColor(int accountID, int accColor) {
        String strId = Integer.toString(accountID);
        Element accountElement = mDoc.getElementById(strId);
        NodeList nameNodeList = accountElement.getChildNodes();

        for (int i = 0; i < nameNodeList.getLength(); i++) {
            Node node = nameNodeList.item(i);
            if ("accountColor".equalsIgnoreCase(node.getNodeName())) {
                node.setTextContent(Integer.toString(accColor));
                saveXml();
            }
        }
    }

    /**
     * Appends a new account element without checking for an existing id, so callers guard it with
     * hasAccount to keep ids unique. The child order displayName, checkVal, accountColor matters
     * because getAccountInfoList reads the name from the first child. check is stored as given;
     * only text that parses as true counts as checked later.
     */
    public void addAccount(int accountID, String emailAddr, String check, long accountColor) {
        Element account = null;
        account = mDoc.createElement("account");
        mRoot.appendChild(account);

        Attr attr = mDoc.createAttribute("id");
        attr.setValue(Integer.toString(accountID));
        account.setAttributeNode(attr);

        Element accountName = mDoc.createElement("displayName");
        accountName.appendChild(mDoc.createTextNode(emailAddr));
        account.appendChild(accountName);

        Element accountCheck = mDoc.createElement("checkVal");
        accountCheck.appendChild(mDoc.createTextNode(check));
        account.appendChild(accountCheck);

        // Callers pass int colors, which widen to long with the same decimal text, so a later
        // isAccountColorChanged comparison against the int still matches.
        String strColor = Long.toString(accountColor);
        Element color = mDoc.createElement("accountColor");
        color.appendChild(mDoc.createTextNode(strColor));
        account.appendChild(color);

        SAEmailNotiLogs.LogI(TAG, accountID + " is added");
        saveXml();
    }

    /**
     * Walks account elements by index, bounded by the root's child count; item(i) returns null
     * once i passes the last account, and those entries are skipped. Each AccountInfo carries only
     * the id attribute parsed back to int and the text of the first child. Accounts with no id or
     * no children are left out.
     */
    public ArrayList<AccountInfo> getAccountInfoList() {

        ArrayList<AccountInfo> accountBuilderList = new ArrayList<AccountInfo>();
        int length = mRoot.getChildNodes().getLength();
        for (int i = 0; i < length; i++) {
            Node xmlNode = mDoc.getElementsByTagName("account").item(i);

            if (xmlNode != null) {

                NamedNodeMap attrMap = xmlNode.getAttributes();
                NodeList subnodeList = xmlNode.getChildNodes();
                Node nId = attrMap.getNamedItem("id");

                if (nId != null) {
                    if (subnodeList.getLength() > 0) {
                        // save list
                        String strID = nId.getTextContent();

                        Node nName = subnodeList.item(0);
                        String strName = nName.getTextContent();

                        accountBuilderList.add(new AccountInfo.Builder(Integer.parseInt(strID), strName).build());
                    }
                }
            }
        }

        return accountBuilderList;
    }

    /**
     * Counts account elements and, among them, checkVal values that parse as true. Returns
     * (checked, unchecked): with three accounts of which two hold "true", the pair is (2, 1). An
     * account without checkVal counts as unchecked.
     */
    public Pair<Integer, Integer> getAccountCount() {
        int accountCount = 0, readyAccountCount = 0, length = 0;
        length = mRoot.getChildNodes().getLength();
        for (int i = 0; i < length; i++) {
            Node xmlNode = mDoc.getElementsByTagName("account").item(i);
            if (xmlNode != null) {
                accountCount++;
                NodeList subnodeList = xmlNode.getChildNodes();
                for (int j = 0; j < subnodeList.getLength(); j++) {
                    Node node = subnodeList.item(j);
                    if ("checkVal".equalsIgnoreCase(node.getNodeName())) {
                        if (Boolean.parseBoolean(node.getTextContent())) {
                            readyAccountCount++;
                        }
                    }
                }
            }
        }
        int notReadyCount = accountCount - readyAccountCount;

        return new Pair<Integer, Integer>(readyAccountCount, notReadyCount);
    }

    /**
     * The account must exist: only DOMException is caught, so a failed lookup is not handled here.
     * The file is saved whether or not the removal succeeded.
     */
    public void removeAccount(int accountID) {
        String strId = Integer.toString(accountID);
        Element accountElement = mDoc.getElementById(strId);

        try {
            Node accountsNode = accountElement.getParentNode();
            accountsNode.removeChild(accountElement);
            SAEmailNotiLogs.LogI(TAG, accountID + " is removed");
        } catch (DOMException e) {
            e.printStackTrace();
        }
        saveXml();
    }

    /**
     * Stores "true" or "false" in every checkVal child; the account must exist, as with
     * changeAccountName. Nothing is saved if the account has no checkVal.
     */
    public void setCheck(int accountID, boolean check) {
        String strId = Integer.toString(accountID);
        String strCheck = Boolean.toString(check);

        Element accountElement = mDoc.getElementById(strId);
        NodeList nameNodeList = accountElement.getChildNodes();

        for (int i = 0; i < nameNodeList.getLength(); i++) {
            Node node = nameNodeList.item(i);
            if ("checkVal".equalsIgnoreCase(node.getNodeName())) {
                node.setTextContent(strCheck);
                saveXml();
            }
        }
    }

    /**
     * Returns false for an unknown id or a missing checkVal, so absence reads as unchecked. If
     * several checkVal children exist, the last one decides.
     */
    public boolean getCheck(int accountID) {
        SAEmailNotiLogs.LogI(TAG, "accountId : " + accountID);
        String strId = Integer.toString(accountID);
        boolean bCheck = false;
        Element accountElement = mDoc.getElementById(strId);
        if (accountElement != null) {
            NodeList nameNodeList = accountElement.getChildNodes();

            for (int i = 0; i < nameNodeList.getLength(); i++) {
                Node node = nameNodeList.item(i);

                if ("checkVal".equalsIgnoreCase(node.getNodeName())) {
                    String strCheck = node.getTextContent();
                    SAEmailNotiLogs.LogI(TAG, "check : " + strCheck);
                    bCheck = Boolean.parseBoolean(strCheck);
                }
            }
        }
        return bCheck;
    }

    /**
     * Callers use this before addAccount, getCheck and the change methods to avoid duplicate ids
     * and null lookups.
     */
    public boolean hasAccount(int accountID) {
        String strId = Integer.toString(accountID);
        Element accountElement = mDoc.getElementById(strId);

        if (accountElement != null) {
            return true;
        }
        return false;
    }

    private boolean isAccountNameChanged(int accountId, String accountName) {
        String strId = Integer.toString(accountId);
        Element accountElement = mDoc.getElementById(strId);
        NodeList nameNodeList = accountElement.getChildNodes();

        boolean ret = false;
        for (int i = 0; i < nameNodeList.getLength(); i++) {
            Node node = nameNodeList.item(i);
            if ("displayName".equalsIgnoreCase(node.getNodeName())) {
                String strName = node.getTextContent();
                if (!strName.equalsIgnoreCase(accountName)) {
                    ret = true;
                }
                break;
            }
        }

        return ret;
    }

    /**
     * Compares stored text with the int's decimal string: stored "255" and 255 match, while stored
     * "0255" and 255 do not, which causes a rewrite.
     */
    private boolean isAccountColorChanged(int accountId, int accountColor) {
        String strId = Integer.toString(accountId);
        Element accountElement = mDoc.getElementById(strId);
        NodeList nameNodeList = accountElement.getChildNodes();

        boolean ret = false;
        for (int i = 0; i < nameNodeList.getLength(); i++) {
            Node node = nameNodeList.item(i);
            if ("accountColor".equalsIgnoreCase(node.getNodeName())) {
                String strColor = node.getTextContent();
                if (!strColor.equalsIgnoreCase(Integer.toString(accountColor))) {
                    ret = true;
                }
                break;
            }
        }

        return ret;
    }

    /**
     * An existing file is used as is. Only when it cannot be loaded is it rebuilt from the
     * database, and then the result is true only if the rebuilt xml matches the database ids and
     * this account is checked.
     */
    public static boolean isXmlAccountChecked(int accountId, Context sContext) {
        SAEmailNotiLogs.LogI(TAG, "isXmlAccountChecked");
        SAEmailAccountInfoXml accountInfoXml = new SAEmailAccountInfoXml();

        if (accountInfoXml.loadXml(sContext)) {
            SAEmailNotiLogs.LogI(TAG, "xml exists");
            if (getCheckFromXml(accountInfoXml, accountId)) {
                SAEmailNotiLogs.LogI(TAG, "checked, allow to send noti to gear for this account");
                return true;
            }
        } else {
            SAEmailNotiLogs.LogI(TAG, "xml doesn't exists, create and sync accountInfo from db");
            if (syncAccountInfoToXml(accountInfoXml, sContext) && getCheckFromXml(accountInfoXml, accountId)) {
                SAEmailNotiLogs.LogI(TAG, "checked, allow to send noti to gear for this account");
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the account exists and its checkVal is true. An account absent from an
     * existing file counts as unchecked until a reconcile adds it.
     */
    private static boolean getCheckFromXml(SAEmailAccountInfoXml accountInfoXml, int accountId) {
        SAEmailNotiLogs.LogI(TAG, "getCheckFromXml");
        boolean bHasAccount = accountInfoXml.hasAccount(accountId);
        SAEmailNotiLogs.LogI(TAG, "hasAccount : " + bHasAccount);

        if (bHasAccount) {
            boolean bCheck = accountInfoXml.getCheck(accountId);
            if (bCheck) {
                return true;
            }
        } else {
            SAEmailNotiLogs.LogI(TAG, "this account isn't in xml");
        }
        return false;
    }

    /**
     * Starts from an empty file via createXml, so every database account is added with checkVal
     * "true". Columns 0, 1 and 2 of each row are read as id, email and name. Unlike
     * reconcileAccountInfoXml, displayName is written from the name column, not the email. Returns
     * the compareXmlAndDb result, or false when createXml failed.
     */
    private static boolean syncAccountInfoToXml(SAEmailAccountInfoXml accountInfoXml, Context sContext) {
        SAEmailNotiLogs.LogI(TAG, "syncAccountInfoToXml");
        boolean bRet = accountInfoXml.createXml(sContext);

        if (bRet) {
            ArrayList<AccountInfo> dbAccountInfoList = new ArrayList<AccountInfo>();
            Cursor cursorAccount = null;

            int accountIndex = 0;
            int accountId = 0;
            String accountName = null;
            String accountEmail = null;
            int accColor = 0;

            Uri uri = SAEmailConfig.getAccountUri();
            String[] projection = SAEmailSettingActivity.EMAIL_ACCOUNT_CONTENT_PROJECTION;
            try {
                cursorAccount = sContext.getContentResolver().query(uri, projection,
                        "emailAddress!='snc@snc.snc'", null, null);
                if (null != cursorAccount && cursorAccount.getCount() > 0) {
                    int headerCount = cursorAccount.getCount();
                    while (cursorAccount.moveToNext()) {
                        SAEmailNotiLogs.LogI(TAG, "copyAccountInfoToXml : Accounts index : " + accountIndex
                                + " headerCount  " + headerCount);
                        accountId = cursorAccount.getInt(0);

                        accountEmail = cursorAccount.getString(1);

                        accountName = cursorAccount.getString(2);

                        // A name without '@' makes mail_address[1] throw; the catch below logs it,
                        // and processing ends with the rows read so far.
                        String[] mail_address = accountName.split("@");
                        String email = mail_address[0];
                        String domain = mail_address[1].trim();
                        if (!(email.equals("snc") && domain.equals("snc.snc"))) {

                            // fall back when no color is stored for this account id
                            accColor = SAEmailResourceHelper.getInstance(sContext).getAccountColorbyId(accountId);

                            if (accColor == -1) {
                                accColor = SAEmailResourceHelper.getInstance(sContext).getAccountColor(accountId);
                            }

                            AccountInfo info = new AccountInfo.Builder(accountId, accountEmail)
                                    .accName(accountName).accColor(accColor).build();
                            dbAccountInfoList.add(info);

                            // Guards against adding the same id twice if the cursor returns it
                            // more than once.
                            if (!accountInfoXml.hasAccount(accountId)) {
                                accountInfoXml.addAccount(accountId, accountName, "true", accColor);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                SAEmailNotiLogs.LogE(TAG, "syncAccountInfoToXml : " + e.toString());
            } finally {
                SAEmailUtils.closeCursor(cursorAccount);
            }
            // Runs even after a caught exception, comparing ids over whatever rows had been read.
            bRet = compareXmlAndDb(dbAccountInfoList, accountInfoXml.getAccountInfoList());
        }

        return bRet;
    }

    /**
     * Checks that both lists hold the same set of ids, ignoring order and duplicates, and returns
     * false at the first id missing from the other list. For db ids {3, 5} and xml ids {3}, the
     * first loop passes and the second fails on 5. Two empty lists compare equal.
     */
    private static boolean compareXmlAndDb(ArrayList<AccountInfo> dbAccountIds, ArrayList<AccountInfo> xmlAccountIds) {

        SAEmailNotiLogs.LogI(TAG, "compareXmlAndDb");
        boolean find = false;

        for (AccountInfo xmlId : xmlAccountIds) {
            find = false;
            for (int i = 0; i < dbAccountIds.size(); i++) {
                if (xmlId.getAccountId() == dbAccountIds.get(i).getAccountId()) {
                    find = true;
                    break;
                }
            }
            if (!find) {
                SAEmailNotiLogs.LogI(TAG, "cannot find db accountId : " + xmlId);
                return find;
            }
        }

        for (AccountInfo dbId : dbAccountIds) {
            find = false;
            for (int i = 0; i < xmlAccountIds.size(); i++) {
                if (dbId.getAccountId() == xmlAccountIds.get(i).getAccountId()) {
                    find = true;
                    break;
                }
            }
            if (!find) {
                SAEmailNotiLogs.LogI(TAG, "cannot find xml accountId : " + dbId);
                return find;
            }
        }

        SAEmailNotiLogs.LogI(TAG, "accountInfo in xml is the same as db");
        return true;
    }

    /**
     * Reconciles first. Returns null when the file could be neither loaded nor created, because
     * the bundle's instance is only set after that step.
     */
    public static SAEmailAccountInfoXml getAccountInfoXml(Context ctx) {
        return reconcileAccountInfoXml(ctx).getAccInfoXml();
    }

    /**
     * Result of reconcileAccountInfoXml: whether the file changed, the reconciled instance, and
     * the ids removed because the database no longer lists them. getDeletedAccountIds returns the
     * internal list itself.
     */
    public static class AccountInfoBundle {
        private boolean mIsChanged = false;
        private SAEmailAccountInfoXml mAccInfoXml = null;
        private ArrayList<Integer> mDeletedAccountIds = new ArrayList<Integer>();

        public void setAccountInfoXml(SAEmailAccountInfoXml xml) {
            mAccInfoXml = xml;
        }

        public void setIsChanged(boolean flag) {
            mIsChanged = flag;
        }

        public SAEmailAccountInfoXml getAccInfoXml() {
            return mAccInfoXml;
        }

        public void putDeletedAccountId(int id) {
            mDeletedAccountIds.add(id);
        }

        public ArrayList<Integer> getDeletedAccountIds() {
            return mDeletedAccountIds;
        }

        public boolean isChanged() {
            return mIsChanged;
        }
    }

    /**
     * Database rows missing from the xml are added as checked, and existing ones get their
     * displayName or color updated. Xml accounts no longer in the database are removed and listed
     * in the bundle. For an account already present, at most one of name or color is updated per
     * call, so a row whose name changed keeps its old color until a later call. Here displayName
     * comes from the email column.
     */
    public static AccountInfoBundle reconcileAccountInfoXml(Context sContext) {
        AccountInfoBundle infoBundle = new AccountInfoBundle();
        boolean isChanged = false;
        SAEmailAccountInfoXml accountInfoXml = new SAEmailAccountInfoXml();

        boolean isAccountInfoXmlExists = accountInfoXml.loadOrCreateXml(sContext);
        // xml could be neither loaded nor created
        if (!isAccountInfoXmlExists) {
            return infoBundle;
        }

        ArrayList<AccountInfo> dbAccountInfoList = new ArrayList<AccountInfo>();
        Cursor cursorAccount = null;

        int accountId = 0;
        boolean isDbRead = false;
        String accountName = null;
        String accountEmail = null;
        int accColor = 0;

        Uri uri = SAEmailConfig.getAccountUri();
        String[] projection = SAEmailSettingActivity.EMAIL_ACCOUNT_CONTENT_PROJECTION;
        try {
            cursorAccount = sContext.getContentResolver().query(uri, projection,
                    "emailAddress!='snc@snc.snc'", null, null);
            if (null != cursorAccount && cursorAccount.getCount() > 0) {
                // moveToFirst with do-while visits every row; the count check above ensures a
                // first row exists.
                cursorAccount.moveToFirst();

                do {
                    accountId = cursorAccount.getInt(0);

                    accountEmail = cursorAccount.getString(1);

                    accountName = cursorAccount.getString(2);

                    // Filter out the snc@snc.snc account
                    if (!accountName.equals("snc@snc.snc")) {
                        // The id-based color wins, and -1 falls back to getAccountColor, as in
                        // syncAccountInfoToXml.
                        accColor = SAEmailResourceHelper.getInstance(sContext).getAccountColorbyId(accountId);

                        if (accColor == -1) {
                            accColor = SAEmailResourceHelper.getInstance(sContext).getAccountColor(accountId);
                        }

                        AccountInfo info = new AccountInfo.Builder(accountId, accountEmail)
                                .accName(accountName).accColor(accColor).build();
                        dbAccountInfoList.add(info);

                        if (!accountInfoXml.hasAccount(accountId)) {
                            accountInfoXml.addAccount(accountId, accountEmail, "true", accColor);
                            isChanged = true;
                        } else if (accountInfoXml.isAccountNameChanged(accountId, accountEmail)) {
                            accountInfoXml.changeAccountName(accountId, accountEmail);
                            isChanged = true;
                        } else if (accountInfoXml.isAccountColorChanged(accountId, accColor)) {
                            accountInfoXml.changeAccountColor(accountId, accColor);
                            isChanged = true;
                        }
                        // isChanged is never reset inside the loop, so once any row has changed,
                        // the flag stays true for the later rows.
                        infoBundle.setIsChanged(isChanged);
                    }
                } while (cursorAccount.moveToNext());
            }
            // Reached after the loop, and also when the query gave a null or empty cursor; only an
            // exception skips it.
            isDbRead = true;
        } catch (Exception e) {
            SAEmailNotiLogs.LogE(TAG, "reconcileAccountInfoXml : " + e.toString());
        } finally {
            SAEmailUtils.closeCursor(cursorAccount);
        }

        // If the query threw part-way, dbAccountInfoList holds only the rows read so far, so the
        // xml accounts are kept and no removal is done. If the query returned no cursor, every
        // xml account is removed.
        if (!isDbRead) {
            infoBundle.setAccountInfoXml(accountInfoXml);
            return infoBundle;
        }
        boolean find = false;
        // getAccountInfoList returns a separate list built before any removal, so removing
        // elements inside this loop does not disturb the iteration.
        for (AccountInfo xmlId : accountInfoXml.getAccountInfoList()) {

            find = false;
            int xmlAccountID = xmlId.getAccountId();
            // Linear scan per xml account; an xml id is kept if any database row has the same id.
            for (AccountInfo dbId : dbAccountInfoList) {
                if (xmlAccountID == dbId.getAccountId()) {
                    find = true;
                    break;
                }
            }
            if (!find) {
                // account's removed
                accountInfoXml.removeAccount(xmlAccountID);
                isChanged = true;
                infoBundle.setIsChanged(isChanged);
                // Recorded in the bundle along with its removal from the file, so callers learn
                // which ids disappeared.
                infoBundle.putDeletedAccountId(xmlAccountID);
            }
        }
        infoBundle.setAccountInfoXml(accountInfoXml);
        return infoBundle;
    }
}
