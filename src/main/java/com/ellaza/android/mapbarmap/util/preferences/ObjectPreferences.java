/*
 * Base for preferences holding an object of type T; type code 5 makes online values for these keys
 * be saved as raw strings, and subclasses supply reading, writing and the default.
 */
package com.ellaza.android.mapbarmap.util.preferences;

/**
 * 对象首选项<br>
 * 这是一个抽象类，需要继承此类并实现其抽象方法 <br>
 * 参见{@link StringPreferences}
 */
public abstract class ObjectPreferences<T> extends BasePreferences implements OnlinePreferences {

    protected ObjectPreferences(SharedPreferencesWrapper wrapper, String key) {
        super(wrapper, key);
    }

    @Override
    public int getDataType() {
        return 5;
    }

    public abstract T get();

    public abstract T getDefaultValue();

    public abstract void set(T t);
}
