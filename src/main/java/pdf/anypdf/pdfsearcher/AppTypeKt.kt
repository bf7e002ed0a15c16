@file:JvmName("AppTypeKt")

package pdf.anypdf.pdfsearcher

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
 * Case-sensitive: "file.pdf" matches, "file.PDF" does not.
 */
fun String.endsWithSupportedFileExtension():Boolean{
    for (e in fileTypeExtensions){
        if (endsWith(e)) return true
    }
    return false
}
