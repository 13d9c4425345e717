import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

// Marks a constructor or method that Loglet's proxy logs; value names a java.util.logging.Level
@Target({ElementType.CONSTRUCTOR, ElementType.METHOD})
public @interface Log {
    String value() default "CONFIG";
}
