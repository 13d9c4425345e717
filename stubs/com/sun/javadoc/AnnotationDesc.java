// Stand-in for the old javadoc doclet API (com.sun.javadoc), which the JDK dropped in version 13.
// Only the element values written in the annotation are listed.
package com.sun.javadoc;

import javax.lang.model.element.AnnotationMirror;
import jdk.javadoc.doclet.DocletEnvironment;

public class AnnotationDesc {
    private final DocletEnvironment env;
    private final AnnotationMirror annotation;

    AnnotationDesc(DocletEnvironment env, AnnotationMirror annotation) {
        this.env = env;
        this.annotation = annotation;
    }

    public AnnotationTypeDoc annotationType() {
        return new AnnotationTypeDoc(env, annotation.getAnnotationType().asElement());
    }

    public ElementValuePair[] elementValues() {
        return annotation.getElementValues().entrySet().stream()
                .map(pair -> new ElementValuePair(new MethodDoc(env, pair.getKey()), pair.getValue().getValue()))
                .toArray(ElementValuePair[]::new);
    }

    public static class ElementValuePair {
        private final MethodDoc element;
        private final Object value;

        ElementValuePair(MethodDoc element, Object value) {
            this.element = element;
            this.value = value;
        }

        public MethodDoc element() {
            return element;
        }

        // the plain value, so @Log("FINE") reads FINE
        public Object value() {
            return value;
        }
    }
}
