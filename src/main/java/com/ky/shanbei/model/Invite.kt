/*
 * Invite code and link; residue_invite is invites left today, total_invite invites made, duration
 * reward days.
 */
package com.ky.shanbei.model

data class Invite(
    val invite_code: String?,
    val link: String?,
    val residue_invite: Int,//今日还可邀请人数
    val total_invite: Int,//已邀请人数
    val duration: Int,//邀请奖励天数
    val invite_give_duration: String?,
    val task_give_duration: String?,
    val invite_reg_day_num: Int
)
