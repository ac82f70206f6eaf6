package com.ky.shanbei.model

/**
 * sex is 1 or 2; job and interest are the names of job_ids and interest_ids.
 */
data class PersonDetails(
    val nickname: String?,
    val sex: Int?,
    val birthday: String?,
    val province_id: Int?,
    val province: String?,
    val city_id: Int?,
    val city: String?,
    val job_ids: List<Int>?,
    val job: String?,
    val interest_ids: List<Int>?,
    val interest: String?
)
