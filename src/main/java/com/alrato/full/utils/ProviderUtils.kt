/*
 * Hilt module that supplies the ApiUtilsFactory singleton, built with the application context;
 * @Reusable lets Hilt cache and share it.
 */
package com.alrato.full.utils

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.Reusable
import dagger.hilt.android.qualifiers.ApplicationContext
import ru.alrato.api.utils.modules.ApiUtilsFactory

@Module
object ProviderUtils {

    @Provides
    @Reusable
    fun provideApiUtilsFactory(@ApplicationContext context: Context): ApiUtilsFactory {
        return ApiUtilsFactory.getInstance(context)
    }

}
