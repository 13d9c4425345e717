// Stand-in for the old javadoc doclet API (com.sun.javadoc), which the JDK dropped in version 13.
package com.sun.javadoc;

import javax.lang.model.element.ExecutableElement;
import jdk.javadoc.doclet.DocletEnvironment;

public class ExecutableMemberDoc extends ProgramElementDoc {
    ExecutableMemberDoc(DocletEnvironment env, ExecutableElement element) {
        super(env, element);
    }

    /**
     * Array parameter types keep their brackets in qualifiedTypeName here, unlike the old JDK API,
     * which leaves them out.
     */
    public Parameter[] parameters() {
        return ((ExecutableElement) element).getParameters().stream()
                .map(param -> new Parameter(param.getSimpleName().toString(), new Type(env, param.asType())))
                .toArray(Parameter[]::new);
    }

    public Type[] thrownExceptionTypes() {
        return ((ExecutableElement) element).getThrownTypes().stream()
                .map(type -> new Type(env, type)).toArray(Type[]::new);
    }
}
