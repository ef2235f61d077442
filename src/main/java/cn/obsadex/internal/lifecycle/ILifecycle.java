package cn.obsadex.internal.lifecycle;

/**
 * Values posted on "lifecycle_callback"; 11 and 12 mark whole-app transitions.
 */
public interface ILifecycle {
    int ON_CREATE = 1;//创建
    int ON_START = 2;//显示,可见
    int ON_RESUME = 3;//获取用户输入焦点,无遮挡取回焦点
    int ON_PAUSE = 4;//被遮挡失去焦点,失去用户输入焦点
    int ON_STOP = 5;//不可见,不影响其他
    int ON_DESTROY = 6;//销毁

    int TO_FRONT=11;//返回前台
    int TO_BACK=12;//退到后台
}
