package com.chad.library.a.k;

import java.util.List;

/**
 * Extends PrejudgeNatureBean so that one parse fills both the shared attribution fields and the
 * activation fields.
 */
public class DeviceActivateBean extends PrejudgeNatureBean {
    public boolean status;//渠道结果转化, 0失败,1是成功
    public String city;//市 (渠道落地页传过来的,不能随意赋值)
    public String province;//省 (渠道落地页传过来的,不能随意赋值)
    public String winningIdea;//渠道点位检测地址 // 该激活玩家到达的渠道点位
    public String marketingPlatform;// 聚合平台备注
    public boolean isCancelAccount;//是否注销 0未注销 1注销
    public boolean isCanCancel;//true 走注销流程
    /**
     * Boxed so that an absent applyCancelTime stays null instead of 0.
     */
    public Long applyCancelTime;//申请注销时间（毫秒时间戳）
    public boolean isShowNotice;//true 显示通知
    public String noticeContent;
    public String noticeTitle;
    public List<String> customizeCodeList;
    public Integer retryAppStartDelay;//启动页失败重试间隔
    public String materialId;//	String	投放素材id	此字段根据渠道而新增，如果存在渠道不传一切ok
    public String materialAccountId;//String	投放账户id	此字段根据渠道而新增，如果存在渠道不传一切ok
}
