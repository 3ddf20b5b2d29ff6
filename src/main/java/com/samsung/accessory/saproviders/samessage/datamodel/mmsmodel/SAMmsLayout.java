/*
 * Reads the layout of an MMS SMIL document and decides whether its text is shown above or below
 * its image. The constructor first fills in a zero root-layout size from the screen parameters
 * held by the LayoutManager singleton. It then turns each region element into a RegionModel and
 * hands the list to LayoutModel. LayoutModel compares the top offsets of the text and image
 * regions to pick the layout type, which getLayoutType returns. Regions with other ids are matched
 * to text or image through the media elements of the body's first par. LayoutManager is created
 * lazily from the application context and holds HVGA portrait parameters derived from the display
 * metrics.
 */
package com.samsung.accessory.saproviders.samessage.datamodel.mmsmodel;

import android.content.Context;

import com.samsung.accessory.saproviders.SAProvidersApp;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.domparser.w3c.dom.smil.SMILDocument;
import com.samsung.accessory.saproviders.samessage.domparser.w3c.dom.smil.SMILLayoutElement;
import com.samsung.accessory.saproviders.samessage.domparser.w3c.dom.smil.SMILMediaElement;
import com.samsung.accessory.saproviders.samessage.domparser.w3c.dom.smil.SMILParElement;
import com.samsung.accessory.saproviders.samessage.domparser.w3c.dom.smil.SMILRegionElement;
import com.samsung.accessory.saproviders.samessage.domparser.w3c.dom.smil.SMILRegionMediaElement;
import com.samsung.accessory.saproviders.samessage.domparser.w3c.dom.smil.SMILRootLayoutElement;
import com.samsung.accessory.saproviders.samessage.event.SAMmsEvent;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SAMmsLayout {
    private static final String TAG = "GM/SAMmsLayout";
    
    /**
     * Set only by the constructor; getLayoutType still guards against null.
     */
    private LayoutModel mLayout;
    
    /**
     * Creates new instance of MmsLayout from the SMIL document.
     * @param document an SMIL document.
     */
    public SAMmsLayout(SMILDocument document) {
        SMILLayoutElement layoutEle = document.getLayout();
        // Called for its side effect: when the root layout's width or height is zero, both are
        // written back from LayoutManager's screen parameters before any region is read.
        createRegionModel(layoutEle.getRootLayout());
        ArrayList<RegionModel> regions = new ArrayList<RegionModel>();
        // Regions are appended in document order, and LayoutModel relies on that order when ids
        // repeat.
        makeRegionModelList(layoutEle, regions);
        mLayout = new LayoutModel(regions, document);
    }    
    
    
    /**
     * Appends one RegionModel per region element to the caller's list without clearing it, and
     * returns the summed heights, e.g. regions of height 80 and 20 give 100.
     */
    private static int makeRegionModelList(SMILLayoutElement layoutEle, ArrayList<RegionModel> regions) {
        
        NodeList regionElements = layoutEle.getRegions();
        int length = regionElements.getLength();
        int height = 0;
        
        for (int i = 0; i < length; i++) {
            // Every node returned by getRegions must be a SMILRegionElement, or this cast throws
            // ClassCastException.
            SMILRegionElement smilRegionElement = (SMILRegionElement)regionElements.item(i);
            
             RegionModel rm = new RegionModel(smilRegionElement.getId(),
                                           smilRegionElement.getFit(),
                                           smilRegionElement.getLeft(), 
                                           smilRegionElement.getTop(),
                                           smilRegionElement.getWidth(),
                                           smilRegionElement.getHeight(),
                    				       smilRegionElement.getBackgroundColor());
            height += smilRegionElement.getHeight();
            regions.add(rm);
        }
        return height;
    }
    
    public int getLayoutType() {        
        if(mLayout != null) {
            return mLayout.getLayoutType();
        }
        // 0 equals LayoutModel.LAYOUT_BOTTOM_TEXT, so a missing model reads as the default layout.
        return 0;
    }
  
    private static RegionModel createRegionModel(SMILRootLayoutElement smlr) {
        int width = smlr.getWidth();
        int height = smlr.getHeight();
        
        // A single zero dimension replaces both, e.g. 320x0 becomes the full parameter width and
        // height.
        if (width == 0 || height == 0) {
            width = LayoutManager.getInstance().getLayoutParameters().getWidth();
            height = LayoutManager.getInstance().getLayoutParameters().getHeight();
            smlr.setWidth(width);
            smlr.setHeight(height);
        }
        
        // The full-screen region has no id, uses the default fit and sits at origin 0,0.
        return new RegionModel(null, 0, 0, width, height);
    }

    public static class LayoutManager {
        private static LayoutManager sInstance;
        private final Context mContext;
        /**
         * Assigned once in the constructor, always to the portrait parameters.
         */
        private LayoutParameters mLayoutParams;

        private LayoutManager(Context context) {
            mContext = context;
            initLayoutParameters();
        }

        private void initLayoutParameters() {
            mLayoutParams = getLayoutParameters(LayoutParameters.HVGA_PORTRAIT);
        }

        /**
         * Returns the LayoutParameters object that describes the screen
         * dimensions for a given {@code displayType}. This will throw
         * IllegalArgumentException if called for an unsupported screen
         * dimensions.
         */
        private LayoutParameters getLayoutParameters(int displayType) {
            // Only the two HVGA codes are accepted; any other value throws, so callers must pass a
            // LayoutParameters constant.
            switch (displayType) {
                case LayoutParameters.HVGA_LANDSCAPE:
                    return new HVGALayoutParameters(mContext, LayoutParameters.HVGA_LANDSCAPE);
                case LayoutParameters.HVGA_PORTRAIT:                	
                    return new HVGALayoutParameters(mContext, LayoutParameters.HVGA_PORTRAIT);
                default:
                    throw new IllegalArgumentException("Unsupported display type: " + displayType);
            }
        }

        /**
         * LayoutManager is an application specific singleton.
         */
        public static LayoutManager getInstance() {
            // The first call builds the instance from the application context, and every later
            // call returns that same object.
            if (sInstance == null) {
                sInstance = new LayoutManager(SAProvidersApp.getApplication());
            }

            return sInstance;
        }

        public LayoutParameters getLayoutParameters() {
            return mLayoutParams;
        }
    }

    /**
     * This class represents the Layout holding information about the
     * regions on the screen.
     *
     */
    public static class LayoutModel {
        private static final boolean LOCAL_LOGV = false;

        /**
         * Region Id for image region
         */
        public static final String IMAGE_REGION_ID = "Image";

        /**
         * Region Id for text region
         */
        public static final String TEXT_REGION_ID = "Text";

        /**
         * Layout type for vertical layout specifying
         * that text is at the bottom and image is at the top
         */
        public static final int LAYOUT_BOTTOM_TEXT = 0;

        /**
         * Layout type for vertical layout specifying
         * that text is at the top and image is at the bottom
         */
        public static final int LAYOUT_TOP_TEXT = 1;
        
        public static final int DEFAULT_LAYOUT_TYPE = LAYOUT_BOTTOM_TEXT;
        
        /**
         * Stays LAYOUT_BOTTOM_TEXT unless the text region is found strictly above the image
         * region.
         */
        private int mLayoutType = DEFAULT_LAYOUT_TYPE;
        /**
         * Collects regions whose id is neither Image nor Text, in the order they were given.
         */
        private ArrayList<RegionModel> mNonStdRegions = new ArrayList<RegionModel>();
        
        /**
         * Region that corresponds to image media item
         */
        private RegionModel mImageRegion;

        /**
         * Region that corresponds to text media item.
         */
        private RegionModel mTextRegion;        

        /**
         * Returns the type of the MMS layout.
         * <ul>
         * <li>LAYOUT_BOTTOM_TEXT indicates a layout where image
         * is at the top and text is at the bottom</li>
         * <li>LAYOUT_TOP_TEXT indicates a layout where text is at the
         * top and image is at the bottom</li>
         * </ul>
         *
         * @return the type of the MMS layout. Returns {@link #LAYOUT_BOTTOM_TEXT}
         * or {@link #LAYOUT_TOP_TEXT}
         */
        public int getLayoutType() {
            return mLayoutType;
        }        
        
        /**
         * Creates new instance of {@link LayoutModel} from a list of
         * RegionModel.
         *
         * @param regions list of region models holding information about regions
         * @param document an SMIL document
         */
        public LayoutModel(ArrayList<RegionModel> regions, SMILDocument document) {
            
            // Only the body's first child is examined; if it is not a par, non-standard regions
            // cannot be mapped to text or image.
            NodeList children = document.getBody().getChildNodes();
            SMILParElement prevPar = 
                (children.item(0) instanceof SMILParElement) ?  
                    (SMILParElement)children.item(0) :
                        null;
            
            NodeList childChildrenList = null;
            int childLength = 0;
            
            // childLength stays 0 without a par, so the inner media scan below never runs.
            if(prevPar != null) {            
                childChildrenList = prevPar.getChildNodes();
                childLength = childChildrenList.getLength();
            }
            // Both positions start at 0, so a missing region counts as top 0, e.g. text at top 50
            // with no image gives 50 < 0, false, and keeps bottom text.
            int textRegionPos = 0;
            int imageRegionPos = 0;
            
            for (RegionModel region : regions) {
                String name = region.getRegionId();
                
                // Each region needs a non-null id, since equals is called on it; a repeated Image
                // or Text id overwrites the earlier region.
                if (name.equals(IMAGE_REGION_ID)) {
                    mImageRegion = region;
                    imageRegionPos = mImageRegion.getTop();
                }  else if (name.equals(TEXT_REGION_ID)) {
                    mTextRegion = region;
                    textRegionPos = mTextRegion.getTop();
                } else {
                    mNonStdRegions.add(region);
                    
                    // For a region with a custom id, any text or img element in the first par that
                    // points at this region makes this region's top the text or image position.
                    for(int i = 0; i < childLength; i++) {
                        Node currentChildNode= childChildrenList.item(i);
                        
                        // Nodes that yield no media element are skipped.
                        SMILMediaElement childEle = SAMmsEvent.getSmilMediaElement(currentChildNode);
                        String tag = null;
                        if(childEle != null) {
                         tag = childEle.getTagName();
                         if (tag.equals("text") ||tag.equals("img")) {                               
                         
                         // Text and img elements are assumed to be region media elements, so this
                         // cast must hold for those tags.
                         SMILRegionElement sre = ((SMILRegionMediaElement)childEle).getRegion();
                         if (sre == null) {
                             Log.v(TAG, "sre is null !!!!!!!!!!");
                         } else {
                             if (name.equals(sre.getId())) {
                              if(tag.equals("text"))
                              textRegionPos = region.getTop();
                              if(tag.equals("img"))
                              imageRegionPos = region.getTop();
                             }
                         }

                         }
                        }
                    }
                }
            }
            
            // Example: text top 0 and image top 100 gives 0 < 100, so the type becomes 1
            // (LAYOUT_TOP_TEXT); equal tops keep bottom text.
            if(textRegionPos < imageRegionPos)
            {
                mLayoutType = 1;
            }
        }
    }

    /**
     * Only the region id and top offset are kept, since those are all LayoutModel reads; the other
     * arguments only flow through the constructor chain.
     */
    public static class RegionModel {
        private final String mRegionId;        
        
        /**
         * Fit used when a caller supplies none, as createRegionModel does.
         */
        private static final String DEFAULT_FIT = "meet";        
        private int mTop;
        
        public RegionModel(String regionId, int left, int top, int width, int height) {
            this(regionId, DEFAULT_FIT, left, top, width, height);
        }
        
        public RegionModel(String regionId, String fit, int left, int top, int width, int height) {
            this(regionId, fit, left, top, width, height, null);
        }

        public RegionModel(String regionId, String fit, int left, int top, int width, int height,
                String bgColor) {
            mRegionId = regionId;            
            mTop = top;
        }

        public String getRegionId() {
            return mRegionId;
        }

        public int getTop() {
            return mTop;
        }
    }
    
    public static class HVGALayoutParameters implements LayoutParameters {
        // We divide the screen into two regions: text and image. The image
        // region will be 0.9 * height and text region will be 0.1 * height.
        private static int mImageHeightLandscape;
        /**
         * These sizes are static, so every new instance recomputes values shared by all instances.
         */
        private static int mImageHeightPortrait;
        private static int mTextHeightLandscape;
        private static int mTextHeightPortrait;

        private static int mMaxWidth;
        private static int mMaxHeight;

        /**
         * Holds -1 only until the constructor runs, which accepts nothing but the two HVGA codes.
         */
        private int mType = -1;

        public HVGALayoutParameters(Context context, int type) {
            if (type != HVGA_LANDSCAPE && type != HVGA_PORTRAIT) {
                throw new IllegalArgumentException("Bad layout type detected: " + type);
            }

            mType = type;
            // Screen dp are converted to pixels and rounded to nearest, e.g. 360dp at density 3.0
            // gives 360*3.0+0.5 = 1080.5, cast to 1080.
            float scale = context.getResources().getDisplayMetrics().density;
            mMaxWidth = (int)(context.getResources().getConfiguration().screenWidthDp * scale + 0.5f);
            mMaxHeight = (int)(context.getResources().getConfiguration().screenHeightDp * scale + 0.5f);
            // The casts truncate, e.g. mMaxHeight 1920 gives image 1728 and text 192.
            mImageHeightLandscape = (int)(mMaxHeight * 0.9f);
            mTextHeightLandscape = (int)(mMaxHeight * 0.1f);
            // The portrait split is taken from mMaxWidth, e.g. 1080 gives image 972 and text 108.
            mImageHeightPortrait = (int)(mMaxWidth * 0.9f);
            mTextHeightPortrait = (int)(mMaxWidth * 0.1f);
        }

        /** {@inheritDoc} */
        @Override
        public int getWidth() {
            // Landscape returns the screen dimensions as measured, while portrait swaps them, so
            // getWidth reports mMaxHeight.
            return mType == HVGA_LANDSCAPE ? mMaxWidth : mMaxHeight;
        }

        /** {@inheritDoc} */
        @Override
        public int getHeight() {
            return mType == HVGA_LANDSCAPE ? mMaxHeight : mMaxWidth;
        }

        /** {@inheritDoc} */
        @Override
        public int getImageHeight() {
            return mType == HVGA_LANDSCAPE ? mImageHeightLandscape : mImageHeightPortrait;
        }

        /** {@inheritDoc} */
        @Override
        public int getTextHeight() {
            return mType == HVGA_LANDSCAPE ? mTextHeightLandscape : mTextHeightPortrait;
        }
    }
    
    /**
     * The two constants are the display-type codes accepted by LayoutManager.getLayoutParameters
     * and the HVGALayoutParameters constructor.
     */
    public interface LayoutParameters {
        int HVGA_LANDSCAPE = 10;
        int HVGA_PORTRAIT = 11;

        int getWidth();
        int getHeight();
        int getImageHeight();
        int getTextHeight();
    }
}
