// Stand-in for the AI service that turns a spoken order into places, car class, payment and time
// (the app's AiApiUtils): it finds in the prompt the known places (the city's and the user's
// favourites), the tariff and payment names it was given, and a clock time.
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

object Prompts {

    fun answer(request: JsonObject): JsonObject {
        val prompt = request["userPrompt"]?.asString.orEmpty()
        val text = prompt.lowercase()
        val town = request["town"]?.asString?.takeIf { it != "---" } ?: Places.CITY
        val results = JsonArray()
        if (prompt.isNotBlank()) {
            val auto = pairs(request["classesAuto"]?.asString, "-").firstOrNull { (_, name) -> text.contains(name.lowercase()) }?.first?.toIntOrNull() ?: 0
            val payment = pairs(request["paymentsTypes"]?.asString, "=").firstOrNull { (_, name) -> stem(name).let { it.isNotBlank() && text.contains(it) } }?.first?.toIntOrNull() ?: 0
            val time = Regex("(\\d{1,2})[:.](\\d{2})").find(text)?.let { "%02d:%s".format(it.groupValues[1].toInt(), it.groupValues[2]) }.orEmpty()
            places(text, request["userAddresses"]?.asString).forEach { (place, position) ->
                results.add(JsonObject().apply {
                    position?.let { (lat, lon) -> addProperty("latitude", lat); addProperty("longitude", lon) }
                    addProperty("place", place)
                    addProperty("comment", "")
                    addProperty("time", time)
                    addProperty("auto", auto)
                    addProperty("payment", payment)
                    addProperty("town", town)
                    addProperty("corrected", position != null)
                })
            }
        }
        return JsonObject().apply {
            addProperty("status", "ok")
            addProperty("code", 200)
            add("data", results)
            addProperty("message", if (results.isEmpty) "Места не найдены" else "")
        }
    }

    /**
     * The places the prompt names, in the order it names them: a favourite comes back as
     * "name=address" for the app to look up, a known place of the city with its point.
     */
    private fun places(text: String, favourites: String?): List<Pair<String, Pair<Double, Double>?>> {
        val found = mutableListOf<Triple<Int, String, Pair<Double, Double>?>>()
        pairs(favourites, "=").forEach { (name, address) ->
            val at = text.indexOf(name.lowercase())
            if (name.isNotBlank() && at >= 0) found += Triple(at, "$name=$address", null)
        }
        val tokens = Regex("[\\p{L}\\d]+").findAll(text).toList()
        Places.all.forEach { place ->
            val at = listOf(place.name, place.address).filter { it.isNotBlank() }.mapNotNull { matchAt(tokens, it) }.minOrNull()
            if (at != null && found.none { it.first == at }) found += Triple(at, place.title, place.lat to place.lon)
        }
        return found.sortedBy { it.first }.map { it.second to it.third }
    }

    // Where the prompt names a phrase: every word but the generic ones (улица, аэропорт…) is
    // there, a name by its stem, a number as it is. The position is that of its first word.
    private fun matchAt(tokens: List<MatchResult>, phrase: String): Int? {
        val words = phrase.lowercase().split(Regex("[\\s,]+")).filter { it.isNotBlank() && it !in GENERIC }
        if (words.isEmpty()) return null
        val positions = words.map { word ->
            tokens.firstOrNull { if (word.all { it.isDigit() }) it.value == word else it.value.startsWith(stem(word)) }?.range?.first ?: return null
        }
        return positions.first()
    }

    // "a-b, c-d" into pairs; a value may hold ", " itself ("Дом=улица Арбат, 10, Работа=…")
    private fun pairs(value: String?, separator: String) = value.orEmpty().split(Regex(", (?=[^,]+\\Q$separator\\E)")).filter { it.contains(separator) }
        .map { it.substringBefore(separator).trim() to it.substringAfter(separator).trim() }

    private val GENERIC = setOf("улица", "проспект", "площадь", "шоссе", "переулок", "набережная", "аэропорт", "вал")

    // A word's stem, so that inflected forms match: "Наличные" finds "наличными", "Шереметьево" "шереметьево".
    private fun stem(name: String): String = name.lowercase().split(" ").joinToString(" ") {
        when {
            it.length > 5 -> it.dropLast(2)
            it.length > 3 -> it.dropLast(1)
            else -> it
        }
    }
}
