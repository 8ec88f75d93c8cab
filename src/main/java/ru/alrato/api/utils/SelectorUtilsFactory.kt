/*
 * Finds where a typed query occurs in an address and splits the address into the text before, the
 * matched part and the text after, as SelectorData. getSelector tries strategies in a fixed order
 * and returns the first non-null result: a direct case-insensitive search, searches using the
 * query converted by each LocaleUtil method, a search in a converted address, a per-word character
 * overlap check, and a search after removing delimiters with indexes mapped back to the original.
 * Each strategy catches its own exceptions, logs them and returns null, so the chain moves on. One
 * shared instance is created lazily under a lock.
 */
package ru.alrato.api.utils

import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.roundToInt
import ru.alrato.api.data.SelectorData
import ru.alrato.api.interfaces.factory.LocaleUtil
import ru.alrato.api.interfaces.factory.SelectorUtils

/**
 * The constructor is private, so the only instance comes from getInstance.
 */
class SelectorUtilsFactory private constructor(): SelectorUtils {

    companion object {
        /**
         * Volatile, so a thread reading INSTANCE outside the lock sees a fully built object.
         */
        @Volatile
        private var INSTANCE: SelectorUtils? = null
        private fun createInstance(): SelectorUtils {
            val instance = INSTANCE
            if (instance != null) {
                return instance
            }
            // The second null check under the lock stops two threads that both saw null from each
            // creating an instance.
            return synchronized(this) {
                INSTANCE ?: run {
                    val factoryNew = SelectorUtilsFactory()
                    INSTANCE = factoryNew
                    factoryNew
                }
            }
        }

        @JvmStatic
        fun getInstance() = INSTANCE ?: createInstance()
    }

    /**
     * Obtained once when the singleton is built and shared by every converting strategy below.
     */
    private val localeUtil: LocaleUtil = LocaleUtilFactory.getInstance()

    /**
     * Earlier strategies win, so a direct case-insensitive match is always preferred over
     * converted or fuzzy ones. The result is null only when every strategy returns null.
     */
    override fun getSelector(address: String, currentText: String): SelectorData? {
        return getDefaultSelector(address, currentText)
            ?: getSelectorRu(address, currentText)
            ?: getSelectorEn(address, currentText)
            ?: getSelectorEn2(address, currentText)
            ?: getSelectorEn3(address, currentText)
            ?: getSelectorEn4(address, currentText)
            ?: getSelectorRuToEn(address, currentText)
            ?: getSplitSelector(address, currentText)
            ?: getDelimiterSelector(address, currentText)
    }

    /**
     * addedIndex widens the selected part past the query by that many characters, while end still
     * starts right after the query. Every caller here passes 0.
     */
    private fun getDefaultSelector(address: String, currentText: String, addedIndex: Int = 0): SelectorData? {
        try {
            // An empty query matches at index 0, giving empty start and select and the whole
            // address as end, so the chain stops here.
            if (address.contains(currentText, ignoreCase = true)) {
                val indexId = address.indexOf(currentText, ignoreCase = true)
                if (indexId >= 0) {
                    val start = address.substring(0, indexId)
                    // Example: address "Lenina 5" and query "NIN" give indexId 2, start "Le",
                    // select "nin", end "a 5"; the selection keeps the address's own casing.
                    val select = address.substring(indexId, indexId + currentText.length + addedIndex)
                    val end = address.substring(indexId + currentText.length)

                    return SelectorData(start, select, end)
                }
            }
        } catch (e: Exception) {
            // Any exception, for example from substring when addedIndex runs past the end, is
            // logged and becomes null.
            ExceptionCatcher.print(e)
        }
        return null
    }

