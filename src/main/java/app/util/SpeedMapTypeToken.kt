/*
 * Gives Gson the HashMap<Int, Int> type for deserializing stored speed maps.
 */
package app.util

import com.google.gson.reflect.TypeToken

class SpeedMapTypeToken:TypeToken<HashMap<Int,Int>>()
