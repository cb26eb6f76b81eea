package SolroRen.Init.ObjectExtend;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Java mixin property and XML can generate Map values will be used as the Map key value.
 *
 * @ClassName: JAXBMapKeyAttribute
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD,ElementType.METHOD})
public @interface JAXBMapKeyAttribute
{
}
