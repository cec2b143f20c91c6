/*
 * Chainable builder contract: each put or putAll adds key/value pairs and returns a builder, and
 * build yields the finished structure of type P.
 */
package com.bravario.yunclassroom.params;

import java.util.Map;

/**
 * 参数构造接口
 * @param <P> 参数结构的最终类型
 */
public interface ParamsBuilder<P> {
    ParamsBuilder<P> put(String key, String value);

    ParamsBuilder<P> put(String key, Object value);

    ParamsBuilder<P> put(String key, int value);

    ParamsBuilder<P> putAll(Map<String, String> params);

    ParamsBuilder<P> put(String key, String[] values);

    P build();

}
