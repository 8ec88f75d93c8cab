package ru.alrato.api.generators

/**
 * The letter maps of LocaleUtilFactory: Russian letters to Latin in three transliteration
 * schemes, and Latin letters back to Russian. Each key is one character, in both cases.
 */
object LocaleGenerator {
    private const val RU = "абвгдеёжзийклмнопрстуфхцчшщъыьэюя"

    /** Russian to Latin as it is commonly typed: ё yo, й y, х kh, ц ts, щ sch, ю yu, я ya. */
    fun generateRu(): Map<String, String> = translit(
        "a b v g d e yo zh z i y k l m n o p r s t u f kh ts ch sh sch - y - e yu ya"
    )

    /** The other common scheme: ё jo, й j, х h, ц c, щ shh, ю ju, я ja. */
    fun generateRu2(): Map<String, String> = translit(
        "a b v g d e jo zh z i j k l m n o p r s t u f h c ch sh shh - y - e ju ja"
    )

    /** The passport scheme: ё e, й i, х kh, ц ts, щ shch, ъ ie, ю iu, я ia. */
    fun generateRu3(): Map<String, String> = translit(
        "a b v g d e e zh z i i k l m n o p r s t u f kh ts ch sh shch ie y - e iu ia"
    )

    /** Latin letters to the Russian ones they stand for. */
    fun generateEn(): Map<String, String> {
        val latin = "abcdefghijklmnopqrstuvwxyz"
        val russian = "а б ц д е ф г х и й к л м н о п к р с т у в в кс ы з".split(" ")
        return latin.indices.flatMap { i ->
            listOf(latin[i].toString() to russian[i], latin[i].uppercase() to russian[i].uppercase())
        }.toMap()
    }

    // "-" stands for a letter that is dropped (ъ, ь)
    private fun translit(latin: String): Map<String, String> {
        val parts = latin.split(" ").map { if (it == "-") "" else it }
        return RU.indices.flatMap { i ->
            listOf(
                RU[i].toString() to parts[i],
                RU[i].uppercase() to parts[i].replaceFirstChar { it.uppercase() }
            )
        }.toMap()
    }
}
