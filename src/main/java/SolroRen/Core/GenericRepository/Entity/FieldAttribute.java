/*
 * Runtime-retained annotation for fields and parameters that names a column and marks it as key or
 * read-only, both false unless set.
 */
package SolroRen.Core.GenericRepository.Entity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(value = {ElementType.FIELD, ElementType.PARAMETER})
public @interface FieldAttribute {
    String name();

    boolean isKey() default false;

    boolean isReadOnly() default false;
}