    private fun getSelectorRu(address: String, currentText: String): SelectorData? {
        try {
            // Same split as the direct search, but looking for the query after translateToRu.
            val ruText = localeUtil.translateToRu(currentText)
            if (address.contains(ruText, ignoreCase = true)) {
                val indexId = address.indexOf(ruText, ignoreCase = true)
                if (indexId >= 0) {
                    val start = address.substring(0, indexId)
                    val select = address.substring(indexId, indexId + ruText.length)
                    val end = address.substring(indexId + ruText.length)

                    return SelectorData(start, select, end)
                }
            }
        } catch (e: Exception) {
            ExceptionCatcher.print(e)
        }
        return null
    }

    /**
     * The Ru, En, En2, En3 and En4 searches differ only in the LocaleUtil conversion applied to
     * the query, and are tried in that order.
     */
    private fun getSelectorEn(address: String, currentText: String): SelectorData? {
        try {
            val enText = localeUtil.translateToEn(currentText)
            if (address.contains(enText, ignoreCase = true)) {
                val indexId = address.indexOf(enText, ignoreCase = true)
                if (indexId >= 0) {
                    val start = address.substring(0, indexId)
                    val select = address.substring(indexId, indexId + enText.length)
                    val end = address.substring(indexId + enText.length)

                    return SelectorData(start, select, end)
                }
            }
        } catch (e: Exception) {
            ExceptionCatcher.print(e)
        }
        return null
    }

    private fun getSelectorEn2(address: String, currentText: String): SelectorData? {
        try {
            val enText = localeUtil.translateToEn2(currentText)
            if (address.contains(enText, ignoreCase = true)) {
                val indexId = address.indexOf(enText, ignoreCase = true)
                if (indexId >= 0) {
                    val start = address.substring(0, indexId)
                    val select = address.substring(indexId, indexId + enText.length)
                    val end = address.substring(indexId + enText.length)

                    return SelectorData(start, select, end)
                }
            }
        } catch (e: Exception) {
            ExceptionCatcher.print(e)
        }
        return null
    }

    private fun getSelectorEn3(address: String, currentText: String): SelectorData? {
        try {
            val enText = localeUtil.translateToEn3(currentText)
            if (address.contains(enText, ignoreCase = true)) {
                val indexId = address.indexOf(enText, ignoreCase = true)
                if (indexId >= 0) {
                    val start = address.substring(0, indexId)
                    val select = address.substring(indexId, indexId + enText.length)
                    val end = address.substring(indexId + enText.length)

                    return SelectorData(start, select, end)
                }
            }
        } catch (e: Exception) {
            ExceptionCatcher.print(e)
        }
        return null
    }

    private fun getSelectorEn4(address: String, currentText: String): SelectorData? {
        try {
            val enText = localeUtil.translateToEn4(currentText)
            if (address.contains(enText, ignoreCase = true)) {
                val indexId = address.indexOf(enText, ignoreCase = true)
                if (indexId >= 0) {
                    val start = address.substring(0, indexId)
                    val select = address.substring(indexId, indexId + enText.length)
                    val end = address.substring(indexId + enText.length)

                    return SelectorData(start, select, end)
                }
            }
        } catch (e: Exception) {
            ExceptionCatcher.print(e)
        }
        return null
    }

    private fun getSelectorRuToEn(sourceAddress: String, currentText: String): SelectorData? {
        // Runs only when LocaleUtil reports a match for containsEnInRu on the address. Both
        // address and query then go through translateToRu, so the returned parts come from the
        // converted address, not the original.
        if (!localeUtil.containsEnInRu(sourceAddress)) return null
        try {
            val address = localeUtil.translateToRu(sourceAddress)
            val enText = localeUtil.translateToRu(currentText)
            if (address.contains(enText, ignoreCase = true)) {
                val indexId = address.indexOf(enText, ignoreCase = true)
                if (indexId >= 0) {
                    val start = address.substring(0, indexId)
                    val select = address.substring(indexId, indexId + enText.length)
                    val end = address.substring(indexId + enText.length)

                    return SelectorData(start, select, end)
                }
            }
        } catch (e: Exception) {
            ExceptionCatcher.print(e)
        }
        return null
    }

