package com.bumptech.glide.load;

import java.security.MessageDigest;

/**
 * An option identified by its key, with a default value and an updater for the disk cache key.
 *
 * @param <T> The type of the option.
 */
public final class Option<T> {
    /**
     * A shared no-op updater. Options built without an updater leave the disk cache key unchanged.
     * One instance can serve every T because it never reads its arguments.
     */
    private static final CacheKeyUpdater<Object> EMPTY_UPDATER =
            new CacheKeyUpdater<Object>() {
                @Override
                public void update(
                        byte[] keyBytes, Object value, MessageDigest messageDigest) {
                    // Do nothing.
                }
            };
    private final String key;
    private final T b;
    private final CacheKeyUpdater<T> c;
    /**
     * The key bytes are encoded lazily. The field is volatile so other threads see the stored
     * array. Two threads may both encode the key, which only repeats work that yields equal bytes.
     */
    private volatile byte[] keyBytes;

    /**
     * Creates an option with a null default value that does not change the disk cache key.
     *
     * @param key      The key that will uniquely identify this {@link Option}.
     */
    public static <T> Option<T> a(String key) {
        return new Option<>(key, null /*defaultValue*/, Option.<T>getEmptyUpdater());
    }
    /**
     * Creates an option with the given default value that does not change the disk cache key.
     *
     * @param key      The key that will uniquely identify this {@link Option}.
     * @param value    The default value of the option.
     */
    public static <T> Option<T> a(String key, T value) {
        return new Option<>(key, value, Option.<T>getEmptyUpdater());
    }

    /**
     * Use this factory when the value must affect the disk cache key. The updater decides what
     * goes into the digest.
     */
    public static <T> Option<T> a(String key, T value, CacheKeyUpdater<T> cacheKeyUpdater) {
        return new Option<>(key, value, cacheKeyUpdater);
    }

    private Option(String key, T value, CacheKeyUpdater<T> cacheKeyUpdater) {
        this.key = com.bumptech.glide.util.i.a(key);
        this.b = value;
        this.c = com.bumptech.glide.util.i.a(cacheKeyUpdater);
    }

    public T a() {
        return b;
    }

    /**
     * Passes this option's key bytes and the given value to the updater. For options made by the
     * one- or two-argument factory, this changes nothing.
     */
    public void a(T value,MessageDigest digest){
        c.update(getKeyBytes(),value,digest);
    }

    private byte[] getKeyBytes() {
        if (keyBytes == null) {
            keyBytes = key.getBytes(Key.CHARSET);
        }
        return keyBytes;
    }

    /**
     * Equality depends on the key alone. Two options with the same key but different defaults or
     * updaters are equal, so one replaces the other in Options.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Option) {
            Option<?> other = (Option<?>) o;
            return key.equals(other.key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    /**
     * The cast cannot fail at use because the empty updater never touches its value.
     */
    @SuppressWarnings("unchecked")
    private static <T> CacheKeyUpdater<T> getEmptyUpdater() {
        return (CacheKeyUpdater<T>) EMPTY_UPDATER;
    }

    @Override
    public String toString() {
        return "Option{" + "key='" + key + '\'' + '}';
    }

    /**
     * A class for updating some
     * value that is used in decoding in the disk cache key.
     *
     * @param <T> The type for the option.
     */
    public interface CacheKeyUpdater<T> {
        /**
         * Update a value that is used during decoding in the disk cache key.
         *
         * @param keyBytes The byte array representing the key of the option.
         * @param value    The current value for which we want to update the key.
         * @param messageDigest   The digest to update with the value.
         */
        void update(byte[] keyBytes, T value, MessageDigest messageDigest);
    }
}
