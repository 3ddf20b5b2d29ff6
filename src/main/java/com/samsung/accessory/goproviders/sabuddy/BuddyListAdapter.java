/*
 * ArrayAdapter that draws BuddyInfo rows with a contact photo or letter tile and a name, in either
 * a normal mode or an edit mode with checkboxes. Selection lives in
 * BuddyListActivity.sCurrentSelectedMap, and avatars and names are cached in
 * BuddyListActivity.sImageCache and sNameCache, all static maps keyed by the contact id string and
 * shared with that activity. getView inflates a row, fills its avatar through setAvatar, then
 * wires click handlers for the current mode, and the Listener carries clicks back to the caller.
 * setEditMode and setData redraw through notifyDataSetChanged.
 */
package com.samsung.accessory.goproviders.sabuddy;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.accessory.goproviders.R;

import java.io.IOException;
import java.util.List;

public class BuddyListAdapter extends ArrayAdapter<BuddyInfo> {
    
    /**
     * Read only by the single-row check in getView; getItem reads the list passed to the
     * superclass.
     */
    private List<BuddyInfo> mBuddyInfos = null;
    private boolean mEditMode = false;
    public Listener mListener = null;

    public interface Listener {
        public void onDeleted(int result);

        public void onItemClicked();

        public void onLongItemClicked();
    }

    /**
     * Holds the views found in one row; a new one is made on each getView call and is not stored
     * on the row.
     */
    public static class BuddyItemViewCache {
        public View container;
        public CheckBox chkbox;
        public ImageView photo;
        public TextView name;        
        public View holder;
    }

    /**
     * setAvatar reads only the thumbnail URI and display name columns from this projection.
     */
    final String[] DETAIL_DATA_PROJECTION = new String[] {
            Contacts._ID,
            ContactsContract.Data.CONTACT_ID,
            RawContacts.CONTACT_ID,
            Contacts.DISPLAY_NAME,
            Contacts.Data.MIMETYPE,
            RawContacts.ACCOUNT_TYPE,
            Contacts.PHOTO_ID,
            Contacts.PHOTO_FILE_ID,
            Contacts.PHOTO_THUMBNAIL_URI
    };

    private LayoutInflater mLayoutInflater;
    private Context mContext;

    public BuddyListAdapter(Context context, int resource, List<BuddyInfo> list, Listener l) {
        super(context, resource, list);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mBuddyInfos = list;
        mListener = l;
    }

    public View newView(ViewGroup parent) {
        final View view = mLayoutInflater.inflate(R.layout.buddy_item, parent, false);
        return view;
    }

