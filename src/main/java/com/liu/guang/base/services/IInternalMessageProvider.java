/*
 * Joins the module provider lifecycle with the internal message functions and adds a fixed tag
 * string.
 */
package com.liu.guang.base.services;

import com.liu.guang.base.services.base.IModuleProvider;
import com.liu.guang.base.services.function.InternalMessage;

public interface IInternalMessageProvider extends IModuleProvider, InternalMessage {

    String TAG = "INTERNAL_MESSAGE";
}
