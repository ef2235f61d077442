/*
 * Holds one ad source id together with a list of ad position type codes, built through Lombok's
 * builder or setters. The add, remove and clear methods change the list in place and return the
 * same instance, so calls can be chained. isValid reports whether both the id and the list are
 * filled.
 */
package com.liu.guang.adcore.core.bean;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class InterceptConfig {

    /**
     * 广告源 id
     */
    private String sourceId;

    /**
     * 广告位类型
     */
    @Builder.Default
    private List<Integer> adPosTypes = new ArrayList<>();
    
    /**
     * 添加广告位类型
     */
    public InterceptConfig addAdPosType(int adPosType) {
        // Values already present are skipped, so adding 3 twice leaves one entry; lists passed in
        // through the builder or setter are not filtered this way.
        if (!adPosTypes.contains(adPosType)) {
            adPosTypes.add(adPosType);
        }
        return this;
    }
    
    /**
     * 移除广告位类型
     */
    public InterceptConfig removeAdPosType(int adPosType) {
        // Boxing selects remove(Object) rather than remove(int index), so removeAdPosType(3) drops
        // the value 3, not the element at position 3.
        adPosTypes.remove(Integer.valueOf(adPosType));
        return this;
    }
    
    /**
     * 检查是否包含指定的广告位类型
     */
    public boolean containsAdPosType(int adPosType) {
        return adPosTypes.contains(adPosType);
    }
    
    /**
     * 清空所有广告位类型
     */
    public InterceptConfig clearAdPosTypes() {
        adPosTypes.clear();
        return this;
    }
    
    /**
     * 获取广告位类型数量
     */
    public int getAdPosTypeCount() {
        return adPosTypes.size();
    }
    
    /**
     * 验证配置是否有效
     */
    public boolean isValid() {
        // A blank id such as "  " or an empty type list makes the config invalid.
        return sourceId != null && !sourceId.trim().isEmpty() && !adPosTypes.isEmpty();
    }
}
