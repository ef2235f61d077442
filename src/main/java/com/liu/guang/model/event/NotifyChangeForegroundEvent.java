/*
 * Event whose Integer payload is one of the two WHAT_CHANGE_* codes, telling listeners which way
 * the app switched.
 */
package com.liu.guang.model.event;

import com.liu.guang.base.common.BaseEvent;

/**
 * @description 通知切换应用前后台
 */
public class NotifyChangeForegroundEvent extends BaseEvent<Integer> {

  public static final int WHAT_CHANGE_TO_FOREGROUND = 1;
  public static final int WHAT_CHANGE_TO_BACKGROUND = 2;

  /**
   * Any int is accepted, so senders must pass one of the two constants.
   */
  public NotifyChangeForegroundEvent(int whatCode) {
    super(whatCode);
  }
}
