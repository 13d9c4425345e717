// Stand-in for the old javadoc doclet API (com.sun.javadoc), which the JDK dropped in version 13.
package com.sun.javadoc;

public class Parameter {
    private final String name;
    private final Type type;

    Parameter(String name, Type type) {
        this.name = name;
        this.type = type;
    }

    public String name() {
        return name;
    }

    public Type type() {
        return type;
    }
}
