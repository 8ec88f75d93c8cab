package com.alrato.full.jobs

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.server.TaxiServer
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** Job 10: a planned order's details, its time, comment and destination changed, and its cancelling. */
class PlannedOrderTest : OrderSteps() {

    /**
     * As [phone], a staff user of the server's company (company.json): a trip from the pin's
     * address to Тверская улица, 1, paid by the company with its fields filled and planned for
     * tomorrow at noon in the order screens, which then show it on the planned tab. With
     * [mistakes], the fields are first left empty, then given a value that is not of their format.
     */
    private fun planOrder(phone: String, mistakes: Boolean = false) {
        openMainAsStaff(phone)
        assertTrue(host.runUntil { host.shows("Красная площадь, 3") })
        host.run(1_000)
        host.tap("Куда поедем?")
        searchDestination("Тверская", "Тверская улица, 1")
        // With the company's method its fields come before the order.
        assertTrue(host.runUntil { host.shows("Эконом") && host.shows(" мин") && host.shows("Далее") })
        compose.onNodeWithContentDescription("payment method").performClick()
        assertTrue(host.runUntil { host.shows("Добавить новую карту") })
        // The method's row in the sheet (the closed menu names the selected method too).
        compose.onAllNodes(hasText(COMPANY) and hasClickAction() and !hasText("Способы оплаты")).onFirst().performClick()
        assertTrue(host.runUntil { host.shows("Далее") && !host.shows("Добавить новую карту") })
        tapRightOf("Далее")
        assertTrue(host.runUntil { host.shows("Детали заказа") && host.shows("Когда") })
        host.tap("Когда")
        assertTrue(host.runUntil { host.shows("Когда подать машину?") })
        host.run(1_000)
        // The wheels: the date (its second day is tomorrow), the hour and the minute.
        turnWheels(1, 12, 0)
        host.tap("Готово")
        assertTrue(host.runUntil { host.shows("Детали заказа") && host.shows("12.00") })
        compose.onNodeWithContentDescription("close dialog").performClick()
        // The prices load again; the button takes clicks once they are in.
        assertTrue(host.runUntil { host.shows("Далее") && !host.shows("Детали заказа") && !host.shows("100 ₽") })
        host.tap("Далее")
        assertTrue(host.runUntil { host.shows("Дополнительные поля") && host.shows("Код проекта") })
        if (mistakes) {
            host.tap("Готово")
            assertTrue(host.runUntil { host.shows("Заполните поле «Код проекта»") })
            host.tap("Хорошо")
        }
        host.tap("Код проекта")
        assertTrue(host.runUntil { host.shows("две буквы, дефис и три цифры") })
        if (mistakes) {
            host.enter("12345")
            host.tap("Готово")
            assertTrue(host.runUntil { host.shows("Неверный формат: две буквы, дефис и три цифры") })
        }
        host.enter("АБ-123")
        host.tap("Готово")
        assertTrue(host.runUntil { host.shows("Дополнительные поля") && host.shows("АБ-123") })
        host.tap("Центр затрат")
        assertTrue(host.runUntil { host.shows("Бухгалтерия") })
        host.tap("Бухгалтерия")
        assertTrue(host.runUntil { host.shows("Дополнительные поля") && host.shows("Бухгалтерия") })
        host.tap("Готово")
        assertTrue(host.runUntil { host.shows("Заказ запланирован на завтра в 12:00") })
        host.tap("ОК")
        assertTrue(host.runUntil { host.shows("Запланированные") && host.shows("Тверская улица, 1") })
    }

    /**
     * Turns the wheels of the date, the hour and the minute to these indexes; each is then held
     * and let go where it stands, as a finger does (a wheel takes its value when a scroll ends).
     */
    private fun turnWheels(vararg indexes: Int) {
        val wheels = compose.onAllNodes(hasScrollToIndexAction(), useUnmergedTree = true).fetchSemanticsNodes().sortedBy { it.boundsInRoot.left }.takeLast(3)
        wheels.zip(indexes.toList()).forEach { (wheel, index) ->
            val node = compose.onNode(SemanticsMatcher("a wheel") { it.id == wheel.id }, useUnmergedTree = true)
            node.performScrollToIndex(index)
            node.performTouchInput { down(center); repeat(4) { moveBy(Offset(0f, -20f)) }; repeat(4) { moveBy(Offset(0f, 20f)) }; advanceEventTime(500); up() }
            host.run(1_000)
        }
    }

    /** As [phone], with one order planned: "Мои заказы", the planned tab, the order's details. */
    private fun openPlannedOrder(phone: String) {
        planOrder(phone)
        host.tap("Тверская улица, 1")
        // Its route comes a frame after its tariff.
        assertTrue(host.runUntil { host.shows("Запланированная поездка") && host.shows("Эконом") && host.shows("Красная площадь, 3") && host.shows("Тверская улица, 1") })
    }

