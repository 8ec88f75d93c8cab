/*
 * Defines the Room database for stored addresses, favourite addresses and rate-order ignore
 * records, and hands out one shared instance per process. Callers get it through getDatabase and
 * then take one of the three DAOs from it. The schema is at version 6, and opening an older file
 * runs the registered migrations in order.
 */
package ru.alrato.api.room

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import ru.alrato.api.data.RateOrderIgnoreInfo as RateOrder
import ru.alrato.api.data.room.RoomFavouriteAddress as FavouriteData
import ru.alrato.api.data.room.RoomAddress
import ru.alrato.api.room.dao.AddressesDao
import ru.alrato.api.room.dao.FavouriteAddressDao
import ru.alrato.api.room.dao.RateOrderDao
import ru.alrato.api.room.migrations.MIGRATION_1_2
import ru.alrato.api.room.migrations.MIGRATION_2_3
import ru.alrato.api.room.migrations.MIGRATION_3_4
import ru.alrato.api.room.migrations.MIGRATION_4_5
import ru.alrato.api.room.migrations.MIGRATION_5_6

/**
 * Основная DB сервиса на Room-е
 */
@Database(
    entities = [
        RoomAddress::class,
        FavouriteData::class,
        RateOrder::class
    ],
    version = 6,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {

    companion object {

        @Volatile
        private var INSTANCE: AppDatabase? = null

        /**
         * The volatile field lets the fast path skip the lock, and the second null check inside
         * synchronized stops two threads that both saw null from building two databases.
         */
        @JvmStatic
        fun getDatabase(context: Context): AppDatabase =
            INSTANCE ?: synchronized(this) {
                val instance = INSTANCE ?: Room.databaseBuilder(
                    context,
                    AppDatabase::class.java,
                    "database.db"
                ).addMigrations(
                    MIGRATION_1_2,
                    MIGRATION_2_3,
                    MIGRATION_3_4,
                    MIGRATION_4_5,
                    MIGRATION_5_6
                ).build()
                INSTANCE = instance
                instance
            }
    }

    abstract fun addressesDao(): AddressesDao
    abstract fun favouriteAddressDao(): FavouriteAddressDao
    abstract fun rateOrderDao(): RateOrderDao

}
