/*
 * Serializable contract for a content record with an id, display texts, type, language, target
 * package and class, images and URL arrays. Because it is Serializable, implementations can be
 * passed whole between components.
 */
package com.samsung.android.gearoplugin.activity.pm.peppermint;

import java.io.Serializable;

/**
 * Extending Serializable means every implementing class, and every field it stores, must itself be
 * serializable to go into an Intent, a Bundle or a stream.
 */
public interface IPpmtContents extends Serializable{
	
	public String getId();
	
	public String getContentTitle();
	
	public String getTickerText();
	
	public String getContentText();
	
	public String getNotiType();
	
	public String getType();
	
	public String getLanguage();
	
	/**
	 * URLs come back as an array, and getUrlType also returns an array, which setUrlType sets.
	 */
	public String[] getUrl();
	
	public String[] getImageFilePathList();
	
	public String getAction();
	
	public String getPackageName();
	
	public String getClassName();
	
	public String getImage();
	
	public String getBannerImage();
	
	public String[] getUrlType();
	
	public void setType(String type);
	
	public void setLanguage(String language);
	
	public void setImageFilePathList(String[] imageFilePathList);
	
	public void setContentTitle(String contentTitle);
	
	public void setTickerText(String tickerText);
	
	public void setContentText(String contentText);
	
	public void setUrl(String[] strUrl);
	
	public void setNotiType(String notiType);
	
	public void setAction(String action);
	
	public void setPackageName(String packageName);
	
	public void setImage(String image);
	
	public void setBannerImage(String bannerImage);
	
	/**
	 * Unlike the other setters, setClassName takes no argument, so an implementation has to
	 * produce the class name itself.
	 */
	public void setClassName();

	public void setUrlType(String[] strUrlType);
}
