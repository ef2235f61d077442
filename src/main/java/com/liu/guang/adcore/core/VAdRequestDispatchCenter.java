/*
 * Lets several ad holders that share one virtual position id reuse a single ad request.
 * addVAdPosIdRequest records each holder under its id in loadingVADCollection: the first becomes
 * host, gets an AdListener and sends the request, and later holders are queued and told to wait.
 * When the host loads, AdListener hands the host's succeeded loader to each queued holder and
 * clears the id. When it fails, or forceRemoveVAdPosIdRequest is called, the queued holders get
 * onAdFailed and the id is cleared. canItBeDestroyed reads that loader's state so a shared ad
 * stays alive while it may still be handed out.
 */
package com.liu.guang.adcore.core;

import android.text.TextUtils;

import com.liu.guang.adcore.ad.listener.SimpleAdListener;
import com.liu.guang.adcore.ad.loader.AdLoader;
import com.liu.guang.base.utils.log.LogUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 虚拟位ID 为多个广告位共用，减少重复请求
 */
class VAdRequestDispatchCenter {

    /**
     * Holder-class idiom: the JVM creates the instance when the inner class is first initialised,
     * on the first call.
     */
    public static VAdRequestDispatchCenter getInstance() {
        return InnerVAdRequestDispatchCenter.V_AD_REQUEST_DISPATCH_CENTER;
    }

    /**
     * 返回 false 表示成功加载的广告还未展示，且仍有缓存或仍被虚拟位请求使用，不能销毁
     */
    public boolean canItBeDestroyed(LGAdHolder lgAdHolder) {
        String vAdPosId = lgAdHolder != null ? lgAdHolder.getVAdPosId() : null;
        if (vAdPosId == null) {
            //本身不在 虚拟位 处理之列
            return true;
        } else {
            // Destruction is allowed when there is no succeeded loader or isHasTransferShow is
            // true. Otherwise a loader that still holds cache, or is marked as a shared request,
            // blocks it.
            AdLoader succeedAdLoader = lgAdHolder.getSucceedLoader();
            if (succeedAdLoader == null || succeedAdLoader.isHasTransferShow()) {
                return true;
            }
            if (succeedAdLoader.isCache()) {
                //缓存数据还在剩余
                return false;
            } else {
                if (succeedAdLoader.isVADPosIdRequest()) {
                    //被VADPosID使用，还在使用中
                    return false;
                } else {
                    return true;
                }
            }
        }
    }

    public void forceRemoveVAdPosIdRequest(LGAdHolder lgAdHolder) {
        String vAdPosId = lgAdHolder != null ? lgAdHolder.getVAdPosId() : null;
        if (vAdPosId != null) {
            // The returned list already leaves out this holder's own worker, so only the other
            // holders are told of the timeout.
            List<VAdRequestDispatchAdWorker> adWorkerByVADPosID = getAdWorkerByVAdPosID(lgAdHolder);
            if (adWorkerByVADPosID != null) {
                for (VAdRequestDispatchAdWorker adWorker : adWorkerByVADPosID) {
                    adWorker.lgAdHolder.getADListener().onAdFailed("加载超时");
                }
            }
            // Removed even when no workers were found, so the next request for this id becomes
            // host again.
            loadingVADCollection.remove(vAdPosId);
        }
    }

    private static class AdListener extends SimpleAdListener {
        final LGAdHolder mLGAdHolder;

        public AdListener(LGAdHolder lgAdHolder) {
            mLGAdHolder = lgAdHolder;
        }

        @Override
        public void onAdLoaded() {
            LogUtils.logd(null, "虚拟位[" + mLGAdHolder.getPosition() + "]收到回调");
            List<VAdRequestDispatchAdWorker> adWorkerByVADPosID = VAdRequestDispatchCenter.getInstance().getAdWorkerByVAdPosID(mLGAdHolder);
            if (adWorkerByVADPosID == null) {
                LogUtils.logw(null, "虚拟位[" + mLGAdHolder.getPosition() + "]" + ",adWorkerByVAdPosID 为空");
                return;
            }
            //真正存在加载成功的AdLoader
            AdLoader succeedAdLoader = mLGAdHolder.getSucceedLoader();
            // Example: holders A, B and C share id v, and A is host. On A's load the list comes
            // back as [B, C], the loader's quote count rises by two, and B and C each load from
            // it. Then v is cleared, so a new request makes a new host.
            if (succeedAdLoader != null) {
                succeedAdLoader.setVADPosIdRequest();
                for (VAdRequestDispatchAdWorker develop : adWorkerByVADPosID) {
                    succeedAdLoader.addCacheQuoteCount();
                    develop.lgAdHolder.loadVAdPosIdRequest(succeedAdLoader);
                }
                LogUtils.logd(null, "虚拟位[" + mLGAdHolder.getPosition() + "]" + "移除请求中标志");
                VAdRequestDispatchCenter.getInstance().loadingVADCollection.remove(mLGAdHolder.getVAdPosId());
            } else {
                // A load callback with no succeeded loader counts as a failure, so the waiting
                // holders still get an answer.
                onAdFailed("加载失败");
            }
        }

