package com.samsung.accessory.saproviders.samessage.datamodel.mmsmodel;

import com.samsung.accessory.saproviders.samessage.domparser.dom.smil.SmilDocumentImpl;
import com.samsung.accessory.saproviders.samessage.domparser.dom.smil.parser.SmilXmlSerializer;
import com.samsung.accessory.saproviders.samessage.domparser.w3c.dom.smil.SMILElement;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.PduBody;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.PduPart;

import org.w3c.dom.Element;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * The slides and attachments of a message, and their SMIL presentation: toPduBody makes the body
 * whose first part is the SMIL document and whose other parts are the media, in slide order.
 */
public class SASlideshowModel {
    /** Layout types: the image above the text (0) or below it (1). */
    public static final int LAYOUT_BOTTOM_TEXT = 0;
    public static final int LAYOUT_TOP_TEXT = 1;

    private final ArrayList<SASlideModel> mSlides = new ArrayList<>();
    private final ArrayList<SAAttachmentModel> mAttachments = new ArrayList<>();
    private final LayoutModel mLayout = new LayoutModel();

    /** Where the image and text regions of every slide are. */
    public static class LayoutModel {
        private static final int WIDTH = 320;
        private static final int HEIGHT = 480;
        private int mType = LAYOUT_BOTTOM_TEXT;

        public void changeTo(int layoutType) {
            mType = layoutType == LAYOUT_TOP_TEXT ? LAYOUT_TOP_TEXT : LAYOUT_BOTTOM_TEXT;
        }

        public int getLayoutType() {
            return mType;
        }

        public SARegionModel getImageRegion() {
            return new SARegionModel("Image", 0, mType == LAYOUT_TOP_TEXT ? HEIGHT / 4 : 0, WIDTH, HEIGHT * 3 / 4);
        }

        public SARegionModel getTextRegion() {
            return new SARegionModel("Text", 0, mType == LAYOUT_TOP_TEXT ? 0 : HEIGHT * 3 / 4, WIDTH, HEIGHT / 4);
        }
    }

    private SASlideshowModel() {
    }

    public static SASlideshowModel createNew() {
        return new SASlideshowModel();
    }

    public LayoutModel getLayout() {
        return mLayout;
    }

    public void add(int location, SASlideModel slide) {
        mSlides.add(location, slide);
    }

    public void addAttachment(SAAttachmentModel attachment) {
        mAttachments.add(attachment);
    }

    public PduBody toPduBody() {
        PduBody body = new PduBody();
        SmilDocumentImpl document = new SmilDocumentImpl();
        SMILElement layout = document.getLayout();
        Element root = document.createElement("root-layout");
        root.setAttribute("width", String.valueOf(LayoutModel.WIDTH));
        root.setAttribute("height", String.valueOf(LayoutModel.HEIGHT));
        layout.appendChild(root);
        for (SARegionModel region : new SARegionModel[] {mLayout.getImageRegion(), mLayout.getTextRegion()}) {
            Element element = document.createElement("region");
            element.setAttribute("id", region.getRegionId());
            element.setAttribute("left", String.valueOf(region.getLeft()));
            element.setAttribute("top", String.valueOf(region.getTop()));
            element.setAttribute("width", String.valueOf(region.getWidth()));
            element.setAttribute("height", String.valueOf(region.getHeight()));
            element.setAttribute("fit", "meet");
            layout.appendChild(element);
        }
        SMILElement smilBody = document.getBody();
        for (SASlideModel slide : mSlides) {
            Element par = document.createElement("par");
            par.setAttribute("dur", slide.getDuration() + "ms");
            for (SAMediaModel media : slide.getMedia()) {
                Element element = document.createElement(media.getTag());
                element.setAttribute("src", media.getSrc());
                if (!"audio".equals(media.getTag())) {
                    element.setAttribute("region", "text".equals(media.getTag()) ? "Text" : "Image");
                }
                par.appendChild(element);
                body.addPart(toPart(media));
            }
            smilBody.appendChild(par);
        }
        for (SAAttachmentModel attachment : mAttachments) {
            body.addPart(toPart(attachment));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        SmilXmlSerializer.serialize(document, out);
        PduPart smil = new PduPart();
        smil.setContentType("application/smil".getBytes());
        smil.setContentId("<smil>".getBytes());
        smil.setContentLocation("smil.xml".getBytes());
        smil.setData(out.toByteArray());
        body.addPart(0, smil);
        return body;
    }

    private static PduPart toPart(SAMediaModel media) {
        PduPart part = new PduPart();
        part.setContentType(media.getContentType().getBytes());
        part.setContentLocation(media.getSrc().getBytes());
        String src = media.getSrc();
        int dot = src.lastIndexOf('.');
        part.setContentId(("<" + (dot > 0 ? src.substring(0, dot) : src) + ">").getBytes());
        if (media instanceof SATextModel) {
            part.setCharset(((SATextModel) media).getCharset());
            part.setData(media.getData());
        } else {
            part.setDataUri(media.getUri());
        }
        return part;
    }

    /** Points each media object at the stored part that holds it, after the body was stored. */
    public void sync(PduBody body) {
        int index = 1;
        for (SASlideModel slide : mSlides) {
            for (SAMediaModel media : slide.getMedia()) {
                media.setUri(body.getPart(index++).getDataUri());
            }
        }
        for (SAAttachmentModel attachment : mAttachments) {
            attachment.setUri(body.getPart(index++).getDataUri());
        }
    }
}
