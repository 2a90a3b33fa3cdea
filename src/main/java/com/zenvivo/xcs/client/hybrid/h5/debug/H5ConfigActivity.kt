/*
 * Debug screen that lists every H5 page entry from H5UrlConfig with an editable URL and writes the
 * edited set back. onCreate loads the entries into UrlAdapter. Each row's text watcher writes
 * every keystroke straight into the matching PageEntry held in the adapter's list. The Set button
 * then reads that same list, builds a name-to-URL map, passes it to H5UrlConfig.saveCustomUrls and
 * closes the screen. Until the button is pressed, the adapter list is the only place the edits
 * live.
 */
package com.zenvivo.xcs.client.hybrid.h5.debug

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.GsonUtils
import com.zenvivo.xcs.client.aip08.AppLogger
import com.zenvivo.xcs.client.aip08.R
import com.zenvivo.xcs.client.hybrid.h5.H5UrlConfig
import com.zenvivo.xcs.client.hybrid.h5.H5UrlConfig.PageEntry

/**
 * Debug page for editing the H5 page URLs
 */
class H5ConfigActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_h5_config)
        val context = this
        val adapter = UrlAdapter(context)
        adapter.setItems(H5UrlConfig.getAllPages())
        findViewById<RecyclerView>(R.id.settingList).adapter = adapter
        findViewById<RecyclerView>(R.id.settingList).layoutManager = LinearLayoutManager(context)
        findViewById<Button>(R.id.btnSet).setOnClickListener {
            // The map is keyed by entry name, so if two entries share a name the later one in the
            // list wins.
            val urlMap: HashMap<String, String> = HashMap()
            adapter.getItems().forEach {
                urlMap[it.name] = it.url
            }
            H5UrlConfig.saveCustomUrls(urlMap)
            finish()
            AppLogger.logDebug("fgd", "H5ConfigActivity >>> ${GsonUtils.toJson(urlMap)}")
        }
    }


    inner class UrlAdapter(private val mContext: Context) :
        RecyclerView.Adapter<UrlAdapter.UrlViewHolder>() {
        /**
         * Holds the PageEntry objects it was given by reference. Edits made through the row
         * watchers change these objects, and getItems hands the same objects to the Set button.
         */
        private val items = ArrayList<PageEntry>()

        fun getItems(): ArrayList<PageEntry> = items

        fun setItems(list: List<PageEntry>) {
            items.clear()
            items.addAll(list)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UrlViewHolder =
            createItemViewHolder(parent, viewType)

        override fun onBindViewHolder(holder: UrlViewHolder, position: Int) {
            bindItem(holder, position)
        }

        override fun getItemCount(): Int = items.size

        private fun createItemViewHolder(parent: ViewGroup, viewType: Int): UrlViewHolder {
            val itemView = LayoutInflater.from(mContext).inflate(R.layout.list_item, parent, false)
            return UrlViewHolder(itemView)
        }

        private fun bindItem(holder: UrlViewHolder, position: Int) {
            holder.descView.text = items[position].title
            // A recycled row still has the watcher of the entry it showed before; it goes first,
            // so the new text is not written into that entry.
            holder.urlEdit.removeTextChangedListener(holder.watcher)
            holder.urlEdit.setText(items[position].url)
            // The new watcher is attached only after setText, so filling the field for this row
            // does not fire it. It captures position, so later edits are written into the entry at
            // that index.
            holder.watcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    items[position].url = s.toString()
                }
            }
            holder.urlEdit.addTextChangedListener(holder.watcher)
        }

        inner class UrlViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val descView: TextView = itemView.findViewById(R.id.tvDesc)
            val urlEdit: EditText = itemView.findViewById(R.id.etUrl)
            /**
             * Kept per holder so that bindItem can detach the previous row's watcher when the
             * holder is reused.
             */
            var watcher: TextWatcher? = null
        }

    }

}
