package com.liu.guang.adcore.global;

public interface IWebContants {
}
