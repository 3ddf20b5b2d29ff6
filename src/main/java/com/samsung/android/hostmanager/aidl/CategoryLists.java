/*
 * Groups a named category, with an optional title and background, and its list of CategoryList
 * entries into one Parcelable. writeToParcel writes the three strings and then the entry list. The
 * Parcel constructor reads them back in that order and rebuilds each entry through
 * CategoryList.CREATOR. mCategoryName and mCategoryContentList are public, so callers can change
 * them directly as well as through the setters.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CategoryLists implements Parcelable {
  public String mCategoryName;
  private String mCategoryTitle;
  private String mCategoryBG;
  /**
   * Stored by reference from the constructors and setCategoryContent, so later changes a caller
   * makes to its list show up here and in the next parcel write.
   */
  public ArrayList<CategoryList> mCategoryContentList;

  public final static String TAG_CATEGORY_ITEM  = "CategoryItem";
  public final static String TAG_CATEGORY_NAME  = "CategoryName";
  public final static String TAG_CATEGORY_TITLE = "CategoryTitle";
  public final static String TAG_CATEGORY_BG    = "CategoryBG";

  public static final Parcelable.Creator<CategoryLists> CREATOR = new Parcelable.Creator<CategoryLists>() {
    @Override
    public CategoryLists createFromParcel(Parcel in) {
      return new CategoryLists(in);
    }

    @Override
    public CategoryLists[] newArray(int size) {
      return new CategoryLists[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  protected CategoryLists(Parcel in) {
    mCategoryName = in.readString();
    mCategoryTitle = in.readString();
    mCategoryBG = in.readString();
    // writeTypedList records null for a null list and createTypedArrayList returns null for that
    // marker, so an absent content list stays null after the round trip.
    mCategoryContentList = in.createTypedArrayList(CategoryList.CREATOR);
  }

  /**
   * Leaves the title and background null; they are still written, as null strings.
   */
  public CategoryLists(String categoryName, ArrayList<CategoryList> categoryContentList){
    mCategoryName = categoryName;
    mCategoryContentList = categoryContentList;
  }

  public CategoryLists(String categoryName, String categoryTitle, String categoryBG, ArrayList<CategoryList> categoryContentList){
    mCategoryName = categoryName;
    mCategoryTitle = categoryTitle;
    mCategoryBG = categoryBG;
    mCategoryContentList = categoryContentList;
  }


  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(mCategoryName);
    dest.writeString(mCategoryTitle);
    dest.writeString(mCategoryBG);
    // Each entry goes through CategoryList.writeToParcel after the three strings, which the reader
    // takes first.
    dest.writeTypedList(mCategoryContentList);
  }

  public void setCategoryName(String categoryName){
    mCategoryName = categoryName;
  }

  public String getCategoryName(){
    return mCategoryName;
  }

  public void setCategoryTitle(String categoryTitle){
    mCategoryTitle = categoryTitle;
  }

  public String getCategoryTitle(){
    return mCategoryTitle;
  }

  public void setCategoryBG(String categoryBG){
    mCategoryBG = categoryBG;
  }

  public String getCategoryBG(){
    return mCategoryBG;
  }

  public void setCategoryContent(ArrayList<CategoryList> categoryContentList){
    mCategoryContentList = categoryContentList;
  }

  public ArrayList<CategoryList> getCategoryContentList(){
    return mCategoryContentList;
  }
}
