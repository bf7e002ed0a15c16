/*
 * Holds a title and a link, both nullable and changeable after construction.
 */
package pdf.anypdf.pdfsearcher.model

class PdfModel(var title: String?, private var link: String?) {

    fun getlink(): String? {
        return link
    }

    fun setlink(link: String?) {
        this.link = link
    }
}
