/*
 * Runs a waterfall of ad loaders through per-loader channels, requesting them in bounded windows
 * of ecpm index rather than all at once. Each channel result or timeout posts to a main-looper
 * Handler. The Handler then starts a window search on a global worker thread. The search finds the
 * first unresolved item, bounds a window by the highest successful fill or the helper fill's
 * placement, and enqueues uncalled loaders in it. checkHasPreSuccess decides when a success wins
 * the group early; once hasPreSuccess is set, no further windows load and never-called loaders are
 * deleted from the group. Searches return immediately until setAvailableAdLoadList supplies a
 * list.
 */
package com.liu.guang.adcore.ad.loader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.liu.guang.adcore.ad.loader.cache.AdConfigCache;
import com.liu.guang.adcore.ad.loader.config.GlobalConfigBean;
import com.liu.guang.adcore.ad.loader.listener.IAdChannel;
import com.liu.guang.adcore.ad.loader.manager.channels.ChannelFactory;
import com.liu.guang.base.utils.log.LogUtils;
import com.liu.guang.base.utils.thread.ThreadUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

class CommonChannelStrategy implements IChannelStrategy {

    /**
     * Sentinel meaning "no filled index": used as the ecpm item for failures and result-less
     * turns, and returned by getSuccessEcpmItem when nothing filled and no helper was located.
     */
    private final static int NO_ECPM_ITEM = -1;
    /**
     * Window width ahead of the first unresolved item when no global config is cached; otherwise
     * waterfallDropNum replaces it.
     */
    private final static int DEFAULT_STEP = 3;
    /**
     * Carried in arg1 of MSG_ON_AD_RESULT so the handler can tell a success from a failure.
     */
    private final static int STATUS_FAIL = 1;
    private final static int STATUS_SUCCESS = 2;

    /**
     * Codes handled by mainHandler: a loader result, a request to compute and load the next
     * window, and a per-loader channel timeout delayed by group.bestWaiting.
     */
    private final static int MSG_ON_AD_RESULT = 2;
    private final static int MSG_LOAD_NEXT_TURN = 3;

    private final static int MSG_CHANNEL_TIMEOUT = 4;
    private final AbstractAdLoaderCompareBiddingStratifyGroup group;
    /**
     * True while a window search is in flight, so concurrent triggers don't run searchLoadingArea
     * twice; the worker's finally block clears it.
     */
    private final AtomicBoolean isChannelRunning;
    /**
     * Set by an early win or by onAllAdLoadFail. From then on, results only trigger the unit
     * upload check and no window is loaded. Nothing in this class clears it.
     */
    private final AtomicBoolean hasPreSuccess;
    /**
     * Source session ids already forwarded to their channel. Each loader therefore releases its
     * channel and posts MSG_ON_AD_RESULT at most once, whichever of timeout or real result comes
     * first. preLoad and destroy clear it.
     */
    protected final Set<String> channelRecord;
    /**
     * Set when a result arrives while a search is running; the worker consumes it afterwards and
     * posts one follow-up turn so that result is not lost.
     */
    protected final AtomicBoolean needPostLoadChannels = new AtomicBoolean(false);
    /**
     * 当前并行流可用的AdLoader 列表
     */
    protected List<DataItem> availableAdLoadList;
    /**
     * Result, next-turn and timeout messages all run on the main thread; only the window search
     * itself moves to a worker thread.
     */
    protected final Handler mainHandler;

    private final ChannelFactory channelFactory;

    private String AD_LOG_TAG;
    private String AD_STRATIFY_TAG;
    private String AUTO_TAG;

