// Stand-in for the Shumeng device-id SDK (cn.shuzilm.core; not served here, not rebuilt).
package cn.shuzilm.core;

public interface Listener {
    void handler(String result);
}
