/*
 * Shows the user's welfare details: a duration text above a vertical list of items. onCreate
 * starts one coroutine that fetches invite info and then the welfare items. While that runs,
 * onCreate goes on to style tv_time with a gradient and attach the list. The adapter is created
 * with the activity, so items set later appear in a list that is already attached. A failure in
 * either request only logs a message, and the screen keeps its layout defaults.
 */
package com.ky.shanbei.ui.welfare

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ky.shanbei.R
import com.ky.shanbei.base.BaseActivity
import app.base.launch
import app.network.ApiService
import app.util.logMessage
import app.welfare.center.WelfareDetailAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WelfareDetailedActivity :BaseActivity(){

    private val adapter = WelfareDetailAdapter()

    private val url = ApiService.baseUrl + "/www.portal.example/views/welfare/details"

    override fun getLayoutId() = R.layout.welfare_center_detail_fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        launch ({
            // The two requests run one after the other. If the first throws, the second is never
            // made.
            val timeInfo = ApiService.instance.getInviteInfo()
            val models = ApiService.instance.getWelfareDetailed()
            withContext(Dispatchers.Main){
                findViewById<TextView>(R.id.tv_time).apply {
                    // A null data object sets the text to null, which clears it.
                    text = timeInfo.data?.task_give_duration
                }
                // If data or items is null, the adapter keeps its current items.
                models.data?.items?.let { adapter.setItems(it) }
            }
        },{
            logMessage("get invite ${it.message}")
        })

        // 设置文字渐变色
        findViewById<TextView>(R.id.tv_time).apply {
            val begin_color = "#FAD961"
            val end_color = "#F76B1C"
            // The gradient runs top to bottom over one text height, from y=0 to y=textSize. CLAMP
            // keeps the end color past that height.
            val gradient = LinearGradient(0f, 0f, 0f, this.paint.textSize,
                Color.parseColor(begin_color), Color.parseColor(end_color), Shader.TileMode.CLAMP)
            // The shader is set on the view's paint, so text set later by the coroutine keeps the
            // gradient.
            this.paint.setShader(gradient)
        }

        findViewById<RecyclerView>(R.id.rv).apply {
            this.layoutManager = LinearLayoutManager(context,RecyclerView.VERTICAL,false)
            // The qualified this picks the activity's adapter field, not the RecyclerView's own
            // adapter property.
            this.adapter = this@WelfareDetailedActivity.adapter
        }
    }
}
