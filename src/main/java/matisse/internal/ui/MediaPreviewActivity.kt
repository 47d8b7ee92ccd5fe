/*
 * Pages through the images the grid put in media, opening on EXTRA_POSITION, and lets the user
 * pick or unpick the one shown. Picks are made on the companion picked list, which is the grid's
 * own list object, so no result data carries them: the apply button only returns RESULT_OK, and
 * the grid then finishes with its list. Both companion fields are read in onCreate, so they must
 * be set before this activity starts.
 */
package matisse.internal.ui

import android.app.Activity
import android.os.Bundle
import android.text.format.Formatter
import android.widget.Toast
import com.dorrerix.photopicker.databinding.ActivityMediaPreviewBinding
import com.dorrerix.photopicker.databinding.FragmentPreviewItemBinding
import matisse.internal.entity.Item
import matisse.internal.entity.SelectionSpec

/**
 * The preview: one image at a time, fitted and zoomable, with its pick mark and size; "返回" goes
 * back to the grid and "确定" returns the picked images.
 */
class MediaPreviewActivity : Activity() {
    private lateinit var binding: ActivityMediaPreviewBinding
    private val spec = SelectionSpec.current

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMediaPreviewBinding.inflate(layoutInflater)
        setContentView(binding.rootView)
        // Kept locally so the pages and the mark use one list even if the companion field is
        // reassigned later.
        val list = media
        // Every page is built and its image load started up front, each fitted to the screen's
        // size.
        val pages = list.map { item ->
            FragmentPreviewItemBinding.inflate(layoutInflater, binding.pager, false).also {
                val metrics = resources.displayMetrics
                spec.imageEngine?.loadUriFit(this, metrics.widthPixels, metrics.heightPixels, it.imageView, item.uri)
            }.rootView
        }
        binding.checkView.setCountable(spec.countable)
        // Set before setPages, which selects the opening page and so calls this to show that
        // page's mark and size.
        binding.pager.onPageSelected = { showMark(list[it]) }
        binding.pager.setPages(pages, intent.getIntExtra(EXTRA_POSITION, 0))
        binding.checkView.setOnClickListener {
            val item = list[binding.pager.currentItem]
            // Same rule as the grid: unpick if picked, else append unless maxSelectable is
            // reached, in which case a toast shows the limit.
            if (!picked.remove(item)) {
                if (picked.size >= spec.maxSelectable) {
                    Toast.makeText(this, "最多只能选择${spec.maxSelectable}张", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                picked += item
            }
            showMark(item)
        }
        binding.originalLayout.setOnClickListener { binding.original.setChecked(!binding.original.isChecked) }
        binding.buttonBack.setOnClickListener { finish() }
        binding.buttonApply.setOnClickListener {
            // No data is sent back; the grid reads picked itself.
            setResult(RESULT_OK)
            finish()
        }
    }

    private fun showMark(item: Item) {
        // As in the grid, the mark's number is the item's index in picked plus one.
        val place = picked.indexOf(item)
        binding.checkView.setCheckedNum(if (place < 0) matisse.internal.ui.widget.CheckView.UNCHECKED else place + 1)
        binding.checkView.setChecked(place >= 0)
        binding.size.text = Formatter.formatShortFileSize(this, item.size)
    }

    companion object {
        const val EXTRA_POSITION = "extra_position"

        /** What the grid hands to the preview: the images to page through, and the picked ones. */
        internal var media = listOf<Item>()
        internal var picked = mutableListOf<Item>()
    }
}
