/*
 * Builds a message dialog with a single OK button from one of two string resources;
 * requireArguments() throws unless the fragment was given an arguments bundle before it is shown.
 */
package pdf.anypdf.pdfsearcher.ui.fragment

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import pdf.anypdf.pdfsearcher.R

/**
 * Shows the credits when the "t" argument is "c", the about text otherwise.
 */
class AboutDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val text = if (requireArguments().getString("t") == "c") R.string.credits else R.string.about
        return AlertDialog.Builder(requireContext())
            .setMessage(text)
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }
}