        @Override
        public void onAdFailed(String string) {

            LogUtils.logd(null, "虚拟位[" + mLGAdHolder.getPosition() + "]" + "收到失败回调" + string);
            List<VAdRequestDispatchAdWorker> adWorkerByVADPosID = VAdRequestDispatchCenter.getInstance().getAdWorkerByVAdPosID(mLGAdHolder);
            // With no waiting list there is no one to notify, and the id entry is not removed
            // here.
            if (adWorkerByVADPosID == null) {

                return;
            }
            //告知虚拟位的请求落败
            for (VAdRequestDispatchAdWorker adWorker : adWorkerByVADPosID) {
                adWorker.lgAdHolder.getADListener().onAdFailed(string);
            }
            VAdRequestDispatchCenter.getInstance().loadingVADCollection.remove(mLGAdHolder.getVAdPosId());
        }
    }

    /**
     * 返回 true 表示同一虚拟位已有宿主在请求，本次无需发送广告请求，等宿主回调后复用广告；
     * 返回 false 表示需要自行请求
     */
    public boolean addVAdPosIdRequest(String vAdPosId, LGAdHolder lgAdHolder) {
        if (TextUtils.isEmpty(vAdPosId)) {
            LogUtils.logw(null, "addVAdPosIdRequest 虚拟位为空");
            return false;
        }
        // Non-main bidding workers always send their own request and are never queued.
        if (lgAdHolder.getWorkerGroup() != null && !lgAdHolder.getWorkerGroup().isMainWorker()) {

            LogUtils.logd(null, "辅助竞价位，的虚拟位[" + vAdPosId + "]请求，也不要拦截");
            return false;
        }

        CopyOnWriteArrayList<VAdRequestDispatchAdWorker> adWorkers;
        if (loadingVADCollection.containsKey(vAdPosId)) {
            adWorkers = loadingVADCollection.get(vAdPosId);
            if (adWorkers == null) {
                adWorkers = new CopyOnWriteArrayList<>();
            }
        } else {
            adWorkers = new CopyOnWriteArrayList<>();
            loadingVADCollection.put(vAdPosId, adWorkers);
        }
        VAdRequestDispatchAdWorker develop = new VAdRequestDispatchAdWorker();
        develop.lgAdHolder = lgAdHolder;
        // An empty list means no request is in flight for this id, so this holder becomes host,
        // and its listener will notify the others.
        if (adWorkers.isEmpty()) {
            develop.isHost = true;
            //宿主加载回调后，通知同一虚拟位的其他请求
            lgAdHolder.addAdListener(new AdListener(lgAdHolder));
            lgAdHolder.setLoadVAdPosIdHostRequest();
            adWorkers.add(develop);
            LogUtils.logd("lgsdk_AD_LOAD", "添加虚拟位宿主请求标志：" + lgAdHolder.getPosition());
            return false;
        } else {
            //虚拟位再累加之前，看看是否已经是宿主了
            if (adWorkers.contains(develop)) {
                VAdRequestDispatchAdWorker existing = adWorkers.get(adWorkers.indexOf(develop));
                if (existing.lgAdHolder == lgAdHolder) {
                    //自己的重复添加
                    return false;
                } else {
                    //此虚拟位有宿主在加载广告了
                    if (existing.isHost) {
                        LogUtils.logd("lgsdk_AD_LOAD", "虚拟位已经有宿主AdWorker加载，重复添加，忽略");
                        return false;
                    }
                }
            }
            LogUtils.logd("lgsdk_AD_LOAD", "添加虚拟位请求标志：" + lgAdHolder.getPosition());
            adWorkers.add(develop);
            return true;
        }
    }


    /**
     * Removes the given holder's worker from the live list and returns that same list, not a copy,
     * with the remaining waiters. Returns null when there is no id, no entry or an empty list.
     */
    private List<VAdRequestDispatchAdWorker> getAdWorkerByVAdPosID(LGAdHolder lgAdHolder) {
        String vAdPosId = lgAdHolder.getVAdPosId();
        if (vAdPosId == null) {
            return null;
        }
        List<VAdRequestDispatchAdWorker> adWorkers = null;
        if (loadingVADCollection.containsKey(vAdPosId)) {
            adWorkers = loadingVADCollection.get(vAdPosId);
            if (adWorkers == null || adWorkers.isEmpty()) {
                return null;
            }
            //移除自身，返回其余等待的请求
            VAdRequestDispatchAdWorker developTemp = new VAdRequestDispatchAdWorker();
            developTemp.lgAdHolder = lgAdHolder;
            adWorkers.remove(developTemp);
            return adWorkers;
        }
        return null;
    }

    /**
     * 正在请求的虚拟位集合 ：一个虚拟位可能有多个广告位共同使用
     */
    private final Map<String, CopyOnWriteArrayList<VAdRequestDispatchAdWorker>> loadingVADCollection = new ConcurrentHashMap<>();


    private static class InnerVAdRequestDispatchCenter {
        private static final VAdRequestDispatchCenter V_AD_REQUEST_DISPATCH_CENTER = new VAdRequestDispatchCenter();
    }

    /**
     * Equality and hash use only lgAdHolder and ignore isHost, so a throwaway worker with the same
     * holder can find or remove the real entry.
     */
    private static class VAdRequestDispatchAdWorker {
        /**
         * 发起此请求的广告位
         */
        private LGAdHolder lgAdHolder;

        /**
         * 宿主，表示是请求中的
         */
        private boolean isHost;


        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof VAdRequestDispatchAdWorker))
                return false;
            VAdRequestDispatchAdWorker develop = (VAdRequestDispatchAdWorker) obj;
            return this.lgAdHolder.equals(develop.lgAdHolder);
        }

        @Override
        public int hashCode() {
            return lgAdHolder.hashCode();
        }
    }
}
