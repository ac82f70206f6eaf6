package com.ky.shanbei.ui.lottery

import com.ky.shanbei.ui.web.CommonH5Activity

/**
 * The lottery H5 page (extra "url", as CommonH5Activity). The page talks to the app through the
 * bridge: getAward, share, and closeLottery, which finishes this screen.
 */
class LotteryActivity : CommonH5Activity()
