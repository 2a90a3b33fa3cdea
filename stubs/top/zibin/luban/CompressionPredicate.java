/*
 * Stand-in for the Luban image compression library (see Luban): decides which pictures to compress.
 */
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
