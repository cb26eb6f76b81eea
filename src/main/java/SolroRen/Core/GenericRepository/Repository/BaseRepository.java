/*
 * Abstract repository that turns entity objects into generic query, set and where requests and
 * sends them through one abstract loader, genericDBResourceLoad, which a subclass implements.
 * Inserts go out as Put and read back identities cast to the key type, saves go as Post, deletes
 * as Delete, and finds as Get, whose response text is parsed into a PageableList. Mapping entities
 * to requests relies on reflection over public instance fields, which findEntityFieldInfo gathers
 * per class and findEntityKeyFieldInfo narrows to key fields, both going through
 * StaticMemoryHelper under a per-class key. Every find, findOne and findAll overload ends in
 * find(GenericQuery, String).
 */
package SolroRen.Core.GenericRepository.Repository;

import SolroRen.Core.GenericRepository.Entity.FieldAttribute;
import SolroRen.Core.GenericRepository.Entity.FieldInfo;
import SolroRen.Core.GenericRepository.Entity.GenericQuery;
import SolroRen.Core.GenericRepository.Entity.GenericSet;
import SolroRen.Core.GenericRepository.Entity.GenericWhere;
import SolroRen.Core.GenericRepository.Entity.Pageable;
import SolroRen.Core.GenericRepository.Entity.PageableList;
import SolroRen.Core.GenericRepository.Entity.ResponseData;
import SolroRen.Core.GenericRepository.Entity.ResponseIdentity;
import SolroRen.Core.GenericRepository.Entity.ResponseIdentityList;
import SolroRen.Core.MemoryManager.StaticMemoryCache.StaticMemoryHelper;
import SolroRen.Core.OperationManager.Operation;
import SolroRen.Core.Utility;
import SolroRen.Core.WebClient.HttpMethod;
import SolroRen.Init.Extensions.DateExtension;
import SolroRen.Init.Extensions.StringExtension;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseRepository<T, ID extends Serializable>
implements IGenericRepository<T, ID> {
    protected static final Logger logger = LoggerFactory.getLogger(GenericRepository.class);
    public static final String JSON_QUERY = "$JsonQuery";
    public static final String $CACHE = "$Cache";
    
    /**
     * Entity class read from the subclass's type arguments; it drives both the reflection over
     * fields in save, delete and find(ID) and the type that toList parses results into.
     */
    protected Class<? extends T> entityType;
    /**
     * Key class that insert casts each returned identity into.
     */
    protected Class<? extends ID> keyType;
    /**
     * Content name sent with every request unless a caller passes another to the four-argument
     * loader.
     */
    protected String requestPath;

    public BaseRepository(String requestPath) {
        this.requestPath = requestPath;
        // The subclass must extend BaseRepository directly with concrete type arguments, as in
        // UserRepo extends BaseRepository<User, Long>; otherwise the superclass is not a
        // ParameterizedType, or its arguments are not classes, and these casts throw.
        ParameterizedType pt = (ParameterizedType) getClass().getGenericSuperclass();
        entityType = (Class) pt.getActualTypeArguments()[0];
        keyType = (Class) pt.getActualTypeArguments()[1];
    }

    /**
     * Callers read the result's toString as JSON (insert, find), or cast the result to int (save,
     * delete); cacheSetting may be null, which every shorter overload passes.
     */
    protected abstract <R> Object genericDBResourceLoad(String contentName, HttpMethod method, R requestObject, String cacheSetting) throws Exception;
    protected <R> Object genericDBResourceLoad(String contentName, HttpMethod method, R requestObject) throws Exception {
        return genericDBResourceLoad(contentName, method, requestObject, null);
    }

    protected <R> Object genericDBResourceLoad(HttpMethod method, R requestObject, String cacheSetting) throws Exception {
        return genericDBResourceLoad(requestPath, method, requestObject, cacheSetting);
    }

    protected <R> Object genericDBResourceLoad(HttpMethod method, R requestObject) throws Exception {
        return genericDBResourceLoad(method, requestObject, null);
    }

    /**
     * Converts the raw result into a PageableList of entityType.
     * @param <R>
     * @param genericDBResult
     * @param entityType
     * @return
     * @throws IOException 
     */
    protected <R> PageableList<R> toList(Object genericDBResult, Class<? extends R> entityType) throws IOException {
        // A null loader result maps to null rather than an empty list, so find callers must check
        // for null.
        if (genericDBResult == null) {
            return null;
        }

        ResponseData<R> response = Utility.jacksonFromJson(genericDBResult.toString(), ResponseData.class, entityType);
        // Only the first element of data becomes the list and only the first element of page its
        // paging info; an empty data array also yields null.
        return (response == null || response.data == null || response.data.length == 0)
                ? null
                : new PageableList<>(response.data[0], response.page == null || response.page.length == 0 ? null : response.page[0]);
    }
    
    
    
    /**
     * cached hash table of the type's non-static public fields.
     * @param type
     * @return
     * @throws Exception 
     */
    public synchronized static HashMap<String, FieldInfo> findEntityFieldInfo(final Class<?> type) throws Exception {
        // The class name is appended to the key, so every entity class gets its own cached map.
        final String classKey = "$BaseRepository$findEntityFieldInfo".concat(type.getName());
        return (HashMap<String, FieldInfo>) StaticMemoryHelper.addNeverExpiredMemoryCache(classKey, 
                new Operation<HashMap<String, FieldInfo>>(type) {
            @Override
            public HashMap<String, FieldInfo> call() throws Exception {
                HashMap<String, FieldInfo> fieldList = new HashMap<String, FieldInfo>();
                // getFields returns only public fields, including inherited ones, which is why
                // field.get later needs no setAccessible call.
                for (Field field : type.getFields()) {
                    if (Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }

                    FieldAttribute fieldAttribute = field.getAnnotation(FieldAttribute.class);
                    FieldInfo fieldMeta = new FieldInfo();
                    fieldMeta.field = field;
                    fieldMeta.jsonFormatAttribute = field.getAnnotation(JsonFormat.class);
                    
                    if(fieldAttribute != null) {
                        // Map key: an attributed field uses the attribute's name, or its declared
                        // name unchanged if the attribute name is empty; an unannotated field uses
                        // its lowercased name, so userId becomes userid. If two fields produce the
                        // same key, the later put replaces the earlier one.
                        String fieldName = fieldAttribute.name().length() == 0 ? field.getName() : fieldAttribute.name();
                        fieldMeta.fieldAttribute = fieldAttribute;
                        fieldList.put(fieldName, fieldMeta);
                    } else {
                        fieldList.put(field.getName().toLowerCase(), fieldMeta);
                    }
                }
                return fieldList;
            }
        }).cachedObject;
    }
    
    /**
     * cache result of fields with key FieldAttribute.
     * 
     * @param type
     * @return
     * @throws Exception 
     */
    public synchronized static HashMap<String, FieldInfo> findEntityKeyFieldInfo(final Class<?> type) throws Exception {
        final String classKey = "$BaseRepository$findEntityKeyFieldInfo".concat(type.getName());
        return (HashMap<String, FieldInfo>) StaticMemoryHelper.addNeverExpiredMemoryCache(classKey,
                new Operation<HashMap<String, FieldInfo>>(type) {
            @Override
            public HashMap<String, FieldInfo> call() throws Exception {
                HashMap<String, FieldInfo> fieldList = new HashMap<String, FieldInfo>();
                // Reuses the full field map, so key names match the names save and find use for
                // the same fields.
                HashMap<String, FieldInfo> fields = findEntityFieldInfo(type);

                for (String fieldName : fields.keySet()) {
                    FieldInfo field = fields.get(fieldName);
                    // Only fields whose FieldAttribute has isKey set are kept; unannotated fields
                    // can never be keys.
                    if (field.fieldAttribute == null || !field.fieldAttribute.isKey()) {
                        continue;
                    }
                    fieldList.put(fieldName, field);
                }
                return fieldList;
            }
        }).cachedObject;
    }
    
    @Override
    public <S extends T> ID insert(S obj) throws Exception {
        logger.trace("Insert {}", requestPath);
        Object output = genericDBResourceLoad(HttpMethod.Put, obj);
        // A null loader result is treated as failure, because there is no identity to return.
        if(output == null) {
            throw new RuntimeException("Insert failed");
        }
        
        Object identity = Utility.jacksonFromJson(output.toString(), ResponseIdentity.class).identity;
        // The identity arrives as whatever Jackson produced, for example an Integer for a small
        // number, and is converted to keyType here.
        return (ID) SolroRen.Init.Utility.cast(identity, keyType);
    }

    @Override
    public <S extends T> List<ID> insert(List<S> obj) throws Exception {
        logger.trace("Insert {}", requestPath);
        Object output = genericDBResourceLoad(HttpMethod.Put, obj);
        if(output == null) {
            throw new RuntimeException("Insert failed");
        }
        ResponseIdentityList identityList = Utility.jacksonFromJson(output.toString(), ResponseIdentityList.class);
        List<ID> response = new ArrayList<ID>();
        // The returned list keeps the order of the identities in the response.
        for(Object ob : identityList.identity) {
            response.add((ID) SolroRen.Init.Utility.cast(ob, keyType));
        }
        return response;
    }
    
    /**
     * Update existing row's values.       
     * 
     * @param <S> 
     * @param obj
     * @return 
     */
    @Override
    public <S extends T> Integer save(S obj) throws Exception {
        GenericSet.Builder builder = GenericSet.builder();
        GenericWhere.Builder where = GenericWhere.builder();
        
        // Null fields other than keys are skipped, so this overload cannot set a column to null.
        HashMap<String, FieldInfo> fields = findEntityFieldInfo(entityType);
        
        for(String name : fields.keySet()) {
            FieldInfo field = fields.get(name);

            // The field is read from obj by reflection; obj must be an instance of entityType or
            // get throws.
            Object myValue = field.field.get(obj);
            
            // Key fields become the where clause, a null key as null as in delete(S), so a partly
            // keyed entity updates no other row; every other non-null field becomes a set value.
            if(field.fieldAttribute != null && field.fieldAttribute.isKey()) {
                where.and(name, myValue);
            } else if(myValue != null) {
                builder.set(name, myValue);
            }
        }
        
        // The where clause is attached even when no key fields exist, in which case it holds no
        // conditions.
        builder.where(where.build());
        return save(builder.build());
    }
    
   /**
    * will update rows matching the set's where clause.
    * @param q
    * @return
    * @throws IOException
    * @throws URISyntaxException 
    */
    @Override
    public Integer save(GenericSet q) throws IOException, URISyntaxException {
        logger.trace("Save {}", requestPath);
        try {
            // The loader must return an Integer row count; a null or differently typed result
            // fails at this cast, and every failure is rethrown wrapped in RuntimeException.
            return (int) genericDBResourceLoad(HttpMethod.Post, q);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    @Override
    public Integer delete(ID id) throws Exception {
        HashMap<String, FieldInfo> fields = findEntityKeyFieldInfo(entityType);

        // Works only when exactly one key field exists, because a single id can fill only one
        // condition.
        if (fields.size() != 1) {
            throw new NoSuchMethodError("this api " + requestPath + " have multiple key, please try delete(S obj) instead.");
        }

        GenericWhere.Builder builder = GenericWhere.builder();
        // The one key field's map name becomes the column compared with id.
        builder.and(fields.keySet().iterator().next(), id);
        
        try {
           return delete(builder.build());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    @Override
    public <S extends T> Integer delete(S obj) throws Exception {
        HashMap<String, FieldInfo> fields = findEntityKeyFieldInfo(entityType);
        GenericWhere.Builder builder = GenericWhere.builder();
        // Every key field adds one condition, so an entity with two key fields deletes on both
        // values together.
        for (String name : fields.keySet()) {
            FieldInfo field = fields.get(name);
            // As in save(S), null key values are not skipped and are added to the condition as
            // null.
            field.field.setAccessible(true);
            builder.and(name, field.field.get(obj));
        }

        try {
            // Checked exceptions from the where-based delete come back wrapped in
            // RuntimeException.
            return delete(builder.build());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * will remove rows from database.
     * @param q
     * @return
     * @throws Exception
     */
    @Override
    public Integer delete(GenericWhere q) throws Exception {
        logger.trace("Delete {}", requestPath);
        // The loader result is the affected row count and must be an Integer, as in save.
        return (int) genericDBResourceLoad(HttpMethod.Delete, q);
    }
       
    @Override
    public PageableList<T> findAll(Pageable pager) throws Exception {
        // A null probe makes find add no where clause, so only the pager limits the rows.
        return find((T)null, pager);
    }
    
    @Override
    public PageableList<T> findAll(Pageable pager, String cacheSetting) throws Exception {
        return find((T)null, pager, cacheSetting);
    }
    
    @Override
    public <S extends T> PageableList<T> find(S obj) throws Exception {
        return find(obj, null, null);
    }

    @Override
    public <S extends T> PageableList<T> find(S obj, String cacheSetting) throws Exception {
        return find(obj, null, cacheSetting);
    }

    @Override
    public T find(ID id) throws Exception {
        return find(id, (String)null);
    }

    @Override
    public T find(ID id, String cacheSetting) throws Exception {
        // As in delete(ID), lookup by id needs exactly one key field.
        HashMap<String, FieldInfo> fields = findEntityKeyFieldInfo(entityType);
        
        if(fields.size() != 1) {
            throw new IllegalArgumentException("We can't find unique primary key from this entity type, please use PageableList<T> find(GenericQuery q) instead.");
        }
        
        PageableList<T> results = find(
                GenericQuery.builder()
                .where(GenericWhere.builder().and(fields.keySet().iterator().next(), id).build()).build(), cacheSetting);
        
        // The id query has no limit, so a non-unique key would still return only the first row.
        return results != null ? results.getFirst(): null;
    }
    
    

    @Override
    public <S extends T> PageableList<T> find(S obj, Pageable pager) throws Exception {
        return find(obj, pager, null);
    }
    
    
    /**
     *return PageableList.
     * @param <S>
     * @param obj
     * @param pager
     * @param cacheSetting
     * @return PageableList, or null when nothing was returned.
     * @throws Exception 
     */
    @Override
    public <S extends T> PageableList<T> find(S obj, Pageable pager, String cacheSetting)
            throws Exception {
        GenericQuery.Builder query = GenericQuery.builder();
        // A null obj means no filter; a non-null obj with every field null throws instead of
        // silently becoming an unfiltered query.
        if (obj != null) {
            GenericWhere where = buildGenericWhere(obj);
            if (where.size() == 0) {
                throw new IllegalArgumentException("Missing where condition.");
            }

            query.where(where);
        }
        if (pager != null) {
            // The pager only supplies limit and offset; without one, the query carries neither.
            query.limit(pager.getPageSize());
            query.offset(pager.getOffset());
        }
        return find(query.build(), cacheSetting);
    }

    /**
     *
     * @param q
     * @return PageableList, or null when nothing was returned.
     * @throws Exception
     */
    @Override
    public PageableList<T> find(GenericQuery q) throws Exception {
        // The String cast makes a bare null pick the cacheSetting overload.
        return find(q, (String)null);
    }
    
    /**
     *
     * @param q
     * @param cacheSetting
     * @return
     * @throws Exception
     */
    @Override
    public PageableList<T> find(GenericQuery q, String cacheSetting) throws Exception {
        logger.trace("Find {}", requestPath);
        Object output = genericDBResourceLoad(HttpMethod.Get, q, cacheSetting);
        // Results are parsed as entityType even when a subclass instance built the query.
        return toList(output, entityType);
    }
    
    @Override
    public T findOne(GenericQuery q) throws Exception {
        return findOne(q, null);
    }

    @Override
    public T findOne(GenericQuery q, String cacheSetting) throws Exception {
        // Paging on q is replaced with offset 0 and limit 1, so any offset set on q is ignored and
        // only the first matching row comes back.
        GenericQuery newQuery = q.getBuilder().offset(0).limit(1).build();
        PageableList<T> results = find(newQuery, cacheSetting);
        
        return results != null ? results.getFirst() : null;
    }
    
    @Override
    public T findOne(T obj) throws Exception {
        return findOne(obj, null);
    }
    
    @Override
    public T findOne(T obj, String cacheSetting) throws Exception {
        // Goes through find(S, Pageable, String), so an obj with every field null throws rather
        // than returning an arbitrary row.
        PageableList<T> results = find(obj, new Pageable(0, 1), cacheSetting);
       
        return results != null ? results.getFirst(): null;
    }
    
    /**
     * build where clause from entity obj's non-null field values.
     * @param <R>
     * @param obj
     * @return
     * @throws Exception 
     */
    public static <R> GenericWhere buildGenericWhere(R obj) throws Exception {
        GenericWhere.Builder where = GenericWhere.builder();
        
        // Uses obj's runtime class, so fields declared only on a subclass also become conditions.
        HashMap<String, FieldInfo> fields = findEntityFieldInfo(obj.getClass());
        
        // The field map is a HashMap, so the order of conditions in the clause is not fixed.
        for(String name : fields.keySet()) {
            FieldInfo field = fields.get(name);

            Object myValue = field.field.get(obj);
            // Unlike save and delete, null values are skipped here, so only set fields filter the
            // search.
            if(myValue == null) {
                continue;
            }
            // A Date field with a non-empty JsonFormat pattern is sent as text in that pattern, so
            // it compares the way the field is serialised; values of custom classes are sent as
            // their JSON text, and any other value is sent unchanged.
            if(field.jsonFormatAttribute != null && !StringExtension.IsNullOrEmpty(field.jsonFormatAttribute.pattern()) && myValue instanceof Date) {
                where.and(name, DateExtension.Format((Date)myValue, field.jsonFormatAttribute.pattern()));
            } else if(Utility.isCustomClass(myValue)) {
                where.and(name, Utility.jacksonToJson(myValue));
            } else {
                where.and(name, myValue);
            }
        }
        return where.build();
    }
}
