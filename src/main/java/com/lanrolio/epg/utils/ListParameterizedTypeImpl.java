/*
 * Builds at runtime the parameterized type List of a given element class, so a JSON parser can
 * read an array into a typed list.
 */
package com.lanrolio.epg.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * The type List&lt;clazz&gt;, for Gson.
 */
public class ListParameterizedTypeImpl implements ParameterizedType {
    private final Class mClazz;

    public ListParameterizedTypeImpl(Class clazz) {
        mClazz = clazz;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return new Type[]{mClazz};
    }

    @Override
    public Type getRawType() {
        return List.class;
    }

    @Override
    public Type getOwnerType() {
        // Null because List is a top-level type with no enclosing type.
        return null;
    }
}
