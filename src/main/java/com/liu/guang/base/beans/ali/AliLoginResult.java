/*
 * Carries the Alipay user ID; Lombok @Data generates its accessors and equality.
 */
package com.liu.guang.base.beans.ali;

import lombok.Data;
import lombok.Getter;

@Data
public class AliLoginResult {

    @Getter
    private String aliUserId;

}
