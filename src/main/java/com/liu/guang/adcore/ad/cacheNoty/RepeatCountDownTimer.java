package com.liu.guang.adcore.ad.cacheNoty;

import android.os.CountDownTimer;

/**
 * 可重复的倒计时：每次倒计时结束回调 onFinishInTime 后重新开始，直到用完重复次数或被暂停。
 * 重复次数为 Integer.MAX_VALUE 时不限次数。
 */
abstract class RepeatCountDownTimer {
    private final long millisInFuture;
    private final long countDownInterval;
    private final int repeatTimes;
    private int leftTime;
    private CountDownTimer timer;

    RepeatCountDownTimer(long millisInFuture, long countDownInterval) {
        this(millisInFuture, countDownInterval, Integer.MAX_VALUE);
    }

    RepeatCountDownTimer(long millisInFuture, long countDownInterval, int repeatTimes) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
        this.repeatTimes = repeatTimes;
        this.leftTime = repeatTimes;
    }

    /**
     * 开始计时，已在计时中则不重复开始
     */
    public synchronized void start() {
        if (timer != null) {
            return;
        }
        if (leftTime <= 0) {
            leftTime = repeatTimes;
        }
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                RepeatCountDownTimer.this.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                onRoundFinish();
            }
        };
        timer.start();
    }

    /**
     * 暂停计时，再次 start() 时从一轮的开头计时
     */
    public synchronized void pause() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private synchronized void onRoundFinish() {
        timer = null;
        if (leftTime != Integer.MAX_VALUE) {
            leftTime--;
        }
        onFinishInTime(leftTime);
        if (leftTime > 0) {
            start();
        }
    }

    public void onTick(long millisUntilFinished) {
    }

    /**
     * 一轮倒计时结束
     *
     * @param leftTime 剩余重复次数，Integer.MAX_VALUE 表示不限
     */
    protected abstract void onFinishInTime(int leftTime);
}
