/*
 * Binds a list of AppCollection items into rows of R.layout.item_recommend_app, and gives each row
 * one of three states: a reservation button, an accelerate button with an optional down control,
 * or a running elapsed-time display. setItems stores the list and a speedMode, cancels every
 * running timer and redraws. onBindViewHolder then reads speedMode and AppSettings.speedAppId to
 * pick each row's state. Non-reservation rows whose apps include the speed app start a
 * java.util.Timer kept in countdownTimers under their holder; stopCountdown, onViewRecycled and
 * setItems cancel those timers. Click handlers pass holder.adapterPosition to the lambdas set
 * through the setOn...Listener methods, so callers look up the item by position themselves.
 */
package app.ui.recommend

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.AppSettings
import app.util.ImageLoader
import app.util.formatHms
import app.util.singleClick
import com.ky.shanbei.MyApplication
import com.ky.shanbei.R
import com.ky.shanbei.model.AppCollection
import com.ky.shanbei.widget.SwipeMenuLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import me.jessyan.autosize.AutoSizeCompat
import java.util.Timer
import java.util.TimerTask

class RecommendAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * A null list shows no rows, because getItemCount falls back to 0.
     */
    private var items: List<AppCollection>? = null
    private var onReservationClick: ((position: Int) -> Unit)? = null
    private var onItemClick: ((position: Int) -> Unit)? = null
    private var onAddClick: ((position: Int) -> Unit)? = null
    private var onDeleteClick: ((position: Int) -> Unit)? = null
    private var onDownClick: ((position: Int) -> Unit)? = null
    /**
     * A value of 1 enables the swipe menu, and values 0 and 1 share one acceleration layout; any
     * other value takes the first acceleration branch in onBindViewHolder.
     */
    private var speedMode: Int = 0

    // 存储每个item的倒计时任务
    private val countdownTimers = hashMapOf<RecyclerView.ViewHolder, Timer>()

    override fun getItemCount(): Int = items?.size ?: 0

    /**
     * speedMode defaults to 0, so a call that omits it switches swiping off and uses the 0/1
     * acceleration layout.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: List<AppCollection>?, speedMode: Int = 0) {
        this.items = items
        this.speedMode = speedMode
        // Timers from the old list are cancelled before the new list is shown.
        countdownTimers.forEach { it.value.cancel() }
        countdownTimers.clear()
        // Every visible row is bound again, which starts fresh timers for rows that are still
        // accelerating.
        notifyDataSetChanged()
    }

    /**
     * Passing null removes the handler, and later delete clicks are then dropped by the ?.invoke
     * call.
     */
    fun setOnDeleteClickListener(listener: ((position: Int) -> Unit)?) {
        this.onDeleteClick = listener
    }

    fun setOnDownClickListener(listener: ((position: Int) -> Unit)?) {
        this.onDownClick = listener
    }

    fun setOnItemClickListener(listener: ((position: Int) -> Unit)?) {
        this.onItemClick = listener
    }

    fun setOnReservationClickListener(listener: ((position: Int) -> Unit)?) {
        this.onReservationClick = listener
    }

    fun setOnAddClickListener(listener: ((position: Int) -> Unit)?) {
        this.onAddClick = listener
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemView = holder.itemView
        // position is below items.size because getItemCount reports that size.
        val app = items?.get(position)
        ImageLoader.instance.loadRoundedImage(
            MyApplication.context,
            app?.ico,
            itemView.findViewById(R.id.iv_app_icon),
            24
        )
        itemView.findViewById<AppCompatTextView>(R.id.tv_app_name).text = app?.name
        // An item is in reservation mode if any of its apps has is_appoint "1". This throws if the
        // item is null.
        if ((app!!.apps?.filter { app -> app.detail.is_appoint == "1" }?.size ?: 0) > 0) {
            //显示预约
            itemView.findViewById<ConstraintLayout>(R.id.cl_reservation).visibility =
                View.VISIBLE
            itemView.findViewById<ConstraintLayout>(R.id.cl_add).visibility = View.GONE
            //已预约则不可再次预约
            if (app!!.apps?.any { app -> app.detail.is_appointed == "1" } == true) {
                itemView.findViewById<ConstraintLayout>(R.id.cl_reservation).background = null
                itemView.findViewById<AppCompatTextView>(R.id.tv_reservation).text = "已预约"
                itemView.findViewById<ConstraintLayout>(R.id.cl_reservation).isEnabled = false
            } else {
                // A recycled view may still carry another row's booked state, so the background,
                // label and enabled flag are all restored here.
                itemView.findViewById<ConstraintLayout>(R.id.cl_reservation)
                    .setBackgroundResource(R.drawable.ic_btn_bg)
                itemView.findViewById<AppCompatTextView>(R.id.tv_reservation).text = "预约"
                itemView.findViewById<ConstraintLayout>(R.id.cl_reservation).isEnabled = true
            }
            itemView.findViewById<ConstraintLayout>(R.id.cl_down).visibility = View.GONE
        } else {
            itemView.findViewById<ConstraintLayout>(R.id.cl_reservation).visibility =
                View.GONE
            itemView.findViewById<ConstraintLayout>(R.id.cl_add).visibility = View.VISIBLE
            when {
                // This branch covers every speedMode except 0 and 1; it never changes cl_down.
                speedMode != 1 && speedMode != 0 -> {
                    // An item counts as accelerating when any of its apps has an app_id equal to
                    // AppSettings.speedAppId.
                    if (app!!.apps?.any { app -> app.app_id == AppSettings.speedAppId } == true) {
                        // The selected flag lets selected-state drawables in the layout mark the
                        // running row.
                        itemView.findViewById<ConstraintLayout>(R.id.cl_add).isSelected = true
                        val tvAdd = itemView.findViewById<AppCompatTextView>(R.id.tv_add)
                        // The timer is stored under this holder so stopCountdown and
                        // onViewRecycled can cancel it.
                        startTask(tvAdd, holder)
                        itemView.findViewById<AppCompatTextView>(R.id.tv_app_details).text =
                            "正在加速中..."
                        itemView.findViewById<AppCompatImageView>(R.id.iv_mark).visibility =
                            View.GONE
                        itemView.findViewById<AppCompatImageView>(R.id.iv_speed_flag).visibility =
                            View.VISIBLE
                    } else {
                        // Cancelling here stops a timer that a recycled holder may still own from
                        // overwriting the "加速" label set below.
                        stopCountdown(holder)
                        itemView.findViewById<AppCompatImageView>(R.id.iv_mark).visibility =
                            View.VISIBLE
                        itemView.findViewById<AppCompatTextView>(R.id.tv_app_details).text = ""
                        itemView.findViewById<ConstraintLayout>(R.id.cl_add).isSelected = false
                        itemView.findViewById<AppCompatTextView>(R.id.tv_add).text = "加速"
                        itemView.findViewById<AppCompatImageView>(R.id.iv_speed_flag).visibility =
                            View.GONE
                    }

                }

                else -> {
                    // This branch covers speedMode 0 or 1, and it also hides cl_down while the row
                    // is accelerating.
                    if (app!!.apps?.any { app -> app.app_id == AppSettings.speedAppId } == true) {
                        itemView.findViewById<ConstraintLayout>(R.id.cl_add).isSelected = true
                        itemView.findViewById<AppCompatTextView>(R.id.tv_app_details).text =
                            "正在加速中..."
                        itemView.findViewById<AppCompatImageView>(R.id.iv_mark).visibility =
                            View.GONE
                        itemView.findViewById<ConstraintLayout>(R.id.cl_down).visibility =
                            View.GONE
                        itemView.findViewById<AppCompatImageView>(R.id.iv_speed_flag).visibility =
                            View.VISIBLE
                        val tvAdd = itemView.findViewById<AppCompatTextView>(R.id.tv_add)
                        startTask(tvAdd, holder)
                    } else {
                        stopCountdown(holder)
                        // The down control appears only when there are two or more apps. The label
                        // then takes the show_name of the first app with is_last_speed; for apps
                        // [A(false), B(true)] it shows B.show_name.
                        if ((app.apps?.size ?: 0) > 1){
                            val lastSpeed = app.apps!!.filter { app -> app.detail.is_last_speed }
                            if (lastSpeed.isNotEmpty()){
                                itemView.findViewById<AppCompatTextView>(R.id.tv_add).text = lastSpeed[0].show_name
                            }else{
                                itemView.findViewById<AppCompatTextView>(R.id.tv_add).text = "加速"
                            }
                            itemView.findViewById<ConstraintLayout>(R.id.cl_down).visibility =
                                View.VISIBLE
                        } else{
                            itemView.findViewById<AppCompatTextView>(R.id.tv_add).text = "加速"
                            itemView.findViewById<ConstraintLayout>(R.id.cl_down).visibility =
                                View.GONE
                        }
                        itemView.findViewById<AppCompatTextView>(R.id.tv_app_details).text = ""
                        itemView.findViewById<AppCompatImageView>(R.id.iv_mark).visibility =
                            View.VISIBLE
                        itemView.findViewById<ConstraintLayout>(R.id.cl_add).isSelected = false

                        itemView.findViewById<AppCompatImageView>(R.id.iv_speed_flag).visibility =
                            View.GONE
                    }

                }
            }
        }
        // Only mode 1 turns swiping on and also sets interception and left swipe; other modes only
        // disable swiping.
        when (speedMode) {
            1 -> {
                itemView.findViewById<SwipeMenuLayout>(R.id.swipeMenuLayout).setInterceptEnabled(true);
                itemView.findViewById<SwipeMenuLayout>(R.id.swipeMenuLayout).setLeftSwipe(true);
                itemView.findViewById<SwipeMenuLayout>(R.id.swipeMenuLayout)
                    .setSwipeEnable(true)
            }

            else -> {
                itemView.findViewById<SwipeMenuLayout>(R.id.swipeMenuLayout)
                    .setSwipeEnable(false)
            }
        }
        // Listeners are set again on every bind, and each replaces the last one. They read
        // holder.adapterPosition when clicked, so the position stays current after moves; it can
        // be RecyclerView.NO_POSITION (-1) while a removed row is still on screen.
        itemView.findViewById<Button>(R.id.btnDelete).setOnClickListener {
            dispatchDeleteClick(holder, it)
        }
        itemView.findViewById<ConstraintLayout>(R.id.cl_reservation).singleClick {
            onReservationClick?.invoke(holder.adapterPosition)
        }
        itemView.findViewById<ConstraintLayout>(R.id.cl_add).singleClick {
            onAddClick?.invoke(holder.adapterPosition)
        }
        // A tap on the row body goes to onItemClick, separately from the buttons inside it.
        itemView.findViewById<ConstraintLayout>(R.id.cl_item).setOnClickListener {
            dispatchItemClick(holder, it)
        }
        itemView.findViewById<ConstraintLayout>(R.id.cl_down).setOnClickListener {
            dispatchDownClick(holder, it)
        }
    }

    class RecommendHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        /**
         * The AutoSize density is applied to the parent's resources before inflating, so the row
         * is sized with that density.
         */
        AutoSizeCompat.autoConvertDensityOfGlobal(parent.resources)
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_recommend_app, parent, false)
        return RecommendHolder(view)
    }

    /**
     * Cancels the timer stored under the holder, whatever its adapter position is by now.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // The timer is stopped before the holder goes back to the pool, so its thread stops
        // writing to a view that will show another row.
        stopCountdown(holder)
        super.onViewRecycled(holder)
    }

    /**
     * Runs on the Timer's background thread and posts the text change to the main thread, where
     * views must be updated. The elapsed time since speedStartTime stops at "24:00:00". For
     * example, 90,000,000 ms is 90,000 s, which is at least 86,400 s, so the text is capped.
     */
    private class CountdownTask(private val view: TextView) : TimerTask() {
        override fun run() {
            // AppSettings.speedStartTime is read on every tick, so a new start time shows on the
            // next second.
            val elapsedMillis =
                System.currentTimeMillis() - AppSettings.speedStartTime
            // Each tick launches its own coroutine in a new Main-dispatcher scope; the elapsed
            // value is captured before the launch.
            CoroutineScope(Dispatchers.Main).launch {
                // Integer division drops milliseconds; for example, 3,661,500 ms gives 3661 s,
                // which is below 86,400, so it goes to formatHms.
                if ((elapsedMillis / 1000) >= 86400) {
                    view.text = "24:00:00"
                } else {
                    view.text = formatHms(elapsedMillis / 1000)
                }
            }
        }
    }

    private fun startTask(view: TextView, holder: RecyclerView.ViewHolder) {
        // A holder bound again replaces its running timer.
        stopCountdown(holder)
        // Each Timer runs its own background thread. A delay of 0 with a period of 1000 ms shows
        // the first value at once and then updates every second.
        val timer = Timer()
        timer.schedule(CountdownTask(view), 0, 1000)
        // RecommendHolder does not override equals, so the map is keyed by holder instance.
        countdownTimers[holder] = timer
    }

    private fun stopCountdown(holder: RecyclerView.ViewHolder) {
        // A holder with no stored timer is skipped by ?. and remove then does nothing, so this can
        // be called for any holder.
        countdownTimers[holder]?.cancel()
        countdownTimers.remove(holder)
    }

    /**
     * The row's current adapter position is sent to the delete listener, if one is set.
     */
    private fun dispatchDeleteClick(holder: RecyclerView.ViewHolder, view: View) {
        onDeleteClick?.invoke(holder.adapterPosition)
    }


    private fun dispatchItemClick(holder: RecyclerView.ViewHolder, view: View) {
        onItemClick?.invoke(holder.adapterPosition)
    }

    /**
     * The down control's click sends the current adapter position to onDownClick, if set.
     */
    private fun dispatchDownClick(holder: RecyclerView.ViewHolder, view: View) {
        onDownClick?.invoke(holder.adapterPosition)
    }

}
