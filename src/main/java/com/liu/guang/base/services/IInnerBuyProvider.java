/*
 * Joins the module provider lifecycle with the in-app purchase functions and adds a fixed tag
 * string.
 */
package com.liu.guang.base.services;

import com.liu.guang.base.services.base.IModuleProvider;
import com.liu.guang.base.services.function.FunctionInnerBuy;

public interface IInnerBuyProvider extends IModuleProvider, FunctionInnerBuy {

    String TAG = "INNER_BUY";
}
