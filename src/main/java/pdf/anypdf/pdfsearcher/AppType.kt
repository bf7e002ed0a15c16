package pdf.anypdf.pdfsearcher

/**
 * Adding a value forces every when over appType in AppTypeKt to cover it.
 */
enum class AppType {
    PPT,PDF
}
