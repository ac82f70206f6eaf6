/*
 * Shows the available languages in a vertical RecyclerView; picking one applies the locale and
 * restarts the app at the main screen.
 */
package com.ky.shanbei.ui.language

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import app.ui.language.LanguageAdapter
import app.util.ActivityStack
import app.util.LocaleUtil
import com.ky.shanbei.R
import com.ky.shanbei.base.BaseActivity
import com.ky.shanbei.ui.main.MainActivity
import kotlinx.android.synthetic.main.activity_language_layout.*

class LanguageActivity: BaseActivity() {

    private var adapter: LanguageAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language_layout)
        // If the view is missing, adapter stays null and no selection listener is installed.
        rv_language?.let {
            it.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            it.setHasFixedSize(true)
            (it.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            adapter = LanguageAdapter()
            it.adapter = adapter
        }
        adapter?.apply {
            setOnItemSelected {
                LocaleUtil.changeLanguage(this@LanguageActivity, it)
                val intent = Intent(this@LanguageActivity, MainActivity::class.java)
                // These flags clear the current task so MainActivity starts fresh under the new
                // locale, and finishAll then closes the activities held in the stack.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
                ActivityStack.companion.getInstance().finishAll()
            }
        }
    }
}
