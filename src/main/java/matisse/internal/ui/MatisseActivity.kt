/*
 * Shows the device's images of the spec's MIME types in a grid and returns the URIs of those the
 * user picks. loadImages queries MediaStore once in onCreate; items keeps every image, shown keeps
 * the album on display, and picked keeps the picks in order of picking, from which bindCell
 * numbers each cell. The preview screen gets its image list and this same picked list through
 * MediaPreviewActivity's companion fields and changes picked in place, so onActivityResult only
 * redraws the grid and bottom bar, then finishes if the preview confirmed. The options are read
 * from SelectionSpec.current when the activity is constructed.
 */
package matisse.internal.ui

import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListPopupWindow
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorrerix.photopicker.databinding.ActivityMatisseBinding
import com.dorrerix.photopicker.databinding.AlbumListItemBinding
import com.dorrerix.photopicker.databinding.FragmentMediaSelectionBinding
import com.dorrerix.photopicker.databinding.MediaGridItemBinding
import matisse.Matisse
import matisse.internal.entity.Item
import matisse.internal.entity.SelectionSpec
import matisse.internal.ui.widget.CheckView
import matisse.internal.ui.widget.MediaGrid

/**
 * The picker screen: the device's images in a grid, album by album; a tap on a mark picks or
 * unpicks, "确定" returns the picked images' URIs in the order they were picked, and "预览" shows
 * the picked ones.
 */
class MatisseActivity : Activity() {
    private lateinit var binding: ActivityMatisseBinding
    /**
     * Captured once when the activity is constructed, so a later reset of SelectionSpec.current
     * does not change this open screen.
     */
    private val spec = SelectionSpec.current
    private var items = listOf<Item>()
    /**
     * The album on display: it starts as items, showAlbums replaces it, and the grid adapter reads
     * it for every count and bind.
     */
    private var shown = listOf<Item>()
    /**
     * The picks in order of picking; this list object is handed to the preview, which adds and
     * removes items directly, so its changes show up here without being copied back.
     */
    private val picked = mutableListOf<Item>()
    /**
     * Width of one grid column in pixels, used to size thumbnails and album covers.
     */
    private var cellSize = 0
    private lateinit var grid: RecyclerView.Adapter<Cell>

