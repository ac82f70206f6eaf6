/*
 * Stores a language choice as an integer preference and turns it into a Locale for Android
 * resources. Below API 24 the locale is written into the existing resources in place. From API 24
 * on, wrapContext returns a separate configuration context instead.
 */
package app.util

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import androidx.datastore.preferences.core.edit
import app.AppSettings.dataStore
import app.base.launch
import com.ky.shanbei.MyApplication
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import java.util.Locale

object LocaleUtil {

    /**
     * The configuration is reapplied after the write so that the in-place update below API 24
     * reads the new code.
     */
    fun changeLanguage(context: Context, languageCode: Int) {
        launch({
            val dataStore = MyApplication.context.dataStore
            dataStore.edit(PutIntPref("data_store_language_select", languageCode))
            applyLocaleConfiguration(context)
        })
    }


     fun getCurrentLanguageLocale(): Locale {
         // Blocks the calling thread until the first stored value arrives. Code 1 gives
         // Locale.CHINA, 0 gives the system locale, and 2 or any other value gives Locale.ENGLISH.
         return runBlocking {
             val dataStore = MyApplication.context.dataStore
             val languageCode =
                 PreferenceIntFlow(dataStore.data, "data_store_language_select").first()
             // 0 follows the system locale
             when (languageCode) {
                 0 -> {
                     getSystemLocale()
                 }

                 1 -> {
                     Locale.CHINA
                 }

                 else -> {
                     Locale.ENGLISH
                 }
             }
         }
    }

    fun getSystemLocale(): Locale {
        val systemLocale: Locale
        systemLocale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList.getDefault()[0]
        } else {
            Locale.getDefault()
        }
        return systemLocale
    }

    fun applyLocaleConfiguration(context: Context) {
        // From API 24 on this does nothing, and wrapContext covers those versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            val resources = context.resources
            val displayMetrics = resources.displayMetrics
            val configuration = resources.configuration
            val currentLanguageLocale = getCurrentLanguageLocale()
            configuration.setLocale(currentLanguageLocale)
            resources.updateConfiguration(configuration, displayMetrics)
        }
    }

    fun wrapContext(context: Context): Context {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            createLocalizedContext(context, getCurrentLanguageLocale())
        } else context
    }

    fun createLocalizedContext(context: Context, locale: Locale): Context {
        // Also replaces the process-wide default Locale.
        Locale.setDefault(locale)
        val resources = context.resources
        // The configuration is copied so the original resources keep their locale, and only the
        // returned context carries the new one.
        val configuration = Configuration(resources.configuration)
        configuration.setLocale(locale)
        return context.createConfigurationContext(configuration)
    }

}
