/*
 * Keeps, for each package name, a list of gallery file names, backed by the file
 * HomeBackground_Gallery.xml in the folder given to the constructor. The constructor loads the
 * file into mHomeBackgroundList, and updateBackground and removeBackground change that list and
 * then rewrite the whole file from it. The list stays null when the file is missing or can't be
 * read. setBackground then tries reading once more before starting an empty list. Writing an empty
 * or null list deletes the file rather than saving an empty root.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.homebackground;

import com.samsung.android.gearoplugin.watchface.common.WFLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class HMHomeBackgroundXML {
	public static final String TAG = "HMHomeBackgroundXML";
	
	private static final String ELEMENT_ROOT = "Background";
	private static final String ELEMENT_CLOCK = "Clock";
	private static final String ELEMENT_PACKAGE = "PackageName";
	private static final String ELEMENT_GALLERY = "GalleryName";
	
	/**
	 * Built by plain string concatenation, so the folder path needs its own trailing separator:
	 * "/data/bg/" gives "/data/bg/HomeBackground_Gallery.xml".
	 */
	private String mFilePath;

	/**
	 * In-memory copy of the file, one entry per Clock element, kept in file order; null until a
	 * read has parsed the file.
	 */
	ArrayList<HomeBackground> mHomeBackgroundList = null;
	
	public HMHomeBackgroundXML(String folderPath) {
		mFilePath = folderPath + "HomeBackground_Gallery.xml";
		// The read happens in the constructor, so queries can run right after construction without
		// an explicit load.
		readBackground();
	}

	private void readBackground() {
		WFLog.d(TAG, "readBackground() - mFilePath : " + mFilePath);

		File xmlFile = new File(mFilePath);

		// A missing file leaves mHomeBackgroundList null instead of empty, which the other methods
		// check for.
		if (!xmlFile.exists()) {
			WFLog.e(TAG, "HomeBackground_Gallery.xml is not existed.");
		} else {

			Document doc;
			try {
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				// Keep DTDs and external entities out of the parsed file
				try {
					dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException e) {
					// Reached only when the parser rejects the doctype feature, so expanding
					// entity references is turned off instead.
					dbFactory.setExpandEntityReferences(false);
				}
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				doc = dBuilder.parse(xmlFile);
				// Merges adjacent text nodes so getTextContent returns each name as one string.
				doc.getDocumentElement().normalize();

				// Matches Clock elements at any depth, in document order, not only the root's
				// direct children.
				NodeList clockList = doc.getElementsByTagName(ELEMENT_CLOCK);

				int nClockCount = clockList.getLength();
				WFLog.d(TAG, "nClockCount : " + nClockCount);
				// Created before the loop, so a parse error partway through leaves the Clock
				// entries read so far in the list.
				mHomeBackgroundList = new ArrayList<HomeBackground>();
				for (int i = 0; i < nClockCount; i++) {

					Node clockNode = clockList.item(i);

					if (clockNode.getNodeType() == Node.ELEMENT_NODE) {
						Element eElement = (Element) clockNode;
						HomeBackground background = new HomeBackground();
						background.setPackageName(eElement
								.getElementsByTagName(ELEMENT_PACKAGE)
								.item(0).getTextContent());

						// Counts GalleryName elements anywhere under this Clock; a Clock with none
						// gets an empty list.
						int nGalleryCount = eElement.getElementsByTagName(
								ELEMENT_GALLERY).getLength();
						WFLog.d(TAG, "nGalleryCount : " + nGalleryCount);

						ArrayList<String> galleryNameList = new ArrayList<String>();
						for (int k = 0; k < nGalleryCount; k++) {

							if (clockNode.getNodeType() == Node.ELEMENT_NODE) {
								Element subElement = (Element) clockNode;
								galleryNameList.add(subElement.getElementsByTagName(ELEMENT_GALLERY).item(k).getTextContent());
							}
						}
						background.setGalleryName(galleryNameList);
						mHomeBackgroundList.add(background);

					}
				}

			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		printBackground();
	}

	/**
	 * Replaces the whole gallery list of packageName, adding an entry if it has none, then
	 * persists every entry.
	 */
	public void updateBackground(String packageName,
			ArrayList<String> galleryFileName) {
		WFLog.d(TAG, "updateBackground() - packageName : " + packageName);

		// 1. Set Background setting
		setBackground(packageName, galleryFileName);

		// 2. write xml
		writeBackgroundXML();
	}

	public void removeBackground(String packageName) {
		WFLog.d(TAG, "removeBackground() - packageName : " + packageName);

		if (mHomeBackgroundList != null) {

			int nBackgroundIndex = searchBackgroundIndex(packageName);
			// An unknown package leaves the list and the file untouched.
			if (nBackgroundIndex >= 0) {
				mHomeBackgroundList.remove(nBackgroundIndex);
				writeBackgroundXML();
			}
		} else {
			WFLog.e(TAG, "removeBackground() - mHomeBackgroundList is null");
		}
	}

	/**
	 * Answers whether some other package already uses galleryFileName; entries for packageName
	 * itself are skipped.
	 */
	public boolean isSetBackground(String packageName, String galleryFileName) {
		WFLog.d(TAG, "isSetBackground() - packageName : " + packageName
				+ ", fileName : " + galleryFileName);
		if (mHomeBackgroundList != null) {
			int nCount = mHomeBackgroundList.size();
			WFLog.d(TAG, "count : " + nCount);
			for (int i = 0; i < nCount; i++) {

				// Only the backgrounds of other packages are checked
				if (!mHomeBackgroundList.get(i).getPackageName().equals(packageName)) {

					ArrayList<String> galleryNames = mHomeBackgroundList.get(i).getGalleryNames();
					int nSubCount = galleryNames.size();
					WFLog.d(TAG, "subCount : " + nSubCount);
					for (int k = 0; k < nSubCount; k++) {
						// This is a substring test, so "a.jpg" also matches a stored
						// "photo_a.jpg".
						if (galleryNames.get(k).contains(galleryFileName)) {
							return true;
						}
					}
				}
			}
		} else {
			WFLog.d(TAG, "mHomeBackgroundList is null");
		}
		return false;
	}

	private void setBackground(String packageName, ArrayList<String> galleryFileName) {

		// Retries the read once, since the file may have appeared after construction.
		if (mHomeBackgroundList == null) {
			readBackground();
		}
		if (mHomeBackgroundList == null) {
			mHomeBackgroundList = new ArrayList<HomeBackground>();
			insertBackground(packageName, galleryFileName);
		} else {

			int nIndex = searchBackgroundIndex(packageName);

			if (nIndex >= 0) {
				HomeBackground background = mHomeBackgroundList.get(nIndex);
				// Only the gallery list is replaced; the entry keeps its position, so file order
				// is preserved.
				background.setGalleryName(galleryFileName);
			} else {
				insertBackground(packageName, galleryFileName);
			}
		}
	}

	private void insertBackground(String packageName, ArrayList<String> galleryFileName) {
		WFLog.d(TAG, "insertBackground() - packageName : " + packageName);
		HomeBackground background = new HomeBackground();
		background.setPackageName(packageName);
		background.setGalleryName(galleryFileName);
		// New packages go to the end of the list and so become the last Clock in the file.
		mHomeBackgroundList.add(background);
	}

	/**
	 * Returns the index of the first entry whose package name equals packageName, or -1. The
	 * caller must ensure mHomeBackgroundList is not null.
	 */
	private int searchBackgroundIndex(String packageName) {

		int nCount = mHomeBackgroundList.size();
		for (int i = 0; i < nCount; i++) {
			HomeBackground background = mHomeBackgroundList.get(i);
			if (background.getPackageName().equals(packageName)) {
				return i;
			}
		}
		return -1;
	}

	private void writeBackgroundXML() {
		WFLog.d(TAG, "writeBackgroundXML() - mFilePath : " + mFilePath);

		int nSize = 0;
		if (mHomeBackgroundList != null) {
			if (mHomeBackgroundList.size() > 0) {
				nSize = mHomeBackgroundList.size();
			}
		}

		File file = new File(mFilePath);

		// No entries left means no file: the file is deleted, for example after the last package
		// is removed.
		if (nSize == 0) {
			file.delete();
		} else {

			FileOutputStream output = null;

			try {
				DocumentBuilderFactory documentFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder documentBuilder = documentFactory.newDocumentBuilder();
				Document document = documentBuilder.newDocument();

				Element root = document.createElement(ELEMENT_ROOT);
				document.appendChild(root);

				// Writes one Clock per entry, holding a PackageName and then one GalleryName per
				// file name. readBackground parses this same layout.
				for (int i = 0; i < nSize; i++) {
					Element clock = document.createElement(ELEMENT_CLOCK);
					root.appendChild(clock);

					Element packageName = document.createElement(ELEMENT_PACKAGE);
					packageName.appendChild(document.createTextNode(mHomeBackgroundList.get(i).getPackageName()));
					clock.appendChild(packageName);

					ArrayList<String> galleryNames = mHomeBackgroundList.get(i).getGalleryNames();
					int nSubCount = galleryNames.size();
					for (int k = 0; k < nSubCount; k++) {
						Element galleryName = document.createElement(ELEMENT_GALLERY);
						galleryName.appendChild(document.createTextNode(galleryNames.get(k)));
						clock.appendChild(galleryName);
					}
				}

				TransformerFactory transformerFactory = TransformerFactory.newInstance();
				Transformer transformer = transformerFactory.newTransformer();
				// Writes indented UTF-8, matching the encoding the parser reads back.
				transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");
				DOMSource source = new DOMSource(document);

				// Opening the stream truncates the old file, so each write replaces all earlier
				// contents.
				output = new FileOutputStream(file);
				StreamResult result = new StreamResult(output);

				transformer.transform(source, result);
				WFLog.d(TAG, "File saved!");

			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (TransformerConfigurationException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (TransformerException e) {
				e.printStackTrace();
			} finally {
				// Closes the stream in finally so the file handle is released even when the
				// transform fails.
				if (output != null) {
					try {
						output.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Logs each package with its gallery names for debugging; it has no effect on the stored
	 * state.
	 */
	private void printBackground() {
		WFLog.d(TAG, "printBackground()");
		if (mHomeBackgroundList != null) {

			int nSize = mHomeBackgroundList.size();
			for (int i = 0; i < nSize; i++) {
				
				WFLog.d(TAG, "packageName : " + mHomeBackgroundList.get(i).getPackageName());
				ArrayList<String> galleryNames = mHomeBackgroundList.get(i).getGalleryNames();
				int nSubCount = galleryNames.size();
				for (int k = 0; k < nSubCount; k++) {
					WFLog.d(TAG, "galleryName : " + galleryNames.get(k));
				}
			}
		} else {
			WFLog.d(TAG, "mHomeBackgroundList is null");
		}
	}
	
	/**
	 * One Clock entry: a package name and its gallery file names.
	 */
	private static class HomeBackground {

		private String mPackageName;
		private ArrayList<String> mGalleryNames;

		private void setGalleryName(ArrayList<String> galleryFileName) {
			// Stores the caller's list itself, not a copy, so the caller's later edits to that
			// list change this entry too.
			mGalleryNames = galleryFileName;
		}

		private String getPackageName() {
			return mPackageName;
		}

		private void setPackageName(String packageName) {
			this.mPackageName = packageName;
		}

		private ArrayList<String> getGalleryNames() {
			return mGalleryNames;
		}
	}
	
}
