package com.bumptech.glide.load;

import java.security.MessageDigest;

/**
 * An option map for storing arbitrary data.
 */
public final class Options implements Key {
    private final androidx.collection.a<Option<?>, Object> values = new com.bumptech.glide.util.b<>();

    /**
     * Adds all the values from the given Options object to this object.
     *
     * @param other The other Options object.
     */
    public void putAll(Options other) {
        values.a(other.values);
    }


    /**
     * Adds the given {@link com.bumptech.glide.load.Option} and `Object` pair.
     * @param option The option to add.
     * @param value The value to add.
     * @param <T> The type of the value.
     */
    public <T> Options a(Option<T> option, T value) {
        // An entry for an option with an equal key is replaced.
        values.put(option,value);
        return this;
    }

    /**
     * Returns the value set for the given {@link com.bumptech.glide.load.Option} or the
     * default value if no value is set.
     *
     * @param option The option to get a value for.
     * @param <T>    The type of the value.
     */
    public <T> T get(Option<T> option) {
        // containsKey is used instead of a null check, so an explicitly stored null is returned
        // rather than the default.
        return values.containsKey(option) ? (T) values.get(option) : option.a();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Options) {
            final Options other = (Options) o;
            return values.equals(other.values);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Only explicitly stored values reach the digest. Options left at their default contribute
        // nothing, so storing a value equal to the default may still change the key.
        for (int i = 0; i < values.size(); i++) {
            a(values.b(i), values.c(i), messageDigest);
        }
    }

    /**
     * This helper binds T so the stored Object can be cast to the option's own type for its
     * updater.
     */
    private static <T> void a(Option<T> option, Object value, MessageDigest messageDigest) {
        option.a((T)value,messageDigest);
    }

    @Override
    public String toString() {
        return "Options{" + "values=" + values + '}';
    }
}
