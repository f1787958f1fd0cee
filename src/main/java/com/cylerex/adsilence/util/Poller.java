/*
 * Hands out bound objects one at a time through next(), from data supplied by refresh().
 */
package com.cylerex.adsilence.util;

import java.util.List;

public interface Poller<T> {
    /**
     * 下一个绑定对象
     */
    T next();

    /**
     * 刷新数据
     */
    Poller<T> refresh(List<T> datas);
}
