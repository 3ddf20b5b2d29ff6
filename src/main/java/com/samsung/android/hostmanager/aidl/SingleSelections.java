/*
 * Keeps an ordered list of ISelection options with at most one of them selected, behind the
 * Selections interface. When nothing has been chosen, getSelected picks the first option whose
 * isDefault is true and remembers it. Options can be selected by index, by object equality or by
 * case-insensitive id. writeResultXml turns the current selection into a Selection element with
 * SubItem children.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.samsung.android.uhm.framework.appregistry.Log;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.ProcessingInstruction;

public class SingleSelections implements Selections, Parcelable {
    private static final String TAG = "SingleSelections";
    /**
     * Gson reads and writes the option list under "List" and the chosen option under "Selected".
     */
    @SerializedName("List")
    protected ArrayList<ISelection> mList;
    @SerializedName("Selected")
    protected ISelection mSelected;

    /**
     * Starts with an empty list and nothing selected.
     */
    public SingleSelections() {
		mList = new ArrayList<ISelection>();
		mSelected = null;
	}

	@Override
	public void add(ISelection item) {
    	mList.add(item);
	}

	@Override
	public void add(int index, ISelection item) {
		mList.add(index, item);
	}

	@Override
	public void remove(int index) {
		mList.remove(index);
	}

	@Override
	public void remove(ISelection item) {
		mList.remove(item);
	}

	@Override
	public ISelection get(int index) {
    	return mList.get(index);
	}

	/**
	 * Also drops the selection, so it cannot point at an option that is no longer listed.
	 */
	@Override
	public void clear() {
    	mList.clear();
    	mSelected = null;
	}

	@Override
	public int size() {
		return mList.size();
	}

	/**
	 * Returns a list of zero or one items. With nothing selected, it scans for the first default
	 * option and stores it, so later calls return that option even if the defaults change.
	 * Example: options A, B, C with B and C default gives [B] and mSelected = B.
	 */
	@Override
	public ArrayList<ISelection> getSelected() {
        ArrayList<ISelection> rtn = new ArrayList<ISelection>();
        if (mSelected != null) {
            rtn.add(mSelected);
        } else if (mList != null) {
            for (ISelection item : mList) {
                if (item.isDefault()) {
                    rtn.add(item);
                    mSelected = item;

                    break;
                }
            }
        }

        return rtn;
	}

	/**
	 * An index out of range, including -1, leaves the current selection as it was.
	 */
	@Override
	public void select(int index) {
		if(index >= 0 && index < mList.size())
			mSelected = mList.get(index);
	}

	@Override
	public void select(ISelection item) {
		if(item == null)
			return;
		// indexOf matches by equals; an item not in the list gives -1, which select(int) ignores.
		int index = mList.indexOf(item);
		select(index);
	}

    /**
     * Matches the first option whose id equals item's id ignoring case. With no match, the
     * selection is unchanged.
     */
    @Override
    public void selectByValue(ISelection item) {
        if(item == null)
            return;
        for(int i = 0 ; i < mList.size() ; i++) {
            if(mList.get(i).getId().equalsIgnoreCase(item.getId())) {
                select(i);
                return;
            }
        }
    }

    /**
     * Reads mSelected directly, so a default option that getSelected would pick does not count
     * here. With nothing selected, only an error is logged and root gets no child.
     */
    @Override
    public void writeResultXml(Document document, Element root) {
        if(mSelected == null) {
            Log.e(TAG, "writeSelections() - selected is null");
            return;
        }

        Element xml = document.createElement("Selection");
        xml.setAttribute("id", mSelected.getId());
        if(mSelected.getResultSubItem() != null) {
            for(SubItem info : mSelected.getResultSubItem()) {
                Element child = document.createElement("SubItem");
                child.setTextContent(info.getData());
                if(info.getName() != null)
                    child.setAttribute("name", info.getName());
                // Under the javax.xml.transform processing-instruction convention, these two
                // instructions switch output escaping off and back on around each SubItem, so a
                // transformer that honours them writes the SubItem text unescaped.
                ProcessingInstruction pi = document.createProcessingInstruction( "javax.xml.transform.disable-output-escaping", "" );
                ProcessingInstruction pi2 = document.createProcessingInstruction( "javax.xml.transform.enable-output-escaping", "" );
                xml.appendChild(pi);
                xml.appendChild(child);
                xml.appendChild(pi2);
            }
        }

        root.appendChild(xml);
    }

	@Override
	public String toString() {
		return "{" + "Selections : " + mList + "}";
	}

    /**
     * Returns the targets of the first option whose id matches item's id ignoring case, or null
     * when item is null or nothing matches.
     */
    @Override
    public ArrayList<Target> getTargetsBySelection(ISelection item) {
        if(item == null)
            return null;
        for(int i = 0 ; i < mList.size() ; i++) {
            if(mList.get(i).getId().equalsIgnoreCase(item.getId())) {
                return mList.get(i).getTargets();
            }
        }
        return null;
    }

    /**
     * Case-insensitive id lookup; a null or unknown idType returns null, because
     * equalsIgnoreCase(null) is false.
     */
    @Override
    public ISelection getSelectionbyID(String idType) {
        for(int i=0 ; i<mList.size() ; i++) {
            if(mList.get(i).getId().equalsIgnoreCase(idType)) {
                return mList.get(i);
            }
        }

        return null;
    }

    /**
     * Calls getSelected, so it may store a default option as the selection as a side effect. It
     * returns the position of the option equal to the selection, or of the first one with the same
     * id compared case-sensitively. Example: options [A, B] with B default and nothing selected
     * gives 1; with no selection and no default, -1.
     */
    @Override
    public int getSelectedIndex() {
        ArrayList<ISelection> sels = getSelected();
        int i = 0;
        for (ISelection item : mList) {
            if (sels != null && (sels.contains(item) || (sels.size() == 1 && item.getId().equals(sels.get(0).getId()))))
                return i;
            i++;
        }
        return -1;
    }

    protected SingleSelections(Parcel in){
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Creator<SingleSelections> CREATOR = new Creator<SingleSelections>() {
        @Override
        public SingleSelections createFromParcel(Parcel in) {
            return new SingleSelections(in);
        }

        @Override
        public SingleSelections[] newArray(int size) {
            return new SingleSelections[size];
        }
    };
}
