package app.ui.widget

import android.app.Activity
import android.content.Intent
import android.view.View
import com.ky.shanbei.ui.web.CommonH5Activity

/**
 * Click on an agreement link (privacy policy, user agreement): opens the page in CommonH5Activity,
 * which resolves the relative url against the API base.
 */
class ProtocolClickListener(private val activity: Activity, private val url: String) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.startActivity(Intent(activity, CommonH5Activity::class.java).putExtra("url", "/$url"))
    }
}
