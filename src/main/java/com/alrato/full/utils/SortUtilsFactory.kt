/*
 * Scores and orders address suggestions against the text the user typed. sort converts
 * AddressSearchDataExt items into SortSuggestAddress, and sortItems gives each item a numeric
 * scope from distance bands plus text matches on the address and the city. The text matches come
 * from checkScopes and its helpers, which share one LocaleUtil for conversions and alphabet
 * checks. The list is then ordered by rounded kilometre distance and duplicates are removed by
 * three keys in turn. The single instance is reached through getInstance, which also exposes a
 * Levenshtein-based similarity.
 */
package com.alrato.full.utils

import com.alrato.full.clearAddress
import com.alrato.full.data.AddressSearchDataExt
import com.alrato.full.data.SortSuggestAddress
import com.alrato.full.utils.factory.SortUtils
import java.math.BigDecimal
import java.math.RoundingMode
import ru.alrato.api.formatDots
import ru.alrato.api.interfaces.factory.LocaleUtil
import ru.alrato.api.utils.ExceptionCatcher
import ru.alrato.api.utils.LocaleUtilFactory

/**
 * The private constructor makes getInstance the only way to obtain an instance.
 */
class SortUtilsFactory private constructor() : SortUtils {

    /**
     * Assigned once in init and used by checkScopes and checkTranslator.
     */
    private val localeUtil: LocaleUtil

    override fun sort(suggest: String, items: List<AddressSearchDataExt>): MutableList<SortSuggestAddress> =
        sortItems(suggest, convertAddress(items))

    /**
     * Copies the result of sort into a new list.
     */
    override fun sortAsMutable(suggest: String, items: List<AddressSearchDataExt>): MutableList<SortSuggestAddress> =
        sort(suggest, items).toMutableList()


    private fun sortItems(
        suggest: String,
        itemsToSort: MutableList<SortSuggestAddress>,
    ): MutableList<SortSuggestAddress> {

        // Only one trailing space is removed: "Lenina  " with two spaces becomes "Lenina " and
        // keeps a space that then takes part in every match.
        var suggestClean = suggest
        val lastChar = suggestClean.lastOrNull() // Получаем последний символ
        if (lastChar == ' ') {
            suggestClean = suggestClean.dropLast(1) // Удаляем последний символ
        }

        var sortedItems = itemsToSort.toMutableList()

        // Сортируем по дистанции
        if (sortedItems.size > 1) {
            sortedItems = sortedItems.sortedBy { it.distance }.toMutableList()
        }

        // Проверяем рейтинг совпадения
        val size = sortedItems.size
        // Worked bands: at 5000 m the item gets +2 (0–10000) and +2 (5 km within 0–80000), total
        // 4; at 50000 m it gets +1 +2 = 3; at 150000 m it gets +2 −1 = 1; at exactly 10000 m both
        // of the first two bands apply.
        for (q in 0 until size) {
            var scope = 0
            if (sortedItems[q].distance in 0.0..10000.0) {
                scope += 2
            }
            if (sortedItems[q].distance in 10000.0..70000.0) {
                scope += 1
            }
            if (sortedItems[q].distance / 1000 in 0.0..80000.0) {
                scope += 2
            }
            if (sortedItems[q].distance >= 100000.0) {
                scope -= 1
            }
            // The same cleaned query is scored against both the address and the city name, and the
            // two results are added.
            scope += checkScopes(sortedItems[q].addressExt, suggestClean)
            scope += checkScopes(sortedItems[q].cityName, suggestClean)
            sortedItems[q].scope = scope
        }

        // Сортировка по дистанции в км, округлённой до одного знака
        sortedItems = sortedItems.sortedWith(compareBy {
            // compareBy gives a stable sort, so items with equal rounded kilometres keep the metre
            // order from the first sort.
            try {
                (it.distance / 1000).formatDots(1).toFloat()
            } catch (ex: Exception) {
                // При ошибке формата сортируем по исходной дистанции
                it.distance.toFloat()
            }
        }).toMutableList()


        // Дедупликация по адресу и городу
        sortedItems = sortedItems.distinctBy { it.address to it.cityName }.toMutableList()

        // Дедупликация по очищенному адресу и дистанции в км
        sortedItems = sortedItems.distinctBy {
            // distinctBy keeps the first item for each key, and because the list is already
            // ordered by distance, the nearest item of each duplicate group survives.
            it.address.clearAddress() to (it.distance / 1000).formatDots(1)
        }.toMutableList()

        // Дедупликация по координатам с точностью до 4 знаков
        sortedItems = sortedItems.distinctBy {
            // RoundingMode.DOWN truncates toward zero: 55.75589 becomes 55.7558 and −0.12345
            // becomes −0.1234, so points in the same truncated 0.0001-degree cell collapse into
            // one.
            BigDecimal(it.geoPoint.latitude.toDouble()).setScale(4, RoundingMode.DOWN).toFloat() to
                BigDecimal(it.geoPoint.longitude.toDouble()).setScale(4, RoundingMode.DOWN).toFloat()
        }.toMutableList()

        sortedItems.groupBy { it.scope }.map { it.key }

        // Each item carries its computed scope, but the order returned here comes from distance
        // alone.
        return sortedItems
    }

