/*
 * Shows the candidates of one ThirdWatchfaceCustomSelectionInfo as a list of rows, each drawn as
 * an image, a color chip or a radio button according to the single type given at construction.
 * Each bind reads the candidate, the selected index and the in-progress index from the shared
 * selection object, so the adapter holds no per-row state of its own. A tap on a row first reports
 * the adapter's own position and the tapped row to the listener, then writes the new selected
 * index back into the selection object and rebinds every row. The enabled flag is applied to each
 * row after it is bound.
 */
package com.samsung.android.gearoplugin.watchface.view.customize;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.ProgressCircle;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.hostmanager.watchface.ThirdWatchfaceCustomItem;
import com.samsung.android.hostmanager.watchface.ThirdWatchfaceCustomItemColorInfo;
import com.samsung.android.hostmanager.watchface.ThirdWatchfaceCustomSelectionInfo;

import java.io.File;

public class Wf3rcustomizeContentsRecycleAdapter extends RecyclerView.Adapter<Wf3rcustomizeContentsRecycleAdapter.Wf3rcustomizeContentsViewHolder> {
    public static final String TAG = Wf3rcustomizeContentsRecycleAdapter.class.getSimpleName();
    public static final int TYPE_IMG = 1;
    public static final int TYPE_COLOR = 2;
    public static final int TYPE_RADIO = 3;
    /**
     * Called from every row click; it must be non-null by the time a row is tapped.
     */
    public Wf3rcustomizeContentsRecycleAdapterListener mWfCategoryContentsRecycleAdapterListener;
    private Context mContext;
    /**
     * Copied onto each row at bind time, so a change only shows on rows bound afterwards.
     */
    private boolean isEnable = true;
    private boolean selectionProgess = false;
    private ThirdWatchfaceCustomSelectionInfo mSelections;
    /**
     * Passed unchanged as the first argument of onWFItemSelected on every click.
     */
    private int mPosition = 0;
    /**
     * One of TYPE_IMG, TYPE_COLOR or TYPE_RADIO, and applied to every row of this adapter.
     */
    private int mType = 0;

    public Wf3rcustomizeContentsRecycleAdapter(Context context, int position, int type, ThirdWatchfaceCustomSelectionInfo selections, Wf3rcustomizeContentsRecycleAdapterListener eventListener){
        mContext = context;
        mWfCategoryContentsRecycleAdapterListener = eventListener;
        mSelections = selections;
        mPosition = position;
        mType = type;
    }