    private fun getSplitSelector(address: String, currentText: String): SelectorData? {
        try {
            val addressArray = address.split(" ")
            val currentTextArray = currentText.split(" ")
            // The threshold comes from the whole address length, not one word. Example: "Lenina 5"
            // has 8 characters, so 4.8 rounds to 5; the word "Lenina" against query "lenin" scores
            // 5 (every letter but "a"), so "Lenina" is selected.
            val minimumSame = (address.length * 0.6f).roundToInt()
            // forEach is inline, so the return inside the lambda exits getSplitSelector with the
            // first word that reaches the threshold.
            addressArray.forEach { addressLoop ->
                // The count accumulates over all words of the current text for one address word
                var countSame = 0
                currentTextArray.forEach { currentTextLoop ->
                    addressLoop.indices.forEach { index ->
                        if (currentTextLoop.contains(addressLoop[index].toString(), ignoreCase = true)) {
                            countSame++
                        }
                    }
                    if (countSame >= minimumSame) {
                        return getDefaultSelector(address, addressLoop)
                    }
                }
            }
        } catch (e: Exception) {
            ExceptionCatcher.print(e)
        }
        return null
    }

    /**
     * Compares every query word with every address word by edit distance, ignoring case, and keeps
     * the closest one within the allowed distance. The limit is ceil(length * maxErrorPercent) but
     * never below 1, so with 0.0, as passed here, one edit is still allowed.
     */
    private fun detectWordForSelect(address: String, currentText: String, maxErrorPercent: Double = 0.3): SelectorData? {
        val parts = address.split(" ")
        val target = currentText.split(" ")
        if (target.isEmpty() || parts.isEmpty()) return null

        var bestMatch: String? = null
        var bestDistance = Int.MAX_VALUE

        for (loopWord in target) {
            val lloopWord = loopWord.lowercase()
            for (loopPart in parts) {
                val velement = loopPart.lowercase()

                val distance = levenshteinDistance(lloopWord, velement)
                val maxAllowedDistance = max(1, ceil(lloopWord.length * maxErrorPercent).toInt())

                // The strict less-than keeps the earliest of equally close words. The break ends
                // only the inner loop, but nothing later can beat a distance of 0.
                if (distance <= maxAllowedDistance && distance < bestDistance) {
                    bestDistance = distance
                    bestMatch = loopPart
                    if (bestDistance == 0) {
                        break
                    }
                }
            }
        }


        // Doubled spaces produce empty parts, which are one edit from a one-letter query word; the
        // blank check rejects them.
        return if (bestMatch != null && bestMatch.isNotBlank()) {
            getDefaultSelector(address, bestMatch)
        } else {
            null
        }
    }

    /**
     * Each delimiter's first occurrence is removed in turn. The match in the processed address is
     * then mapped back to the original address.
     */
    private fun getDelimiterSelector(originalAddress: String, currentText: String): SelectorData? {
        try {

            var processedAddress = originalAddress

            // Only a comma followed by a space is replaced, but any comma triggers the fuzzy
            // search. Its result describes processedAddress, where that comma is gone; the indexes
            // are not mapped back.
            if (processedAddress.contains(",")) {
                processedAddress = processedAddress.replaceFirst(", ", " ")
                detectWordForSelect(processedAddress, currentText, 0.0)?.let { return it }
            }

            if (processedAddress.contains("- ")) {
                processedAddress = processedAddress.replaceFirst("- ", "")
            }

            if (processedAddress.contains("— ")) {
                processedAddress = processedAddress.replaceFirst("— ", "")
            }

            if (processedAddress.contains("'")) {
                processedAddress = processedAddress.replaceFirst("'", "")
            }


            // Reached when the comma step found nothing; by now at most one of each delimiter kind
            // has been removed.
            getOriginalSelector(processedAddress, originalAddress, currentText)?.let { return it }

            getOriginalSelectorEn(processedAddress, originalAddress, currentText)?.let { return it }

        } catch (e: Exception) {
            ExceptionCatcher.print(e)
        }
        return null
    }

