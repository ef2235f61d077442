/*
 * Holds one process-wide foreground flag that callers set through setIsForeground; isBackground
 * reports its negation and is true until the flag is first set.
 */
package cn.obsadex.internal.lifecycle

object ActivityManagerUtils {
    /**
     * 是否在前台
     */
    private var isForeground = false

    /**
     * 是否是前后台切换生命周期
     *
     * @param isForeground 是否在前台
     */
    @JvmStatic
    fun setIsForeground(isForeground: Boolean) {
        this.isForeground = isForeground
    }

    /**
     * 是否在后台 isForeground 取反
     */
    @JvmStatic
    val isBackground: Boolean
        get() = !isForeground
}
