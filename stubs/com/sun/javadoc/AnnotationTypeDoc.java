// Stand-in for the old javadoc doclet API (com.sun.javadoc), which the JDK dropped in version 13.
package com.sun.javadoc;

import javax.lang.model.element.Element;
import jdk.javadoc.doclet.DocletEnvironment;

public class AnnotationTypeDoc extends ClassDoc {
    AnnotationTypeDoc(DocletEnvironment env, Element element) {
        super(env, element);
    }
}
