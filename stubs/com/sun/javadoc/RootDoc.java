// Stand-in for the old javadoc doclet API (com.sun.javadoc), which the JDK dropped in version 13.
// The classes are those that the JDK's javadoc tool includes.
package com.sun.javadoc;

import javax.lang.model.util.ElementFilter;
import jdk.javadoc.doclet.DocletEnvironment;

public class RootDoc {
    private final DocletEnvironment env;

    public RootDoc(DocletEnvironment env) {
        this.env = env;
    }

    public ClassDoc[] classes() {
        return ElementFilter.typesIn(env.getIncludedElements()).stream()
                .map(type -> new ClassDoc(env, type)).toArray(ClassDoc[]::new);
    }
}
