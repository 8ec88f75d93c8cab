/*
 * Reports whether Google Play or Huawei mobile services are usable by comparing each library's
 * availability code with its SUCCESS value.
 */
package ru.alrato.api.utils

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.huawei.hms.api.HuaweiApiAvailability

object ServiceChecker {

    fun hasGoogleServices(context: Context): Boolean{
        return try{
            val api = GoogleApiAvailability.getInstance()
            val code = api.isGooglePlayServicesAvailable(context)
            code == ConnectionResult.SUCCESS
        }catch (e: Exception){
            ExceptionCatcher.print(e)
            // If the Google check throws, services are assumed present, unlike the Huawei check
            // below.
            true
        }
    }

    fun hasHuaweiServices(context: Context): Boolean{
        return try{
            HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context) == com.huawei.hms.api.ConnectionResult.SUCCESS
        }catch (e: Exception){
            ExceptionCatcher.print(e)
            false
        }
    }
}
