// Stand-in for Bangcle's native protection bridge (JniLib1516235813): there is no native library here; cL(...), whose value the protected native code would compute, returns the plainest neutral value, null.
package com.bangcle.andJni;

public class JniLib1516235813 {
    public static Object cL(Object[] args) {
        return null;
    }
}
