/*
 * Shows a list of country calling codes read from the bundled code.json asset, sorted by pinyin
 * and split into lettered blocks, with four fixed entries at the top. onCreate fills the shared
 * cities list and groupEndPositions before setupListeners wires the letter side bar, the search
 * box and item clicks. Search filtering and clearing both change visibility on the same
 * CountryCity objects held in cities. A click returns the chosen code as the activity result,
 * stores it as an int preference in a launched coroutine, and finishes.
 */
package com.ky.shanbei.ui.countrycode

import app.AppSettings.dataStore
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.datastore.preferences.core.edit
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.AppSettings
import app.base.launch
import app.country.ui.CountryCityAdapter
import app.util.PutIntPref
import app.util.disableTextActionMenu
import com.ky.shanbei.MyApplication
import com.ky.shanbei.R
import com.ky.shanbei.base.BaseActivity
import com.ky.shanbei.model.CountryCity
import com.ky.shanbei.widget.SideBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.InputStreamReader
import org.json.JSONArray

class ChooseCountryCodeActivity : BaseActivity() {
    private var layoutManager : LinearLayoutManager? = null
    private val cities : MutableList<CountryCity> by lazy { mutableListOf<CountryCity>() }
    /**
     * Indexes in cities of the last entry of each block; clearing the search uses them to set
     * those entries back to GONE.
     */
    private val groupEndPositions : MutableList<Int> by lazy { mutableListOf<Int>() }
    private var adapter : CountryCityAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_country_code)

        val strBuilder = StringBuilder()
        val inputStream = this.resources.assets.open("code.json")
        // Lines are joined without newlines, which JSONArray accepts because newlines in JSON are
        // only whitespace.
        InputStreamReader(inputStream,"UTF-8").forEachLine { lineContent -> strBuilder.append(lineContent) }
        val countryCodeJson = strBuilder.toString()
        val jsonArray = JSONArray(countryCodeJson)
        val cityList = mutableListOf<CountryCity>()
        for (index in 0 until jsonArray.length()) {
            val jsonObject = jsonArray.getJSONObject(index)
            val sc = jsonObject.optString("sc")
            val pinyin = jsonObject.optString("pinyin")
            // optInt yields 0 when "code" is missing or not a number.
            val code = jsonObject.optInt("code")
            val en = jsonObject.optString("en")
            val item = CountryCity(sc,pinyin,code, 1, en)
            cityList.add(item)
        }

        // compareValues on the pinyin strings sorts by character codes, so upper and lower case
        // are ordered apart.
        if (cityList.size > 1) {
            cityList.sortWith(Comparator { o1, o2 ->
                compareValues(o1.pinyin, o2.pinyin)
            })
        }

        // groupBy keeps first-seen key order, so the blocks come out in the sorted letter order;
        // first() throws if a pinyin is empty.
        val group = cityList.groupBy { it.pinyin.first() }

        val virtualCode_hongkong = CountryCity("中国香港","ZHONGGUOXIANGGANG",852, 1, "Hongkong")
        // Taiwan is added last in the fixed block, so it carries GONE as that block's end entry.
        val virtualCode_taiwan = CountryCity("中国台湾","ZHONGGUOTAIWAN",886, 1, "Taiwan", View.GONE)
        val virtualCode_macao = CountryCity("中国澳门","ZHONGGUOAOMEN",853, 1, "Macao")
        val virtualCode_china = CountryCity("中国","ZHONGGUO",86, 1, "China")

        cities.add(virtualCode_china)
        cities.add(virtualCode_hongkong)
        cities.add(virtualCode_macao)
        cities.add(virtualCode_taiwan)
        // The four fixed entries sit at indexes 0 to 3, so the first end position is 3.
        groupEndPositions.add(cities.size - 1)
        group.entries.forEach { map ->
            val firstLetter = map.key.toString()
            // A header row holds the bare letter as pinyin and code 0; the side bar scrolls to it,
            // and a one-letter search matches it.
            val element = CountryCity("",firstLetter,0, 0, "")
            cities.add(element)
            // Worked example: with 4 entries already present and a group of 3, the header lands at
            // 4, the entries at 5 to 7, and 7 is recorded as the end.
            map.value[map.value.size - 1].visibility = View.GONE
            cities.addAll(map.value)
            groupEndPositions.add(cities.size - 1)
        }

        val recyclerView = findViewById<RecyclerView>(R.id.rv)
        layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        adapter = CountryCityAdapter(cities)
        recyclerView.adapter = adapter

        setupListeners()
    }

    private fun setupListeners() {
        findViewById<SideBar>(R.id.side_bar).setOnLetterChangeListener(object : SideBar.OnLetterChangeListener {
            override fun onLetterReleased() {
                findViewById<TextView>(R.id.tv_letter).visibility = View.GONE
            }

            override fun onLetterChange(letter: String) {
                findViewById<TextView>(R.id.tv_letter).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_letter).text = letter

                val cityList = mutableListOf<CountryCity>()
                for (city in cities) {
                    if (city.pinyin == letter) {
                        cityList.add(city)
                    }
                }
                if (cityList.isNotEmpty()) {
                    val position = cities.indexOf(cityList[0])
                    // Offset 0 puts the first match at the top; if nothing matches the letter, the
                    // list does not move.
                    layoutManager?.scrollToPositionWithOffset(position, 0)
                }
            }
        })

        findViewById<EditText>(R.id.et_search).disableTextActionMenu()
        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int){}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Filtering sets visibility on the shared objects, so clearing the query shows
                // every entry again and restores GONE on each block's last entry.
                if (s.toString().isEmpty()) {
                    cities.forEach { it.visibility = View.VISIBLE }
                    // For each recorded end index, the entry at that index is set back to GONE.
                    for (position in groupEndPositions) {
                        cities.forEachIndexed { index, city ->
                            if (position == index) {
                                city.visibility = View.GONE
                            }
                        }
                    }
                    adapter?.cities = cities
                    return
                }
                launch({
                    val filterCities = cities.filter {
                        // A query matches an entry whose whole pinyin equals it ignoring case,
                        // whose code starts with it, or whose Chinese name starts with it.
                        // distinctBy keeps only the first entry per code, so at most one header
                        // (code 0) survives. For example, "85" keeps 852 and 853.
                        it.pinyin.equals(s.toString(),true) || it.code.toString().startsWith(s.toString()) || it.sc.startsWith(s.toString())
                    }.distinctBy { it.code } as MutableList<CountryCity>
                    // Entries hidden by the block layout are shown, and the last kept entry is set
                    // to GONE when more than one remains.
                    filterCities.filter { it.visibility == View.GONE }.forEach { it.visibility = View.VISIBLE }
                    if (filterCities.size > 1) {
                        filterCities[filterCities.size - 1].visibility = View.GONE
                    }
                    withContext(Dispatchers.Main) {
                        adapter?.cities = filterCities
                    }
                })
            }
            override fun afterTextChanged(s: Editable?){}
        })

        adapter?.setItemClickListener { position ->
            val countryCode = adapter?.cities?.get(position)?.code
            val intent = Intent()
            intent.putExtra("country_code",countryCode)
            setResult(RESULT_OK,intent)
            launch({
                // If no code is found at that position, 86 is stored.
                val code = adapter?.cities?.get(position)?.code ?: 86
                val dataStore = MyApplication.context.dataStore
                dataStore.edit(PutIntPref("data_store_select_country_code",code))
            })
            // finish is called right away and does not wait for the preference write started
            // above.
            this.finish()
        }
    }
}
