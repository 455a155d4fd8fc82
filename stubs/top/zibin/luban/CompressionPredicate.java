// Stand-in for Luban 1.x (top.zibin.luban), which no registry here serves: decides per path whether to compress.
package top.zibin.luban;

public interface CompressionPredicate {

    /** False passes the file through unchanged. */
    boolean apply(String path);
}