    @Override
    public View getView(final int position, View convertview, final ViewGroup parent) {
        final BuddyInfo b = getItem(position);
                
        // convertview is not reused, so every call inflates and binds a new row.
        View v = newView(parent);
        final BuddyItemViewCache bvc = new BuddyItemViewCache();
        
        bvc.container = v.findViewById(R.id.buddy_container);
        bvc.chkbox = (CheckBox) v.findViewById(R.id.checkbox);
        bvc.photo = (ImageView) v.findViewById(R.id.icon);
        bvc.name = (TextView) v.findViewById(R.id.name);
        bvc.holder = v.findViewById(R.id.holder);

        final String contactId = b.id;
        // A non-numeric id throws NumberFormatException here.
        final long raw_id = Long.parseLong(contactId);
        setAvatar(bvc.photo, bvc.name, raw_id);

        if (mEditMode) {
            bvc.holder.setVisibility(View.VISIBLE);
            bvc.holder.bringToFront();
            bvc.chkbox.setVisibility(View.VISIBLE);
            
            // Checked state comes from the shared map, so selections survive each redraw.
            if (BuddyListActivity.sCurrentSelectedMap.containsKey(contactId)) {
                bvc.chkbox.setChecked(true);
            } else {
                bvc.chkbox.setChecked(false);
            }
            // Toggles the map entry and the checkbox together, then notifies the listener.
            bvc.container.setOnClickListener(new View.OnClickListener() {
                @Override    
                public void onClick(View v) {
                    // v is the clicked container, and the checkbox is found inside it.
                    final CheckBox checkbox = (CheckBox) v.findViewById(R.id.checkbox);

                    if (checkbox.isChecked()) {
                        BuddyListActivity.sCurrentSelectedMap.remove(contactId);
                        checkbox.setChecked(false);
                    } else {
                        BuddyListActivity.sCurrentSelectedMap.put(contactId, contactId);
                        checkbox.setChecked(true);
                    }

                    mListener.onItemClicked();
                }
            });
            bvc.container.setOnLongClickListener(null);
            // With exactly one buddy the holder stays hidden even in edit mode.
            if (mBuddyInfos != null && mBuddyInfos.size()==1) {
                bvc.holder.setVisibility(View.GONE);
            }
        } else {
            bvc.holder.setVisibility(View.GONE);
            bvc.chkbox.setVisibility(View.GONE);
            bvc.container.setOnClickListener(null);
            // Puts the item into the selection map before notifying, so the listener sees it
            // already selected; returning true consumes the long press.
            bvc.container.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    
                    BuddyListActivity.sCurrentSelectedMap.put(contactId, contactId); 
                    mListener.onLongItemClicked();
                    return true;
                }
            });
        }
        return v;
    }

    public void setEditMode(boolean editmode) {
        mEditMode = editmode;
        notifyDataSetChanged();
    }
    
    /**
     * On a cache hit the avatar and name come from the static caches; otherwise it queries the
     * contact, decodes the thumbnail if any, and caches the result.
     */
    public void setAvatar(ImageView icon, TextView name, long id){  

        // Only the image cache is checked; the name cache gets an entry only when the name was
        // non-empty.
        if(BuddyListActivity.sImageCache.containsKey(String.valueOf(id))){
            Drawable d = BuddyListActivity.sImageCache.get(String.valueOf(id));             
            icon.setImageDrawable(d);            
            name.setText(BuddyListActivity.sNameCache.get(String.valueOf(id)));            
            return;
        }
        
        String display_name = "";         
        String photo_uri = null;
        BitmapDrawable photo_bd = null;        
        Bitmap photo_bm = null;
                
        // Builds the contact's data directory URI from the id; only the first row is read.
        Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, id);
        uri = Uri.withAppendedPath(uri, Contacts.Data.CONTENT_DIRECTORY);
        ContentResolver cr = mContext.getContentResolver();
        
        Cursor cs = cr.query(uri, DETAIL_DATA_PROJECTION, null, null, null);
        
        // A null cursor or no rows leaves the name empty and no photo, which leads to the letter
        // tile.
        if(cs != null && cs.moveToFirst()){  
            int col = cs.getColumnIndex(Contacts.PHOTO_THUMBNAIL_URI);                
            photo_uri = cs.getString(col);
            col =  cs.getColumnIndex(Contacts.DISPLAY_NAME);
            display_name = cs.getString(col); 
                        
            if (photo_uri != null) {
                AssetFileDescriptor fd = null;                 
                try {
                    fd = cr.openAssetFileDescriptor(Uri.parse(photo_uri), "r");
                    if (fd != null) {
                        // decodeStream returns null for data it cannot decode, which also falls
                        // back to the letter tile.
                        photo_bm = BitmapFactory.decodeStream(fd.createInputStream());
                        fd.close();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }    
            } 
        
        }

        if(cs != null && !cs.isClosed()){
             cs.close();
        }
    
        if(!TextUtils.isEmpty(display_name)){
            name.setText(display_name);
            BuddyListActivity.sNameCache.put(String.valueOf(id), display_name);  
        }
        
                
        // The letter tile is built from the display name and contact id, drawn as a circle, and
        // cached like a photo.
        if(photo_bm == null){
            // no photo: fall back to a circular letter tile
            LetterTileDrawable letterTile = new LetterTileDrawable(mContext.getResources());
            letterTile.setContactDetails(display_name);
            letterTile.setIsCircular(true);
            letterTile.setContactId(id);
            
            icon.setImageDrawable(letterTile);
            BuddyListActivity.sImageCache.put(String.valueOf(id), letterTile);
        }else{
            Bitmap rounded_photo_bm = getRoundedBitmap(photo_bm);
            photo_bd = new BitmapDrawable(mContext.getResources(), rounded_photo_bm);
            icon.setImageDrawable(photo_bd);
            BuddyListActivity.sImageCache.put(String.valueOf(id), photo_bd);
        }       
       
    }

    /**
     * Draws an opaque oval filling the bitmap, then SRC_IN keeps source pixels only inside it; a
     * 96x96 input gives a circle of diameter 96, a non-square one an ellipse.
     */
    public Bitmap getRoundedBitmap(Bitmap bitmap) {
        final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth() - 0, bitmap.getHeight() - 0);
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xFF424242);
        canvas.drawOval(rectF, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Replaces only this adapter's own reference, which feeds the single-row check, and then
     * redraws.
     */
    public void setData(List<BuddyInfo> buddyOrderList) {
        mBuddyInfos = buddyOrderList;
        notifyDataSetChanged();
    }    
}
