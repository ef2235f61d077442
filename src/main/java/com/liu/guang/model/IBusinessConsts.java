/*
 * Holds shared business string keys, currently one key named back_route.
 */
package com.liu.guang.model;

/**
 * @description 业务相关常量
 */
public interface IBusinessConsts {
  String KEY_BACK_ROUTE = "back_route";
}
