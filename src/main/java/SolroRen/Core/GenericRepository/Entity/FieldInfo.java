/*
 * Plain holder pairing a reflected field with its FieldAttribute and Jackson JsonFormat
 * annotations; any member not set stays null.
 */
package SolroRen.Core.GenericRepository.Entity;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.lang.reflect.Field;

public class FieldInfo {
    public Field field;
    public FieldAttribute fieldAttribute;
    public JsonFormat jsonFormatAttribute;
}
