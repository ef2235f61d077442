/*
 * Lists the privacy category names an app can declare, as plain string constants.
 * PrivacyCategoryHelper.initConfig compares its argument with each config entry's categoryIn using
 * case-sensitive equals, so a value used there must match the config text character for character,
 * including the Latin entries such as "slot" and "plinko".
 */
package com.liu.guang.privacyAgreement.bean;

public interface PrivacyCategory {
  String ROLE_PLAY = "角色扮演";

  String BUSINESS = "模拟经营";

  String PLACE = "放置";

  String INTEGRAL_WALL = "积分墙";

  String GAME_2048 = "2048";

  String SLOT = "slot";

  String PLINKO = "plinko";

  String TOWER_DEFENSE = "放置塔防";

  String CULTIVATE = "养成";

  String KOI = "锦鲤";

  String FIND = "找茬";

  String CLEAN_GAME = "消除";

  String LINK = "连连看";

  String ROGUELIKE = "roguelike卡牌构筑";

  String IDIOM = "成语";

  String WORD = "单词";

  String MENSTRUATION = "经期";

  String TEST = "吸量测试内容";

  String INPUT = "输入法";

  String BATTERY = "电池";

  String CAMERA = "相机";

  String MAP = "地图";

  String CHARACTER = "一笔画";

  String LAIDIANSHAN = "来电闪";

  String WIFI = "WiFi";

  String VOICE_LIVE = "语音直播";

  String RING = "铃声";

  String WIDGET = "小组件";

  String TRAFFIC = "流量";

  String SYNTHETIC = "合成";

  String OTHER = "其他";

  String CALLSHOW = "来电秀";

  String EMULATOR = "模拟器";

  String CAR = "车主";

  String EC =  "电商";

  String FILE_MANAGER = "文件管理";

  String BROWSER = "浏览器";

  String SHORT_DRAMA = "短剧";

  String SHORT_VIDEO = "短视频";

  String BIG_WORD = "大字版";

  String MAGNIFIER = "放大镜";

  String NOVEL = "小说";

  String XIUXIAN = "修仙";

  String SIMULATION = "模拟休闲";

  String LIGHT_HEALTHY = "轻体健康";

  String CALENDAR = "日历";

  String VIDEO_EDITOR = "视频特效";

  String SCAN = "扫描";

  String WEATHER = "天气";

  String CHARGE = "充电";

  String CLEAN ="清理";

  String BILL = "记账";

  String STEP = "步数";

  String WALLPAPER = "壁纸";

  String ATTENDANCE = "打卡";

  String SONG = "猜歌";

  String ANSWER = "答题";

  String SPELLING = "拼字";
}
