package com.liu.guang.base.net;

import lombok.Data;

/**
 * Base of the models that RequestUtil fills from a response: the envelope code and whether the
 * call succeeded.
 */
@Data
public class BaseModel {
    private int code;
    private boolean success;
}
