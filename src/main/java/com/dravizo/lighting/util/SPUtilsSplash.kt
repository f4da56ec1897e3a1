package com.dravizo.lighting.util

/**
 * The first-run store (the consent flag "isFirst"), kept apart from SPUtils so sign-out does not
 * clear it.
 */
class SPUtilsSplash private constructor() : SPUtils("sp_splash") {

    companion object {
        /**
         * A separate file, so SPUtils.getInstance().clear() leaves isFirst set.
         */
        private val instance = SPUtilsSplash()

        fun getInstance(): SPUtilsSplash {
            return instance
        }
    }
}
