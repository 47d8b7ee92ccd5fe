/*
 * Shows a bottom dialog with three choices. Take photo and pick photo each dismiss the dialog and
 * then call their callback; cancel only dismisses it.
 */
package com.qufaya.couple.photo

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import com.dorrerix.photopicker.databinding.DialogTakePhotoBinding

/** The photo source chooser at the bottom of the screen: take a photo, pick one, or cancel. */
class TakePhotoDialog(context: Context, onTakePhoto: () -> Unit, onPickPhoto: () -> Unit) : Dialog(context) {
    init {
        // Must come before setContentView, since a window feature cannot be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val binding = DialogTakePhotoBinding.inflate(layoutInflater)
        setContentView(binding.rootView)
        // A transparent background, bottom gravity and full width make the layout sit as a sheet
        // along the screen's lower edge.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        binding.takePhotoBtn.setOnClickListener {
            // Dismissed before the callback, so the dialog is already closing when the camera or
            // picker opens.
            dismiss()
            onTakePhoto()
        }
        binding.pickPhotoBtn.setOnClickListener {
            dismiss()
            onPickPhoto()
        }
        binding.cancelBtn.setOnClickListener { dismiss() }
    }
}