    @Test
    fun aStaffUserPlansAnOrderPaidByTheCompanyWithItsFields() {
        val noon = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1); set(Calendar.HOUR_OF_DAY, 12); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0) }
        planOrder("9010000005", mistakes = true)
        assertTrue(host.shows(SimpleDateFormat("dd.MM.yyyy 12:00", Locale.ROOT).format(noon.time)))
        val order = server.orders("9010000005").single()
        assertEquals(noon.timeInMillis / 1000, order.timeWhen)
        assertEquals(COMPANY, order.calculation)
        assertEquals(mapOf("21" to "АБ-123", "22" to "Бухгалтерия"), order.fields.associate { it.asJsonObject["field_id"].asString to it.asJsonObject["value"].asString })
    }

    @Test
    fun thePlannedOrderShowsItsDetailsAndItsCommentChanges() {
        openPlannedOrder("9010000001")
        assertTrue(host.runUntil { host.shows("Красная площадь, 3") && host.shows("Время подачи автомобиля") })
        host.tap("Комментарий водителю")
        assertTrue(host.runUntil { host.shows("Сохранить") })
        host.enter("Позвоните за 5 минут")
        host.tap("Сохранить")
        assertTrue(host.runUntil { host.shows("Запланированная поездка") && host.shows("Позвоните за 5 минут") })
        assertEquals("Позвоните за 5 минут", server.orders("9010000001").single().from.comment)
    }

    @Test
    fun thePickupTimeOfAPlannedOrderMovesByAnHourButNotToWithinTheHour() {
        openPlannedOrder("9010000003")
        val before = server.orders("9010000003").single().timeWhen!!
        host.tap("Время подачи автомобиля")
        // The wheels of the date (today first), the hour and the minute, once they stand at the order's time.
        assertTrue(host.runUntil { host.shows("Готово") && host.shows("Сегодня") && host.shows("12:00") })
        host.run(1_000)
        fun turn(day: Int, hour: Int, minute: Int) {
            turnWheels(day, hour, minute)
            host.tap("Готово")
        }
        // In 40 minutes: the server refuses it, its message beside the sheet's same warning.
        val soon = Calendar.getInstance().apply { add(Calendar.MINUTE, 40) }
        val day = if (soon.get(Calendar.DAY_OF_YEAR) == Calendar.getInstance().get(Calendar.DAY_OF_YEAR)) 0 else 1
        turn(day, soon.get(Calendar.HOUR_OF_DAY), soon.get(Calendar.MINUTE))
        assertTrue(host.runUntil { host.texts().count { it == "Изменить время можно не позднее чем за час до подачи" } == 2 })
        assertEquals(before, server.orders("9010000003").single().timeWhen)
        // An hour later than planned (tomorrow at noon): the order's details come back with it.
        turn(1, 13, 0)
        assertTrue(host.runUntil { host.shows("Запланированная поездка") && host.shows(" 13:00") })
        assertEquals(before + 3600, server.orders("9010000003").single().timeWhen)
    }

    @Test
    fun theDestinationOfAPlannedOrderChanges() {
        openPlannedOrder("9010000004")
        host.tap("Тверская улица, 1")
        assertTrue(host.runUntil { host.shows("Адреса") && host.shows("Готово") })
        host.tap("Тверская улица, 1")
        assertTrue(host.runUntil { host.shows("Введите адрес") })
        host.enter("Арбат")
        // The result itself, once the search has it (not a text that only holds it).
        assertTrue(host.runUntil { host.texts().contains("улица Арбат, 10") })
        host.tap("улица Арбат, 10")
        assertTrue(host.runUntil { host.shows("Адреса") && host.shows("улица Арбат, 10") })
        host.tap("Готово")
        assertTrue(host.runUntil { server.orders("9010000004").single().to.map { it.address } == listOf("улица Арбат, 10") })
    }

    @Test
    fun thePlannedOrderIsCancelled() {
        openPlannedOrder("9010000002")
        // "Нет" keeps the order.
        host.tap("Отменить заказ")
        assertTrue(host.runUntil { showsAnywhere("Вы действительно хотите отменить заказ?") })
        compose.onNodeWithText("Нет").performClick()
        host.run(2_000)
        assertEquals(TaxiServer.STATUS_PLANNED, server.orders("9010000002").single().status)
        assertTrue(host.shows("Запланированная поездка"))
        host.tap("Отменить заказ")
        assertTrue(host.runUntil { showsAnywhere("Вы действительно хотите отменить заказ?") })
        compose.onNodeWithText("Да").performClick()
        assertTrue(host.runUntil { server.orders("9010000002").single().status == 8 })
        assertTrue(host.runUntil { !host.shows("Запланированная поездка") })
    }
}