    public CommonChannelStrategy(AbstractAdLoaderCompareBiddingStratifyGroup group) {
        this.group = group;

        this.isChannelRunning = new AtomicBoolean(false);
        this.hasPreSuccess = new AtomicBoolean(false);
        this.channelRecord = new HashSet<>();
        mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A success carries the loader's ecpm index in arg2. A failure becomes
                // NO_ECPM_ITEM.
                if (msg.what == MSG_ON_AD_RESULT) {
                    // 有结果，未提前竞胜时触发下一轮检查
                    boolean success = msg.arg1 == STATUS_SUCCESS;
                    int adLoadStatus = success ? msg.arg2 : NO_ECPM_ITEM;
                    String positionId = (String) msg.obj;
                    if (hasPreSuccess.get()) {
                        String statusOutPut = "代码位[" + positionId + "]";
                        if (success) {
                            statusOutPut += "填充成功";
                        } else {
                            statusOutPut += "填充失败";
                        }
                        LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + statusOutPut + "，但瀑布流已产生组内竞胜结果，不需要再上/下探");
                        // After an early win, each later result only checks whether every loader
                        // is done, so the unit request can be reported.
                        checkAndUploadUnitWhenDone();
                        return;
                    }
                    // The search runs from its own queued message: arg1 becomes ecpmItem, e.g. a
                    // success at index 3 arrives as 3, a failure as -1.
                    obtainMessage(MSG_LOAD_NEXT_TURN, adLoadStatus, 0, positionId).sendToTarget();
                } else if (msg.what == MSG_LOAD_NEXT_TURN) {
                    String positionId = msg.obj == null ? null : (String) msg.obj;
                    int adLoadStatus = msg.arg1;
                    // Messages already queued are still delivered after the group is destroyed, so
                    // this check stops them from starting a search.
                    if (!group.isDestroy) {
                        syncLoadByChannels(positionId, adLoadStatus);
                    }
                } else if (msg.what == MSG_CHANNEL_TIMEOUT) {
                    //通道超时
                    AdLoader adLoader = (AdLoader) msg.obj;
                    // obj is the loader passed to postChannelTimeout. removeChannelTimeout cancels
                    // the message when a real result arrives first.
                    receiveChannelTimeout(adLoader);
                }
            }
        };
        this.channelFactory = new ChannelFactory();
    }

    /**
     * 通道超时，移除，检查下探
     */
    private void receiveChannelTimeout(AdLoader adLoader) {
        String log = AD_STRATIFY_TAG + "代码位[" + adLoader.getPositionId() + "], 通道加载超时，移出通道并检查下探";
        LogUtils.logw(AD_LOG_TAG, log);
        // The loader is marked timed out first, so getSuccessEcpmItem never counts it as a filled
        // index even if it later succeeds.
        adLoader.onChannelTimeout();
        // Timeout takes the failure path: the channel is released and a failed result is posted.
        // The session record stops a later real result from doing this again.
        onNextChannel(adLoader, false);
        checkHasPreSuccess(adLoader);
        log = AD_STRATIFY_TAG + "检查是否提前竞胜";
        LogUtils.logd(AD_LOG_TAG, log);
        group.checkStatusInnerFail(adLoader);
    }

    @Override
    public void setAvailableAdLoadList(List<DataItem> availableAdLoadList) {
        this.availableAdLoadList = availableAdLoadList;
    }

    @Override
    public void setLogTags(String logTag, String stratifyTag, String autoTag) {
        this.AD_STRATIFY_TAG = stratifyTag;
        this.AUTO_TAG = autoTag;
        this.AD_LOG_TAG = logTag;
    }

    private String preTag;

    @Override
    public void setPreTag(String preTag) {
        this.preTag = preTag;
    }

    @Override
    public void preLoad() {
        // Drops channel records and every queued message, pending timeouts included, before a new
        // round.
        channelRecord.clear();
        mainHandler.removeCallbacksAndMessages(null);
    }

    protected IAdChannel getAdChannel(AdLoader adLoader) {
        return channelFactory.getAdChannel(adLoader);
    }

    @Override
    public void loadByStrategy() {
        // First turn, with no triggering loader. A null positionId never sets
        // needPostLoadChannels, so if a search is already running this call is simply dropped.
        syncLoadByChannels(null, NO_ECPM_ITEM);
    }

    /**
     * interface description: 根据检查区间，寻找Loader并加载，以通道为单位
     */
    protected void syncLoadByChannels(String positionId, int ecpmItem) {

        // Only one caller takes the flag; the others go to the else branch and at most leave a
        // follow-up request.
        if (isChannelRunning.compareAndSet(false, true)) {
            if (isLogEnable()) {
                String ecpmItemTip = "填充失败";
                if (ecpmItem > 0) {
                    ecpmItemTip = "下标[" + ecpmItem + "]填充成功";
                    ecpmItemTip += "，检查是否有更高Ecpm代码位需要填充";
                } else {
                    if (!TextUtils.isEmpty(positionId)) {
                        ecpmItemTip += "，并触发新一轮[下探]检查";
                    }
                }
                if (!TextUtils.isEmpty(positionId)) {
                    String log = AD_STRATIFY_TAG + "代码位[" + positionId + "]" + ecpmItemTip;
                    LogUtils.logi(AD_LOG_TAG, log);
                }
            }

            // The synchronized block serializes the search with destroy, so availableAdLoadList
            // can't be nulled mid-search.
            ThreadUtils.runInGlobalWorkThread(() -> {
                try {
                    // An early win may land between posting and running; returning here still
                    // clears isChannelRunning through finally.
                    if (hasPreSuccess.get()) {
                        if (isLogEnable()) {
                            String ecpmItemTip = "填充失败";
                            if (ecpmItem > 0) {
                                ecpmItemTip = "填充成功";
                            }
                            String statusOutPut = "代码位[" + positionId + "]" + ecpmItemTip + "，瀑布流已产生组内竞胜结果，不需要再上/下探";
                            LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + statusOutPut);
                        }
                        return;
                    }
                    synchronized (this) {
                        // Null after destroy.
                        if (availableAdLoadList == null) {
                            return;
                        }
                        // searchLoadingArea returns inclusive [start, end] ecpm indexes, or null
                        // when no item in range is unresolved.
                        int[] areaResult = searchLoadingArea();
                        if (areaResult == null) {
                            return;
                        }
                        loadByChannels(areaResult[0], areaResult[1]);
                        String log = AD_STRATIFY_TAG + "代码位[" + positionId + "]触发的检查完成 " + areaResult[0] + " - " + areaResult[1];
                        LogUtils.logi(AD_LOG_TAG, log);
                    }
                } finally {
                    // Cleared before the follow-up check so the follow-up search can take the
                    // flag. The early returns inside try leave the lambda before reaching that
                    // check.
                    isChannelRunning.compareAndSet(true, false);
                }
                // One follow-up turn covers any number of triggers that arrived during this
                // search.
                if (needPostLoadChannels.compareAndSet(true, false) && !hasPreSuccess.get()) {
                    String log = AD_STRATIFY_TAG + "补发一次下探事件，防止事件丢失";
                    LogUtils.logi(AD_LOG_TAG, log);
                    mainHandler.obtainMessage(MSG_LOAD_NEXT_TURN, NO_ECPM_ITEM, 0, null).sendToTarget();
                }
            });
        } else {
            if (isLogEnable() && !TextUtils.isEmpty(positionId)) {
                String ecpmItemTip = "填充失败或通道超时";
                if (ecpmItem > 0) {
                    ecpmItemTip = "下标[" + ecpmItem + "]填充成功";
                }
                String log = AD_STRATIFY_TAG + "上一轮下探正在检查中，代码位[" + positionId + "]" + ecpmItemTip + "，但不重复检查下探";
                LogUtils.logi(AD_LOG_TAG, log);
            }
            // Only result-driven triggers (non-empty positionId) are remembered. The flag is
            // rechecked because the worker may have cleared isChannelRunning in between; then this
            // caller posts the follow-up itself. compareAndSet lets only one side post it.
            if (!TextUtils.isEmpty(positionId)) {
                needPostLoadChannels.set(true);
                if (!isChannelRunning.get() && needPostLoadChannels.compareAndSet(true, false)) {
                    mainHandler.obtainMessage(MSG_LOAD_NEXT_TURN, NO_ECPM_ITEM, 0, null).sendToTarget();
                }
            }
        }
    }

    /**
     * Works by setting hasPreSuccess, which both the handler and the worker check before doing any
     * waterfall step.
     */
    @Override
    public void onAllAdLoadFail() {
        // 所有代码位都填充失败，不再需要任何【瀑布流】的相关操作
        hasPreSuccess.set(true);
    }

    private boolean isLogEnable() {
        return LogUtils.isLogEnable();
    }

    @Override
    public boolean hasPreSuccessBefore() {
        return hasPreSuccess.get();
    }

    /**
     * Turns loader flags into a log label, prefixed when the channel timed out. A result that is
     * neither a success nor processed by the parent still reads as loading.
     */
    @Override
    public String getAdLoaderState(AdLoader adLoader) {
        String state;
        boolean channelTimeOut = adLoader.isChannelTimeout();
        String channelTimeTip = "";
        if (channelTimeOut) {
            channelTimeTip = "通道已超时,";
        }
        if (adLoader.mHasLoadResult) {
            if (adLoader.loadSucceed) {
                state = channelTimeTip + "已填充成功";
            } else if (adLoader.isParentHasProcess()) {
                state = channelTimeTip + "已填充失败";
            } else {
                state = channelTimeTip + "加载中";
            }
        } else {
            if (adLoader.hasCallLoad()) {
                state = channelTimeTip + "加载中";
            } else {
                state = channelTimeTip + "等待执行";
            }
        }
        return state;
    }

    /**
     * Only logs a warning; this strategy requests no extra loaders for multi-fill.
     */
    @Override
    public void fillMoreAd(AdLoader adLoader, int fillCount) {
        int ecpmItem = adLoader.mHasLoadResult ? adLoader.ecpmIndex : NO_ECPM_ITEM;
        LogUtils.logwArea(AD_LOG_TAG, AD_STRATIFY_TAG + "多通道策略，目前不兼容物理位填充多个的功能，待后续完善");
    }

    /**
     * The list is nulled under the lock the worker search holds. A running search finishes first,
     * and later searches return early.
     */
    @Override
    public void destroy() {
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        channelRecord.clear();
        synchronized (this) {
            availableAdLoadList = null;
        }
    }

    @Override
    public void preAdResult(AdLoader adLoader, boolean success) {
        // The timeout is cancelled so it can't fire for a loader that already reported; the early
        // win is then re-evaluated with the new state.
        removeChannelTimeout(adLoader);
        // 结果发生变化，检查是否提前竞胜
        checkHasPreSuccess(adLoader);
    }

    @Override
    public void postAdResult(AdLoader adLoader, boolean success) {
        // Releases the loader's channel and posts the result message, at most once per source
        // session.
        onNextChannel(adLoader, success);
    }

    protected void onNextChannel(AdLoader adLoader, boolean success) {
        if (hasCallNext(adLoader)) {
            return;
        }
        // Recorded before the channel call, so a second call for the same session stops at
        // hasCallNext. The channel hears of the result before the next-turn message is queued.
        channelRecord.add(adLoader.getSourceSessionId());
        getAdChannel(adLoader).onAdResult(adLoader, success);
        mainHandler.obtainMessage(MSG_ON_AD_RESULT, success ? STATUS_SUCCESS : STATUS_FAIL, adLoader.ecpmIndex, adLoader.getPositionId()).sendToTarget();
    }

    protected boolean hasCallNext(AdLoader adLoader) {
        return channelRecord.contains(adLoader.getSourceSessionId());
    }

    /**
     * Desc: 检查是否提前竞胜或者后续无可用请求
     */
    @Override
    public boolean checkHasPreSuccess(AdLoader adLoader) {
        // positionId only feeds logs; a null loader is accepted.
        String positionId = "";
        if (adLoader != null) {
            positionId = adLoader.getPositionId();
        }
        if(isLogEnable()){
            LogUtils.logd(AUTO_TAG, AD_STRATIFY_TAG + "代码位["+positionId+"]有结果，开始检查是否提前竞胜");
        }
        // A missing or empty list counts as already decided: it returns true without setting
        // hasPreSuccess.
        if (availableAdLoadList == null || availableAdLoadList.size() == 0) {
            if(isLogEnable()){
                LogUtils.logd(AUTO_TAG, AD_STRATIFY_TAG + "代码位["+positionId+"]有结果，但前面代码位已提前竞胜，不需要再检查");
            }
            return true;
        }
        if(hasPreSuccess.get()){
            if (isLogEnable()) {
                LogUtils.logd(AUTO_TAG, AD_STRATIFY_TAG + "代码位["+positionId+"]有结果，但前面代码位已提前竞胜，不需要再检查");
            }
            return true;
        }
        // Items are walked in list order. After an unresolved item is seen, only items sharing its
        // index are examined: a success among them still wins, and a different index ends the
        // walk. E.g. indexes 1,1,2: first loading, second succeeded, so the second wins; had the
        // second been index 2, no winner.
        boolean isWaitingResult = false;
        DataItem leaderItem = null;
        int lastEcpmItem = 0;
        AdLoader helperAdFill = group.helperAdFill;
        for (DataItem item : availableAdLoadList) {
            int ecpmItem = item.ecpmIndex;
            if (isWaitingResult) {
                if(isLogEnable()){
                    LogUtils.logd(AUTO_TAG, AD_STRATIFY_TAG + "检查是否有同一层下标[" + lastEcpmItem + "]的其它代码位");
                }
                if (lastEcpmItem != ecpmItem) {
                    // 此时有一个结果在等待，且与当前检查的下标对不上，则可以断定当前层级检查完了
                    if (isLogEnable()) {
                        LogUtils.logd(AUTO_TAG, AD_STRATIFY_TAG + "无下标为[" + lastEcpmItem + "]的其它代码位,检查完成，不能提前竞胜");
                    }
                    break;
                }
            }
            // 辅助代码位的Ecpm不低于当前代码位时，直接提前竞胜
            if (helperAdFill != null) {
                if (helperAdFill.getEcpm() >= item.adLoader.getEcpm()) {
                    String log = AD_STRATIFY_TAG + "主/辅助代码位[" + item.adLoader.getPositionId() + "]，提前竞胜";
                    LogUtils.logd(AUTO_TAG, log);
                    // The winner is a synthetic item wrapping the helper loader, tagged with the
                    // current item's index. E.g. helper ecpm 50 against an item at 40 wins at that
                    // item's index.
                    leaderItem = new DataItem();
                    leaderItem.adLoader = helperAdFill;
                    leaderItem.hasCallLoad.set(true);
                    leaderItem.ecpmIndex = ecpmItem;
                    break;
                }
            }
            // Failed results fall through and the walk continues. Items never called, or called
            // without a result, set isWaitingResult.
            if (item.hasCallLoad.get()) {
                if (item.adLoader.mHasLoadResult) {
                    if (item.adLoader.loadSucceed) {
                        // 需要竞胜结果是成功的
                        if (isLogEnable()) {
                            String adLoaderState = getAdLoaderState(item.adLoader);
                            LogUtils.logd(AUTO_TAG, AD_STRATIFY_TAG + "代码位[" + item.adLoader.getPositionId() + "]，下标[" + ecpmItem + "]，" + adLoaderState + "，提前竞胜");
                        }
                        leaderItem = item;
                        break;
                    } else {
                        // 竞胜结果失败，不影响后面的检查
                        if (isLogEnable()) {
                            String adLoaderState = getAdLoaderState(item.adLoader);
                            LogUtils.logd(AUTO_TAG, AD_STRATIFY_TAG + "代码位[" + item.adLoader.getPositionId() + "]，下标[" + ecpmItem + "]，" + adLoaderState);
                        }
                    }
                } else {
                    if (isLogEnable()) {
                        LogUtils.logd(AUTO_TAG, AD_STRATIFY_TAG + "代码位[" + item.adLoader.getPositionId() + "]，下标[" + ecpmItem + "]，加载中");
                    }
                    isWaitingResult = true;
                }
            } else {
                if (isLogEnable()) {
                    LogUtils.logd(AUTO_TAG, AD_STRATIFY_TAG + "代码位[" + item.adLoader.getPositionId() + "]，下标[" + ecpmItem + "]，等待执行");
                }
                isWaitingResult = true;
            }
            // This index is the layer compared against once a wait has started.
            lastEcpmItem = ecpmItem;
        }
        if (leaderItem != null) {
            AdLoader adLoader1 = leaderItem.adLoader;
            hasPreSuccess.set(true);
            LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG + preTag + "-瀑布流 触发提前竞胜，代码位[" + adLoader1.getPositionId() + "]," + "下标["
                    + adLoader1.ecpmIndex + "], ecpm：" + adLoader1.getEcpm() + ", 清除剩余未加载的代码位");
            // next is read before deleteAdLoader, so the walk continues past a removed node. Only
            // loaders never asked to load are deleted; in-flight ones keep running.
            for (AdLoader adload = group.firstAdLoader; adload != null;) {
                AdLoader next = adload.getNextLoader();
                if (!adload.hasCallLoad()) {
                    group.deleteAdLoader(adload, true);
                    if (isLogEnable()) {
                        LogUtils.logd(AUTO_TAG, AD_STRATIFY_TAG + "清除未加载的代码位[" + adload.getPositionId() + "]," + "下标[" + adload.ecpmIndex + "]");
                    }
                }
                adload = next;
            }
        }
        return leaderItem != null;
    }

    /**
     * Desc: 按下标区间[zeroIndex, zeroMax]依次把未加载的代码位加入对应通道请求
     *
     * @param zeroIndex 区间起始下标
     * @param zeroMax   区间结束下标
     */
    protected void loadByChannels(int zeroIndex, int zeroMax) {
        // Both bounds are inclusive; items outside them and items already called are skipped.
        for (DataItem item : availableAdLoadList) {
            if (item.ecpmIndex >= zeroIndex && item.ecpmIndex <= zeroMax) {
                if (item.hasCallLoad.get()) {
                    if (isLogEnable()) {
                        String adLoaderState = getAdLoaderState(item.adLoader);
                        LogUtils.logd(AUTO_TAG, AD_STRATIFY_TAG + "代码位[" + item.adLoader.getPositionId() + "]，下标[" + item.ecpmIndex + "] " + adLoaderState + "，忽略");
                    }
                    continue;
                }
                IAdChannel adChannel = getAdChannel(item.adLoader);
                // A refused item stays uncalled, so a later turn's window can pick it up again.
                boolean isEnqueue = adChannel.enqueue(item.adLoader);
                if (isEnqueue) {
                    // An accepted item is counted in the worker's unit request number and marked
                    // called. It then gets a timeout of group.bestWaiting.
                    group.getTargetWorker().addUnitRequestNum(group.sessionId);
                    item.hasCallLoad.set(true);
                    postChannelTimeout(item.adLoader);
                    String log = AD_STRATIFY_TAG + "代码位[" + item.adLoader.getPositionId() + "]，下标[" + item.ecpmIndex + "]，" + "通道[" + adChannel.getChannelName() + "] " + "开始请求广告";
                    LogUtils.logi(AD_LOG_TAG, log);
                } else {
                    String log = AD_STRATIFY_TAG + "代码位[" + item.adLoader.getPositionId() + "]，下标["
                            + item.ecpmIndex + "]，" + "通道[" + adChannel.getChannelName() + "] 不满足并行策略限制，跳过请求";
                    LogUtils.logd(AD_LOG_TAG, log);
                }
            }
        }
    }

    /**
     * interface description: 查寻当前可用的AdLoader是否有结果
     *
     * @param curMaxItem 当前流中最高填充的代码位下标
     * @return DataItem 下标不超过curMaxItem的第一个未加载或加载中的代码位，没有则返回null
     */
    protected DataItem searchCurrentLoadingMaxItem(int curMaxItem) {
        // With curMaxItem NO_ECPM_ITEM there is no upper bound. Otherwise the search stops past
        // curMaxItem. E.g. curMaxItem 4, items 1 done and 2 loading: returns item 2. If all items
        // up to 4 are done, it returns null.
        for (DataItem item : availableAdLoadList) {
            // 超过已填充的下标，则终止搜寻
            if (curMaxItem >= 0 && item.ecpmIndex > curMaxItem) {
                LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "上/下探，检查结束");
                break;
            }
            // 未调用加载的代码位，直接返回
            if (!item.hasCallLoad.get()) {
                return item;
            } else {
                // 已调用加载但还没有结果，直接返回
                if (!item.adLoader.mHasLoadResult) {
                    return item;
                } else {
                    if (curMaxItem >= 0 && item.ecpmIndex > curMaxItem) {
                        LogUtils.logi(AD_LOG_TAG, AD_STRATIFY_TAG + "上/下探，检查结束");
                        break;
                    }
                }
            }
        }
        return null;
    }

    /**
     * interface description: 寻找Loading区间
     */
    protected int[] searchLoadingArea() {
        int[] result = new int[2];
        DataItem dataItem;
        // successEcpmItem is {filledIndex, -1} when an item filled, else {pos, pos}, pos being the
        // helper's located index or -1.
        int[] successEcpmItem = getSuccessEcpmItem();
        int loadSuccessIndex = successEcpmItem[0];
        int helperFillIndex = successEcpmItem[1];
        LogUtils.logd(AD_LOG_TAG, "loadSuccessIndex: " + loadSuccessIndex + ", helperIndex " + helperFillIndex);
        // The window starts from the first unresolved item that ranks at or above the filled
        // index.
        dataItem = searchCurrentLoadingMaxItem(loadSuccessIndex);
        if (dataItem == null) {
            if (isLogEnable()) {
                int maxEcpmItem = loadSuccessIndex;
                if (loadSuccessIndex == NO_ECPM_ITEM) {
                    maxEcpmItem = availableAdLoadList.get(availableAdLoadList.size() - 1).ecpmIndex;
                }
                String log = AD_STRATIFY_TAG;
                if (loadSuccessIndex > 0) {
                    log += ("瀑布流区间[1," + maxEcpmItem + "]");
                } else {
                    log += "瀑布流列表";
                }
                LogUtils.logw(AD_LOG_TAG, log + "已全部有结果，不需要再填充");
            }
            // loadSuccessIndex is 0 when an item indexed 0 filled, or when the helper was placed
            // at 0. In either case an uncalled first loader is reported to the group as failed.
            if (loadSuccessIndex == 0) {
                // 第一个代码位还未调用加载时，按加载失败处理
                int availableAdLoadListSize = availableAdLoadList.size();
                if (availableAdLoadListSize > 0) {
                    if (!availableAdLoadList.get(0).hasCallLoad.get()) {
                        group.onAdFailed(availableAdLoadList.get(0).adLoader);
                    }
                }
            }
            return null;
        }


        int dataItemPosition = dataItem.ecpmIndex;
        // DEFAULT_STEP is overridden by the global waterfallDropNum when the config is cached.
        int searchRange = DEFAULT_STEP;

        GlobalConfigBean globalConfigBean = AdConfigCache.getGlobalConfigBean();
        if (globalConfigBean != null) {
            searchRange = globalConfigBean.waterfallDropNum;
        }

        // The end is clamped to the list's last index. E.g. unresolved index 2, width 3, last
        // index 10 gives end 5.
        int endCheckPos = dataItemPosition + searchRange;
        int listLastPos = availableAdLoadList.get(availableAdLoadList.size() - 1).ecpmIndex;
        int maxCheckPos = Math.min(listLastPos, endCheckPos);
        // With a filled index the window also stops there, covering only items ranked above it.
        // E.g. filled at 4 gives [2, min(5,4)] = [2,4]. Without one, the window is [2,5].
        if (loadSuccessIndex >= 0) { // 上探
            result[0] = dataItemPosition;
            result[1] = Math.min(maxCheckPos, loadSuccessIndex);
            LogUtils.logd(AD_LOG_TAG, "1: " + result[0] + ", " + result[1]);
            return result;
        }
        if (helperFillIndex > -1) {
            maxCheckPos = Math.min(dataItemPosition, helperFillIndex);
        }
        if (isLogEnable()) {
            String positionId = dataItem.adLoader.getPositionId();
            double ecpm = dataItem.adLoader.getEcpm();
            String log = AD_STRATIFY_TAG + "搜索到当前请求中的最高Ecpm代码位[" + positionId + "], ecpm[" + ecpm + "], 下标["
                    + dataItemPosition + "], 下探数[" + searchRange + "]，下探区间[" + dataItemPosition + "," + maxCheckPos + "]";
            LogUtils.logd(AD_LOG_TAG, log);
        }
        result[0] = dataItemPosition;
        result[1] = maxCheckPos;
        LogUtils.logd(AD_LOG_TAG, "2: " + result[0] + ", " + result[1]);
        return result;
    }

    /**
     * Called only after the helper was located, so helperAdFill is non-null. It walks the group's
     * loader chain, reading next before each deletion, and removes uncalled loaders whose ecpm is
     * at most the helper's.
     */
    private void filterLowerEcpmAdLoader() {
        for (AdLoader adload = group.firstAdLoader; adload != null;) {
            AdLoader next = adload.getNextLoader();
            if (!adload.hasCallLoad() && adload.getEcpm() <= group.helperAdFill.getEcpm()) {
                group.deleteAdLoader(adload, true);
                if (isLogEnable()) {
                    String log = AD_STRATIFY_TAG + "清除低于Ecpm[" + group.helperAdFill.getEcpm()
                            + "]，且未加载的代码位[" + adload.getPositionId() + "]," + "下标[" + adload.ecpmIndex + "]";
                    LogUtils.logd(AUTO_TAG, log);
                }
            }
            adload = next;
        }
    }

    private void postChannelTimeout(AdLoader adLoader) {
        Handler channelTimeoutHandler = getChannelTimeoutHandler();
        // The loader goes in as obj so removeChannelTimeout can cancel exactly that loader's
        // message.
        channelTimeoutHandler.sendMessageDelayed(channelTimeoutHandler.obtainMessage(MSG_CHANNEL_TIMEOUT, adLoader), group.bestWaiting);
    }

    private void removeChannelTimeout(AdLoader adLoader) {
        getChannelTimeoutHandler().removeMessages(MSG_CHANNEL_TIMEOUT, adLoader);
    }

    /**
     * Timeouts share mainHandler, so preLoad and destroy cancel them as well.
     */
    private Handler getChannelTimeoutHandler() {
        return mainHandler;
    }

    private int[] getSuccessEcpmItem() {
        if (group.helperAdFill != null) {
            LogUtils.logd("lgsdk_AD_LOAD_MessageCenter", "多通道下探时，检查辅助竞价已填充Ecpm：" + group.helperAdFill.getEcpm());
        }
        // The helper's tentative index: -1 until placed.
        int fillFirstHelperPos = -1;
        // 是否在遍历中定位到了辅助竞价的下标
        boolean locatedHelper = false;
        // The start is 0 when the helper's ecpm matches or beats the first item's. The
        // lastHigherHelper case only logs and leaves -1.
        if (!availableAdLoadList.isEmpty() && group.helperAdFill != null) {
            boolean firstLowerHelper = availableAdLoadList.get(0).adLoader.getEcpm() <= group.helperAdFill.getEcpm();
            boolean lastHigherHelper = availableAdLoadList.get(availableAdLoadList.size() - 1).adLoader.getEcpm() > group.helperAdFill.getEcpm();
            if (firstLowerHelper) {
                fillFirstHelperPos = 0;
                LogUtils.logd("lgsdk_AD_LOAD_MessageCenter", "下标比所有代码位高，暂定为0");
            } else if (lastHigherHelper) {
                LogUtils.logd("lgsdk_AD_LOAD_MessageCenter", "下标比所有代码位低，暂定为-1");
            }
        }
        // With a helper, each item is compared first. Equal ecpm pins the index; a higher item
        // moves the tentative index to it; a lower one ends the walk. E.g. helper 50 against
        // 80(idx1), 60(idx2), 40(idx3), none filled: the walk stops at idx3 with pos 2 and returns
        // {2,2}. The fill check only runs for items reached before such a break.
        for (DataItem item : availableAdLoadList) {

            if (group.helperAdFill != null) {
                if (group.helperAdFill.getEcpm() == item.adLoader.getEcpm()) {
                    fillFirstHelperPos = item.adLoader.ecpmIndex;
                    LogUtils.logd("lgsdk_AD_LOAD_MessageCenter", AD_STRATIFY_TAG + "多广告类型已填充代码位[" + group.helperAdFill.getSceneAdId()
                            + "，" + group.helperAdFill.getPositionId() + "]" + "，Ecpm:" + group.helperAdFill.getEcpm() + "，准确定位下标为：" + fillFirstHelperPos);
                    locatedHelper = true;
                    break;
                } else if (group.helperAdFill.getEcpm() < item.adLoader.getEcpm()) {
                    fillFirstHelperPos = item.adLoader.ecpmIndex;
                } else {
                    LogUtils.logd("lgsdk_AD_LOAD_MessageCenter", AD_STRATIFY_TAG + "多广告类型已填充代码位[" + group.helperAdFill.getSceneAdId()
                            + "，" + group.helperAdFill.getPositionId() + "]" + "，Ecpm:" + group.helperAdFill.getEcpm() + "，大概定位下标为：" + fillFirstHelperPos);
                    locatedHelper = true;
                    break;
                }
            }

            // The first item that filled and did not time out returns at once, with no helper
            // index.
            if (item.adLoader.mHasLoadResult) {
                if (item.adLoader.loadSucceed && !item.adLoader.isChannelTimeout()) {
                    LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG + "当前已填充的最高Ecpm代码位[" + item.adLoader.getEcpm() + "]，下标[" + item.ecpmIndex + "]");
                    return new int[]{item.ecpmIndex, NO_ECPM_ITEM};
                }
            }
        }

        // The helper index counts only when the walk stopped on a locating item. A helper below
        // every item ends the loop unlocated and gives {-1,-1}. When located, uncalled
        // lower-or-equal loaders are deleted.
        int maxCheckCeche = NO_ECPM_ITEM;
        if (fillFirstHelperPos >= 0 && locatedHelper) {
            maxCheckCeche = fillFirstHelperPos;
            filterLowerEcpmAdLoader();
        }
        return new int[]{maxCheckCeche, maxCheckCeche};
    }

    @Override
    public boolean isPriorityHigher(AdLoader adLoader, AdLoader brotherAdLoader) {
        boolean currentHigher;
        // With different indexes, the larger index is higher priority. With the same index, the
        // one later in availableAdLoadList is. Positions count from 1, and a brother not found
        // stays 0, making adLoader higher. E.g. both at index 2, adLoader at position 3, brother
        // at 2: true.
        if (adLoader.ecpmIndex == brotherAdLoader.ecpmIndex) {
            int count = 0;
            int myPos = 0;
            int fatherPos = 0;
            for (DataItem adLoad : availableAdLoadList) {
                count++;
                boolean matchMy = adLoad.adLoader == adLoader;
                if (matchMy) {
                    myPos = count;
                } else if (adLoad.adLoader == brotherAdLoader) {
                    fatherPos = count;
                }
                if (myPos > 0 && fatherPos > 0) {
                    break;
                }
            }
            currentHigher = myPos > fatherPos;
        } else {
            currentHigher = adLoader.ecpmIndex > brotherAdLoader.ecpmIndex;
        }
        return currentHigher;
    }


    /**
     * 所有代码位都有结果时，补充上报Unit
     */
    protected void checkAndUploadUnitWhenDone() {

        // Reached after an early win, from each later result. The unit request event is reported
        // when every loader has been processed by the parent.
        if (group.allAdLoaderParentHasProcess()) {
            LogUtils.logd(AD_LOG_TAG, AD_STRATIFY_TAG + "最后一层，广告有结果，补充触发上报Unit");
            group.uploadAdUnitRequestEvent();
        }
    }

}
