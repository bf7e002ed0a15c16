/*
 * Subclasses FileProvider with no changes of its own.
 */
package pdf.anypdf.pdfsearcher.utils

import androidx.core.content.FileProvider

class GenericFileProvider : FileProvider()
