package com.dravizo.lighting.base

import com.baidu.idl.face.platform.LivenessTypeEnum

/**
 * The manifest's application. Keeps itself in mInstance for the code that needs a Context without
 * an Activity (preferences, toasts, drawables), and holds the face liveness actions HomeFragment
 * gives to the face SDK.
 */
class WorkApplication : TKApplication() {

    override fun onCreate() {
        super.onCreate()
        // Set right after super.onCreate. SPUtils, toasts and FileProvider7 read it, and reading
        // it before this throws UninitializedPropertyAccessException.
        mInstance = this
    }

    companion object {
        /** Set in onCreate, before any Activity is created. */
        lateinit var mInstance: WorkApplication

        fun getInstances(): WorkApplication {
            return mInstance
        }

        /** The liveness actions asked of the user, in this order unless isLivenessRandom. */
        var livenessList: MutableList<LivenessTypeEnum> = mutableListOf(
                LivenessTypeEnum.Eye,
                LivenessTypeEnum.Mouth,
                LivenessTypeEnum.HeadLeftOrRight
        )

        /**
         * When false, the actions are asked in livenessList's order.
         */
        var isLivenessRandom: Boolean = false
    }
}