    /**
     * Процент схожести двух строк на основе расстояния Левенштейна.
     */
    override fun calculateSimilarityPercentage(string1: String, string2: String): Double {
        val levenshteinDistance = calculateLevenshteinDistance(string1, string2)
        val maxLength = maxOf(string1.length, string2.length)
        if (maxLength == 0) {
            // Обе строки пустые, считаем их идентичными
            return 100.0
        }
        // Example: "cat" and "cut" have a distance of 1 and a maximum length of 3, so the result
        // is (3−1)/3×100 ≈ 66.67.
        val similarityPercentage = ((maxLength - levenshteinDistance).toDouble() / maxLength) * 100
        return similarityPercentage
    }

    /**
     * Чем больше расстояние, тем больше отличаются строки.
     * Метод для вычисления расстояния Левенштейна (редакционное расстояние) между двумя строками
     */
    fun calculateLevenshteinDistance(string1: String, string2: String): Int {
        // dp[i][j] holds the fewest edits that turn the first i characters of string1 into the
        // first j characters of string2; the table uses (len1+1)×(len2+1) ints.
        val len1 = string1.length
        val len2 = string2.length

        // Создаем двумерную матрицу для хранения промежуточных результатов
        val dp = Array(len1 + 1) { IntArray(len2 + 1) }

        // Turning a prefix into the empty string, or the reverse, costs one edit per character.
        for (i in 0..len1) {
            dp[i][0] = i
        }

        for (j in 0..len2) {
            dp[0][j] = j
        }

        for (i in 1..len1) {
            for (j in 1..len2) {
                val cost = if (string1[i - 1] == string2[j - 1]) 0 else 1
                // The three choices are deletion, insertion and substitution, and substitution is
                // free when the characters are equal.
                dp[i][j] = minOf(
                    dp[i - 1][j] + 1,
                    dp[i][j - 1] + 1,
                    dp[i - 1][j - 1] + cost,
                )
            }
        }

        // The bottom-right cell is the distance between the full strings; characters are compared
        // exactly, so case counts.
        return dp[len1][len2]
    }

    /**
     * Метод который задает вес подсказки адреса и помогает сортировать по порядку.
     */
    private fun checkScopes(address: String, suggest: String): Int {
        // Example: address "Lenina" and suggest "lenina" give +2 for equality and +1 for
        // containment here, plus +2 from checkSplit, before the conversion, apostrophe and
        // alphabet checks.
        var scope = 0
        if (address.equals(suggest, true)) {
            scope += 2
        }
        if (checkSuggest(address, suggest)) {
            scope += 1
        }
        scope += checkTranslator(address, suggest)
        // When containsEnInRu holds, the address is also run through translateToRu and that form
        // is scored the same way, for up to 3 more.
        if (localeUtil.containsEnInRu(address)) {
            val ruTranslate = localeUtil.translateToRu(address)
            if (ruTranslate.equals(suggest, true)) {
                scope += 2
            }
            if (checkSuggest(ruTranslate, suggest)) {
                scope += 1
            }
        }
        scope += checkSplit(address, suggest)
        scope += checkDelimiter(address, suggest)
        // Applies a flat −5 whenever isOnlyEn holds for the address.
        if (localeUtil.isOnlyEn(address)) {
            scope -= 5
        }
        return scope
    }