    private class Cell(val mediaGrid: MediaGrid) : RecyclerView.ViewHolder(mediaGrid)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = spec.orientation
        binding = ActivityMatisseBinding.inflate(layoutInflater)
        setContentView(binding.rootView)
        items = loadImages()
        shown = items
        val width = resources.displayMetrics.widthPixels
        // Columns are the screen width over the wanted cell size, rounded, at least 1; e.g. width
        // 1080 and gridExpectedSize 350 give round(3.09) = 3 columns and cellSize 360. With no
        // size set (0) the grid uses 3 columns.
        val columns = if (spec.gridExpectedSize > 0) maxOf(1, Math.round(width.toFloat() / spec.gridExpectedSize)) else 3
        cellSize = width / columns
        val selection = FragmentMediaSelectionBinding.inflate(layoutInflater, binding.container, true)
        selection.recyclerview.setLayoutManager(GridLayoutManager(this, columns))
        grid = object : RecyclerView.Adapter<Cell>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Cell(MediaGridItemBinding.inflate(layoutInflater, parent, false).rootView)
            override fun getItemCount() = shown.size
            override fun onBindViewHolder(holder: Cell, position: Int) = bindCell(holder.mediaGrid, shown[position])
        }
        selection.recyclerview.setAdapter(grid)
        // The empty view follows the full image list, not the album shown.
        binding.emptyView.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        binding.selectedAlbum.setOnClickListener { showAlbums(it) }
        binding.originalLayout.setOnClickListener { binding.original.setChecked(!binding.original.isChecked) }
        binding.buttonApply.setOnClickListener { if (picked.isNotEmpty()) finishWith(picked) }
        binding.buttonPreview.setOnClickListener { if (picked.isNotEmpty()) preview(picked, 0) }
        // Sets the bottom bar for the empty starting selection, which disables both buttons.
        updateBottom()
    }

    /**
     * Reads the images whose MIME type is one of the spec's, newest added first, each as an Item
     * with a content URI built from its ID; a null cursor gives an empty list.
     */
    private fun loadImages(): List<Item> {
        val types = spec.mimeTypes.map { it.mimeTypeName }
        val projection = arrayOf(
            MediaStore.Images.Media._ID, MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.SIZE, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
        )
        // One placeholder per type, joined with ", ": two types give "IN (?, ?)", bound to types
        // in the same order.
        val selection = MediaStore.Images.Media.MIME_TYPE + " IN (" + types.joinToString { "?" } + ")"
        val collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        return contentResolver.query(collection, projection, selection, types.toTypedArray(), MediaStore.Images.Media.DATE_ADDED + " DESC")
            ?.use { cursor ->
                generateSequence { if (cursor.moveToNext()) cursor else null }.map {
                    // Column indexes follow the projection's order: ID, type, size, album; a
                    // missing album name becomes "", so those images group together under an empty
                    // name.
                    Item(ContentUris.withAppendedId(collection, it.getLong(0)), it.getString(1), it.getLong(2), it.getString(3).orEmpty())
                }.toList()
            }.orEmpty()
    }

    private fun bindCell(cell: MediaGrid, item: Item) {
        // The cell's number is its index in picked plus one, e.g. the third image picked shows 3;
        // an unpicked item gets UNCHECKED.
        val place = picked.indexOf(item)
        cell.checkView.setCheckedNum(if (place < 0) CheckView.UNCHECKED else place + 1)
        cell.checkView.setChecked(place >= 0)
        cell.bind(item, spec, cellSize,
            onThumbnail = { if (spec.showPreview) preview(shown, shown.indexOf(item)) else toggle(item) },
            onCheck = { toggle(item) })
    }

    /**
     * Unpicks the item if it is picked; otherwise appends it, unless picked already holds
     * maxSelectable items, in which case a toast shows the limit and nothing changes.
     */
    private fun toggle(item: Item) {
        if (!picked.remove(item)) {
            if (picked.size >= spec.maxSelectable) {
                Toast.makeText(this, "最多只能选择${spec.maxSelectable}张", Toast.LENGTH_SHORT).show()
                return
            }
            picked += item
        }
        // The whole grid is redrawn because removing one pick shifts the number of every later
        // pick down by one.
        grid.notifyDataSetChanged()
        updateBottom()
    }

    private fun updateBottom() {
        // The count goes into the apply text, e.g. "确定(2)" for two picks.
        binding.buttonApply.text = if (picked.isEmpty()) "确定" else "确定(${picked.size})"
        binding.buttonApply.isEnabled = picked.isNotEmpty()
        binding.buttonPreview.isEnabled = picked.isNotEmpty()
    }

    /** The albums, "全部图片" first, each with its first image, its name and its count. */
    private fun showAlbums(anchor: View) {
        // "全部图片" with every image comes first, then one entry per album name in the order the
        // names first appear in items, which is the order of each album's newest image.
        val albums = listOf("全部图片" to items) + items.groupBy { it.album }.toList()
        val popup = ListPopupWindow(this)
        popup.anchorView = anchor
        popup.setAdapter(object : BaseAdapter() {
            override fun getCount() = albums.size
            override fun getItem(position: Int) = albums[position]
            override fun getItemId(position: Int) = position.toLong()
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // Reuses the row the list recycles when it gives one.
                val row = convertView?.let { AlbumListItemBinding.bind(it) } ?: AlbumListItemBinding.inflate(layoutInflater, parent, false)
                val (name, media) = albums[position]
                row.albumName.text = name
                row.albumMediaCount.text = media.size.toString()
                // The cover is the album's first, and so newest, image; nothing loads while no
                // image engine is set.
                media.firstOrNull()?.let { spec.imageEngine?.loadUriCenterCrop(this@MatisseActivity, cellSize, null, row.albumCover, it.uri) }
                return row.rootView
            }
        })
        popup.setOnItemClickListener { _, _, position, _ ->
            binding.selectedAlbum.text = albums[position].first
            // Switches the grid to the chosen album; picks from other albums stay in picked.
            shown = albums[position].second
            grid.notifyDataSetChanged()
            popup.dismiss()
        }
        popup.show()
    }

    /**
     * The preview reads these companion fields in its onCreate, so they are set before it starts;
     * position chooses the page it opens on.
     */
    private fun preview(media: List<Item>, position: Int) {
        MediaPreviewActivity.media = media
        MediaPreviewActivity.picked = picked
        startActivityForResult(Intent(this, MediaPreviewActivity::class.java).putExtra(MediaPreviewActivity.EXTRA_POSITION, position), REQUEST_PREVIEW)
    }

    /**
     * Only the preview's result is handled here. Picks changed there are already in picked, so the
     * grid and bar are redrawn for any result code, and the screen finishes only on RESULT_OK with
     * at least one pick; the preview's back button leaves the user here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_PREVIEW) return
        grid.notifyDataSetChanged()
        updateBottom()
        if (resultCode == RESULT_OK && picked.isNotEmpty()) finishWith(picked)
    }

    private fun finishWith(items: List<Item>) {
        // The URIs go in picking order, together with whether the original toggle is checked.
        setResult(RESULT_OK, Intent().putParcelableArrayListExtra(Matisse.EXTRA_RESULT_SELECTION, ArrayList<Uri>(items.map { it.uri }))
            .putExtra(EXTRA_RESULT_ORIGINAL_ENABLE, binding.original.isChecked))
        finish()
    }

    companion object {
        const val EXTRA_RESULT_ORIGINAL_ENABLE = "extra_result_original_enable"
        private const val REQUEST_PREVIEW = 23
    }
}
