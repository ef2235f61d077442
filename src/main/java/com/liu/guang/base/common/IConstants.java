package com.liu.guang.base.common;

import java.io.File;

public interface IConstants {

    String SEPARATOR = File.separator;
}
