// Stand-in for the old javadoc doclet API (com.sun.javadoc), which the JDK dropped in version 13.
// A class, constructor or method as the JDK's javadoc tool sees it.
package com.sun.javadoc;

import java.util.stream.Collectors;
import javax.lang.model.element.Element;
import javax.lang.model.element.Modifier;
import jdk.javadoc.doclet.DocletEnvironment;

public class ProgramElementDoc {
    final DocletEnvironment env;
    final Element element;

    ProgramElementDoc(DocletEnvironment env, Element element) {
        this.env = env;
        this.element = element;
    }

    public String name() {
        return element.getSimpleName().toString();
    }

    public AnnotationDesc[] annotations() {
        return element.getAnnotationMirrors().stream()
                .map(annotation -> new AnnotationDesc(env, annotation)).toArray(AnnotationDesc[]::new);
    }

    // the modifiers as written in Java source, e.g. "public synchronized"
    public String modifiers() {
        return element.getModifiers().stream().map(Modifier::toString).collect(Collectors.joining(" "));
    }

    public boolean isPublic() {
        return element.getModifiers().contains(Modifier.PUBLIC);
    }

    public boolean isPrivate() {
        return element.getModifiers().contains(Modifier.PRIVATE);
    }

    public boolean isPackagePrivate() {
        return !isPublic() && !isPrivate() && !element.getModifiers().contains(Modifier.PROTECTED);
    }

    public boolean isFinal() {
        return element.getModifiers().contains(Modifier.FINAL);
    }
}
