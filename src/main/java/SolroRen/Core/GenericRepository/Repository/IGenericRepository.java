package SolroRen.Core.GenericRepository.Repository;

import SolroRen.Core.GenericRepository.Entity.GenericQuery;
import SolroRen.Core.GenericRepository.Entity.GenericSet;
import SolroRen.Core.GenericRepository.Entity.GenericWhere;
import SolroRen.Core.GenericRepository.Entity.Pageable;
import SolroRen.Core.GenericRepository.Entity.PageableList;

import java.io.Serializable;
import java.util.List;

/**
 * CRUD contract over one entity type T keyed by ID. Find methods return null instead of an empty
 * list when nothing comes back.
 */
public interface IGenericRepository<T, ID extends Serializable> {

    /**
     * Returns the identity reported for the inserted row, converted to ID.
     */
    public <S extends T> ID insert(S entity) throws Exception;
    /**
     * Returns one identity per entry in the response, in response order.
     */
    public <S extends T> List<ID> insert(List<S> entity) throws Exception;
    
    
    /**
     * Update the row matched by obj's key fields with its other non-null values.
     * @param <S>
     * @param obj
     * @return 
     */
    public <S extends T> Integer save(S obj) throws Exception;
    /**
     * Update existing row's values.     
     * @param q 
     * @return 
     */
    public Integer save(GenericSet q) throws Exception;
    
    
    /**
     * will delete the row matched by obj's key fields.
     * @param <S>
     * @param obj
     * @return 
     * @throws java.lang.Exception 
     */
    public <S extends T> Integer delete(S obj) throws Exception;
    /**
     * will delete records whose single key equals the specified ID.
     * @param id
     * @return 
     * @throws java.lang.Exception 
     */
    public Integer delete(ID id) throws Exception;
    /**
     * will delete records matching q.
     * @param q
     * @return 
     */
    public Integer delete(GenericWhere q) throws Exception;

    /**
     * Reads every row, limited by the pager.
     */
    public PageableList<T> findAll(Pageable pager) throws Exception;

    public PageableList<T> findAll(Pageable pager, String cacheSetting) throws Exception;

    /**
     *return PageableList.
     * @param <S>
     * @param obj
     * @return PageableList, or null when nothing was returned.
     * @throws Exception
     */
    public <S extends T> PageableList<T> find(S obj) throws Exception;

    public <S extends T> PageableList<T> find(S obj, String cacheSetting) throws Exception;

    /**
     * Valid only for entities with exactly one key field.
     */
    public T find(ID id) throws Exception;

    public T find(ID id, String cacheSetting) throws Exception;

    /**
     *return PageableList.
     * @param <S>
     * @param obj
     * @param pager
     * @return PageableList, or null when nothing was returned.
     * @throws Exception 
     */
    public <S extends T> PageableList<T> find(S obj, Pageable pager) throws Exception;

    public <S extends T> PageableList<T> find(S obj, Pageable pager, String cacheSetting) throws Exception;

    /**
     * return pageable list.
     * 
     * @param q
     * @return
     * @throws java.lang.Exception 
     */
    public PageableList<T> find(GenericQuery q)
            throws Exception;
    
    /**
     * A null cacheSetting is what the overloads without one pass.
     */
    public PageableList<T> find(GenericQuery q, String cacheSetting)
            throws Exception;
    
    /**
     * Returns the first matching row or null.
     */
    public T findOne(GenericQuery q) throws Exception;
    
    public T findOne(GenericQuery q, String cacheSetting) throws Exception;
    
    public T findOne(T obj) throws Exception;
    
    public T findOne(T obj, String cacheSetting) throws Exception;
    
}
