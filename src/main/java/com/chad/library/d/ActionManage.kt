/*
 * Fans each ad-show and heartbeat event out to a fixed list of customized actions, each on its own
 * runInThread task. Each action gets a callback that forwards whatever value it chooses to report
 * to DeviceActivateManagement under that action's code(). Actions therefore never build requests
 * themselves.
 */
package com.chad.library.d

import com.chad.library.a.DeviceActivateManagement
import com.chad.library.b.CommonCachedExecutors
import com.chad.library.t.BaseMediationLoad

/**
 * 自定义 行为管理
 */

object ActionManage : IAction {

    private val customAction = mutableListOf<ICustomizedAction>()

    init {
        customAction.add(ARPUAction())
        customAction.add(ARPU24HAction())
        customAction.add(SplashEcpmAction())
        customAction.add(VideoEcpmAction())
        customAction.add(VideoCountAction())
        customAction.add(Heartbeat24HAction())
        customAction.add(HeartbeatUltrDayAction())
    }

    /**
     * Iterates over a copy, so dispatch works on a snapshot of the list.
     */
    val customActions: List<ICustomizedAction>
        get() = customAction.toList()

    override fun actionRecordOnAdShowed(load: BaseMediationLoad) {
        customActions.forEach { action ->
            CommonCachedExecutors.runInThread {
                // Every action runs through runInThread, so one action's work may overlap another
                // show's. The actions' own write locks serialize their counters.
                action.recordAction(load,object : ICustomizedAction.RequestCommonActionBlock {
                    override fun requestCommonAction(value: String) {
                        DeviceActivateManagement.getInstance()
                            .requestCommonBehavior(action.code(), value)
                    }
                })
            }
        }
    }

    override fun actionRecordOnHeartbeat() {
        customActions.forEach { action ->
            CommonCachedExecutors.runInThread {
                action.actionRecordOnHeartbeat(object : ICustomizedAction.RequestCommonActionBlock {
                    override fun requestCommonAction(value: String) {
                        DeviceActivateManagement.getInstance()
                            .requestCommonBehavior(action.code(), value)
                    }
                })
            }
        }

    }

}
