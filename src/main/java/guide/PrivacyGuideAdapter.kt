/*
 * Supplies a fixed two-page RecyclerView of privacy guide pages. The land flag set at construction
 * picks the landscape or portrait item layout for every page, and PrivacyViewHolder.bind then
 * fills in the content and sizing for each position.
 */
package guide

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.oplus.screenrecorder.floatwindow.R

class PrivacyGuideAdapter(private val context: Context, private val land: Boolean) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrivacyViewHolder {
        return PrivacyViewHolder(
            LayoutInflater.from(parent.context).inflate(
                if (land) R.layout.item_privacy_land else R.layout.item_privacy,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return 2
    }

    /**
     * The cast holds because onCreateViewHolder here only ever returns PrivacyViewHolder
     * instances; the same land flag is passed on so sizing matches the inflated layout.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as PrivacyViewHolder).bind(position, context, land)
    }
}
