// Stand-in for the old javadoc doclet API (com.sun.javadoc), which the JDK dropped in version 13.
package com.sun.javadoc;

import javax.lang.model.type.TypeMirror;
import jdk.javadoc.doclet.DocletEnvironment;

public class Type {
    private final String qualifiedName;

    // erased, so the name can stand in a Java declaration: int, java.lang.String[], java.util.List
    Type(DocletEnvironment env, TypeMirror type) {
        qualifiedName = env.getTypeUtils().erasure(type).toString();
    }

    public String qualifiedTypeName() {
        return qualifiedName;
    }
}