    /**
     * The start and end found in the processed address are mapped back to originalAddress, so
     * the removed delimiters inside the match are selected too. An out-of-range index throws, and
     * the catch turns that into null.
     */
    private fun getOriginalSelector(address: String, originalAddress: String, currentText: String): SelectorData? {
        try {
            if (address.contains(currentText, ignoreCase = true)) {
                val indexId = address.indexOf(currentText, ignoreCase = true)
                if (indexId >= 0) {
                    val startId = toOriginalIndex(address, originalAddress, indexId)
                    // The end is mapped from the last matched character, plus one. Example:
                    // original "Ivanov's st" with the apostrophe removed becomes "Ivanovs st";
                    // query "ivanovs" spans processed 0..6, which map to original 0 and 7, so the
                    // selection is "Ivanov's".
                    val endId = toOriginalIndex(address, originalAddress, indexId + currentText.length - 1) + 1
                    val start = originalAddress.substring(0, startId)
                    val select = originalAddress.substring(startId, endId)
                    val end = originalAddress.substring(endId)

                    return SelectorData(start, select, end)
                }
            }
        } catch (e: Exception) {
            ExceptionCatcher.print(e)
        }
        return null
    }

    /**
     * Walks both strings in step, skipping original characters until each processed character is
     * found. It depends on processed being original with characters removed or ", " turned into "
     * ". If a character is never found, indexing past the end throws, and the calling selector
     * returns null.
     */
    private fun toOriginalIndex(processed: String, original: String, processedIndex: Int): Int {
        var originalIndex = 0
        for (processedPos in 0..processedIndex) {
            while (original[originalIndex] != processed[processedPos]) originalIndex++
            if (processedPos < processedIndex) originalIndex++
        }
        return originalIndex
    }

    /**
     * Same mapping as getOriginalSelector, but searching for the translateToEn form of the query.
     */
    private fun getOriginalSelectorEn(address: String, originalAddress: String, text: String): SelectorData? {
        try {
            val enText = localeUtil.translateToEn(text)
            if (address.contains(enText, ignoreCase = true)) {
                val indexId = address.indexOf(enText, ignoreCase = true)
                if (indexId >= 0) {
                    val startId = toOriginalIndex(address, originalAddress, indexId)
                    val endId = toOriginalIndex(address, originalAddress, indexId + enText.length - 1) + 1
                    val start = originalAddress.substring(0, startId)
                    val select = originalAddress.substring(startId, endId)
                    val end = originalAddress.substring(endId)

                    return SelectorData(start, select, end)
                }
            }
        } catch (e: Exception) {
            ExceptionCatcher.print(e)
        }
        return null
    }

    /**
     * Edit distance where each insertion, deletion or substitution costs 1, using two rolling rows
     * instead of a full table. Characters are compared case-sensitively; detectWordForSelect
     * lowercases both words first. Example: "mira" and "mir" give 1, "mira" and "mera" give 1.
     */
    fun levenshteinDistance(a: String, b: String): Int {
        val la = a.length
        val lb = b.length
        if (la == 0) return lb
        if (lb == 0) return la

        var prev = IntArray(lb + 1) { it }
        var curr = IntArray(lb + 1)

        for (i in 1..la) {
            curr[0] = i
            for (j in 1..lb) {
                val cost = if (a[i - 1] == b[j - 1]) 0 else 1
                // Deletion from a, insertion into a, or keeping or substituting the current pair.
                curr[j] = minOf(prev[j] + 1, curr[j - 1] + 1, prev[j - 1] + cost)
            }
            // Swapping the rows reuses both arrays; after the last pass prev holds the final row,
            // so prev[lb] is the answer.
            val tmp = prev
            prev = curr
            curr = tmp
        }

        return prev[lb]
    }
}
