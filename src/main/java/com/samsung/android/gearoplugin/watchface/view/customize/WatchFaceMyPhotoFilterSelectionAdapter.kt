/*
 * Shows a horizontal list of filter thumbnails for one photo, with each row tinted and bordered as
 * selected or not according to its FilterData.isActivated flag. A tap on a row publishes the
 * tapped position through a LiveData, or -1 when that filter was already active, so the observer
 * decides the new activation state and pushes a fresh list back through updateFilterDataList. The
 * first time row 0 is bound for a given photo index, the adapter clicks it itself, so each photo
 * starts with its first filter chosen. clear() forgets which photos have had that automatic click.
 */
package com.samsung.android.gearoplugin.watchface.view.customize

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.samsung.android.gearoplugin.R
import com.samsung.android.gearoplugin.watchface.common.WFLog
import de.hdodenhof.circleimageview.CircleImageView

class WatchFaceMyPhotoFilterSelectionAdapter(
    private val context: Context,
    private var filterDataList: ArrayList<WatchFaceCropImageActivity.FilterData>
) : RecyclerView.Adapter<WatchFaceMyPhotoFilterSelectionAdapter.ViewHolder>() {
    val TAG = WatchFaceMyPhotoFilterSelectionAdapter::class.java.simpleName

    /**
     * Keys are photo indices; a key is present once row 0 has been clicked automatically for that
     * photo, so the click happens only once per photo until clear().
     */
    private val filterInitHashMap = HashMap<Int, Boolean>()

    private var selectedPhotoIndex = 0

    private var _onSelectItem: MutableLiveData<Int> = MutableLiveData()
    /**
     * postValue delivers on the main thread later, and if several values are posted before
     * delivery only the last one reaches observers.
     */
    fun getOnSelectFilterFromList(): LiveData<Int> = _onSelectItem

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        WFLog.i(TAG, "onCreateViewHolder viewType: $viewType")
        val view =
            LayoutInflater.from(context).inflate(R.layout.wf_item_clock_my_photo_filter, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        WFLog.i(TAG, "bind() -> pos: $position")

        if (position < 0) {
            return
        }
        // Select the first filter once for each photo
        if (position == 0 && !filterInitHashMap.contains(selectedPhotoIndex)) {
            holder.itemView.performClick()
            filterInitHashMap[selectedPhotoIndex] = true
        }

        if (!filterDataList.isEmpty()) {
            val boundFilter = filterDataList[position]
            val resource = boundFilter.resource
            holder.filterIconView.setImageDrawable(resource)

            val isActivated = boundFilter.isActivated
            // Inactive filters get the non-selected tint and border, active ones the selected tint
            // and border.
            if (!isActivated) {
                holder.filterIconView.setColorFilter(context.resources.getColor(R.color.crop_view_resource_color_filter_nonselected, null))
                holder.filterIconBGView.background = context.getDrawable(R.drawable.myphoto_filter_border_notselected)
            } else {
                holder.filterIconView.setColorFilter(context.resources.getColor(R.color.crop_view_resource_color_filter_selected, null))
                holder.filterIconBGView.background = context.getDrawable(R.drawable.myphoto_filter_border_selected)
            }
        }
    }

    override fun getItemCount(): Int {
        return if (filterDataList.isNotEmpty()) {
            filterDataList.size
        } else {
            0
        }
    }

    /**
     * Stores the caller's list object itself, not a copy. The photo index chooses which entry of
     * filterInitHashMap applies, and the full rebind lets row 0 be clicked automatically for a
     * photo not seen before.
     */
    fun updateFilterDataList(selectedPhotoIndex: Int, filterDataList: ArrayList<WatchFaceCropImageActivity.FilterData>) {
        WFLog.i(TAG, "updateFilterDataList() $filterDataList")
        this.filterDataList = filterDataList
        this.selectedPhotoIndex = selectedPhotoIndex
        notifyDataSetChanged()
    }

    /**
     * Only the automatic-selection record is reset; the filter list and current photo index stay
     * as they are.
     */
    fun clear() {
        WFLog.i(TAG, "clear() filterInitHashMap")
        filterInitHashMap.clear()
    }

    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        var filterIconView: CircleImageView = itemView.findViewById(R.id.filterImageBG)
        var filterIconBGView: FrameLayout = itemView.findViewById(R.id.filterImageAreaBGBlack)

        init {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // NO_POSITION means the holder is no longer tied to an adapter row, so the tap
                    // is ignored.
                    val bindAdapterPosition = adapterPosition
                    if (bindAdapterPosition == RecyclerView.NO_POSITION) {
                        return
                    }
                    val state = filterDataList[bindAdapterPosition].isActivated
                    WFLog.i(TAG, "onClick id: " + bindAdapterPosition + " filter:" + filterDataList[bindAdapterPosition].name)

                    // Example: if filter 2 is active, tapping it posts -1, while tapping filter 3
                    // posts 3.
                    if (state) {
                        _onSelectItem.postValue(-1)
                    } else {
                        _onSelectItem.postValue(bindAdapterPosition)
                    }
                }
            })
        }
    }
}
