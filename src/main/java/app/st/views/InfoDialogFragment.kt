/*
 * A themed dialog with a title, an optional icon and two optional messages. show packs its
 * arguments into a Bundle and hands it to showIfNotShowing. onCreateDialog builds a wrap-content
 * dialog using getTheme. onCreateView inflates a data-bound layout that uses this fragment as its
 * view model, so the layout reads the public fields and iconDrawable.
 */
package app.st.views

import android.app.Dialog
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import app.dialog.OrientationLockedDialogFragment
import app.ui.binding.InfoDialogFragmentBinding
import com.dmm.DMMBitcoin.R

/**
 * A dialog fragment to show Information.
 */
open class InfoDialogFragment : OrientationLockedDialogFragment() {
    fun show(title: String, mainMessage: String? = null, subMessage: String? = null, imageId: Int? = null) {
        // Returns without doing anything when isRegistered() reports true, so no bundle is built.
        if (isRegistered()) return

        // These keys are the names under which the four values are stored. Null values for the
        // optional arguments are stored as well.
        val bundle = Bundle()
        bundle.putSerializable("title", title)
        bundle.putSerializable("imageId", imageId)
        bundle.putSerializable("mainMessage", mainMessage)
        bundle.putSerializable("subMessage", subMessage)

        showIfNotShowing(bundle)
    }

    fun dismissDialog() {
        this.dismiss()
    }

    @JvmField
    var title: String? = null

    @JvmField
    var imageId: Int? = null

    /**
     * Gives null when the fragment has no context, for example when it is detached, or when
     * imageId is null. Otherwise it loads the resource for imageId.
     */
    val iconDrawable: Drawable?
        get() = run {
            val context = context ?: return@run null
            imageId?.let { ContextCompat.getDrawable(context, it) }
        }

    @JvmField
    var mainMessage: String? = null

    @JvmField
    var subMessage: String? = null

    override fun getTheme(): Int = R.style.st_info_dialog

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireActivity(), theme)
        dialog.setContentView(R.layout.st_info_dialog_fragment)
        val window = dialog.window
        // Makes the window as small as its content, so the dialog sizes to its text instead of
        // filling the screen.
        window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding: InfoDialogFragmentBinding = DataBindingUtil.inflate(
            inflater, R.layout.st_info_dialog_fragment, container, false
        )

        // Ties data-binding observation to the fragment's view lifecycle, so updates stop when the
        // view is destroyed.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setViewModel(this)
        return binding.root
    }

    companion object
}
