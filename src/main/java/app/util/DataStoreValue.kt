package app.util

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import app.AppSettings.dataStore
import com.ky.shanbei.MyApplication
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.first

/**
 * Reads one value of the app's DataStore by key; a missing key gives the type's empty value
 * (0, false, "" or an empty set).
 */
suspend inline fun <reified T> getDataStoreValue(key: String): T = readDataStoreValue(key, T::class) as T

@PublishedApi
internal suspend fun readDataStoreValue(key: String, type: KClass<*>): Any {
    val data = MyApplication.context.dataStore.data
    return when (type) {
        Int::class -> PreferenceIntFlow(data, key).first()
        Long::class -> LongPrefFlow(data, key).first()
        Float::class -> FloatPrefFlow(data, key).first()
        Double::class -> DoublePrefFlow(data, key).first()
        Boolean::class -> BooleanPrefFlow(data, key).first()
        String::class -> StringPrefFlow(data, key).first()
        Set::class -> StringSetPrefFlow(data, key).first()
        else -> throw IllegalArgumentException("unsupported type $type for $key")
    }
}

/**
 * Stores one value in the app's DataStore under key; a null value removes the string stored
 * under it.
 */
suspend fun <T> putDataStoreValue(key: String, value: T) {
    val dataStore = MyApplication.context.dataStore
    when (value) {
        null -> dataStore.edit { it.remove(stringPreferencesKey(key)) }
        is Int -> dataStore.edit(PutIntPref(key, value))
        is Long -> dataStore.edit(PutLongPreference(key, value))
        is Float -> dataStore.edit(PutFloatPreference(key, value))
        is Double -> dataStore.edit(PutDoublePreference(key, value))
        is Boolean -> dataStore.edit(BooleanPrefWriter(key, value))
        is String -> dataStore.edit(PutStringPref(key, value))
        is Set<*> -> dataStore.edit(PutStringSetPreference(key, value))
        else -> throw IllegalArgumentException("unsupported value $value for $key")
    }
}
