/*
 * Finds a cycle in a chain of AdLoader objects linked by getNextLoader, using a slow pointer that
 * steps one node and a fast one that steps two.
 */
package com.liu.guang.standard;

import com.liu.guang.adcore.ad.loader.AdLoader;

public class LinkListChecker {
    /**
     * 获取链表中的环，并返回构成环的两个元素；返回null时表示无环。
     */
    public static AdLoader[] hasCycle(AdLoader head) {
        if(head == null || head.getNextLoader() == null) {
            return null;
        }
        AdLoader prev = head;
        AdLoader slow = head.getNextLoader();
        AdLoader fast = head.getNextLoader().getNextLoader();
        AdLoader firstJoin = null;
        // Ends when fast reaches the chain's end (no cycle) or meets slow; fast's next being slow
        // is caught one step early.
        while(fast != null && fast.getNextLoader() != null) {
            if(fast.getNextLoader() == slow) {
                firstJoin = slow;
                break;
            }
            if(fast == slow) {
                firstJoin = slow;
                break;
            }
            prev = slow;
            slow = slow != null  ? slow.getNextLoader() : slow;
            fast = fast.getNextLoader() != null ? fast.getNextLoader().getNextLoader() : fast.getNextLoader();
        }
        if(firstJoin == null) {
            return null;
        }else if(fast.getNextLoader() == slow) {
            return new AdLoader[]{fast, slow};
        }else{
            return new AdLoader[]{prev, slow};
        }
    }

}
