/*
 * Lets event callbacks that only know a URL string stamp timings on the right NetWatchBean,
 * through one process-wide map keyed by that string. createWatch must run before the call's events
 * arrive. Each save method looks up the bean and does nothing when no bean was registered under
 * exactly that string. The map is wrapped with Collections.synchronizedMap so callback threads and
 * readers can use it at once. Nothing here removes entries. A second createWatch for the same URL
 * replaces the earlier bean, so two live calls to identical URLs share one key.
 */
package com.liu.guang.base.net.okhttp;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class NetWatchUtil {

    /**
     * Lookups only succeed when the key equals the string later passed in, such as the listener's
     * request URL string.
     */
    private static Map<String, NetWatchBean> sMap = Collections.synchronizedMap(new HashMap<String, NetWatchBean>());

    public static void createWatch(String url) {
        NetWatchBean watchBean = new NetWatchBean();

        String RD_FLAG = "rd=";

        String rd;
        StringTokenizer st = new StringTokenizer(url, "?&", false);
        while (st.hasMoreTokens()) {
            rd = st.nextToken();
            if (rd != null && rd.startsWith(RD_FLAG)) {
                long rdValue = 0L;
                try {
                    // replace strips every "rd=" in the token, not only the prefix. A value like
                    // "rd=abc" throws, the exception is swallowed, and 0 is stored. The break
                    // means only the first rd= token counts.
                    rdValue = Long.parseLong(rd.replace(RD_FLAG, ""));
                } catch (Exception e) {
                }
                watchBean.saveRequestRd(rdValue);
                break;
            }
        }
        // Stored after parsing so the bean already holds its rd value, replacing any bean
        // registered under the same URL.
        sMap.put(url, watchBean);
    }

    public static NetWatchBean getWatchBean(String url) {
        return sMap.get(url);
    }


    public static void saveCallStart(String url) {
        // Events for a URL that was never registered are dropped silently. The same pattern
        // repeats in every save method below.
        NetWatchBean bean = sMap.get(url);
        if (bean != null) {
            bean.saveCallStart();
        }
    }

    public static void saveDnsStart(String url) {
        NetWatchBean bean = sMap.get(url);
        if (bean != null) {
            bean.saveDnsStart();
        }
    }

    public static void saveDnsEnd(String url) {
        NetWatchBean bean = sMap.get(url);
        if (bean != null) {
            bean.saveDnsEnd();
        }
    }

    public static void saveConnectStart(String url) {
        NetWatchBean bean = sMap.get(url);
        if (bean != null) {
            bean.saveConnectStart();
        }
    }

    public static void saveSecureConnectStart(String url) {
        NetWatchBean bean = sMap.get(url);
        if (bean != null) {
            bean.saveSecureConnectStart();
        }
    }

    public static void saveSecureConnectEnd(String url) {
        NetWatchBean bean = sMap.get(url);
        if (bean != null) {
            bean.saveSecureConnectEnd();
        }
    }

    public static void saveConnectEnd(String url) {
        NetWatchBean bean = sMap.get(url);
        if (bean != null) {
            bean.saveConnectEnd();
        }
    }


    public static void saveRequestHeadersStart(String url) {
        NetWatchBean bean = sMap.get(url);
        if (bean != null) {
            bean.saveRequestHeadersStart();
        }
    }

    public static void saveRequestHeadersEnd(String url) {
        NetWatchBean bean = sMap.get(url);
        if (bean != null) {
            bean.saveRequestHeadersEnd();
        }
    }

    public static void saveRequestBodyStart(String url) {
        NetWatchBean bean = sMap.get(url);
        if (bean != null) {
            bean.saveRequestBodyStart();
        }
    }

    public static void saveRequestBodyEnd(String url) {
        NetWatchBean bean = sMap.get(url);
        if (bean != null) {
            bean.saveRequestBodyEnd();
        }
    }


    public static void saveResponseHeadersStart(String url) {
        NetWatchBean bean = sMap.get(url);
        if (bean != null) {
            bean.saveResponseHeadersStart();
        }
    }

    public static void saveResponseHeadersEnd(String url) {
        NetWatchBean bean = sMap.get(url);
        if (bean != null) {
            bean.saveResponseHeadersEnd();
        }
    }

    public static void saveResponseBodyStart(String url) {
        NetWatchBean bean = sMap.get(url);
        if (bean != null) {
            bean.saveResponseBodyStart();
        }
    }

    public static void saveResponseBodyEnd(String url) {
        NetWatchBean bean = sMap.get(url);
        if (bean != null) {
            bean.saveResponseBodyEnd();
        }
    }


    public static void saveCallEnd(String url) {
        NetWatchBean bean = sMap.get(url);
        if (bean != null) {
            bean.saveCallEnd();
        }
    }

    public static void saveCallFail(String url) {
        NetWatchBean bean = sMap.get(url);
        if (bean != null) {
            bean.saveCallFail();
        }
    }
}
