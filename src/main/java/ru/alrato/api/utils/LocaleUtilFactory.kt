/*
 * A lazily created singleton rewrites text character by character through dictionaries from
 * LocaleGenerator and checks how much of a string matches the English dictionary's keys. All four
 * dictionaries are built once, when the single instance is constructed, and every call shares
 * them. Each translate method keeps a character unchanged when its dictionary has no entry for it.
 */
package ru.alrato.api.utils

import kotlin.jvm.JvmStatic
import kotlin.math.roundToInt
import ru.alrato.api.generators.LocaleGenerator
import ru.alrato.api.interfaces.factory.LocaleUtil

class LocaleUtilFactory private constructor() : LocaleUtil {

    private val ruDictionary = LocaleGenerator.generateRu()
    private val ruDictionary2 = LocaleGenerator.generateRu2()
    private val ruDictionary3 = LocaleGenerator.generateRu3()
    private val enDictionary = LocaleGenerator.generateEn()

    override fun translateToEn(input: String): String {
        // Whitespace-only input also yields an empty string rather than the original spaces.
        if (input.isBlank()) return ""
        var result = ""
        input.forEach { char ->
            val chr = char.toString()
            result += (ruDictionary[chr] ?: chr)
        }
        return result
    }

    override fun translateToEn2(input: String): String {
        if (input.isBlank()) return ""
        var result = ""
        input.forEach { char ->
            val chr = char.toString()
            result += (ruDictionary2[chr] ?: chr)
        }
        return result
    }

    override fun translateToEn3(input: String): String {
        if (input.isBlank()) return ""
        var result = ""
        input.forEach { char ->
            val chr = char.toString()
            result += (ruDictionary3[chr] ?: chr)
        }
        return result
    }

    override fun translateToEn4(input: String): String {
        if (input.isBlank()) return ""
        var result = ""
        // A fresh copy is made on each call, so the overrides for "с" and "С" never change the
        // shared ruDictionary.
        val dictionary = ruDictionary.toMutableMap().apply {
            put("с", "c")
            put("С", "C")
        }
        input.forEach { char ->
            val chr = char.toString()
            result += (dictionary[chr] ?: chr)
        }
        return result
    }

    override fun containsEnInRu(input: String): Boolean {
        enDictionary.keys.forEach {
            // Keys are searched as substrings ignoring case, so a single match anywhere returns
            // true.
            if (input.contains(it, true)) return true
        }
        return false
    }

    override fun isOnlyEn(input: String): Boolean {
        var enCount = 0
        input.forEach { char ->
            enDictionary.forEach { (symbol, _) ->
                if (char.toString().lowercase() == symbol.lowercase()) enCount++
            }
        }
        // The check passes when the count reaches 80% of the length, rounded: 7 characters need 6
        // (5.6 rounds up), and an empty string passes with 0 >= 0.
        return enCount >= (input.length * 0.80f).roundToInt()
    }

    override fun translateToRu(input: String): String {
        if (input.isBlank()) return ""
        var result = ""
        input.forEach { char ->
            val chr = char.toString()
            result += (enDictionary[chr] ?: chr)
        }
        return result
    }

    companion object {

        @Volatile
        private var instance: LocaleUtil? = null
        private val mLock = Any()

        @JvmStatic
        fun getInstance(): LocaleUtil {
            // The volatile read skips the lock once the instance is set, and the second check
            // inside the lock stops two threads from each building an instance.
            return instance ?: synchronized(mLock) {
                instance ?: LocaleUtilFactory().also { instance = it }
            }
        }
    }

}
