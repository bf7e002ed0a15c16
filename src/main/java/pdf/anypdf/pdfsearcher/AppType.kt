package pdf.anypdf.pdfsearcher

/**
 * Adding a value forces every when over appType below to cover it.
 */
enum class AppType {
    PPT,PDF
}

/**
 * Fixed to PDF, so the PPT branches below never run.
 */
val appType: AppType
    get() = AppType.PDF
val appTypeString
    get() = when(appType){
        AppType.PDF -> "pdf"
        AppType.PPT -> "ppt"
    }
val appTypeStringWithMainExtension
    get() = when(appType){
        AppType.PDF -> ".pdf"
        AppType.PPT -> ".ppt"
    }
val fileTypeExtensions
    get() = when(appType){
        AppType.PDF -> listOf(".pdf")
        AppType.PPT -> listOf(".ppt",".pptx")
    }

/**
 * Ignores case: "file.pdf" and "file.PDF" both match.
 */
fun String.endsWithSupportedFileExtension():Boolean{
    for (e in fileTypeExtensions){
        if (endsWith(e, ignoreCase = true)) return true
    }
    return false
}
