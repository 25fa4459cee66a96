/*
 * Supplies a fixed two-page RecyclerView of seedling guide pages. The item layout is chosen once
 * from the land flag, and each page's picture, title, tips and portrait sizing are delegated to
 * SeedlingViewHolder.bind.
 */
package guide

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.oplus.screenrecorder.floatwindow.R

class SeedlingGuideAdapter(private val context: Context, private val land:Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeedlingViewHolder {
        return SeedlingViewHolder(
            LayoutInflater.from(parent.context).inflate(if (land) R.layout.seedling_guide_item_phone_land else R.layout.seedling_guide_item, parent,false)
        )
    }

    override fun getItemCount():Int {
        return 2
    }

    /**
     * The cast is valid because onCreateViewHolder only produces SeedlingViewHolder; land must
     * match the layout inflated there.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as SeedlingViewHolder).bind(position, context, land)
    }
}
