/*
 * Edits the user's profile fields (sex, birthday, area, profession, interests) and submits them.
 * onCreate wires each row to a handler and calls loadPersonDetails, which fills the id fields and
 * labels from the server. Each handler opens a picker, writes the chosen id into its string field
 * and updates the matching label. Unset ids hold "-1" and an unset birthday is empty.
 * onCommitClicked sends only the fields past those sentinels, and finishes the activity when the
 * server returns code 0.
 */
package com.ky.shanbei.ui.my

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.ky.shanbei.R
import com.ky.shanbei.base.BaseActivity
import com.ky.shanbei.model.DropDownItem
import com.ky.shanbei.model.IndustryBean
import app.network.ApiService
import app.base.launch
import app.register.phone.AreaPickerDialog
import app.ui.widget.CustomDialog
import app.ui.widget.OptionPickerDialog
import app.util.ClickThrottle
import app.util.dpToPx
import app.util.logMessage
import kotlinx.android.synthetic.main.activity_person_info.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.chenglei.widget.datepicker.DatePicker

class EditInfoActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_person_info

    /**
     * Shared by the sex, profession and interest handlers. Their callbacks read this field rather
     * than a local, so each handler assigns a new picker before registering them.
     */
    lateinit var dialog: OptionPickerDialog

    /**
     * Ids are kept as numeric strings because onCommitClicked parses them with toInt; "-1" means
     * nothing chosen.
     */
    private var sexId = "-1"
    private var jobId = "-1"
    /**
     * Comma-separated id list such as "3,7", the format written by both onInterestClicked and
     * loadPersonDetails.
     */
    private var interestIds = "-1"
    private var cityId = "-1"
    private var provinceId = "-1"
    private var birthday = ""

    /**
     * Filled only by onAreaClicked and searched at commit to find the chosen city's province; if
     * the area picker was not opened, it stays empty.
     */
    private var areaList = mutableListOf<IndustryBean>()
    private var professionList = mutableListOf<DropDownItem>()
    private var interestList = mutableListOf<DropDownItem>()

    private fun onSexClicked(listSex: List<DropDownItem>, view: View) {
        // Taps arriving before the throttle interval has elapsed are ignored; every handler starts
        // with this check.
        if(!ClickThrottle.instance.isIntervalElapsed())
            return
        dialog = OptionPickerDialog(this)
        dialog.show(supportFragmentManager)
        dialog.setOnItemSelected {
            // it is the picked position in listSex; setData below passes sexId so the current
            // choice can be marked.
            val item = listSex[it]
            sexId = item.id.toString()
            tv_sex.text = item.name
            dialog.dismiss()
        }
        dialog.setTitle(getString(R.string.select_sex))
        dialog.setData(listSex, sexId)
    }

    private fun onBirthdayClicked(view: View) {
        if(!ClickThrottle.instance.isIntervalElapsed())
            return
        val layout = ConstraintLayout(this)
        // With a non-null root, inflate attaches the layout and returns that root, so the lookup
        // below searches the ConstraintLayout.
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_date_picker, layout)
        val dataPicker = view.findViewById<DatePicker>(R.id.datePicker)

        // The size is given in pixels, converted from 20dp.
        dataPicker.setTextSize(dpToPx(20).toFloat())
        dataPicker.setRowNumber(5)
        dataPicker.setBackground(Color.parseColor("#212333"))
        dataPicker.setFlagTextColor(Color.parseColor("#212333"))
        dataPicker.setTextColor(Color.parseColor("#ABAEBF"))

        val dialog = CustomDialog()
        dialog.setCustomView(view)
        dialog.setStyleRes(R.style.MyDialog)
        dialog.setCancelable(true)
        dialog.setGravity(Gravity.BOTTOM)

        dialog.setViewOnClick(R.id.iv_close) {
            dialog.dismiss()
        }

        dialog.show(supportFragmentManager)

        dialog.setViewOnClick(R.id.tv_ok) {
            dialog.dismiss()

            // Parts are joined without zero padding, so 1990, 3 and 5 give "1990-3-5".
            birthday = "${dataPicker.year}-${dataPicker.month}-${dataPicker.dayOfMonth}"
            tv_birthday.text = birthday
            Log.i("DatePicker", "birthday:$birthday")
        }
    }

    private fun onAreaClicked(view: View) {
        if(!ClickThrottle.instance.isIntervalElapsed())
            return
        launch({
            val model = ApiService.instance.getProvinces()
            // The list is cleared before the null check, so a response without data leaves it
            // empty and shows no picker.
            areaList.clear()
            model.data?.let {
                areaList.addAll(it)
                val fragment = AreaPickerDialog.newInstance(list = it)
                // Only the city id and label are stored here; provinceId is derived from areaList
                // at commit.
                fragment.setDismissListener { cityIdS, locationDisplayName ->
                    cityId = cityIdS
                    tv_area.text = locationDisplayName
                }
                fragment.show(supportFragmentManager, "AreaSelectionFragment")
            }
        },{

            logMessage(it.message.toString())
        })
    }

    private fun onProfessionClicked(view: View) {
        if(!ClickThrottle.instance.isIntervalElapsed())
            return
        dialog = OptionPickerDialog(this)
        // The picker is shown before its data arrives; setData runs once the job list has been
        // fetched, with jobId for preselection.
        dialog.show(supportFragmentManager)
        dialog.setOnItemSelected {
            // Positions index professionList, the same list handed to setData, so they line up.
            val item = professionList[it]
            jobId = item.id.toString()
            tv_profession.text = item.name
            dialog.dismiss()
        }
        dialog.setTitle(getString(R.string.select_profession))
        launch({
            professionList.clear()
            val model = ApiService.instance.getJobs()
            model.data?.let {
                for(dropDown in it){
                    professionList.add(dropDown)
                }
            }
            dialog.setData(professionList, jobId)
        },{

            logMessage(it.message.toString())
        })
    }

    private fun onInterestClicked(view: View) {
        if(!ClickThrottle.instance.isIntervalElapsed())
            return
        dialog = OptionPickerDialog(this)
        dialog.show(supportFragmentManager)
        dialog.setMultiSelect(true)
        // Reads the isSelect flags on interestList and builds names joined by "，" and ids joined
        // by ",", then trims the trailing separator. Selecting ids 3 and 7 named A and B gives
        // "3,7" and "A，B"; selecting none gives "-1" and an empty label.
        dialog.setOnConfirm {
            val stringBuilder = StringBuilder()
            val stringBuilder1 = StringBuilder()
            for (bean in interestList) {
                if (bean.isSelect) {
                    stringBuilder.append(bean.name + "，")
                    stringBuilder1.append("${bean.id},")
                }
            }
            val interestNames = stringBuilder.toString()
            var interestIdsT = stringBuilder1.toString()
            if(interestIdsT.isEmpty()){
                interestIdsT = "-1"
            }else{
                interestIdsT = interestIdsT.substring(0, interestIdsT.length - 1)
            }
            interestIds = interestIdsT
            tv_interest.text = if(interestNames.isEmpty()) "" else interestNames.substring(0, interestNames.length - 1)
        }
        dialog.setTitle(getString(R.string.select_interest))
        launch({
            interestList.clear()
            val model = ApiService.instance.getInterests()
            model.data?.let {
                for(dropDown in it){
                    interestList.add(dropDown)
                }
            }
            dialog.setData(interestList, interestIds)
        },{

            logMessage(it.message.toString())
        })
    }

    private fun onCommitClicked(view: View) {
        if(!ClickThrottle.instance.isIntervalElapsed())
            return
        launch({
            val map = mutableMapOf<String, Any>()
            // toInt() > 0 excludes the "-1" sentinel; a non-numeric id would throw inside this
            // block.
            if((sexId.toInt()) > 0){
                map["sex"] = sexId
            }
            if(birthday.isNotEmpty()){
                map["birthday"] = birthday
            }
            if((cityId.toInt()) > 0) {
                map["city_id"] = cityId
                // break leaves only the inner loop. If cityId 101 sits under province 10,
                // provinceId becomes "10". If no match is found, provinceId keeps its previous
                // value, the loaded one or "-1".
                for(province in areaList){
                    for(city in province.children){
                        if((cityId.toInt()) == city.id){
                            provinceId = province.id.toString()
                            break
                        }
                    }
                }
                map["province_id"] = provinceId
            }
            if(jobId.toInt() > 0){
                // Sent as a one-element Int list, matching the single-choice picker.
                map["job_ids"] = listOf(jobId.toInt())
            }
            if(!interestIds.startsWith("-1"))
                // Sent as strings: "3,7" becomes ["3", "7"].
                map["interest_ids"] = interestIds.split(",")

            val model = ApiService.instance.updatePersonDetails(map)
            // Any other code leaves the activity open without feedback.
            if(model.code == 0){
                finish()
            }
        },{
            logMessage(it.message.toString())
        })
    }

    // 加载个人化资料详细
    fun loadPersonDetails(){
        launch({
            val model = ApiService.instance.getPersonDetails()
            // Missing fields fall back to the same sentinels the commit step checks.
            sexId = model.data?.sex?.toString() ?: "-1"
            // Only the first job id is kept, to match the single-choice picker. An empty list of
            // job or interest ids leaves the "-1" sentinel.
            jobId = model.data?.job_ids?.firstOrNull()?.toString() ?: "-1"
            // [3, 7] joins to "3,7", the same format the interest picker writes.
            interestIds = model.data?.interest_ids?.joinToString(",")?.ifEmpty { "-1" } ?: "-1"
            birthday = model.data?.birthday ?: ""
            cityId = model.data?.city_id?.toString() ?: "-1"
            provinceId = model.data?.province_id?.toString() ?: "-1"
            // Labels are updated in a main-dispatcher coroutine and take the server's display
            // texts, not names looked up from the ids.
            GlobalScope.launch(Dispatchers.Main){
                // Only ids 1 and 2 map to a label; any other value leaves tv_sex unchanged.
                when(sexId){
                    "1" -> {
                        tv_sex.text = getString(R.string.man)
                    }
                    "2" -> {
                        tv_sex.text = getString(R.string.woman)
                    }
                }
                tv_profession.text = model.data?.job
                tv_interest.text = model.data?.interest
                tv_birthday.text = model.data?.birthday
                // The area label is set only when a province is present, shown as "province-city".
                if(model.data?.province != null)
                    tv_area.text = "${model.data?.province}-${model.data?.city}"
                tv_nick.text = model.data?.nickname
            }
        },{
            logMessage(it.message.toString())
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The sex options are built locally; ids 1 and 2 match the cases in loadPersonDetails.
        val itemA = DropDownItem()
        itemA.id = 1
        itemA.isSelect = false
        itemA.name = resources.getString(R.string.man)

        val itemB = DropDownItem()
        itemB.id = 2
        itemB.isSelect = false
        itemB.name = resources.getString(R.string.woman)

        val listSex = listOf(itemA, itemB)

        cl_sex.setOnClickListener {
            onSexClicked(listSex, it)
        }
        cl_birthday.setOnClickListener {
            onBirthdayClicked(it)
        }
        cl_area.setOnClickListener {
            onAreaClicked(it)
        }
        cl_profession.setOnClickListener {
            onProfessionClicked(it)
        }
        cl_interest.setOnClickListener {
            onInterestClicked(it)
        }

        tv_commit.setOnClickListener {
            onCommitClicked(it)
        }

        // Called after the listeners are attached, so the rows respond while the details are
        // loading.
        loadPersonDetails()
    }
}
