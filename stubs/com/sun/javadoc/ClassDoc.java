// Stand-in for the old javadoc doclet API (com.sun.javadoc), which the JDK dropped in version 13.
// The constructors and methods are those that the javadoc tool includes under its access options.
package com.sun.javadoc;

import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;
import javax.lang.model.util.ElementFilter;
import jdk.javadoc.doclet.DocletEnvironment;

public class ClassDoc extends ProgramElementDoc {
    ClassDoc(DocletEnvironment env, Element element) {
        super(env, element);
    }

    public String qualifiedName() {
        return ((TypeElement) element).getQualifiedName().toString();
    }

    public ConstructorDoc[] constructors() {
        return ElementFilter.constructorsIn(element.getEnclosedElements()).stream().filter(env::isIncluded)
                .map(constructor -> new ConstructorDoc(env, constructor)).toArray(ConstructorDoc[]::new);
    }

    public MethodDoc[] methods() {
        return ElementFilter.methodsIn(element.getEnclosedElements()).stream().filter(env::isIncluded)
                .map(method -> new MethodDoc(env, method)).toArray(MethodDoc[]::new);
    }
}
