/*
 * Integer type codes used to tag coin rewards, such as download tasks.
 */
package com.liu.guang.adcore.global;

public interface IAddCoinType {
    int JINLIN_REWAR_DDOWNLOAD = 10102;  /*下载奖励任务*/
    int COMMMON_REWARD_DOWNLOAD = 10103; /*下载任务成功，DL任务*/

    int BQ_EXTRA_REWARD = 10129;
}