    private fun checkTranslator(address: String, suggest: String): Int {
        var scope = 0
        // The suggest goes through four LocaleUtil conversions, and each result can add 1 for
        // equality and 1 for containment, so this returns 0 to 8.
        val enSuggest1 = localeUtil.translateToEn(suggest)
        if (address.equals(enSuggest1, true)) {
            scope++
        }
        if (checkSuggest(address, enSuggest1)) {
            scope++
        }
        val enSuggest2 = localeUtil.translateToEn2(suggest)
        if (address.equals(enSuggest2, true)) {
            scope++
        }
        if (checkSuggest(address, enSuggest2)) {
            scope++
        }
        val enSuggest3 = localeUtil.translateToEn3(suggest)
        if (address.equals(enSuggest3, true)) {
            scope++
        }
        if (checkSuggest(address, enSuggest3)) {
            scope++
        }
        val enSuggest4 = localeUtil.translateToEn4(suggest)
        if (address.equals(enSuggest4, true)) {
            scope++
        }
        if (checkSuggest(address, enSuggest4)) {
            scope++
        }
        return scope
    }

    private fun checkSplit(address: String, suggest: String): Int {
        var scope = 0
        try {
            // Splits on a single hyphen or whitespace character and compares every pair of tokens,
            // so the score grows with both token counts: "Novo-Sadovaya" against "sadovaya" scores
            // 2, both from the "Sadovaya" token.
            var splitAddress = address.split("(-|\\s)".toRegex())
            var splitSuggest = suggest.split("(-|\\s)".toRegex())
            splitAddress.forEach last@{ addressItem ->
                splitSuggest.forEach lastSuggest@{ suggestItem ->
                    if (addressItem.equals(suggestItem, true)) {
                        scope++
                    }
                    if (checkSuggest(addressItem, suggestItem)) {
                        scope++
                    }
                }
            }
        } catch (ex: Exception) {
            ExceptionCatcher.print(ex)
        }
        return scope
    }

    private fun checkDelimiter(address: String, suggest: String): Int {
        var scope = 0
        try {
            // Only addresses that contain an apostrophe are scored here; all apostrophes are
            // stripped from both strings before the equality, containment and conversion checks.
            val containsDelimiter = "(')".toRegex().containsMatchIn(address)
            if (containsDelimiter) {
                var addressWithoutDelimiter = "(')".toRegex().replace(address, "")
                var suggestWithoutDelimiter = "(')".toRegex().replace(suggest, "")
                if (addressWithoutDelimiter.equals(suggestWithoutDelimiter, true)) {
                    scope++
                }
                if (checkSuggest(addressWithoutDelimiter, suggestWithoutDelimiter)) {
                    scope++
                }
                scope += checkTranslator(addressWithoutDelimiter, suggestWithoutDelimiter)
            }
        } catch (ex: Exception) {
            ExceptionCatcher.print(ex)
        }
        return scope
    }

    private fun checkSuggest(address: String, suggest: String): Boolean {
        // A string that starts with the suggest also contains it, so the result equals the
        // containment check, done ignoring case.
        return address.startsWith(suggest, true) || address.contains(suggest, true)
    }

    private fun convertAddress(
        items: List<AddressSearchDataExt>,
    ): MutableList<SortSuggestAddress> {
        return items.map { SortSuggestAddress.from(it) }.toMutableList()
    }

    companion object {

        @Volatile
        private var instance: SortUtils? = null
        private val lock = Any()

        @JvmStatic
        fun getInstance(): SortUtils {
            // Double-checked locking: the volatile field is read first without the lock and
            // checked again inside it, so concurrent first calls create only one instance.
            return instance ?: synchronized(lock) {
                instance ?: SortUtilsFactory().also { instance = it }
            }
        }
    }


    /**
     * This runs during construction even though it sits at the end of the class, so localeUtil is
     * set before getInstance returns.
     */
    init {
        localeUtil = LocaleUtilFactory.getInstance()
    }

}
