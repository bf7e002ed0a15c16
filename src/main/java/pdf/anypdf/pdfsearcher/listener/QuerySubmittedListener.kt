/*
 * Callback through which a submitted search query reaches its handler.
 */
package pdf.anypdf.pdfsearcher.listener

interface QuerySubmittedListener {
    fun onQuerySubmit(query: String)
}