    @Override
    public Wf3rcustomizeContentsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.wf_3r_customize_contents, parent, false);
        return new Wf3rcustomizeContentsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Wf3rcustomizeContentsViewHolder holder, int position) {
        // The layout holds all three variants, so setTypeView must hide the two that do not match
        // the type.
        setTypeView(holder, mType, position);

        holder.setEnable(isEnable);
    }

    /**
     * Shows only the sub-layout for the given type and fills it from the candidate at position. A
     * recycled holder can come back from an early return with the previous row's content still
     * showing. A type outside 1 to 3 matches no case and leaves the row as it was.
     */
    private void setTypeView(Wf3rcustomizeContentsViewHolder holder, int type, int position){
        // The candidates are cast one by one, so each entry must be a ThirdWatchfaceCustomItem.
        ThirdWatchfaceCustomItem item = (ThirdWatchfaceCustomItem) mSelections.getCandidates().get(position);
        if (item == null ){
            WFLog.e(TAG, "setTypeView data is null  :  position :  " + position + "   type : " + type);
            return;
        }

        switch (type){
            case TYPE_IMG:
                holder.mImageContentsLayout.setVisibility(View.VISIBLE);
                holder.mColorContentsLayout.setVisibility(View.GONE);
                holder.mRadioContentsLayout.setVisibility(View.GONE);
                // The layouts have already been switched at this point, so a candidate with
                // neither an icon nor a provider path keeps the name and preview from the holder's
                // last bind.
                if ((item.getIcon()==null || item.getIcon().length() <= 0) && item.getProviderImagePath() == null) {
                    return;
                }

                String name = item.getName();
                if (name != null) {
                    holder.mContentsNameTxt.setText(name);
                }

                // Selected rows show the selected marker and selected text color; all other rows
                // get the unselected pair, so a recycled holder never keeps a stale mark.
                if (position == mSelections.getSelectedIndex()) {
                    holder.mContentsSelected.setVisibility(View.VISIBLE);
                    holder.mContentsUnSelected.setVisibility(View.INVISIBLE);
                    holder.mContentsNameTxt.setTextColor(mContext.getResources().getColor(R.color.wf_3rd_customize_item_name_selected_color));
                } else {
                    holder.mContentsSelected.setVisibility(View.INVISIBLE);
                    holder.mContentsUnSelected.setVisibility(View.VISIBLE);
                    holder.mContentsNameTxt.setTextColor(mContext.getResources().getColor(R.color.wf_3rd_customize_item_name_color));
                }

                // A non-empty icon wins over the provider path. With an empty icon and a path set,
                // the path branch below loads the file instead.
                if(item.getIcon() != null && item.getIcon().length() > 0) {
                    WFLog.d(TAG, "onBindViewHolder data.getIcon().length = " + item.getIcon().length());

                    WFLog.d(TAG, "3rd watchface image decode start");
                    // The icon is Base64 text decoded to bytes and then to a Bitmap; Glide then
                    // crops the result to a circle.
                    byte[] decodedString = Base64.decode(item.getIcon(), Base64.DEFAULT);
                    Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    WFLog.d(TAG, "3rd watchface image decode end");

                    Glide.with(mContext).load(decodedBitmap).apply(RequestOptions.circleCropTransform()).into(holder.mContentsPreviewImg);
                } else {
                    if (item.getProviderImagePath() != null) {
                        File thumbnailImgFile = new File(item.getProviderImagePath());
                        Glide.with(mContext).load(Uri.fromFile(thumbnailImgFile)).apply(RequestOptions.circleCropTransform()).into(holder.mContentsPreviewImg);
                    }
                }

                ThirdWatchfaceCustomItemColorInfo color = item.getColor();
                if (color != null) {
                    // The color tints the marker image through a color filter; rows without a
                    // color hide it.
                    holder.mContentsImgColor.setColorFilter(color.getColor());
                    holder.mContentsImgColor.setVisibility(View.VISIBLE);
                } else {
                    holder.mContentsImgColor.setVisibility(View.GONE);
                }

                // Only the row whose index equals the in-progress index shows the overlay and
                // spinner; the color overlay appears as well only when the item has a color.
                if ( position == mSelections.getOnProgressUpdateIndex()) {
                    holder.mContentsProgressOverlay.setVisibility(View.VISIBLE);
                    if (color != null) {
                        holder.mContentsImgColorOverlay.setVisibility(View.VISIBLE);
                    }
                    holder.imgProgress.setVisibility(View.VISIBLE);
                }else{
                    holder.mContentsProgressOverlay.setVisibility(View.INVISIBLE);
                    holder.mContentsImgColorOverlay.setVisibility(View.INVISIBLE);
                    holder.imgProgress.setVisibility(View.INVISIBLE);
                }
                break;

            case TYPE_COLOR:
                ThirdWatchfaceCustomItemColorInfo colorInfo = item.getColor();
                // Unlike the image case, this returns before any layout visibility changes, so the
                // holder keeps its previous variant.
                if (colorInfo == null) {
                    WFLog.d(TAG, "color is null !!");
                    return;
                }

                holder.mImageContentsLayout.setVisibility(View.GONE);
                holder.mColorContentsLayout.setVisibility(View.VISIBLE);
                holder.mRadioContentsLayout.setVisibility(View.GONE);
                holder.mColorChipSelected.setVisibility(View.INVISIBLE);

                holder.mColorChip.setColorFilter(colorInfo.getColor());
                String colorName = item.getName();
                if (colorName != null) {
                    holder.mColorNameTxt.setText(colorName);
                }
                if (position == mSelections.getSelectedIndex()) {
                    holder.mColorChipSelected.setVisibility(View.VISIBLE);
                    holder.mColorNameTxt.setTextColor(mContext.getResources().getColor(R.color.wf_3rd_customize_item_name_selected_color));
                } else {
                    holder.mColorChipSelected.setVisibility(View.INVISIBLE);
                    holder.mColorNameTxt.setTextColor(mContext.getResources().getColor(R.color.wf_3rd_customize_item_name_color));
                }


                // Same in-progress rule as the image case: one row, the one matching
                // getOnProgressUpdateIndex, shows the overlay and spinner.
                if ( position == mSelections.getOnProgressUpdateIndex()) {
                    holder.mColorChipProgressOverlay.setVisibility(View.VISIBLE);
                    holder.colorProgress.setVisibility(View.VISIBLE);
                }else{
                    holder.mColorChipProgressOverlay.setVisibility(View.INVISIBLE);
                    holder.colorProgress.setVisibility(View.INVISIBLE);
                }

                break;
            case TYPE_RADIO:
                holder.mImageContentsLayout.setVisibility(View.GONE);
                holder.mColorContentsLayout.setVisibility(View.GONE);
                holder.mRadioContentsLayout.setVisibility(View.VISIBLE);
                String radioName = item.getName();
                // The name is set even when null, so the text view is always overwritten.
                holder.mRadioText.setText(radioName);
                if (position == mSelections.getSelectedIndex()) {
                    holder.mRadio.setChecked(true);
                    holder.mRadioText.setTextColor(mContext.getResources().getColor(R.color.wf_3rd_customize_item_name_selected_color));
                } else {
                    holder.mRadio.setChecked(false);
                    holder.mRadioText.setTextColor(mContext.getResources().getColor(R.color.wf_3rd_customize_item_name_color));
                }
                // Only rows after the first show the divider.
                if (position == 0){
                    holder.mDivider.setVisibility(View.GONE);
                }else{
                    holder.mDivider.setVisibility(View.VISIBLE);
                }
                if ( position == mSelections.getOnProgressUpdateIndex()) {
                    holder.radioProgress.setVisibility(View.VISIBLE);
                }else{
                    holder.radioProgress.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    public void setSelectionProgess(boolean status) {
        selectionProgess = status;
    }

    @Override
    public int getItemCount() {

        // The row count comes from the selection object, so it must agree with the size of
        // getCandidates().
        return mSelections.getCandidatesCount();
    }

    public void setEnable(boolean set) {
        isEnable = set;
    }

    @Override
    public long getItemId(int position) {
        // Item ids equal adapter positions.
        return position;
    }

    /**
     * Holds the views of all three variants from one inflated layout; they are looked up once here
     * and shown or hidden by setTypeView.
     */
    public class Wf3rcustomizeContentsViewHolder extends RecyclerView.ViewHolder {
        private View mView;

        private LinearLayout mImageContentsLayout;
        private ImageView mContentsPreviewImg;
        private ImageView mContentsSelected;
        private ImageView mContentsUnSelected;
        private ImageView mContentsImgColor;
        private ImageView mContentsImgColorOverlay;
        private ImageView mContentsProgressOverlay;
        private ProgressCircle imgProgress;
        private TextView mContentsNameTxt;

        private LinearLayout mColorContentsLayout;
        private ImageView mColorChip;
        private ImageView mColorChipSelected;
        private ImageView mColorChipProgressOverlay;
        private ProgressCircle colorProgress;
        private TextView mColorNameTxt;

        private RelativeLayout mRadioContentsLayout;
        private RadioButton mRadio;
        private TextView mRadioText;
        private ProgressCircle radioProgress;
        private View mDivider;
        public Wf3rcustomizeContentsViewHolder(View itemView) {
            super(itemView);
            mView = itemView;

            mImageContentsLayout = (LinearLayout) itemView.findViewById(R.id.contents_layout);
            mContentsPreviewImg = (ImageView) itemView.findViewById(R.id.contents_img);
            mContentsSelected = (ImageView) itemView.findViewById(R.id.contents_selected_img);
            mContentsUnSelected = (ImageView) itemView.findViewById(R.id.contents_unselected_img);
            mContentsImgColor = (ImageView) itemView.findViewById(R.id.contents_img_color);
            mContentsImgColorOverlay = (ImageView) itemView.findViewById(R.id.contents_img_color_progressOverlay);
            mContentsNameTxt = (TextView) itemView.findViewById(R.id.contents_name_txt);
            mContentsProgressOverlay = (ImageView) itemView.findViewById(R.id.contents_img_progressOverlay);
            imgProgress = (ProgressCircle) itemView.findViewById(R.id.contents_img_progressbar);

            // Initial text color; for the image variant it is overwritten by each bind.
            mContentsNameTxt.setTextColor(mContext.getResources().getColor(R.color.category_name_selected_color));

            mColorContentsLayout = (LinearLayout) itemView.findViewById(R.id.customize_color);
            mColorChip = (ImageView) itemView.findViewById(R.id.clock_color_chip_image);
            mColorChipSelected = (ImageView) itemView.findViewById(R.id.clock_color_chip_image_overlay);
            mColorChipProgressOverlay = (ImageView) itemView.findViewById(R.id.clock_color_chip_progressOverlay);
            colorProgress = (ProgressCircle) itemView.findViewById(R.id.clock_color_chip_progressbar);
            mColorNameTxt = (TextView) itemView.findViewById(R.id.color_name_txt);

            mRadioContentsLayout = (RelativeLayout) itemView.findViewById(R.id.customize_radiobutton);
            mRadio = (RadioButton) itemView.findViewById(R.id.radiobutton);
            mRadioText = (TextView) itemView.findViewById(R.id.radio_text);
            radioProgress = (ProgressCircle) itemView.findViewById(R.id.radio_progressbar);
            mDivider = itemView.findViewById(R.id.customize_divider);

            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition gives a negative value when the holder has no current
                    // position, which the next check discards.
                    int pos = getAdapterPosition();
                    WFLog.d(TAG, "onClick - " + pos);

                    if (pos < 0)
                        return;


                    // The listener runs before setSelectedIndex, so during the callback the
                    // selection object still holds the old selected index.
                    mWfCategoryContentsRecycleAdapterListener.onWFItemSelected(mPosition, pos);

                    mSelections.setSelectedIndex(pos);
                    // Rebinding every row moves the selected marker from the old row to the new
                    // one.
                    notifyDataSetChanged();
                }
            });

            //set ripple effect
            mView.setBackgroundResource(R.drawable.base_ripple_effect);



        }

        public void setEnable(boolean set) {
            // Turns clicks on the whole row on or off.
            mView.setEnabled(set);
        }
    }

    /**
     * Receives the adapter's constructor position and the tapped row index on each click.
     */
    public interface Wf3rcustomizeContentsRecycleAdapterListener {
        public void onWFItemSelected(int previousPosition, int changePosition);
    }
}
