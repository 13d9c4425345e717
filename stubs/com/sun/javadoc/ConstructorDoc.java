// Stand-in for the old javadoc doclet API (com.sun.javadoc), which the JDK dropped in version 13.
package com.sun.javadoc;

import javax.lang.model.element.ExecutableElement;
import jdk.javadoc.doclet.DocletEnvironment;

public class ConstructorDoc extends ExecutableMemberDoc {
    ConstructorDoc(DocletEnvironment env, ExecutableElement element) {
        super(env, element);
    }
}
