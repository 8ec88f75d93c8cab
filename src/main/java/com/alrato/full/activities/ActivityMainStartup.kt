package com.alrato.full.activities

import com.alrato.full.handleCatchAndCollect
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import ru.alrato.api.room.repo.FavouriteAddressRepository
import ru.alrato.api.room.repo.RateOrderRepository

/**
 * Подписка на таблицу оценок заказов и синхронизация избранных
 * адресов с сервера. Запускается на старте Activity.
 */
internal fun CoroutineScope.startMainJobs(
    main: ActivityMain
) {
    // Отслеживание БД работы с отзывами
    launch {
        RateOrderRepository
            .provide(main)
            .getAllFlow().onEach(
                rateOrderUpdateCollector()
            ).handleCatchAndCollect()
    }

    // Синхронизация избранных адресов: локальная таблица полностью заменяется ответом сервера
    launch {
        // A failed response leaves the local address table untouched; only a successful response
        // replaces it.
        main.apiUtils.getFavouriteAddresses().onEach { response ->
            if (response.isFail()) return@onEach
            val addressRepository = FavouriteAddressRepository.provide(main)
            // A successful response with a null result still clears every saved address.
            val addresses = response.result ?: emptyList()
            // Clearing first means no address the server stopped returning stays behind.
            addressRepository.removeAll()
            addresses.forEach { addr ->
                addressRepository.insert(addr.toRoom())
            }
        }
            .handleCatchAndCollect()
    }
}
