/*
 * Int codes for the reason an export was degraded, used for statistics. The annotation is kept
 * only in source, so the values travel as plain Ints at runtime.
 */
package com.ixsatix.painter.editor.export.statistic

/**
 * @desc
 * <pre>
 * 1、未登录：使用导出功能时引导登录，单次未登录态触发为一次降级，多次未登录态行为触发多次降级；
 *
 * 2、风控算法错误：导出时导出/下载失败，弹窗提示风控限制（算法限制）；
 *
 * 3、 会员模版权益导致导出失败：导出时导出/下载失败，会员限制导致无下载权益（导出或入库）；
 *
 * 4、 强制入库失败：未登录情况下，用户创意强制入库失败的，触发此降级；
 * </pre>
 */
@Retention(AnnotationRetention.SOURCE)
annotation class ExportDegradeType {
    /**
     * NONE (0) means a normal export, and codes 1 to 4 each stand for one of the degrade reasons
     * listed above.
     */
    companion object{
        /**
         * 无错误；正常导出;
         */
        const val NONE = 0

        /**
         * 未登录：使用导出功能时引导登录，单次未登录态触发为一次降级，多次未登录态行为触发多次降级；
         */
        const val LOGIN_FAIL = 1

        /**
         * 风控算法错误：导出时导出/下载失败，弹窗提示风控限制（算法限制）；
         */
        const val RISK_FAIL = 2

        /**
         * 会员模版权益导致导出失败：导出时导出/下载失败，会员限制导致无下载权益（导出或入库）；
         */
        const val PAY_FAIL = 3

        /**
         * 强制入库失败：未登录情况下，用户创意强制入库失败的，触发此降级；
         */
        const val WORKS_UPLOAD_FAIL = 4
    }
}
