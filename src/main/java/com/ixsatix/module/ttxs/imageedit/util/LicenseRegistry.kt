/*
 * Maps numeric license IDs to one of three asset path strings and answers lookups against that
 * map. Every public lookup except isDiandianLicense goes through getLicenseMap, which builds the
 * map again on each call. The entries are fixed, so results never change at runtime and no state
 * is kept between calls.
 */
package com.ixsatix.module.ttxs.imageedit.util

/**
 * 授权ID注册表。
 */
object LicenseRegistry {

    /**
     * 对外暴露的授权映射表。
     */
    @JvmStatic
    fun getLicenseMap(): Map<Int, String> = registerMap()

    /**
     * Builds the whole map before the key check, and an ID that is not listed returns false.
     */
    @JvmStatic
    fun containsLicense(licenseId: Int): Boolean = getLicenseMap().containsKey(licenseId)

    /**
     * Checks only the name text and never the map: a null name, or a name without the substring
     * "diandian", gives false.
     */
    @JvmStatic
    fun isDiandianLicense(name: String?): Boolean = name?.contains("diandian") == true

    /**
     * Returns null for an ID that is not in the map.
     */
    @JvmStatic
    fun getLicenseName(licenseId: Int): String? = getLicenseMap()[licenseId]

    /**
     * mapOf keeps the listed order, and when a key repeats the later pair wins, so listing an ID
     * twice silently replaces its earlier value.
     */
    private fun registerMap(): Map<Int, String> {
        val brush = "common/apache_license"
        val diandian = "common/diandian_license"
        val fangyuan = "common/sil_license"

        // The brush path and the fangyuan path each cover many IDs, while the diandian path has a
        // single ID.
        return mapOf(
                355952 to brush, 269425 to brush, 269428 to brush, 269429 to brush, 269430 to brush,
                269431 to brush, 269432 to brush, 269433 to brush, 269434 to brush, 269435 to brush,
                269436 to brush, 269437 to brush, 269438 to brush, 269440 to brush, 269446 to brush,
                33913009 to brush, 33912837 to brush, 33912836 to brush, 33912835 to brush, 33912831 to brush,
                355944 to fangyuan, 355948 to fangyuan, 355949 to fangyuan, 355946 to fangyuan, 355947 to fangyuan,
                355950 to fangyuan, 355951 to fangyuan, 355953 to fangyuan, 355954 to fangyuan, 355955 to fangyuan,
                355957 to fangyuan, 355959 to fangyuan, 355956 to fangyuan, 355958 to fangyuan, 355960 to fangyuan,
                355961 to fangyuan, 269426 to fangyuan, 269427 to fangyuan, 269439 to fangyuan, 269441 to fangyuan,
                269442 to fangyuan, 269443 to fangyuan, 269444 to fangyuan, 269445 to fangyuan, 269447 to fangyuan,
                269448 to fangyuan, 269449 to fangyuan, 269450 to fangyuan, 269451 to fangyuan, 269452 to fangyuan,
                269453 to fangyuan, 269454 to fangyuan, 269457 to fangyuan, 269455 to fangyuan, 269456 to fangyuan,
                269458 to fangyuan, 269459 to fangyuan, 269460 to fangyuan, 269461 to fangyuan, 269462 to fangyuan,
                269463 to fangyuan, 269464 to fangyuan, 269465 to fangyuan, 269466 to fangyuan, 269467 to fangyuan,
                269468 to fangyuan, 269469 to fangyuan, 269470 to fangyuan, 269471 to fangyuan, 269472 to fangyuan,
                269473 to fangyuan, 269475 to fangyuan, 269476 to fangyuan, 269477 to fangyuan, 269478 to fangyuan,
                269479 to fangyuan, 269480 to fangyuan, 269481 to fangyuan, 269482 to fangyuan, 269483 to fangyuan,
                269484 to fangyuan, 269485 to fangyuan, 269486 to fangyuan, 269487 to fangyuan, 269488 to fangyuan,
                269489 to fangyuan, 269490 to fangyuan, 33912833 to fangyuan, 33912832 to fangyuan, 33912830 to fangyuan,
                33912829 to fangyuan, 33912828 to fangyuan, 33968249 to fangyuan, 33968248 to fangyuan, 33968247 to fangyuan,
                33968246 to fangyuan, 33968245 to fangyuan, 33968244 to fangyuan, 33968243 to fangyuan, 33968242 to fangyuan,
                33968241 to fangyuan, 33968240 to fangyuan, 33968239 to fangyuan, 33968238 to fangyuan, 33968237 to fangyuan,
                33968236 to fangyuan, 33968235 to fangyuan, 33968234 to fangyuan, 33968536 to fangyuan,
                34006515 to diandian
        )
    }
}
